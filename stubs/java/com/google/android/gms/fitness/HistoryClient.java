/*
 * Stand-in for Google Fit's HistoryClient (com.google.android.gms.fitness), a plain replacement
 * written for this project: insertData stores the points in the in-memory history of Fitness.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;

public class HistoryClient {

    private static final int SIGN_IN_REQUIRED = 4;
    private static final int NEEDS_OAUTH_PERMISSIONS = 5000;

    private final Context context;
    private final GoogleSignInAccount account;

    HistoryClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    /**
     * Stores the set's points for the account. Fails with status 4 without an account and with
     * status 5000 when the account has not granted write access to the set's data type.
     */
    public Task<Void> insertData(DataSet dataSet) {
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED, "No signed-in account"));
        }
        if (dataSet == null) {
            throw new IllegalArgumentException("dataSet is null");
        }
        if (!account.getGrantedScopes().contains(
                FitnessOptions.scopeFor(dataSet.getDataSource().getDataType(), FitnessOptions.ACCESS_WRITE))) {
            return Task.forException(new ApiException(NEEDS_OAUTH_PERMISSIONS,
                    "Write access to " + dataSet.getDataSource().getDataType() + " not granted"));
        }
        Fitness.store(account.getEmail(), dataSet.getDataPoints());
        return Task.forResult(null);
    }

    @Override
    public String toString() {
        return "HistoryClient{" + account + ", " + (context == null ? null : context.getPackageName()) + "}";
    }
}

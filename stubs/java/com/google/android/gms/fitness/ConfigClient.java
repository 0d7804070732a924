/*
 * Stand-in for Google Fit's ConfigClient (com.google.android.gms.fitness), a plain replacement
 * written for this project: disableFit takes the fitness scopes back from the account and deletes
 * what this app wrote to its history.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class ConfigClient {

    private static final int SIGN_IN_REQUIRED = 4;

    private final Context context;
    private final GoogleSignInAccount account;

    ConfigClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Void> disableFit() {
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED, "No signed-in account"));
        }
        GoogleSignIn.revokeScopes(account, FitnessOptions.allFitnessScopes());
        Fitness.deleteAppData(account.getEmail(), context == null ? null : context.getPackageName());
        return Task.forResult(null);
    }
}

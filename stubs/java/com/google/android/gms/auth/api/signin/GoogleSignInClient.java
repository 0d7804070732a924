/*
 * Stand-in for Google Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin),
 * a plain replacement written for this project. Every call works on the state GoogleSignIn keeps
 * and returns a task that is already complete.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The Intent for the account picker. There is no picker here: it already carries the account
     * handed to GoogleSignIn.signInAs (if any) and the scopes asked for, so it can be given back
     * as the activity result data.
     */
    public Intent getSignInIntent() {
        return GoogleSignIn.newSignInIntent(context, options);
    }

    /** Succeeds with the signed-in account when it has already granted every scope asked for. */
    public Task<GoogleSignInAccount> silentSignIn() {
        return GoogleSignIn.silentSignIn(options);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.revokeAccess();
        return Task.forResult(null);
    }
}

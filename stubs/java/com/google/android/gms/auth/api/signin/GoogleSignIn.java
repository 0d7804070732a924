/*
 * Stand-in for Google Play services' GoogleSignIn (com.google.android.gms.auth.api.signin), a plain
 * replacement written for this project. No Google service is contacted. It keeps, for the
 * process, the Google account on this device that a test or the start command hands to signInAs,
 * and which account is signed in to the app with which granted scopes.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignIn {

    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_EMAIL = "google_sign_in_email";
    private static final String EXTRA_DISPLAY_NAME = "google_sign_in_display_name";
    private static final String EXTRA_SCOPES = "google_sign_in_scopes";

    /** The account the account picker offers. */
    private static String deviceEmail;
    private static String deviceDisplayName;
    /** The account signed in to the app, or null. */
    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /**
     * Hands over the Google account on this device and signs the app in with it, with the basic
     * profile scope and the given scopes granted. A later sign-out keeps the account on the device, so the sign-in Intent picks
     * it again. Called by tests and the start command, not by the app.
     *
     * @param email         the account's address; null removes the device account and signs out
     * @param displayName   the account's name
     * @param grantedScopes what the user has granted the app, e.g.
     *                      new Scope(Scopes.FITNESS_BODY_WRITE) for Google Fit weight writes
     * @return the signed-in account, or null when email is null
     */
    public static synchronized GoogleSignInAccount signInAs(String email, String displayName,
                                                            Scope... grantedScopes) {
        deviceEmail = email;
        deviceDisplayName = displayName;
        if (email == null) {
            signedIn = null;
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<Scope>(GoogleSignInOptions.DEFAULT_SIGN_IN.getScopes());
        if (grantedScopes != null) {
            scopes.addAll(Arrays.asList(grantedScopes));
        }
        signedIn = new GoogleSignInAccount(email, displayName, scopes);
        return signedIn;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * @return the account signed in to the app, or null
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /**
     * @return true when the account has granted every scope that the options need
     */
    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        if (account == null) {
            return false;
        }
        if (options == null) {
            return true;
        }
        return account.getGrantedScopes().containsAll(options.getImpliedScopes());
    }

    /**
     * Reads the result of the sign-in Intent: the account it carries becomes the signed-in account
     * with the asked-for scopes granted. Without an account the task fails with status 12501
     * (cancelled).
     */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        Set<Scope> scopes = new LinkedHashSet<Scope>();
        String[] asked = data.getStringArrayExtra(EXTRA_SCOPES);
        if (asked != null) {
            for (String s : asked) {
                scopes.add(new Scope(s));
            }
        }
        if (signedIn != null && email.equals(signedIn.getEmail())) {
            signedIn.grant(scopes);
        } else {
            signedIn = new GoogleSignInAccount(email, data.getStringExtra(EXTRA_DISPLAY_NAME), scopes);
        }
        return Task.forResult(signedIn);
    }

    /**
     * Takes these scopes back from the account (Google Fit's disableFit does this). Stand-in glue,
     * not called by the app.
     */
    public static synchronized void revokeScopes(GoogleSignInAccount account, Collection<Scope> scopes) {
        if (account != null && scopes != null) {
            account.revoke(new LinkedHashSet<Scope>(scopes));
        }
    }

    static synchronized Intent newSignInIntent(Context context, GoogleSignInOptions options) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        if (deviceEmail != null) {
            intent.putExtra(EXTRA_EMAIL, deviceEmail);
            intent.putExtra(EXTRA_DISPLAY_NAME, deviceDisplayName);
        }
        Set<Scope> scopes = options == null ? Collections.<Scope>emptySet() : options.getScopes();
        String[] asked = new String[scopes.size()];
        int i = 0;
        for (Scope s : scopes) {
            asked[i++] = s.getScopeUri();
        }
        intent.putExtra(EXTRA_SCOPES, asked);
        return intent;
    }

    static synchronized Task<GoogleSignInAccount> silentSignIn(GoogleSignInOptions options) {
        if (signedIn == null) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED, "Sign-in required"));
        }
        if (options != null && !signedIn.getGrantedScopes().containsAll(options.getScopes())) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED, "Scopes not granted yet"));
        }
        return Task.forResult(signedIn);
    }

    static synchronized void signOut() {
        signedIn = null;
    }

    static synchronized void revokeAccess() {
        if (signedIn != null) {
            signedIn.revoke(signedIn.getGrantedScopes());
        }
        signedIn = null;
    }
}

/*
 * Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin),
 * a plain replacement written for this project: a signed-in Google account and the scopes the user
 * granted to this app.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;
    private final Set<Scope> grantedScopes = new LinkedHashSet<Scope>();

    GoogleSignInAccount(String email, String displayName, Set<Scope> grantedScopes) {
        this.email = email;
        this.displayName = displayName;
        this.grantedScopes.addAll(grantedScopes);
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public synchronized Set<Scope> getGrantedScopes() {
        return Collections.unmodifiableSet(new LinkedHashSet<Scope>(grantedScopes));
    }

    synchronized void grant(Set<Scope> scopes) {
        grantedScopes.addAll(scopes);
    }

    synchronized void revoke(Set<Scope> scopes) {
        grantedScopes.removeAll(scopes);
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + email + "}";
    }
}

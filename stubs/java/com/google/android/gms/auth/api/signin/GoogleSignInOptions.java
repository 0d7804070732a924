/*
 * Stand-in for Google Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin),
 * a plain replacement written for this project: the set of scopes a sign-in asks for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps an unmodifiable copy of the asked-for scopes; the Builder starts from another options
 * object's scopes (none when null) and skips null scopes.
 */
public class GoogleSignInOptions {

    /** Basic sign-in: the user's id and profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.singleton(new Scope("profile")));

    private final Set<Scope> scopes;

    private GoogleSignInOptions(Set<Scope> scopes) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<Scope>(scopes));
    }

    Set<Scope> getScopes() {
        return scopes;
    }

    public static final class Builder {

        private final Set<Scope> scopes = new LinkedHashSet<Scope>();

        public Builder(GoogleSignInOptions options) {
            if (options != null) {
                scopes.addAll(options.scopes);
            }
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            if (scope != null) {
                this.scopes.add(scope);
            }
            if (scopes != null) {
                for (Scope s : scopes) {
                    if (s != null) {
                        this.scopes.add(s);
                    }
                }
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}

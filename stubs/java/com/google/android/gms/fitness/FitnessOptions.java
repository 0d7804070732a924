/*
 * Stand-in for Google Fit's FitnessOptions (com.google.android.gms.fitness), a plain replacement
 * written for this project: which data types the app reads or writes, turned into OAuth scopes.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FitnessOptions {

    private static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final Set<Scope> impliedScopes;

    private FitnessOptions(Set<Scope> impliedScopes) {
        this.impliedScopes = Collections.unmodifiableSet(new LinkedHashSet<Scope>(impliedScopes));
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The OAuth scopes the user must grant for these options. */
    public Set<Scope> getImpliedScopes() {
        return impliedScopes;
    }

    /**
     * The scope that covers reading or writing this data type. The one data type here, weight, is
     * body data (fitness.body).
     */
    static Scope scopeFor(DataType dataType, int access) {
        return new Scope(access == ACCESS_WRITE ? Scopes.FITNESS_BODY_WRITE : Scopes.FITNESS_BODY_READ);
    }

    /** Every fitness scope; disableFit takes them back. */
    static Set<Scope> allFitnessScopes() {
        Set<Scope> all = new LinkedHashSet<Scope>();
        all.add(scopeFor(DataType.TYPE_WEIGHT, ACCESS_READ));
        all.add(scopeFor(DataType.TYPE_WEIGHT, ACCESS_WRITE));
        return all;
    }

    public static final class Builder {

        private final Set<Scope> scopes = new LinkedHashSet<Scope>();

        private Builder() {
        }

        /**
         * @param access ACCESS_WRITE, or any other value for read access
         */
        public Builder addDataType(DataType dataType, int access) {
            scopes.add(scopeFor(dataType, access == ACCESS_WRITE ? ACCESS_WRITE : ACCESS_READ));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}

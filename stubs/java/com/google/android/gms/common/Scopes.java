/*
 * Stand-in for Google Play services' Scopes (com.google.android.gms.common), a plain replacement
 * written for this project: the OAuth scope strings the app asks for.
 */
package com.google.android.gms.common;

public final class Scopes {

    public static final String FITNESS_BODY_READ = "https://www.googleapis.com/auth/fitness.body.read";
    public static final String FITNESS_BODY_WRITE = "https://www.googleapis.com/auth/fitness.body.write";

    private Scopes() {
    }
}

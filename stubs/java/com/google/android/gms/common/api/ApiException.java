/*
 * Stand-in for Google Play services' ApiException (com.google.android.gms.common.api), a plain
 * replacement written for this project: a failed call with its status code
 * (4 sign-in required, 10 developer error, 5000 missing OAuth permission, 12501 sign-in cancelled).
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.common.api;

public class Status {
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getStatusCode() {
        return code;
    }

    public String getStatusMessage() {
        return message;
    }
}

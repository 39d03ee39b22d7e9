/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Only a missing sign-in can be resolved, by the service's sign-in screen. */
    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        // Starts a fixed sign-in action; Play services sends the result's own PendingIntent.
        activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
    }
}

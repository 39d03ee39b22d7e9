/*
 * Stand-in for Google Play services (not served here, and not rebuilt): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** The sign-in helper. */
public class b {
    /**
     * Starts the resolution of a failed connect for requestCode and returns true, or shows
     * errorMessage and returns false when there is none.
     */
    public static boolean a(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String errorMessage) {
        if (result.hasResolution()) {
            result.startResolutionForResult(activity, requestCode);
            return true;
        }
        showError(activity, errorMessage);
        return false;
    }

    /** Shows errorDescription for the failed result of a resolution. */
    public static void a(Activity activity, int requestCode, int resultCode, int errorDescription) {
        showError(activity, activity.getString(errorDescription));
    }

    static void showError(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}

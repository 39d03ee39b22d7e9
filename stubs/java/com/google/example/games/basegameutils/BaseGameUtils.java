/*
 * Stand-in for BaseGameUtils, the Play Games samples' sign-in helper (not served here): only the
 * members this app calls. See README.md.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** The sign-in helper. */
public class BaseGameUtils {
    /**
     * Starts the resolution of a failed connect for requestCode and returns true, or shows
     * errorMessage and returns false when there is none.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String errorMessage) {
        if (result.hasResolution()) {
            result.startResolutionForResult(activity, requestCode);
            return true;
        }
        showError(activity, errorMessage);
        return false;
    }

    /** Shows errorDescription for the failed result of a resolution. */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescription) {
        // The requestCode and resultCode are ignored, so errorDescription is always shown; the
        // samples' helper chooses its message from resultCode first.
        showError(activity, activity.getString(errorDescription));
    }

    static void showError(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}

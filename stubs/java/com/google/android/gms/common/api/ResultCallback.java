/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}

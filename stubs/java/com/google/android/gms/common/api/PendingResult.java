/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    /**
     * Takes a ready result; in Play services PendingResult is abstract.
     */
    public PendingResult(R result) {
        this.result = result;
    }

    /** The callback hears the result on the main thread after this returns. */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}

/*
 * Stand-in for Google Play services (its games part is not served here): only the members this app
 * calls, keeping sign-in, achievements and scores in memory. See README.md.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Set only by a test's own call: while not null, every connect fails with it. */
    public static ConnectionResult connectFailure;

    private final Activity activity;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private boolean connected;

    /**
     * Play services' GoogleApiClient is abstract and built through its Builder; here a plain
     * constructor takes the activity.
     */
    public GoogleApiClient(Activity activity) {
        this.activity = activity;
    }

    /** The activity this client was made for. */
    public Activity getContext() {
        return activity;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.add(listener);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.remove(listener);
    }

    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    /** The listeners hear the outcome on the main thread after this returns. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Connecting reaches no server: the outcome is whatever connectFailure holds when
                // the post runs.
                ConnectionResult failure = connectFailure;
                connected = failure == null;
                if (failure != null) {
                    for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                        listener.onConnectionFailed(failure);
                    }
                } else {
                    for (ConnectionCallbacks listener : new ArrayList<ConnectionCallbacks>(callbacks)) {
                        listener.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }
}

package com.renrovik.core;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for static callers such as the native side.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context jni_getApplicationContext() {
        return context;
    }
}

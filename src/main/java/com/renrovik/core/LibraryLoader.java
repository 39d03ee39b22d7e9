package com.renrovik.core;

import android.content.Context;

public class LibraryLoader {
    /**
     * Loads a native library by its file name, such as "libMyApplication", so that the native
     * methods bind. Loading an already loaded library does nothing, so each engine may call this.
     */
    public static void loadLibrary(Context context, String name) {
        System.loadLibrary(name.startsWith("lib") ? name.substring(3) : name);
    }
}

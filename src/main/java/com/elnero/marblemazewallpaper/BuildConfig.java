package com.elnero.marblemazewallpaper;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.elnero.marblemazewallpaper";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "free";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "1.3";
    public static final boolean IS_PAID_VERSION = false;
}

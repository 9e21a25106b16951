package com.garbelix.operations.sdk;

public final class BuildConfig {

    /* Build id of the library */
    public static final int BUILD_ID = 193;
    /**
     * The SDK version name
     **/
    public static final String SDK_VERSION_NAME = "v1.22.2";
    /**
     * The SDK version code
     **/
    public static final int SDK_VERSION_CODE = 193;
    /**
     * Library package name
     **/
    public static final String LIBRARY_PACKAGE_NAME = "com.garbelix.operations.sdk";
    /**
     * Library build type
     **/
    public static final String BUILD_TYPE = "release";
    /**
     * Library debug mode (debug = true OR false)
     **/
    public static final boolean DEBUG = false;

}

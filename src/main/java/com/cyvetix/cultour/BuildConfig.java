package com.cyvetix.cultour;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cyvetix.cultour";
    public static final String BUILD_TYPE = "release";
    public static final String OAK = "YOUR_OAK_KEY";
    public static final int VERSION_CODE = 105;
    public static final String VERSION_NAME = "105";
    public static final String UTSVersion = "35414541463141";
}

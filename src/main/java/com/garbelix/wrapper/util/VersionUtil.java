package com.garbelix.wrapper.util;

import com.brateno.BuildConfig;

public class VersionUtil {

    public static String getGPCSDKVersion() {
        return BuildConfig.SDK_VERSION_NAME;
    }
}

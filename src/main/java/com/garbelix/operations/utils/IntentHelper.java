package com.garbelix.operations.utils;

import android.content.Context;
import android.content.Intent;

public class IntentHelper {

    /**
     * The intent that starts the app from its launcher activity (as the launcher does).
     */
    public static Intent getAppLaunchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}

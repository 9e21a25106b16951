/*
 * Opens URLs by sending an ACTION_VIEW intent for the parsed URI, so the system picks the app that
 * shows it. The Context and Activity overloads do the same work. A failure while parsing or
 * starting, such as no app to handle the intent, is logged rather than thrown.
 */
package com.garbelix.operations.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * @Description : 打开web页面
 */
public class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    /**
     * Overloads are chosen by the argument's compile-time type, so a Context-typed reference
     * reaches this form even if it holds an Activity.
     */
    public static void showURL(Context context, String url) {
        showURLWithOuterView(context, url);
    }

    public static void showURLWithOuterView(Activity activity,String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }catch(Exception e){
            // Logs with an empty message and the exception.
            LogUtils.e(TAG,"",e);
        }

    }

    public static void showURL(Activity activity, String url) {

        showURLWithOuterView(activity,url);
    }

    public static void showURLWithOuterView(Context context,String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }catch(Exception e){
            LogUtils.e(TAG,"",e);
        }

    }
}

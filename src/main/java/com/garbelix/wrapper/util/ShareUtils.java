package com.garbelix.wrapper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 系统分享
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    public static void share(Context context, String url, String content, String title) {
        try {
            String text = TextUtils.isEmpty(url) ? content : (TextUtils.isEmpty(content) ? url : content + " " + url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            Intent chooser = Intent.createChooser(intent, title);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}

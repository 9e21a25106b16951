package com.garbelix.operations.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 系统分享
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    /**
     * 分享文本（内容与图片地址）
     */
    public static void share(Activity activity, String title, String content, String imageURL) {
        try {
            String text = content == null ? "" : content;
            if (!TextUtils.isEmpty(imageURL)) {
                text = TextUtils.isEmpty(text) ? imageURL : text + "\n" + imageURL;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    /**
     * 经 FileProvider 分享本地图片
     */
    public static void shareImage(Context context, String title, String fileProviderAuthority, String filePath) {
        try {
            Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, new File(filePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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

/*
 * Opens the user's email apps with a prefilled message. sendEmailWithAllApps tries a chooser
 * limited to message/rfc822 content and, if that throws, falls back to sendEmailWithSystem, which
 * uses a mailto URI. A failure there is only logged.
 */
package com.garbelix.operations.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class EmailUtils {
	private static final String TAG = "EmailUtils";
    public static void sendEmailWithAllApps(Activity activity, String subject, String emailAddress, String emailText) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(subject)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            if (!TextUtils.isEmpty(emailText)) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
            }

            // The rfc822 MIME type makes the chooser offer apps that handle email messages rather
            // than every share target.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
            activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            // Any exception from building or starting the intent falls through to the mailto route
            // with the same arguments.
            sendEmailWithSystem(activity, subject, emailAddress, emailText);
        }
    }

    public static void sendEmailWithSystem(Activity activity, String subject, String emailAddress, String emailText) {
        try {
            Uri uri = Uri.parse("mailto:" + emailAddress);
            // SENDTO with a mailto URI resolves only apps that handle mailto, and the address
            // travels in the URI rather than in EXTRA_EMAIL.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            if (!TextUtils.isEmpty(subject)) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            if (!TextUtils.isEmpty(emailText)) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
            }

            emailIntent.setData(uri);
            activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }
}

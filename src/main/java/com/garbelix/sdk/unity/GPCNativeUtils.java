/*
 * Gives Unity callers two Android helpers that work through UnityPlayer.currentActivity: a short
 * toast that reuses one cached Toast, and opening a URL with an ACTION_VIEW intent.
 */
package com.garbelix.sdk.unity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class GPCNativeUtils {

    private static final String TAG = "GPCNativeUtils";

    public static void showToast(final String str) {
        // The Toast is built and shown on the UI thread, so the work is posted there, and any
        // exception is logged rather than passed back to the caller.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(UnityPlayer.currentActivity, str, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(str);
                    }
                    toast.show();
                } catch (Exception e) {
                    Log.e(TAG, "showToast", e);
                }
            }
        });
    }

    /**
     * Created on the first showToast and only re-texted after that, so a new message replaces the
     * one on screen.
     */
    private static Toast toast;

    public static void openBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            UnityPlayer.currentActivity.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

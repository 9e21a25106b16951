/*
 * Puts plain text on the system clipboard under the label "text". The work is posted to the
 * activity's UI thread with runOnUiThread, so callers can invoke it from any thread.
 */
package com.zenbevio.androidplugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard {
    public static void CopyTextToClipboard(final Activity targetActivity, final String text) {
        targetActivity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    ClipboardManager clipboard = (ClipboardManager) targetActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", text);
                    clipboard.setPrimaryClip(clip);
                }
            });
    }
}

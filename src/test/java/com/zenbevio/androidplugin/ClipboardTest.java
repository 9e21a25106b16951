package com.zenbevio.androidplugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    @Test
    public void copyTextPutsItOnTheClipboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Clipboard.CopyTextToClipboard(activity, "hello game");
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

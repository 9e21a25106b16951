package com.garbelix.operations.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.garbelix.sdk.survey.utils.AndroidBug5497WorkaroundDialog;

/**
 * Resizes the content of a full-screen Activity or Dialog to the space the soft keyboard leaves.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        assistContent((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public static void assistDialog(Dialog dialog) {
        assistContent((ViewGroup) dialog.findViewById(android.R.id.content));
    }

    private static void assistContent(ViewGroup content) {
        if (content != null && content.getChildCount() > 0) {
            AndroidBug5497WorkaroundDialog.assistDialog(content.getChildAt(0));
        }
    }
}

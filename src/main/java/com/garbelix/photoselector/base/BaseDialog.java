package com.garbelix.photoselector.base;

import android.app.Dialog;
import android.content.Context;

/**
 * base dialog: back presses go to {@link #handleOnBackPressed()} first
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onBackPressed() {
        if (!handleOnBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * @return true when the back press was consumed, false to let the dialog close
     */
    public boolean handleOnBackPressed() {
        return false;
    }
}

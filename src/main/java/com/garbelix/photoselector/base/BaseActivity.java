package com.garbelix.photoselector.base;

import android.app.Activity;

/**
 * base activity: back presses go to {@link #handleOnBackPressed()} first
 */
public class BaseActivity extends Activity {

    @Override
    public void onBackPressed() {
        if (!handleOnBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * @return true when the back press was consumed, false to close the activity
     */
    protected boolean handleOnBackPressed() {
        return false;
    }
}

/*
 * Process-wide singleton that shows short toast messages from any thread. init creates one Toast
 * with empty text from an application or activity context. Each later show reuses that Toast by
 * replacing its text rather than creating a new one. Calls off the main thread are posted to a
 * main-looper Handler. Before init, show only logs a warning.
 */
package com.garbelix.operations.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * @Description : Toast
 */
public class OPSToastUtils {
    private final static String TAG = "OPSToastUtils";
    private static OPSToastUtils instance = null;
    private Toast toast = null;
    /**
     * Guards every show; set by either init overload.
     */
    private boolean isInited = false;
    /**
     * Bound to the main looper at construction, so posting works from any calling thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static OPSToastUtils sharedInstance() {
        if (instance == null) {
            instance = new OPSToastUtils();
        }
        return instance;
    }

    private void showMessage(final String msg) {
        if (isInited) {
            toast.setText(msg);
            toast.show();
        } else {
            LogUtils.w(TAG, "Not Initialized");
        }
    }

    public void init(Application application) {
        this.toast = Toast.makeText(application, "", Toast.LENGTH_SHORT);
        this.isInited = true;
    }

    public void show(final String msg) {
        // Comparing loopers tells whether the caller is on the main thread; other threads are
        // redirected there.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(msg);
                }
            });

        } else {
            showMessage(msg);
        }
    }

    /**
     * This Toast keeps the activity as its context until init is called again.
     */
    public void init(Activity activity) {
        this.toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        this.isInited = true;
    }

    /**
     * Same as the string form, but text comes from a string resource id.
     */
    private void showMessage(final int msgId) {
        if (isInited) {
            toast.setText(msgId);
            toast.show();
        } else {
            LogUtils.w(TAG, "Not Initialized");
        }
    }

    public void show(final int msgId) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(msgId);
                }
            });

        } else {
            showMessage(msgId);
        }
    }
}

/*
 * Shows short toast messages from any thread through one process-wide Toast. sharedInstance
 * returns the singleton, and init must run first to create the Toast from the Application context.
 * Until init has run, each show only logs a warning. Each public show overload checks the calling
 * thread. If it is not on the main looper, the overload posts the matching private showMessage to
 * a main-thread Handler. Otherwise it calls showMessage directly.
 */
package com.garbelix.sdk.unity;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garbelix.wrapper.sdk.error.GPCException;

public class GlobalToast {
    private static GlobalToast instance;
    private static final String TAG = "GlobalToast";
    /**
     * Set only by init, and checked by each showMessage so that a call before init logs a warning
     * instead of using a null toast.
     */
    private boolean isInited = false;
    private android.widget.Toast toast;
    /**
     * Bound to the main looper when the singleton is built, so posted runnables run on the UI
     * thread whichever thread first called sharedInstance.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized GlobalToast sharedInstance() {
        if (instance == null) {
            instance = new GlobalToast();
        }
        return instance;
    }

    public void init(Application application) {
        // Created once with empty text; each later show only changes the text, so a new message
        // replaces the visible one.
        toast = android.widget.Toast.makeText(application, "", android.widget.Toast.LENGTH_SHORT);
        isInited = true;
    }


    public void show(final String message) {
        // A thread without a looper gets null from myLooper, which also differs from the main
        // looper, so such a thread posts too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(message);
                }
            });
        } else {
            showMessage(message);
        }
    }

    private void showMessage(String message) {
        if (isInited) {
            toast.setText(message);
            toast.show();
        } else {
            Log.w(TAG, "Not Initialized");
        }
    }

    public void show(final int resId) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(resId);
                }
            });
        } else {
            showMessage(resId);
        }
    }

    private void showMessage(int resId) {
        if (isInited) {
            // Here resId is resolved as a string resource through the toast's own context.
            toast.setText(resId);
            toast.show();
        } else {
            Log.w(TAG, "Not Initialized");
        }
    }

    public void show(final GPCException ex) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showMessage(ex);
                }
            });
        } else {
            showMessage(ex);
        }
    }

    private void showMessage(GPCException ex) {
        if (isInited) {
            // Only the exception's code is shown: a code of 42 appears as "Error:42".
            toast.setText("Error:" + ex.getCode());
            toast.show();
        } else {
            Log.w(TAG, "Not Initialized");
        }
    }
}

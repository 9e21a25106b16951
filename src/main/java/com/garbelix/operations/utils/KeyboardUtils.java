/*
 * Shows, hides and detects the soft keyboard. The static helpers act through the system
 * InputMethodManager. An instance is bound to one activity and tracks keyboard visibility by
 * listening to global layout changes of that activity's decor view. The keyboard counts as shown
 * when the visible window frame falls below 80% of the decor view height. Each layout pass updates
 * the estimated height and last visibility in public fields and forwards them to a
 * KeyboardListener. Calls are meant to pair addOnSoftKeyBoardVisibleListener with
 * removeOnSoftKeyBoardVisibleListener, which also drops the activity reference.
 */
package com.garbelix.operations.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

public class KeyboardUtils {
    private static final String TAG = "KeyboardUtils";
    /**
     * Estimated keyboard height in pixels. It is reset to 0 whenever the keyboard is judged
     * hidden, and any value above 0 makes addOnSoftKeyBoardVisibleListener return without
     * registering.
     */
    public int keyboardHeight = 0;
    /**
     * Visibility seen on the previous layout pass; the height is recomputed only on a change from
     * hidden to visible.
     */
    public boolean isVisiableForLast = false;
    public Activity activity = null;
    /**
     * Kept so removeOnSoftKeyBoardVisibleListener can unregister the same listener instance it
     * added.
     */
    public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;

    public KeyboardUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the keyboard for the window that holds the given field; flag 0 adds no extra hide
     * conditions.
     */
    public static void closeKeybord(EditText editText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideInput(Activity activity) {
        // A focused view is needed because its window token identifies the window whose input is
        // hidden; with no focus nothing happens.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * The do/while(false) lets each failed check break straight to the single return with false.
     * Example: a visible frame 1000 px tall in a 1920 px decor view gives 0.52, under 0.8, so
     * true; 1800/1920 gives 0.94, so false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isSoftInputShow(Activity context) {
        boolean bRet;

        do {
            View decorView = context.getWindow().peekDecorView();
            if (decorView == null) {
                bRet = false;
                break;
            }

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.isActive()) {
                bRet = false;
                break;
            }

            if (context.getWindow().getCurrentFocus() == null) {
                bRet = false;
                break;
            }

            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            bRet = (double) (rect.bottom - rect.top) / decorView.getHeight() < 0.8;
        } while (false);

        return bRet;
    }

    public static void openKeybord(EditText editText, Context mContext) {
        // Focus is requested first because showSoftInput targets a focused view; if it reports
        // failure, toggleSoftInput makes a second attempt.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 添加软键盘显示状态监听
     *
     * @param keyboardListener 键盘状态回调
     */
    public void addOnSoftKeyBoardVisibleListener(final KeyboardListener keyboardListener) {

        // A positive height means the keyboard was last seen open by an already registered
        // listener, so no second listener is added.
        if (keyboardHeight > 0) { //若键盘高度已经大于0，则返回
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                //此处的detView应该是最外层的View,获得其可见区域的frame
                decorView.getWindowVisibleDisplayFrame(rect);
                //获取可见区域的高度
                int visibilityHeight = rect.bottom - rect.top;

                //获得screenHeight
                int screenHeight = decorView.getHeight();
                // Example: visibilityHeight 1100 and screenHeight 1920 give 0.57, below 0.8, so
                // the keyboard counts as visible.
                double proportion = (double) visibilityHeight / screenHeight;

                //根据剩余屏幕占整个屏幕比判断键盘是否弹出
                boolean visible = proportion < 0.8;

                //获取状态栏高度
                int titleBarHeight = 0;
                // Reads the status_bar_height dimension id by reflection and converts it to
                // pixels; if any step throws, titleBarHeight stays 0 and the height below includes
                // the status bar.
                try {
                    Class c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(o).toString());
                    titleBarHeight = activity.getApplicationContext().getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                }

                //计算键盘高度
                if (visible && visible != isVisiableForLast) {
                    // Example: screenHeight 1920, visible height 1100 and status bar 60 give 1920
                    // - 1100 - 60 = 760 px; while the keyboard stays open the first value is kept.
                    keyboardHeight = screenHeight - visibilityHeight - titleBarHeight;
                }

                //记录可见状态
                isVisiableForLast = visible;
                // A hidden keyboard always reports height 0, which also lets a later add call
                // register again.
                if (!visible) {
                    keyboardHeight = 0;
                }

                Log.i(TAG, "isVisiableForLast:" + isVisiableForLast);
                Log.i(TAG, "keyboardHeight:" + keyboardHeight);

                // The callback fires on every layout pass, not only on a change, and a null
                // listener is allowed.
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardVisible(isVisiableForLast, keyboardHeight);
                }
            }
        };
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * 移除软键盘显示状态监听
     */
    @SuppressLint("NewApi")
    public void removeOnSoftKeyBoardVisibleListener() {
        // removeOnGlobalLayoutListener exists from API 16, so below that the removal step is
        // skipped while the activity is still cleared.
        if (Build.VERSION.SDK_INT >= 16) {
            activity.getWindow().getDecorView()
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        // addOnSoftKeyBoardVisibleListener reads this field, so listening again needs a new
        // instance.
        activity = null;
    }

    /**
     * Receives the visibility and the estimated height, which is 0 whenever isVisible is false.
     */
    public interface KeyboardListener {
        public void onKeyboardVisible(boolean isVisible, int height);
    }
}

/*
 * Shrinks one dialog view to the window area left visible when that area drops by more than a
 * quarter of the view's height, and puts the saved height back when it grows again. assistDialog
 * builds an instance whose only reference is the layout listener registered in the constructor.
 * All state between layout passes lives in the fields.
 */
package com.garbelix.sdk.survey.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 問題說明：軟鍵盤彈出的時候，dialog的輸入框會被軟鍵盤遮擋；
 * 解決：讓content view的高度根據軟鍵盤彈出後所剩餘的螢幕高度做調整, 將佈局整體調整至上方，不遮住輸入區域;
 */
public class AndroidBug5497WorkaroundDialog {

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass is always handled as a change.
     */
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;
    /**
     * Height saved just before shrinking; 0 means nothing is saved, so the restore step is
     * skipped.
     */
    private int frameLayoutHeight = 0;
    private boolean isResizeChild = false;

    /**
     * The view must be non-null; WebViewDialogFragment calls this after onCreateView has inflated
     * it.
     */
    public static void assistDialog(View dialogView) {
        new AndroidBug5497WorkaroundDialog(dialogView);
    }

    private AndroidBug5497WorkaroundDialog(View dialogView) {

        mChildOfContent = dialogView;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // Captured once; later steps edit this same object and only call requestLayout, never
        // setLayoutParams.
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: view 2000 px and visible frame 1200 px give a difference of 800, which
            // exceeds 500, so the height becomes 1200; a frame of 1900 gives 100 and takes the
            // restore branch.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutHeight = frameLayoutParams.height;
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                if (frameLayoutHeight != 0) {
                    frameLayoutParams.height = frameLayoutHeight;
                }
            }
            isResizeChild = true;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        } else {
            // On the first pass with an unchanged frame after a change, the height is set to the
            // stored frame height and the flag is cleared, so this runs once per change.
            if (isResizeChild && usableHeightNow == usableHeightPrevious) {
                //keyboard hide, setting activity origin resize of soft input
                frameLayoutParams.height = usableHeightPrevious;
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
                isResizeChild = false;
            }
        }
    }

    /**
     * Height in pixels of the window's visible display frame, which excludes areas covered by
     * system bars or the soft keyboard.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}

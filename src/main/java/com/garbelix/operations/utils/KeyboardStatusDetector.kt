/*
 * Detects the soft keyboard showing and hiding by comparing a root view's height with the window's
 * visible frame on each pre-draw pass. Callers register an activity or fragment, which picks the
 * root view and installs this object as a pre-draw listener, then set a visibility listener.
 * destory removes the pre-draw listener. The visibility listener is told only on transitions, not
 * on every frame.
 */
package com.garbelix.operations.utils

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment

class KeyboardStatusDetector : ViewTreeObserver.OnPreDrawListener {

    companion object {
        const val TAG = "KeyboardStatusDetector"
        const val SOFT_KEY_BOARD_MIN_HEIGHT = 100
    }

    private var keyboardVisible = false
    private var rootView: View? = null
    private var mVisibilityListener: KeyboardVisibilityListener? = null

    fun destory() {
        rootView?.viewTreeObserver?.removeOnPreDrawListener(this)
    }

    /**
     * Runs only correctly after registerActivity or registerFragment has set rootView. Example: a
     * root 2000 px tall with a visible frame from top 0 to bottom 1200 gives 800 px, above the 100
     * px threshold, so the keyboard counts as shown.
     */
    override fun onPreDraw(): Boolean {
        val r = Rect()
        // r will be populated with the coordinates of your view that area still visible.
        rootView!!.getWindowVisibleDisplayFrame(r)
        Log.i(TAG, "RootView Height:${ rootView!!.height}")
        Log.i(TAG, "WindowVisibleDisplayFrame bottom:${r.bottom}")
        Log.i(TAG, "WindowVisibleDisplayFrame top:${r.top}")
        val keyboardHeight = rootView!!.height - (r.bottom - r.top)
        if (keyboardHeight > SOFT_KEY_BOARD_MIN_HEIGHT) {
            if (!keyboardVisible) {
                keyboardVisible = true

                if (mVisibilityListener != null)
                    mVisibilityListener!!.onVisibilityChanged(true, rootView!!.height, keyboardHeight)
            }
        } else {
            if (keyboardVisible) {
                keyboardVisible = false
                if (mVisibilityListener != null)
                    mVisibilityListener!!.onVisibilityChanged(false, rootView!!.height, 0)
            }
        }
        // Returning true lets the draw proceed.
        return true
    }

    fun registerActivity(activity: Activity): KeyboardStatusDetector {
        rootView = activity.window.decorView.findViewById<View>(android.R.id.content)
        rootView!!.viewTreeObserver.addOnPreDrawListener(this)
        return this
    }

    fun registerFragment(f: Fragment): KeyboardStatusDetector {
        // The fragment's view must already exist, so this call belongs after onCreateView.
        rootView = f.view!!
        rootView!!.viewTreeObserver.addOnPreDrawListener(this)
        return this
    }

    fun setVisibilityListener(listener: KeyboardVisibilityListener): KeyboardStatusDetector {
        mVisibilityListener = listener
        return this
    }
}

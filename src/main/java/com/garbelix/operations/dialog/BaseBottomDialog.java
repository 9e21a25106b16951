/*
 * Base for dialogs that span the full screen width at the bottom of the window with a slide
 * animation, while subclasses supply the layout and bind its views. The constructor inflates the
 * layout into the public view field and only then calls initView, so subclasses can look up
 * children in view from there. Back events from the legacy onBackPressed and, on Android 13 and
 * up, from a registered back-invoked callback both go through handleOnBackPressed first. Default
 * handling runs only when that method returns false.
 */
package com.garbelix.operations.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;

import com.garbelix.operations.sdk.R;
import com.garbelix.operations.utils.LogUtils;

public abstract class BaseBottomDialog extends Dialog {
    private final static String TAG = "BaseBottomDialog";

    /**
     * Assigned only on Android 13 and up, and stays null on older versions.
     */
    private OnBackInvokedCallback onBackInvokedCallback;

    /**
     * The inflated root of getLayoutId's layout, assigned before initView runs.
     */
    public View view;

    public BaseBottomDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public BaseBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Mirrors onBackPressed for the dispatcher path: the subclass gets the first chance,
            // and the dialog dismisses only if the subclass declines.
            onBackInvokedCallback = () -> {
                boolean handled = handleOnBackPressed();
                if (!handled) dismiss();
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        }

        // Order matters here, because initDialog sets view and initView reads it.
        initDialog();
        initView();
    }

    @Override
    public void onBackPressed() {
        // When the subclass returns false, the Dialog's own back behaviour runs.
        boolean handled = handleOnBackPressed();
        if (!handled) {
            super.onBackPressed();
        }
    }

    /**
     * 失去焦点时关闭窗口动画，重新获得焦点后延迟恢复
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i(TAG, "onWindowFocusChanged:" + hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().postDelayed(
                    () -> getWindow().setWindowAnimations(R.style.BottomDialog_Animation), 500);
        } else {
            getWindow().setWindowAnimations(0);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(view);
        // The params are read after setContentView, because a view inflated with a null parent
        // carries none of its own.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces the content to the display's pixel width, for example 1080 on a 1080-pixel-wide
        // screen.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    public abstract int getLayoutId();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 处理Backpress
     *
     * @return 是否进行处理
     */
    public boolean handleOnBackPressed() {
        // Returning false keeps the default back handling, and subclasses return true once they
        // have consumed the event.
        return false;
    }
}

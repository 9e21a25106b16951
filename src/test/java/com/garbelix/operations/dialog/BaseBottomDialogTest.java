package com.garbelix.operations.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garbelix.operations.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBottomDialogTest {

    @Test
    public void bottomSheetOpensFullWidthAtTheBottomWithItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseBottomDialog dialog = new BaseBottomDialog(activity) {
            @Override
            public int getLayoutId() {
                return R.layout.dialog_bottom_sheet;
            }

            @Override
            public void initView() {
            }
        };
        dialog.show();

        assertTrue(dialog.isShowing());
        assertTrue(dialog.view.findViewById(R.id.web) instanceof WebView);
        assertNotNull(dialog.view.findViewById(R.id.mask));
        ProgressBar progress = dialog.view.findViewById(R.id.progress);
        progress.setProgress(40);
        assertEquals(40, progress.getProgress());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, dialog.view.getLayoutParams().width);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, attributes.gravity);
        assertEquals(R.style.BottomDialog_Animation, attributes.windowAnimations);
    }
}

package com.garbelix.photoselector.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.brateno.R;
import com.garbelix.photoselector.model.PhotoModel;

public class CommonUtils {

    public static int getWidthPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 0);
    }

    /**
     * ticks the item a preview (started by launchActivity) answered OK for, as a tap on its check box would
     */
    public static void checkPreviewed(GridView grid, Intent data) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            PhotoModel photo = (PhotoModel) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
            if (!photo.isChecked() && photo.getFinalUriStr().equals(data.getStringExtra("PlayUri"))) {
                grid.getChildAt(i).findViewById(R.id.cb_photo_lpsi).performClick();
            }
        }
    }
}

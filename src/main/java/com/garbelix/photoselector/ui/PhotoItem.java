package com.garbelix.photoselector.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.garbelix.photoselector.model.PhotoModel;

/**
 * one cell of the selector grid
 */
public class PhotoItem extends RelativeLayout {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public interface onPhotoItemCheckedListener {
        void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked);
    }

    public PhotoItem(Context context) {
        super(context);
    }

    public PhotoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

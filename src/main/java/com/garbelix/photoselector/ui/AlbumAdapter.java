package com.garbelix.photoselector.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * the album list: cover, name and item count; the chosen album in bold
 */
public class AlbumAdapter extends MBaseAdapter<AlbumModel> {

    public AlbumAdapter(Context context, List<AlbumModel> models) {
        super(context, models);
        ImageLoaderHelper.initImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(size / 4, 0, 0, 0);
            row.addView(name);
        }
        AlbumModel album = models.get(position);
        ImageView cover = (ImageView) row.getChildAt(0);
        cover.setImageDrawable(null);
        if (album.getCover() != null) {
            ImageLoader.getInstance().displayImage(album.getCover().getFinalUriStr(), cover);
        }
        TextView name = (TextView) row.getChildAt(1);
        name.setText(album.getName() + " (" + album.getCount() + ")");
        name.setTypeface(null, album.isCheck() ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}

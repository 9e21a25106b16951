/*
 * Feeds the selector's three-column grid of square cells, one per PhotoModel. setItemWidth derives
 * the cell size from the screen width and a spacing dimension. getView inflates or reuses a cell,
 * and ViewHolder.update binds it: checkbox, index badge, grey tint, thumbnail and video icon.
 * Image taps go to the onItemClickListener and checkbox changes go to the
 * onPhotoItemCheckedListener. The limit flag set through limitSelect and enableSelect only changes
 * how unchecked cells are tinted, and it shows on the next redraw.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.util.ThumbnailUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.brateno.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorAdapter extends MBaseAdapter<PhotoModel> {

	private static final String TAG = "PhotoSelectorAdapter";
	
	
	private PhotoItem.onItemClickListener mCallback;

	private PhotoItem.onPhotoItemCheckedListener listener;
	/**
	 * Fixed column count used by setItemWidth.
	 */
	private int horizentalNum = 3;
	private int itemWidth;
	private boolean isLimitSelect = false;

	private AbsListView.LayoutParams itemLayoutParams;
	
	private boolean isCheckBoxShow = true;
	/**
	 * widthPixel is the full width to split across the columns, not the width of one cell.
	 */
	public PhotoSelectorAdapter(Context context,
			ArrayList<PhotoModel> listData, int widthPixel,
			PhotoItem.onPhotoItemCheckedListener listener, PhotoItem.onItemClickListener callback) {
		this(context, listData);
		this.setItemWidth(widthPixel);
		this.listener = listener;
		this.mCallback = callback;
	}
	

	
	/**
	 * Passing false for isCheckBoxShow makes the selection overlay invisible while it still keeps
	 * its space in the cell.
	 */
	public PhotoSelectorAdapter(Context context,
			ArrayList<PhotoModel> listData, int widthPixel,
			PhotoItem.onPhotoItemCheckedListener listener, PhotoItem.onItemClickListener callback, boolean isCheckBoxShow) {
		this(context, listData,widthPixel, listener,callback);
		this.isCheckBoxShow = isCheckBoxShow;
	}

	private PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> listData) {
		super(context, listData);
	}

	/**
	 * Example: width 1080 and spacing 6 give (1080 - 6*2)/3 = 356 px per side, with integer
	 * division dropping any remainder. Call this before cells are inflated, since new cells take
	 * itemLayoutParams.
	 */
	public void setItemWidth(int width) {
		int horizentalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.ops_a_sticky_item_horizontalSpacing);

		this.itemWidth = (width - horizentalSpacing * (horizentalNum - 1))
				/ horizentalNum;
		int itemHeight = this.itemWidth;
		this.itemLayoutParams = new AbsListView.LayoutParams(itemWidth,
				itemHeight);
	}

	public void limitSelect() {
		isLimitSelect = true;
	}

	public void enableSelect() {
		isLimitSelect = false;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Log.i(TAG, "isLimitSelect：" + isLimitSelect + this + this.models.get(position).getAbsoluteFileSystemPath());
		final ViewHolder holder;
		// A recycled view that is not a PhotoItem is discarded and a new cell is inflated; reused
		// cells keep their holder in the tag.
		if (null == convertView || (!(convertView instanceof PhotoItem))) {
			convertView = View.inflate(context,
					R.layout.ops_a_layout_ts_photoitem, null);

			convertView.setLayoutParams(itemLayoutParams);
			holder = new ViewHolder();
			holder.initView(convertView);
			
			// Visibility is set only at inflation because the setting is the same for the whole
			// adapter.
			holder.setCheckBoxVisibility(isCheckBoxShow);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.update(isLimitSelect, position, models.get(position),
				convertView);
		convertView.setTag(holder);
		return convertView;
	}
	
	class ViewHolder {

		ImageView ivPhoto;
		CheckBox cbPhoto;
		ImageView ivSelectTip;
		ImageView ivVideo;
		RelativeLayout layout_select;
		TextView tvSelectTip;

		public void initView(View convertView) {
			ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo_lpsi);
			cbPhoto = (CheckBox) convertView.findViewById(R.id.cb_photo_lpsi);
			ivSelectTip = (ImageView)convertView.findViewById(R.id.iv_select_tip);
			tvSelectTip = (TextView)convertView.findViewById(R.id.tv_select_tip);
			ivVideo = (ImageView) convertView.findViewById(R.id.iv_video_icon);
			layout_select = (RelativeLayout) convertView.findViewById(R.id.layout_select);
		}
		
		public void setCheckBoxVisibility(boolean isShow) {
			if (isShow) {
				layout_select.setVisibility(View.VISIBLE);
			} else {
				layout_select.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Falls back to 90 by 90 when the cell has no layout params or a width or height of 0 or
		 * less, which includes MATCH_PARENT and WRAP_CONTENT.
		 */
		public Size getThumbnailSize(View convertView) {
			int width = 0;
			int height = 0;
			if (convertView.getLayoutParams() != null) {
				width = convertView.getLayoutParams().width;
				height = convertView.getLayoutParams().height;
			}
			
			//set default image size.
			if (width <= 0) {
				width = 90;
			}
			if (height <= 0) {
				height = 90;
			}
			
			return new Size(width, height);
		}

		public void update(boolean isLimitSelect, final int position,
				final PhotoModel photo, final View convertView) {
			String imageUrl;
			
			cbPhoto.setOnCheckedChangeListener(null); // the listener of the item this view showed before
			// Because the listener was cleared first, this call cannot make the previous photo's
			// listener change the selection of a recycled cell.
			cbPhoto.setChecked(photo.isChecked());
			// A checked cell shows its numbered badge and grey tint. An unchecked cell is greyed
			// only while the limit is reached; otherwise its tint is cleared, which recycled views
			// need.
			if (photo.isChecked()) {
				ivSelectTip.setBackgroundResource(R.drawable.ops_a_photo_number_icon);
				tvSelectTip.setText(photo.getIndex()+"");
				ivPhoto.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			} else {
				ivSelectTip.setBackgroundResource(R.drawable.ops_a_photo_def_photo_picker_vc);
				tvSelectTip.setText("");
				if (isLimitSelect) {
					ivPhoto.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				} else {
					ivPhoto.clearColorFilter();
				}
			}
			
			Log.i(TAG, "OriginalPath:" + photo.getAbsoluteFileSystemPath());
			
			// From API 21, ThumbnailUtils loads a thumbnail sized to the cell. Older versions use
			// Universal Image Loader on the final URI and try its memory cache first.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API version check
				ThumbnailUtils.loadThumbnailAsync(context, getThumbnailSize(convertView), photo, ivPhoto);
			} else {
				Uri uri = null;
				if ("video".equals(photo.getType())) {
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else {
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				imageUrl = photo.getFinalUriStr();
				
				Log.i(TAG, "photo Type: " + photo.getType() + "; imageUrl:" + imageUrl);
					
				//Try to load cache image firstly.
				List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrl,ImageLoader.getInstance().getMemoryCache());
				// Reuses the first cached bitmap found for this URI, whatever its size.
				if (bitmaps.size() > 0) {
					//Load from Universal Image Loader memory cache directly. 
					Log.d(TAG, "Load from Memory Cache.");
					ivPhoto.setImageBitmap(bitmaps.get(0));
					
				} else {
					//If the cache bitmap list is empty, load the photo with the universal image loader.
					ImageLoader.getInstance().displayImage(imageUrl, ivPhoto);
				}
			}
			
			if ("video".equals(photo.getType())) {
				ivVideo.setVisibility(View.VISIBLE);
			} else {
				ivVideo.setVisibility(View.GONE);
			}
			
			// Listeners are rebuilt on every bind so that position and photo refer to the item now
			// shown.
			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.onItemClick(position);
				}
			});
			
			// Attached only after setChecked, so that only the user's toggles reach the activity.
			cbPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					Log.i(TAG, "onCheckedChanged");
					listener.onCheckedChanged(photo, buttonView,isChecked);
				}
			});
		}
	}

}

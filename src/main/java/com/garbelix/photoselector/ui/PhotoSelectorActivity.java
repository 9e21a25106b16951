/*
 * Lets the user tick photos, plus videos when TYPE is TYPE_MIXED, from recent media or from a
 * chosen album, up to a count limit, and returns them as a serializable list. onCreate reads the
 * limit, the preselected paths, the item id and the type from the intent, then picks a domain and
 * asks it for recent media and albums. The domain answers through reccentListener and
 * albumListener. Each media load clears the selection and re-ticks items whose paths were
 * preselected, routing them through onCheckedChanged. That method enforces the size and count
 * limits, renumbers the selection and tells the adapter whether more items may be ticked.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.photoselector.base.BaseActivity;
import com.garbelix.photoselector.domain.MixedSelectorDomain;
import com.garbelix.photoselector.domain.PhotoSelectorDomain;
import com.garbelix.photoselector.domain.SelectorDomain;
import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.util.AnimationUtil;
import com.garbelix.photoselector.util.BitmapManager;
import com.garbelix.photoselector.util.CommonUtils;
import com.garbelix.photoselector.util.LanguageUtils;
import com.brateno.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoSelectorActivity extends BaseActivity implements
		PhotoItem.onItemClickListener, PhotoItem.onPhotoItemCheckedListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	private static final String TAG = "PhotoSelectorActivity";

	/**
	 * Intent keys that the activity reads, and whose item id and type it echoes back in the result
	 * of ok().
	 */
	public static final String TYPE = "TYPE";
	public static final String LIMIT_SELECT_COUNT = "limit_select_count";
	public static final String SELECT_PATHS = "select_paths";
	public static final String SELECTED_PHOTOS = "photos";

	/**
	 * Only TYPE_MIXED changes behaviour here; any other value, or no value, uses
	 * PhotoSelectorDomain.
	 */
	public static final String TYPE_IMAGE = "0";
	public static final String TYPE_MIXED = "1";
	public static final String TYPE_MIXED_DEGRADATION = "2";
	public static final String ITEM_ID = "item_id";

	private GridView gvPhotos;
	private ListView lvAblum;
	private TextView btnOk;
	private TextView tvAlbum;
	private TextView tvPreview;
	private TextView tvTitle;

	// albumListView popWindow
	private RelativeLayout layoutAlbum;

	private String type;
	private String itemId;

	/**
	 * onCreate replaces this with the LIMIT_SELECT_COUNT extra, which defaults to 9 when the extra
	 * is absent.
	 */
	private int limitSelectCount = 3;
	/**
	 * 10*10*1024*1024 = 104857600 bytes, so PIC_MAX_SIZE_M is 100, the number shown in the
	 * too-large message.
	 */
	private static final long PIC_MAX_SIZE = 10 * 10 * 1024 * 1024L;
	private static final long PIC_MAX_SIZE_M = PIC_MAX_SIZE / (1024 * 1024);
	/**
	 * 5*10*1024*1024 = 52428800 bytes, so VIDEO_MAX_SIZE_M is 50; a file exactly at either limit
	 * is already rejected, because the checks use >=.
	 */
	private static final long VIDEO_MAX_SIZE = 5 * 10 * 1024 * 1024L;
	private static final long VIDEO_MAX_SIZE_M = VIDEO_MAX_SIZE / (1024 * 1024);

	/**
	 * Holds the selection in the order it was ticked; the order gives each item its displayed
	 * index, and the list is what ok() and priview() pass on.
	 */
	private ArrayList<PhotoModel> selected;
	/**
	 * Paths preselected by the caller; nothing after onCreate changes them, so every reload
	 * re-ticks the same paths.
	 */
	private List<String> selectedPaths = new ArrayList<String>();

	private PhotoSelectorAdapter photoAdapter;
	private AlbumAdapter albumAdapter;

	private SelectorDomain photoSelectorDomain;

	@Override
	protected void attachBaseContext(Context base) {
		try {
			base = LanguageUtils.attachLanguages(base,new Locale(I18NHelper.getCurrentI18NItem().getLocale()));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		super.attachBaseContext(base);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ops_a_activity_ts_photoselector);
		((TextView) findViewById(R.id.tv_title_vb)).setText(I18NHelper.getString("ops_a_common_back"));
		selected = new ArrayList<PhotoModel>();
		this.limitSelectCount = getIntent().getIntExtra(LIMIT_SELECT_COUNT, 9);
		ArrayList<String> list = getIntent().getStringArrayListExtra(
				SELECT_PATHS);
		if (null != list) {
			this.selectedPaths.addAll(list);
		}
		this.itemId = getIntent().getStringExtra(ITEM_ID);
		this.type = getIntent().getStringExtra(TYPE);
		if (TYPE_MIXED.equals(this.type)) {
			photoSelectorDomain = new MixedSelectorDomain(
					getApplicationContext());
		} else {
			photoSelectorDomain = new PhotoSelectorDomain(
					getApplicationContext());
		}
		
		tvTitle = (TextView)findViewById(R.id.tv_title_lh);
		tvTitle.setText(I18NHelper.getString("ops_a_recent_pictures"));
		gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
		lvAblum = (ListView) findViewById(R.id.lv_ablum_ar);
		btnOk = (TextView) findViewById(R.id.btn_right_lh);
		btnOk.setText(I18NHelper.getString("ops_a_ok"));
		tvAlbum = (TextView) findViewById(R.id.tv_album_ar);
		tvAlbum.setText(I18NHelper.getString("ops_a_recent_pictures"));
		tvPreview = (TextView) findViewById(R.id.tv_preview_ar);
		tvPreview.setText(I18NHelper.getString("ops_a_pic_preview"));
		layoutAlbum = (RelativeLayout) findViewById(R.id.layout_album_ar);
		layoutAlbum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAlbum();
			}
		});
		btnOk.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		tvPreview.setOnClickListener(this);

		this.photoAdapter = new PhotoSelectorAdapter(getApplicationContext(),
				new ArrayList<PhotoModel>(), CommonUtils.getWidthPixels(this),
				this, this);
		this.gvPhotos.setAdapter(photoAdapter);
		this.albumAdapter = new AlbumAdapter(getApplicationContext(),
				new ArrayList<AlbumModel>());
		this.lvAblum.setAdapter(albumAdapter);
		this.lvAblum.setOnItemClickListener(this);

		View vBack = (View) findViewById(R.id.bv_back_lh);
		vBack.setOnClickListener(this);

		// API version check, add ripple for button in the activity.
		if (Build.VERSION.SDK_INT >= 21) {
			RippleDrawable rippleDrawableOk = (RippleDrawable)ContextCompat.getDrawable(this, R.drawable.ops_a_btn_green_ripple_radius_4);
			btnOk.setBackground(rippleDrawableOk);
			
			RippleDrawable rippleDrawableBack = (RippleDrawable)ContextCompat.getDrawable(this, R.drawable.ops_a_btn_black_ripple);
			vBack.setBackground(rippleDrawableBack);
		}

		// Both results arrive through listeners; each time reccentListener fires, it resets and
		// rebuilds the selection.
		this.photoSelectorDomain.getReccent(this.reccentListener);
		this.photoSelectorDomain.updateAlbum(this.albumListener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right_lh) {
			ok();
		} else if (v.getId() == R.id.tv_album_ar) {
			album();
		} else if (v.getId() == R.id.tv_preview_ar) {
			priview();
		} else if (v.getId() == R.id.bv_back_lh) {
			BitmapManager.preRelease();
			this.finish();
		}
	}

	private void ok() {
		// With nothing selected, the activity finishes as cancelled with no data.
		if (selected.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable(PhotoSelectorActivity.SELECTED_PHOTOS,
					selected);
			bundle.putString(ITEM_ID, itemId);
			bundle.putString(PhotoSelectorActivity.TYPE, type);
			 intent.putExtras(bundle);
			 this.setResult(RESULT_OK, intent);
		}
		this.finish();
	}

	private void priview() {
		Bundle bundle = new Bundle();
		bundle.putSerializable(PhotoSelectorActivity.SELECTED_PHOTOS, selected);
		CommonUtils.launchActivity(this, MixedPreviewActivity.class, bundle);
	}

	/**
	 * Toggles the album panel by its current visibility.
	 */
	private void album() {
		if (layoutAlbum.getVisibility() == View.GONE) {
			popAlbum();
		} else {
			hideAlbum();
		}
	}

	private void popAlbum() {
		layoutAlbum.setVisibility(View.VISIBLE);
		AnimationUtil animationUtil = new AnimationUtil(
				getApplicationContext(), R.anim.ops_a_translate_up_current)
				.setLinearInterpolator();
		animationUtil.startAnimation(layoutAlbum);
	}

	private void hideAlbum() {
		AnimationUtil animationUtil = new AnimationUtil(
				getApplicationContext(), R.anim.ops_a_translate_down)
				.setLinearInterpolator();
		animationUtil.startAnimation(layoutAlbum);
		layoutAlbum.setVisibility(View.GONE);
	}

	/**
	 * Clears only the list and the preview button; the adapter's limit flag is not touched here.
	 */
	private void reset() {
		selected.clear();
		tvPreview.setText(I18NHelper.getString("ops_a_pic_preview"));
		tvPreview.setEnabled(false);
	}

	public interface OnLocalAlbumListener {
		void onAlbumLoaded(List<AlbumModel> albums);
	}

	private OnLocalAlbumListener albumListener = new OnLocalAlbumListener() {
		@Override
		public void onAlbumLoaded(List<AlbumModel> albums) {
			PhotoSelectorActivity.this.albumAdapter.update(albums);
		}
	};

	public interface OnLocalReccentListener {
		void onPhotoLoaded(List<PhotoModel> photos);
	}

	/**
	 * Replaces the grid contents, scrolls to the top and clears the selection, then re-ticks each
	 * loaded photo whose path was preselected. Passing a null button is fine because
	 * onCheckedChanged never reads it. Example with a limit of 3 and four preselected photos
	 * present: three are added, and the fourth hits the count check, which shows the toast and
	 * unticks it. Ticks made by hand are lost on every album switch.
	 */
	private OnLocalReccentListener reccentListener = new OnLocalReccentListener() {
		@Override
		public void onPhotoLoaded(List<PhotoModel> photos) {
			PhotoSelectorActivity.this.photoAdapter.update(photos);
			PhotoSelectorActivity.this.gvPhotos.smoothScrollToPosition(0);
			PhotoSelectorActivity.this.reset();
			for (PhotoModel photo : photos) {
				if (isSelected(photo)) {
					onCheckedChanged(photo, null, true);
				}
			}
		}
	};

	@Override
	public void onItemClick(int pos) {
		PhotoModel photoModel = (PhotoModel) photoAdapter.getItem(pos);
		if ("video".equals(photoModel.getType())) {
			Bundle bundle = new Bundle();
			bundle.putString("PlayUri", photoModel.getFinalUri().toString());
			CommonUtils.launchActivity(this, VideoPreviewActivity.class, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("PlayUri", photoModel.getFinalUri().toString());
			CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
		}
	}

	/**
	 * Compares the absolute path with each preselected path in turn; TextUtils.equals treats two
	 * nulls as equal.
	 */
	private boolean isSelected(PhotoModel photoModel) {
		for (String path : selectedPaths) {
			if (TextUtils.equals(path, photoModel.getAbsoluteFileSystemPath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCheckedChanged(PhotoModel photoModel,
			CompoundButton buttonView, boolean isChecked) {
		// The size checks run before anything else, so an oversized item is never marked checked.
		// notifyDataSetChanged redraws its cell so the checkbox falls back to the model's
		// unchecked state.
		if ("video".equals(photoModel.getType())) {
			if (photoModel.getSize() >= VIDEO_MAX_SIZE) {
				Toast.makeText(
						this,
						I18NHelper.getString("ops_a_send_file_error_for_too_large", VIDEO_MAX_SIZE_M),
						Toast.LENGTH_LONG).show();
				photoAdapter.notifyDataSetChanged();
				return;
			}
		} else {
			if (photoModel.getSize() >= PIC_MAX_SIZE) {
				Toast.makeText(
						this,
						I18NHelper.getString("ops_a_send_file_error_for_too_large", PIC_MAX_SIZE_M),
						Toast.LENGTH_LONG).show();
				photoAdapter.notifyDataSetChanged();
				return;
			}
		}

		// The flag is set before the count check, which reverts it when the limit is already full.
		photoModel.setChecked(isChecked);
		Log.i(TAG, "isSelected:" + isSelected(photoModel));
		Log.i(TAG, "selected.size():" + selected.size());
		Log.i(TAG, "limitSelectCount:" + limitSelectCount);
		// With a limit of 3 and three selected, ticking a fourth shows the toast and unticks it.
		// Unticking passes through even at the limit, because isChecked is false.
		if (selected.size() == limitSelectCount && isChecked) {
			Toast.makeText(
					this,
					I18NHelper.getString("ops_a_limit_select_by_count", new Object[]{limitSelectCount}),
					Toast.LENGTH_LONG).show();
			photoAdapter.limitSelect();
			photoModel.setChecked(false);
			photoAdapter.notifyDataSetChanged();
			return;
		} else {
			photoAdapter.enableSelect();
		}
		if (isChecked) {
			// Keeps the same model from being added twice when it is reported checked again.
			if (!selected.contains(photoModel)) {
				selected.add(photoModel);
			}
			this.tvPreview.setEnabled(true);
		} else {
			selected.remove(photoModel);
		}
		// Renumbers 1..n in list order; removing the second of three makes the old third show 2.
		int i = 1;
		for (final PhotoModel photo : selected) {
			Log.i(TAG, "item path:" + photo.getAbsoluteFileSystemPath());
			Log.i(TAG, "index:" + i);
			photo.setIndex(i);
			i++;
		}
		// Once the count reaches the limit, the adapter greys the unchecked cells on the next
		// redraw.
		if (selected.size() >= limitSelectCount) {
			photoAdapter.limitSelect();
		} else {
			photoAdapter.enableSelect();
		}
		this.photoAdapter.notifyDataSetChanged();
		this.tvPreview.setText(I18NHelper.getString("ops_a_pic_preview"));
		if (selected.isEmpty()) {
			this.tvPreview.setEnabled(false);
			this.tvPreview.setText(I18NHelper.getString("ops_a_pic_preview"));
		}
	}

	@Override
	protected boolean handleOnBackPressed() {
		if (layoutAlbum.getVisibility() == View.VISIBLE) {
			hideAlbum();
			return true;
		}
		BitmapManager.preRelease();
		return false;
	}

	/**
	 * Marks only the tapped album as checked, closes the panel and retitles the screen. It then
	 * reloads through the same reccentListener, which also clears the current selection.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlbumModel current = (AlbumModel) parent.getItemAtPosition(position);
		for (int i = 0; i < parent.getCount(); i++) {
			AlbumModel album = (AlbumModel) parent.getItemAtPosition(i);
			if (i == position) {
				album.setCheck(true);
			} else {
				album.setCheck(false);
			}
		}
		this.albumAdapter.notifyDataSetChanged();
		hideAlbum();
		tvAlbum.setText(current.getName());
		tvTitle.setText(current.getName());
		// An album whose name equals the localized recent-pictures label loads recent media; any
		// other name is looked up by name.
		if (TextUtils.equals(current.getName(), I18NHelper.getString("ops_a_recent_pictures"))) {
			this.photoSelectorDomain.getReccent(this.reccentListener);
		} else {
			this.photoSelectorDomain.getAlbum(current.getName(),
					this.reccentListener);
		}
	}

	/** the preview's OK picks the previewed item */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; the preview's back button finishes without setting a result,
		// so nothing changes.
		if (resultCode == RESULT_OK) {
			CommonUtils.checkPreviewed(gvPhotos, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapManager.release();
	}
}

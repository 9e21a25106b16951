/*
 * Runs a media picker screen. It reads the selection limit, preselected paths, item id and mode
 * from the launching intent, builds the grid and album list, then asks a selector domain for
 * recent items and albums, whose listener callbacks fill the adapters. Checking an item goes
 * through onCheckedChanged, which enforces the size and count limits and keeps the ordered
 * selected list and each item's index in step. Each loaded list reapplies the preselected paths
 * through that same method. Finishing by OK, avatar tap, back or cancel ends in
 * onPhotoSelectFinish, which hands at most the first chosen item to an uploader looked up by an
 * intent key and closes the screen.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.Constant;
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

import sdkcore.internal.resource.impl.ResourceUploader;

/**
 * Subclasses hook in through the protected methods init, reset, onPhotoSelected,
 * onPhotoSelectFinish and onPhotoSelectCancel. In avatar mode, OK and preview are off and the
 * first image tap finishes the screen.
 */
public class PhotoSelectorBaseActivity extends BaseActivity implements
    PhotoItem.onItemClickListener,
    PhotoItem.onPhotoItemCheckedListener,
    AdapterView.OnItemClickListener,
    View.OnClickListener {

    private static final String TAG = "PhotoSelectorActivity";

    public static final String LIMIT_SELECT_COUNT = "limit_select_count";
    public static final String SELECTED_PHOTOS = "photos";
    public static final String SELECT_PATHS = "select_paths";
    public static final String ITEM_ID = "item_id";
    public static final String TYPE = "TYPE";
    /**
     * Values of the TYPE extra. Only TYPE_MIXED changes the domain and only TYPE_AVATAR changes
     * behaviour here, so TYPE_IMAGE, TYPE_MIXED_DEGRADATION and a missing extra all behave alike.
     */
    public static final String TYPE_IMAGE = "0";
    public static final String TYPE_MIXED = "1";
    public static final String TYPE_MIXED_DEGRADATION = "2";
    public static final String TYPE_AVATAR = "3";

    private static final long PIC_MAX_SIZE_M = 100;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; onCheckedChanged refuses a non-video item of this
     * size or more.
     */
    private static final long PIC_MAX_SIZE = PIC_MAX_SIZE_M * 1024 * 1024;
    private static final long VIDEO_MAX_SIZE_M = 50;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the same kind of bound for items whose type is "video".
     */
    private static final long VIDEO_MAX_SIZE = VIDEO_MAX_SIZE_M * 1024 * 1024;

    private RelativeLayout layoutAlbum;
    private GridView gvPhotos;
    private ListView lvAlbum;
    private TextView tvTitleVb, tvTitle, btnOk, tvAlbum, tvPreview;

    private PhotoSelectorAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    private SelectorDomain photoSelectorDomain;
    /**
     * This starting value is replaced in initData, which uses 9 when the intent has no
     * LIMIT_SELECT_COUNT.
     */
    private int limitSelectCount = 3;
    /**
     * Current selection in the order items were checked; that order drives the index numbers shown
     * on items. It is created in initData and cleared by reset on each list load.
     */
    private ArrayList<PhotoModel> selected;
    /**
     * Paths from SELECT_PATHS; every loaded list is matched against them to pre-check items, and
     * nothing here changes the list after initData.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private String itemId, type;
    private boolean isTypeAvatar = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with the locale of the current I18N item; on any exception it logs and
        // falls back to the plain context so the activity still starts.
        try {
            super.attachBaseContext(LanguageUtils.attachLanguages(newBase, new Locale(I18NHelper.getCurrentI18NItem().getLocale())));
        } catch (Exception e) {
            android.util.Log.e(TAG, e.getMessage());
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ops_a_activity_ts_photoselector_base);
        // Order matters: initData sets type and isTypeAvatar, which initView and initPhotoData
        // read. initPhotoData runs last because its listeners write into the adapters that
        // initView creates, and init is an empty hook for subclasses in between.
        initData();
        init();
        initView();
        initPhotoData();
    }

    protected void init() {

    }

    protected void initPhotoData() {
        // Only TYPE_MIXED picks MixedSelectorDomain; every other type, avatar included, uses
        // PhotoSelectorDomain.
        if (TYPE_MIXED.equals(type)) {
            photoSelectorDomain = new MixedSelectorDomain(getApplicationContext());
        } else {
            photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
        }
        // Results arrive through reccentListener and albumListener, defined below, which fill the
        // grid and the album list.
        photoSelectorDomain.getReccent(reccentListener);
        photoSelectorDomain.updateAlbum(albumListener);
    }

    private void initData() {
        selected = new ArrayList<>();
        limitSelectCount = getIntent().getIntExtra(LIMIT_SELECT_COUNT, 9);
        ArrayList<String> selectList = getIntent().getStringArrayListExtra(SELECT_PATHS);
        if (selectList != null) {
            selectedPaths.addAll(selectList);
        }
        itemId = getIntent().getStringExtra(ITEM_ID);
        type = getIntent().getStringExtra(TYPE);
        // Avatar mode hides OK, blocks preview and turns an image tap into an immediate
        // single-item finish.
        if (TYPE_AVATAR.equals(type)) {
            isTypeAvatar = true;
        }
    }

    private void initView() {
        tvTitleVb = findViewById(R.id.tv_title_vb);
        String cancel = I18NHelper.getString("ops_a_common_back");
        tvTitleVb.setText(cancel);

        tvTitle = findViewById(R.id.tv_title_lh);
        String pictures = I18NHelper.getString("ops_a_recent_pictures");
        tvTitle.setText(pictures);

        gvPhotos = findViewById(R.id.gv_photos_ar);
        lvAlbum = findViewById(R.id.lv_ablum_ar);
        btnOk = findViewById(R.id.btn_right_lh);
        String ok = I18NHelper.getString("ops_a_ok");
        btnOk.setText(ok);

        tvAlbum = findViewById(R.id.tv_album_ar);
        String album = I18NHelper.getString("ops_a_recent_pictures");
        tvAlbum.setText(album);

        tvPreview = findViewById(R.id.tv_preview_ar);
        String preview = I18NHelper.getString("ops_a_pic_preview");
        tvPreview.setText(preview);
        layoutAlbum = findViewById(R.id.layout_album_ar);

        // Tapping the album overlay closes it; choosing an album or pressing back also closes it.
        layoutAlbum.setOnClickListener(v -> hideAlbum());
        btnOk.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvPreview.setOnClickListener(this);

        photoAdapter = new PhotoSelectorAdapter(getApplicationContext(),
                new ArrayList<PhotoModel>(), CommonUtils.getWidthPixels(this),
                this, this, !isTypeAvatar);
        gvPhotos.setAdapter(photoAdapter);

        albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<>());
        lvAlbum.setAdapter(albumAdapter);
        lvAlbum.setOnItemClickListener(this);

        View btnBack = findViewById(R.id.bv_back_lh);
        btnBack.setOnClickListener(this);
        // Ripple backgrounds are set only on API 21 and above; older devices keep the layout's
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable rippleDrawable = (RippleDrawable) ContextCompat.getDrawable(this, R.drawable.ops_a_btn_green_ripple_radius_4);
            btnOk.setBackground(rippleDrawable);

            RippleDrawable backRippleDrawable = (RippleDrawable) ContextCompat.getDrawable(this, R.drawable.ops_a_btn_black_ripple);
            btnBack.setBackground(backRippleDrawable);
        }

        if (isTypeAvatar) {
            btnOk.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // OK finishes with the whole current selection, although onPhotoSelectFinish uploads only
        // its first item.
        if (v.getId() == R.id.btn_right_lh) {
            onPhotoSelectFinish(selected);
        } else if (v.getId() == R.id.tv_album_ar) {
            album();
        } else if (v.getId() == R.id.tv_preview_ar) {
            if (!isTypeAvatar) {
                preview();
            }
        } else if (v.getId() == R.id.bv_back_lh) {
            // Back releases bitmaps early through preRelease, then cancels, which finishes with an
            // empty list.
            BitmapManager.preRelease();
            onPhotoSelectCancel();
        }
    }

    private void preview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SELECTED_PHOTOS, selected);
        CommonUtils.launchActivity(this, MixedPreviewActivity.class, bundle);
    }

    private void album() {
        // Toggles on visibility: GONE opens the panel, any other state closes it.
        if (layoutAlbum.getVisibility() == View.GONE) {
            popAlbum();
        } else {
            hideAlbum();
        }
    }

    private void popAlbum() {
        layoutAlbum.setVisibility(View.VISIBLE);
        AnimationUtil animationUtil = new AnimationUtil(getApplicationContext(), R.anim.ops_a_translate_up_current);
        animationUtil.setLinearInterpolator();
        animationUtil.startAnimation(layoutAlbum);
    }

    private void hideAlbum() {
        AnimationUtil animationUtil = new AnimationUtil(getApplicationContext(), R.anim.ops_a_translate_down);
        animationUtil.setLinearInterpolator();
        animationUtil.startAnimation(layoutAlbum);
        // The panel is set to GONE in the same call that starts the slide-down animation.
        layoutAlbum.setVisibility(View.GONE);
    }

    private PhotoSelectorActivity.OnLocalAlbumListener albumListener = new PhotoSelectorActivity.OnLocalAlbumListener() {
        @Override
        public void onAlbumLoaded(List<AlbumModel> albums) {
            albumAdapter.update(albums);
        }
    };
    private PhotoSelectorActivity.OnLocalReccentListener reccentListener = new PhotoSelectorActivity.OnLocalReccentListener() {
        @Override
        public void onPhotoLoaded(List<PhotoModel> photos) {
            // Each load, recent or a chosen album, replaces the grid content and clears the
            // selection through reset. It then re-checks items whose path is in selectedPaths by
            // calling onCheckedChanged with a null button, so the size and count limits apply.
            // With a limit of 3 and five matching paths, the fourth and fifth are refused with a
            // toast.
            photoAdapter.update(photos);
            gvPhotos.smoothScrollToPosition(0);
            reset();
            for (PhotoModel photo : photos) {
                if (isSelected(photo)) {
                    onCheckedChanged(photo, null, true);
                }
            }
        }
    };

    /**
     * Touches only the selection list and the preview label; the adapter and the items' checked
     * flags are not changed here.
     */
    protected void reset() {
        selected.clear();
        String preview = I18NHelper.getString("ops_a_pic_preview");
        tvPreview.setText(preview);
        tvPreview.setEnabled(false);
    }

    @Override
    public void onItemClick(int position) {
        // Videos always open VideoPreviewActivity. Images finish at once in avatar mode and
        // otherwise open PhotoPreviewActivity. Both previews get the item's final URI as the
        // PlayUri string.
        PhotoModel photoModel = (PhotoModel) photoAdapter.getItem(position);
        if ("video".equals(photoModel.getType())) {
            Bundle bundle = new Bundle();
            bundle.putString("PlayUri", photoModel.getFinalUri().toString());
            CommonUtils.launchActivity(this, VideoPreviewActivity.class, bundle);
        } else {
            if (isTypeAvatar) {
                onPhotoSelected(photoModel);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("PlayUri", photoModel.getFinalUri().toString());
            CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
        }
    }

    /**
     * Linear match of the item's absolute path against selectedPaths; TextUtils.equals treats two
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

    /**
     * Wraps one item in a list so an avatar tap takes the same finish path as OK.
     */
    protected void onPhotoSelected(PhotoModel photoModel) {
        ArrayList<PhotoModel> list = new ArrayList<>();
        list.add(photoModel);
        onPhotoSelectFinish(list);
    }

    /**
     * hands the picked file to the upload task kept under UPLOADER_KEY
     */
    protected void onPhotoSelectFinish(ArrayList<PhotoModel> list) {
        // The uploader is removed from the module whether or not anything was chosen, so a cancel
        // also drops it. Only the first list item is uploaded, and nothing is uploaded when the
        // key has no uploader or the list is empty.
        String key = getIntent().getStringExtra(Constant.PhotoUpload.UPLOADER_KEY);
        ResourceUploader uploader = ModulesManager.getResourceStorageModule().getResourceUploader(key);
        ModulesManager.getResourceStorageModule().removeResourceUploader(key);
        if (uploader != null && !list.isEmpty()) {
            uploader.upload(list.get(0));
        }
        finish();
    }


    protected void onPhotoSelectCancel() {
        // Cancelling reuses the finish path with an empty list, so the uploader is removed without
        // an upload.
        onPhotoSelectFinish(new ArrayList<>());
    }

    @Override
    public void onCheckedChanged(PhotoModel photoModel, CompoundButton buttonView, boolean isChecked) {
        // Size checks run before setChecked and leave the item's checked flag untouched;
        // notifyDataSetChanged redraws the item from its stored state.
        if ("video".equals(photoModel.getType())) {
            if (photoModel.getSize() >= VIDEO_MAX_SIZE) {
                Toast.makeText(this, I18NHelper.getString("ops_a_send_file_error_for_too_large", VIDEO_MAX_SIZE_M), Toast.LENGTH_LONG).show();
                photoAdapter.notifyDataSetChanged();
                return;
            }
        } else {
            if (photoModel.getSize() >= PIC_MAX_SIZE) {
                Toast.makeText(this, I18NHelper.getString("ops_a_send_file_error_for_too_large", PIC_MAX_SIZE_M), Toast.LENGTH_LONG).show();
                photoAdapter.notifyDataSetChanged();
                return;
            }
        }
        photoModel.setChecked(isChecked);
        android.util.Log.i(TAG, "isSelected:" + isSelected(photoModel));
        android.util.Log.i(TAG, "selected.size():" + selected.size());
        android.util.Log.i(TAG, "limitSelectCount:" + limitSelectCount);
        // Refuses only a new check when the selection is already full. With limitSelectCount 9 and
        // nine selected, checking a tenth clears its flag again and shows a toast, while
        // unchecking still goes ahead.
        boolean p1 = selected.size() == limitSelectCount;
        boolean b = p1 && isChecked;
        if (b) {
            Toast.makeText(this, I18NHelper.getString("ops_a_limit_select_by_count", limitSelectCount), Toast.LENGTH_LONG).show();
            photoAdapter.limitSelect();
            photoModel.setChecked(false);
            photoAdapter.notifyDataSetChanged();
            return;
        }
        photoAdapter.enableSelect();
        if (isChecked) {
            // contains keeps an item from being added twice if it is checked again.
            if (!selected.contains(photoModel)) {
                selected.add(photoModel);
            }
            tvPreview.setEnabled(true);
        } else {
            selected.remove(photoModel);
        }
        // renumber the selection order shown on each item
        int index = 1;
        // Example: with A, B and C selected and B unchecked, A keeps 1 and C becomes 2.
        for (PhotoModel item : selected) {
            android.util.Log.i(TAG, "item path:" + item.getAbsoluteFileSystemPath());
            android.util.Log.i(TAG, "index:" + index);
            item.setIndex(index);
            index++;
        }
        // Reaching the limit tells the adapter to limit selection; dropping below the limit
        // re-enables it.
        if (selected.size() >= limitSelectCount) {
            photoAdapter.limitSelect();
        } else {
            photoAdapter.enableSelect();
        }
        photoAdapter.notifyDataSetChanged();
        String preview = I18NHelper.getString("ops_a_pic_preview");
        tvPreview.setText(preview);
        // Preview stays enabled while anything is selected; only an empty selection disables it.
        if (selected.isEmpty()) {
            tvPreview.setEnabled(false);
            String preview_ = I18NHelper.getString("ops_a_pic_preview");
            tvPreview.setText(preview_);
        }
    }

    @Override
    protected boolean handleOnBackPressed() {
        // An open album panel takes the back press and returns true; otherwise back releases
        // bitmaps, cancels through onPhotoSelectCancel and returns false.
        if (layoutAlbum.getVisibility() == View.VISIBLE) {
            hideAlbum();
            return true;
        } else {
            BitmapManager.preRelease();
            onPhotoSelectCancel();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks only the tapped album as checked, closes the panel and shows the album's name in
        // both title views.
        AlbumModel albumModel = (AlbumModel) parent.getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModel m = (AlbumModel) parent.getItemAtPosition(i);
            if (i == position) {
                m.setCheck(true);
            } else {
                m.setCheck(false);
            }
        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        tvAlbum.setText(albumModel.getName());
        tvTitle.setText(albumModel.getName());
        // The recent entry is told apart by its localized name. Either query reports to
        // reccentListener, which resets the selection and reapplies the preselected paths.
        if (TextUtils.equals(albumModel.getName(), I18NHelper.getString("ops_a_recent_pictures"))) {
            photoSelectorDomain.getReccent(reccentListener);
        } else {
            photoSelectorDomain.getAlbum(albumModel.getName(), reccentListener);
        }
    }

    /** the preview's OK picks the previewed item */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; the grid and the result intent go to
        // CommonUtils.checkPreviewed.
        if (resultCode == RESULT_OK) {
            CommonUtils.checkPreviewed(gvPhotos, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Full bitmap release on destroy, after the preRelease already done on the back paths.
        BitmapManager.release();
    }
}

/*
 * Shows one image full screen, read from the "PlayUri" extra, and lets the user either confirm it
 * or go back. attachBaseContext wraps the context in the current app locale before the activity
 * starts. onCreate wires the views, starts the image loader, parses the URI and calls play(),
 * which passes it to PhotoPreview. OK returns RESULT_OK along with the intent that started the
 * activity, and back just finishes.
 */
package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.photoselector.util.ImageLoaderHelper;
import com.garbelix.photoselector.util.LanguageUtils;
import com.brateno.R;

import java.util.Locale;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener {

	private static final String TAG = PhotoPreviewActivity.class
			.getSimpleName();
	/**
	 * Stays null unless onCreate finds a non-empty "PlayUri" extra; while it is null, play() loads
	 * nothing.
	 */
	protected Uri playUri;

	private Button select;
	private TextView tvPercent;
	private PhotoPreview photoPreview;

	private RelativeLayout layoutTop;
	private ImageView btnBack;

	@Override
	protected void attachBaseContext(Context base) {
		// If the locale lookup or the wrapping throws, the error is only logged and the unwrapped
		// base context is used, so the screen still opens in the default language.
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
		// This has to run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.ops_a_activity_ts_photopreview);

		layoutTop = (RelativeLayout)findViewById(R.id.layout_top_app);
		btnBack = (ImageView) findViewById(R.id.btn_back_app);
		findViewById(R.id.btn_back_root).setOnClickListener(this);
		
		select = (Button) findViewById(R.id.bt_select);
		select.setText(I18NHelper.getString("ops_a_ok"));
		
		tvPercent = (TextView) findViewById(R.id.tv_percent_app);
		photoPreview = (PhotoPreview) findViewById(R.id.view_photo_preview);
		tvPercent.setVisibility(View.GONE);
		
		this.select.setOnClickListener(this);

		// Init universal loader
		ImageLoaderHelper.initImageLoader(PhotoPreviewActivity.this);

		// A missing bundle or an empty string leaves playUri null, so the preview stays blank.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String playPath = bundle.getString("PlayUri");
			if (!TextUtils.isEmpty(playPath)) {
				playUri = Uri.parse(playPath);
			}
		}
		overridePendingTransition(R.anim.ops_a_activity_alpha_action_in,0);
		play();
	}

	public void play() {
		if (playUri != null) {
			photoPreview.loadImage(playUri);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_back_root) {
			this.finish();
		} else if (id == R.id.bt_select) {
			// Returns the launching intent itself, so its extras, including "PlayUri", reach the
			// caller's onActivityResult.
			setResult(RESULT_OK, getIntent());
			this.finish();
		}
	}

}

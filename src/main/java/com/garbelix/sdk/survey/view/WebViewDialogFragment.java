/*
 * Shows the survey url full-screen in a WebView that cannot be cancelled. JavaScript is on, and a
 * JavaScriptHandlerImpl is exposed to the page as "Pappus". Main-frame load errors swap the
 * WebView for an error layout when the page finishes. The close button and the listener callbacks
 * report a SurveyResultStatus through DialogRouterFragment's static listener; close and quit also
 * dismiss, completion only reports. onActivityCreated attaches AndroidBug5497WorkaroundDialog to
 * the root that onCreateView inflated.
 */
package com.garbelix.sdk.survey.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garbelix.sdk.survey.R;
import com.garbelix.sdk.survey.constant.SurveyResultStatus;
import com.garbelix.sdk.survey.listener.IJavaScriptOperationListener;
import com.garbelix.sdk.survey.listener.JavaScriptHandlerImpl;
import com.garbelix.sdk.survey.utils.AndroidBug5497WorkaroundDialog;
import com.garbelix.sdk.survey.utils.ImmersiveUtils;
import com.unity3d.player.UnityPlayer;

public class WebViewDialogFragment extends DialogFragment implements IJavaScriptOperationListener {

    private final String TAG = "WebViewDialogFragment";

    private View view;
    private WebView webView;
    /**
     * Stays empty when no arguments were set.
     */
    private String url = "";

    private RelativeLayout layoutError;
    private JavaScriptHandlerImpl jsHandler;
    /**
     * Cleared on each page start, set only by main-frame errors, read on page finish.
     */
    private boolean isWebLoadError = false;

    public static void showDialog(String url) {

        WebViewDialogFragment dialog = new WebViewDialogFragment();
        Bundle bundle = new Bundle();
        // The "url" key must match the one read in initView.
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        dialog.show(UnityPlayer.currentActivity.getFragmentManager(), "webview");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so view is already inflated here.
        AndroidBug5497WorkaroundDialog.assistDialog(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Blocks back-press and outside-touch cancel; the key listener below also consumes the
        // back key.
        setCancelable(false);

        // Swallow the back key so the dialog can only be closed explicitly
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // True for both the down and up events of back; any other key returns false and
                // goes on to normal handling.
                return  keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);

        ImmersiveUtils.immersive(getDialog());

        view = inflater.inflate(R.layout.survey_u_webview_activity, container, false);
        initView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersiveUtils.immersive(getDialog());
    }

    private void initView() {

        layoutError = (RelativeLayout) view.findViewById(R.id.layout_error);
        view.findViewById(R.id.btn_close).setOnClickListener(view -> onCloseWebView());

        webView = (WebView) view.findViewById(R.id.webview);

        if (getArguments() != null) {
            url = getArguments().getString("url");
        }

        WebSettings websettings = webView.getSettings();
        // Needed so page scripts can call the "Pappus" object.
        websettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content mode exists only from API 21.
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        websettings.setSavePassword(false);
        websettings.setDomStorageEnabled(true);
        websettings.setSaveFormData(false);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Page lifecycle events toggle between the WebView and the error layout.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count, so a failing image or script inside a loaded
                // page does not show the error layout.
                if (request.isForMainFrame()) {
                    isWebLoadError = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isWebLoadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: a main-frame error after onPageStarted leaves the flag true at finish,
                // so the WebView is hidden and the error layout is shown.
                if (isWebLoadError) {
                    webView.setVisibility(View.GONE);
                    layoutError.setVisibility(View.VISIBLE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    layoutError.setVisibility(View.GONE);
                }
            }
        });

        jsHandler = new JavaScriptHandlerImpl(this, webView, this);
        // Registered before loadUrl because an added interface becomes visible to scripts only
        // from the next page load.
        webView.addJavascriptInterface(jsHandler, "Pappus");
        webView.loadUrl(url);
    }

    @Override
    public void onCloseWebView() {
        onSurveyCloseView(SurveyResultStatus.CLOSE.value());
    }

    @Override
    public void onSurveyQuit() {
        onSurveyCloseView(SurveyResultStatus.QUIT.value());
    }

    @Override
    public void onSurveyComplete() {

        if(DialogRouterFragment.onActionListener != null) DialogRouterFragment.onActionListener.onResult(SurveyResultStatus.COMPLETE.value());
    }

    /**
     * A null listener skips the report, but the dialog is still dismissed.
     */
    protected void onSurveyCloseView(int status) {

        if(DialogRouterFragment.onActionListener != null) DialogRouterFragment.onActionListener.onResult(status);
        dismiss();
    }

}

/*
 * Asks the player over the current Unity activity whether to take a survey. showDialog puts the
 * listener in a static field, packs url, language, bonus flag and dialog type into the arguments,
 * and shows the fragment. onCreateView makes the window full-size, transparent and undimmed.
 * initInviteSurveyDialog then fills in localized texts and wires both buttons. "Next" reports
 * NEXT; "OK" reports OPEN and opens WebViewDialogFragment with the url, which reports through the
 * same static listener. Texts come from a Resources object built for the argument language rather
 * than the device locale.
 */
package com.garbelix.sdk.survey.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garbelix.sdk.survey.R;
import com.garbelix.sdk.survey.constant.SurveyResultStatus;
import com.garbelix.sdk.survey.listener.OnActionListener;
import com.garbelix.sdk.survey.utils.ImmersiveUtils;
import com.garbelix.sdk.survey.utils.LanguageHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class DialogRouterFragment extends DialogFragment {

    /**
     * Set in onCreateView before initInviteSurveyDialog reads it.
     */
    private View view;
    public static final String LANG = "lang";
    /**
     * Only this type shows the invite layout; any other value hides it.
     */
    public static int DIALOG_INVITE_SURVEY = 1000;
    public static String TYPE_DIALOG = "type_dialog";
    public static final String HAS_BONUS = "has_bonus";
    public static final String URL = "url";

    /**
     * Static and shared: a later showDialog replaces it for any dialog still open and for the web
     * view dialog.
     */
    public static OnActionListener onActionListener;

    public static void showDialog(String url, String lang, boolean hasBonus, OnActionListener listener) {

        onActionListener = listener;
        DialogRouterFragment dialog = new DialogRouterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putString(LANG, lang);
        bundle.putBoolean(HAS_BONUS, hasBonus);
        bundle.putInt(TYPE_DIALOG, DIALOG_INVITE_SURVEY);
        dialog.setArguments(bundle);
        // Requires UnityPlayer.currentActivity to be non-null at call time.
        dialog.show(UnityPlayer.currentActivity.getFragmentManager(), "dialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim of 0 leaves whatever is behind the dialog fully visible.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must precede setting the content, which DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without zero padding the decor view's default inset would keep MATCH_PARENT from
        // reaching the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The cutout mode field exists only from API 28, hence the check.
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);

        // Repeated in onResume so it is applied again each time the dialog comes back.
        ImmersiveUtils.immersive(getDialog());

        view = inflater.inflate(R.layout.survey_u_dialog_router_activity, container, false);
        initInviteSurveyDialog();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersiveUtils.immersive(getDialog());
    }

    private void initInviteSurveyDialog() {

        // Missing arguments fall back to type 0 (layout hidden), no bonus, and an empty url.
        int type = getArguments().getInt(TYPE_DIALOG, 0);
        boolean hasBonus = getArguments().getBoolean(HAS_BONUS, false);
        final String url = getArguments().getString(URL, "");

        View layoutInviteSurvey = view.findViewById(R.id.layout_invite_survey);
        // Returning early leaves both buttons without text or click handlers.
        if (type != DIALOG_INVITE_SURVEY) {
            layoutInviteSurvey.setVisibility(View.GONE);
            return;
        }

        layoutInviteSurvey.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvFuncLeft = (TextView) view.findViewById(R.id.tv_func_left);
        TextView tvFuncRight = (TextView) view.findViewById(R.id.tv_func_right);
        // The bonus flag only picks the title string.
        if (hasBonus) {
            tvTitle.setText(getLangString(R.string.survey_u_dialog_title_invite_survey_has_bonus));
        } else {
            tvTitle.setText(getLangString(R.string.survey_u_dialog_title_invite_survey_has_not_bonus));
        }
        tvFuncLeft.setText(getLangString(R.string.survey_u_next));
        tvFuncRight.setText(getLangString(R.string.survey_u_ok));

        tvFuncLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports before dismissing; a null listener just skips the report.
                if(onActionListener != null) onActionListener.onResult(SurveyResultStatus.NEXT.value());
                dismiss();
            }
        });

        tvFuncRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onActionListener != null) onActionListener.onResult(SurveyResultStatus.OPEN.value());
                dismiss();
                // The listener is not cleared, so the web view dialog reports through the same
                // one.
                WebViewDialogFragment.showDialog(url);
            }
        });

        // Give both buttons the height of the taller one
        layoutInviteSurvey.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Example: left 120 px and right 80 px set the right button to 120; the next pass
                // sees equal heights and returns.
                int funcLeftHeight = tvFuncLeft.getHeight();
                int funcRightHeight =  tvFuncRight.getHeight();
                if (funcLeftHeight == funcRightHeight) {
                    return;
                }

                if (funcLeftHeight > funcRightHeight) {
                    ViewGroup.LayoutParams layoutParams = tvFuncRight.getLayoutParams();
                    layoutParams.height = funcLeftHeight;
                    tvFuncRight.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = tvFuncLeft.getLayoutParams();
                    layoutParams.height = funcRightHeight;
                    tvFuncLeft.setLayoutParams(layoutParams);
                }
                // The listener is removed only after a resize on API 16 and up; if the heights
                // already match it stays registered and returns each pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (layoutInviteSurvey.getViewTreeObserver() == null) {
                        return;
                    }
                    layoutInviteSurvey.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Example: a null or empty lang becomes "en", is mapped through LanguageHelper, then "zh-CN"
     * gives Locale.CHINA, "zh-TW" Locale.TAIWAN, and "fr" new Locale("fr").
     */
    private String getLangString(int resId) {

        String strLang = getArguments().getString(LANG);
        if (TextUtils.isEmpty(strLang)) {
            strLang = "en";
        }

        strLang = LanguageHelper.getCurrentLanguageByMapping(getActivity(), strLang);

        // Copied so the fragment's own configuration is left unchanged.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        // These two are special-cased because the Locale(String) constructor treats its argument
        // as a language code only and would not split a region off a hyphenated tag.
        if (strLang.equals("zh-CN")) {
            configuration.locale = Locale.CHINA;
        } else if (strLang.equals("zh-TW")) {
            configuration.locale = Locale.TAIWAN;
        } else {
            configuration.locale = new Locale(strLang);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A new Resources over the activity's assets is built on every call, so each string costs
        // one lookup setup.
        Resources resources = new Resources(getActivity().getAssets(), dm, configuration);
        return resources.getString(resId);
    }


}

/*
 * Base for the permission handlers. It keeps three public, mutable fields shared with its
 * subclasses: the UI configuration, the result listener and the code of the last system request.
 * requestPermission records that code and asks the system. handlePermissionResult takes the
 * arguments of the platform's permission-result callback and sorts the outcome into granted,
 * denied or never-ask-again. It then calls exactly one of the three abstract methods. showDialog
 * builds the pre-prompt dialog used by subclasses, and gotoAppPermissionSettingPage opens the
 * system app-details screen.
 */
package com.garbelix.operations.permision.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.i18n.I18NItem;
import com.garbelix.operations.permision.listener.OnPermissionDialogClickListener;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.permision.ui.GPCPermissionDialogInfo;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.operations.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class GPCPermission {
    private static final String TAG = "GPCPermission";
    public GPCPermissionUIConfiguration configuration;
    public OnRequestPermissionResultHandleListener listener;
    /**
     * This is -1 until the first request. Only the most recent request's code is kept, so a second
     * request made before the first is answered makes the first result be ignored.
     */
    public int requestCode = -1;

    /**
     * The manufacturer is read only for logging, and every device goes to the same default page.
     * Any exception is logged and not rethrown.
     */
    public void gotoAppPermissionSettingPage(Context context) {
        String manufacturer = "";
        try {
            manufacturer = Build.MANUFACTURER;
            String packageName = context.getPackageName();
            Log.i(TAG, "gotoAppPermissionSettingPage --- manufacturer : " + manufacturer);
            gotoDefaultAppPermissionSettingPage(context, packageName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void gotoDefaultAppPermissionSettingPage(Context context, String packageName) {
        // This is the platform action for the app-details settings screen. Its data URI has the
        // form package:<packageName>, which picks the app.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", packageName, null));
        try {
            // If no activity can be started, the failure is logged and the caller carries on as if
            // it had succeeded.
            context.startActivity(localIntent);
        } catch (Exception e2) {
            Log.e(TAG, e2.getMessage());
        }
    }

    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results from any other request code are ignored and trigger no callback.
        if (this.requestCode != requestCode) {
            return;
        }
        // Empty or null arrays produce no callback at all.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            return;
        }
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        List<String> noAskedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            // A value of 0 means granted. A denial where the rationale check returns false is
            // counted as never-ask-again, not as an ordinary denial.
            if (grantResults[i] == 0) {
                grantedPermissions.add(permission);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                noAskedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }
        // Priority: if everything is granted, the full list is reported. Otherwise any
        // never-ask-again permission takes over, and granted permissions are never reported on
        // their own. Example: A granted, B denied without rationale, C denied with rationale gives
        // permissionNoAsked([B]).
        if (grantedPermissions.size() == permissions.length) {
            permissionGranted(activity, requestCode, Arrays.asList(permissions));
        } else if (!noAskedPermissions.isEmpty()) {
            permissionNoAsked(activity, requestCode, noAskedPermissions);
        } else {
            permissionDenied(activity, requestCode, deniedPermissions);
        }
    }

    /**
     * A null array gives false, and an empty array gives true because the loop has nothing to fail
     * on. A value of -1 means denied.
     */
    public boolean hasPermission(Context context, String... permissions) {
        if (permissions == null) {
            return false;
        }
        for (String value : permissions) {
            int permission = ContextCompat.checkSelfPermission(context, value);
            if (permission == -1) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity, int requestCode, String... permissions) {
        // An empty group leaves requestCode unchanged and produces no callback, so callers should
        // check first.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        this.requestCode = requestCode;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void setRequestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {
        this.listener = listener;
    }

    public void setUIConfiguration(GPCPermissionUIConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * If info is null, no dialog is shown and the click listener is never called.
     */
    public void showDialog(Activity activity, GPCPermissionDialogInfo info, final OnPermissionDialogClickListener listener) {
        if (info == null) {
            return;
        }
        String title = info.getTitle() == null ? "" : info.getTitle();
        String message = info.getMessage() == null ? "" : info.getMessage();
        String negativeButtonText = info.getNegativeBtnText() == null ? "" : info.getNegativeBtnText();
        String positiveButtonText = info.getPositiveBtnText() != null ? info.getPositiveBtnText() : "";
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_alert_view, null);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        TextView messageTv = (TextView) view.findViewById(R.id.tv_content);
        TextView positiveBtn = (TextView) view.findViewById(R.id.tv_positive);
        TextView negativeBtn = (TextView) view.findViewById(R.id.tv_negative);
        // Context.getDrawable needs API 21, so older devices keep the layout's own background.
        if (Build.VERSION.SDK_INT >= 21) {
            negativeBtn.setBackground(activity.getDrawable(R.drawable.ops_a_bg_ripple_gray_bg_white));
            positiveBtn.setBackground(activity.getDrawable(R.drawable.ops_a_bg_ripple_gray_bg_white));
        }
        titleTv.setText(title);
        messageTv.setText(message);
        negativeBtn.setText(negativeButtonText);
        positiveBtn.setText(positiveButtonText);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The dialog is dismissed before the callback runs, because the callback may start the
        // system request or open settings.
        negativeBtn.setOnClickListener(v -> {
            dialog.dismiss();
            listener.negativeButtonClick(dialog);
        });
        positiveBtn.setOnClickListener(v -> {
            dialog.dismiss();
            listener.positiveButtonClick(dialog);
        });
        // setLayoutDirection and setTextDirection need API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            // Right-to-left layout for Arabic, left-to-right otherwise
            if (I18NHelper.getCurrentI18NItem().getLocale().equals(I18NItem.ARB.getLocale())) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
        // A tap outside the dialog cannot close it, but the back key still cancels it. That cancel
        // is sent to the negative callback. Button clicks only dismiss the dialog, so they do not
        // also trigger this cancel listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> listener.negativeButtonClick(dialog));
        dialog.show();
    }

    /**
     * Subclasses implement these three callbacks, and handlePermissionResult calls exactly one of
     * them for each accepted result.
     */
    public abstract void permissionDenied(Activity activity, int requestCode, List<String> deniedPermissions);

    public abstract void permissionGranted(Activity activity, int requestCode, List<String> grantedPermissions);

    public abstract void permissionNoAsked(Activity activity, int requestCode, List<String> deniedForeverPermissions);
}

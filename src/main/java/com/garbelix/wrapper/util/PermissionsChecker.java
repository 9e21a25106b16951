/*
 * Checks runtime permission grants and requests a single permission from an activity. When the
 * system says a rationale should be shown, it shows a dialog instead, with "[]" in the title and
 * message replaced by the app name. The dialog's positive button opens this app's details page in
 * system settings. The app name comes from a non-empty CustomAppName if set, otherwise from the
 * package's label.
 */
package com.garbelix.wrapper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionsChecker {

    private static final String TAG = "PermissionsChecker";
    private static String CustomAppName = "";

    /**
     * Returns true as soon as any permission is denied; an empty list returns false.
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    public static void request(final Activity activity,
                               String permissions,
                               String message_Cancel,
                               String message_GoToSetting,
                               String message,
                               String title) {
        // The rationale flag is false on a first request, so the system prompt appears then; when
        // it is true, after an earlier denial, the settings dialog is shown instead of asking
        // again.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions)) {
            LogUtils.d(TAG, "requestPermissions");
            // The result reaches the activity's onRequestPermissionsResult with request code 5.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{permissions},
                    5);
        } else {
            LogUtils.e(TAG, "shouldShowRequestPermissionRationale");
            showGotoPermissionsSettingsTipDialog(activity, message_Cancel, message_GoToSetting, message, title);
        }
    }

    private static String getAppName(Activity activity) {
        if (!TextUtils.isEmpty(CustomAppName)) {
            return CustomAppName;
        }
        String appName = "";
        try {
            ApplicationInfo applicationInfo =
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo;
            // A non-zero label resource is resolved through the resources; otherwise loadLabel
            // supplies the label.
            int labelRes = applicationInfo.labelRes;
            appName = labelRes != 0
                    ? activity.getResources().getString(labelRes)
                    : applicationInfo.loadLabel(activity.getPackageManager()).toString();
        } catch (Error | PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getAppName", e);
        }
        return appName;
    }

    public static String getAppName() {
        // Uses the activity held by UnityPlayer; if that is null and no custom name is set, the
        // NullPointerException is not caught by the clause below.
        Activity activity = UnityPlayer.currentActivity;
        if (!TextUtils.isEmpty(CustomAppName)) {
            return CustomAppName;
        }
        String appName = "";
        try {
            ApplicationInfo applicationInfo =
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo;
            int labelRes = applicationInfo.labelRes;
            appName = labelRes != 0
                    ? activity.getResources().getString(labelRes)
                    : applicationInfo.loadLabel(activity.getPackageManager()).toString();
        } catch (Error | PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getAppName", e);
        }
        return appName;
    }

    private static void showGotoPermissionsSettingsTipDialog(
            final Activity activity,
            String message_Cancel,
            String message_GoToSetting,
            String message,
            String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Every "[]" is replaced, e.g. "[] needs access" with app name "Demo" becomes "Demo needs
        // access"; a null title or message throws NullPointerException.
        builder.setTitle(title.replace("[]", PermissionsChecker.getAppName(activity)));
        builder.setMessage(message.replace("[]", PermissionsChecker.getAppName(activity)));


        builder.setNegativeButton(
                message_Cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(
                message_GoToSetting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoAppPermissionSettingPage(activity);
                    }
                });
        // Showing an AlertDialog needs a Looper thread, normally the activity's UI thread.
        builder.create().show();
    }

    private static void gotoAppPermissionSettingPage(Activity activity) {
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            String packageName = activity.getPackageName();
            // The manufacturer is only logged, and every device goes to the default settings page.
            LogUtils.i(TAG, "gotoAppPermissionSettingPage --- manufacturer : {manufacturer}" + manufacturer);
            gotoDefaultAppPermissionSettingPage(activity, packageName);
        } catch (Error e) {
            LogUtils.e(TAG, "", e);
        }
    }

    private static void gotoDefaultAppPermissionSettingPage(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package URI, e.g. "package:com.example.game", which the details screen uses to
        // select the app.
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Error e) {
            LogUtils.e(TAG, "", e);
        }
    }
}

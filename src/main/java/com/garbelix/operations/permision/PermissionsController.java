/*
 * Offers app code a small notification-permission API on top of the GPCEasyPermission singleton.
 * It provides localized dialog texts, a jump to the app's settings page, a permission check, and a
 * request that uses a caller-supplied UI. Every method works on sharedInstance. The UI
 * configuration and listener set by requestPostNotificationsPermission therefore stay in effect
 * for later requests made through that singleton.
 */
package com.garbelix.operations.permision;

import android.app.Activity;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.operations.permision.listener.OnShowPermissionCustomNotificationUI;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;
import com.garbelix.operations.permision.ui.GPCPermissionUIMode;
import com.garbelix.operations.utils.PackageHelperKt;

public class PermissionsController {

    // 获取通知权限申请提示语
    public PostNotificationsPermissionText getPostNotificationsPermissionText() {
        // Each text is looked up in I18NHelper by key, and the app name of the shared application
        // is formatted into the patterns that take it.
        PostNotificationsPermissionText text = new PostNotificationsPermissionText();
        text.setTitle(I18NHelper.getString("ops_a_request_notification_permissions_dialog_new_title"));
        // The result is the title pattern formatted with the app name, a newline, then the
        // message. The message pattern goes through String.format with no arguments, so a literal
        // % in it must be written %% or formatting throws.
        text.setRequestPermissionText(
                String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication)) + "\n"
                        + String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_message"))
        );
        // The settings-page text shares its first line with the request text; its second line also
        // has the app name formatted in.
        text.setToSettingPageText(
                String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication)) + "\n"
                        + String.format(I18NHelper.getString("ops_a_request_notification_permissions_tip_dialog_message"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication))
        );
        // The four button labels are looked up by key without any formatting.
        text.setCancelBtn(I18NHelper.getString("ops_a_request_permissions_dialog_cancel"));
        text.setGrantBtn(I18NHelper.getString("ops_a_request_permissions_dialog_ok"));
        text.setKnownBtn(I18NHelper.getString("ops_a_request_permissions_tip_dialog_know"));
        text.setSettingBtn(I18NHelper.getString("ops_a_request_permissions_tip_dialog_go_setting"));
        return text;
    }

    // 去往应用权限页
    public void gotoPermissionSettingPage(Activity activity) {
        GPCEasyPermission.sharedInstance().gotoAppPermissionSettingPage(activity);
    }

    // 是否拥有通知权限
    public boolean hasPostNotificationsPermission(Activity activity) {
        return GPCEasyPermission.sharedInstance().hasNotificationPermission(activity);
    }

    // 请求通知权限，支持自定义UI
    public void requestPostNotificationsPermission(Activity activity, OnRequestPermissionResultListener requestPermissionResultListener, OnShowPermissionCustomNotificationUI showPermissionCustomNotificationUI) {
        // Each call replaces the singleton's UI configuration with CUSTOM mode and the given
        // callback, and its listener with the given one, before asking. A null
        // requestPermissionResultListener is ignored and leaves the earlier listener in place.
        GPCPermissionUIConfiguration configuration = new GPCPermissionUIConfiguration.Builder().UIMode(GPCPermissionUIMode.CUSTOM)
                .onShowCustomNotificationUI(showPermissionCustomNotificationUI).build();
        GPCEasyPermission.sharedInstance().setUIConfiguration(configuration);
        GPCEasyPermission.sharedInstance().setRequestPermissionResultListener(requestPermissionResultListener);
        // Asks with the default request code 0x1010.
        GPCEasyPermission.sharedInstance().requestNotificationPermission(activity);
    }
}

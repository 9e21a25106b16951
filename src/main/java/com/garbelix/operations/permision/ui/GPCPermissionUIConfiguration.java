/*
 * Holds how permission prompts for media and notifications are presented: a UI mode, an optional
 * pair of custom UI callbacks, a flag for the follow-up prompt after a denial, and four sets of
 * dialog texts. The nested Builder collects these choices. Its build() fills any dialog left unset
 * with localized default texts, then copies everything into a new configuration. After building,
 * the mode and the four dialogs can still be replaced through setters, while the custom callbacks
 * and the flag stay fixed.
 */
package com.garbelix.operations.permision.ui;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.permision.listener.OnShowPermissionCustomMediaUI;
import com.garbelix.operations.permision.listener.OnShowPermissionCustomNotificationUI;
import com.garbelix.operations.utils.PackageHelperKt;

public class GPCPermissionUIConfiguration {
    /**
     * Null only if null was passed to the builder or the setter, since the builder starts from
     * DEFAULT.
     */
    private GPCPermissionUIMode permissionUIMode;

    /*
     * Default ui property
     * */
    private boolean noAskedNotificationUIEnable = true;
    /**
     * Each of the four dialogs is non-null after build() unless a setter later stores null,
     * because build() substitutes defaults for any that are missing.
     */
    private GPCPermissionDialogInfo mediaNoAskedDialog;
    private GPCPermissionDialogInfo mediaRequestDialog;
    private GPCPermissionDialogInfo notificationNoAskedDialog;
    private GPCPermissionDialogInfo notificationRequestDialog;

    public GPCPermissionDialogInfo getMediaNoAskedDialog() {
        return mediaNoAskedDialog;
    }

    public GPCPermissionDialogInfo getMediaRequestDialog() {
        return mediaRequestDialog;
    }

    public GPCPermissionDialogInfo getNotificationNoAskedDialog() {
        return notificationNoAskedDialog;
    }

    public GPCPermissionDialogInfo getNotificationRequestDialog() {
        return notificationRequestDialog;
    }

    /*
     * Custom ui property
     * */
    private OnShowPermissionCustomMediaUI permissionCustomMediaUI;
    /**
     * Custom callbacks are copied from the builder as given and may be null. Nothing here checks
     * them against the chosen mode.
     */
    private OnShowPermissionCustomNotificationUI permissionCustomNotificationUI;

    public OnShowPermissionCustomMediaUI getPermissionCustomMediaUI() {
        return permissionCustomMediaUI;
    }

    public OnShowPermissionCustomNotificationUI getPermissionCustomNotificationUI() {
        return permissionCustomNotificationUI;
    }


    public GPCPermissionUIMode getPermissionUIMode() {
        return permissionUIMode;
    }

    /**
     * True only when the mode is exactly DEFAULT; a null mode gives false.
     */
    public boolean isDefaultUI() {
        return permissionUIMode == GPCPermissionUIMode.DEFAULT;
    }

    /*
     * check App whether show notify uI if permission had denied
     * */
    public boolean isNoAskedNotificationUIEnable() {
        // Defaults to true both here and in the builder, so the follow-up UI stays on unless
        // noAskedNotificationUIEnable(false) is called.
        return noAskedNotificationUIEnable;
    }

    /**
     * These setters replace a dialog after building. Unlike build(), they do not fall back to
     * defaults, so a null passed in stays null.
     */
    public void setMediaNoAskedDialog(GPCPermissionDialogInfo mediaNoAskedDialog) {
        this.mediaNoAskedDialog = mediaNoAskedDialog;
    }

    public void setMediaRequestDialog(GPCPermissionDialogInfo mediaRequestDialog) {
        this.mediaRequestDialog = mediaRequestDialog;
    }

    public void setNotificationNoAskedDialog(GPCPermissionDialogInfo notificationNoAskedDialog) {
        this.notificationNoAskedDialog = notificationNoAskedDialog;
    }

    public void setNotificationRequestDialog(GPCPermissionDialogInfo notificationRequestDialog) {
        this.notificationRequestDialog = notificationRequestDialog;
    }

    public void setPermissionUIMode(GPCPermissionUIMode permissionUIMode) {
        this.permissionUIMode = permissionUIMode;
    }

    private GPCPermissionUIConfiguration() {

    }

    public static class Builder {
        /**
         * Builder defaults mirror the configuration's: DEFAULT mode and the follow-up UI enabled.
         * The dialog fields start null so build() can detect which ones need defaults.
         */
        private GPCPermissionUIMode uiMode = GPCPermissionUIMode.DEFAULT;
        private OnShowPermissionCustomMediaUI permissionCustomMediaUI;
        private OnShowPermissionCustomNotificationUI permissionCustomNotificationUI;
        private boolean noAskedNotificationUIEnable = true;


        private GPCPermissionDialogInfo mediaNoAskedDialog;
        private GPCPermissionDialogInfo mediaRequestDialog;
        private GPCPermissionDialogInfo notificationNoAskedDialog;
        private GPCPermissionDialogInfo notificationRequestDialog;


        public Builder() {

        }

        /**
         * Passing null here leaves the built configuration without a mode, and isDefaultUI() then
         * returns false.
         */
        public Builder UIMode(GPCPermissionUIMode uiMode) {
            this.uiMode = uiMode;
            return this;
        }

        public Builder onShowCustomMediaUI(OnShowPermissionCustomMediaUI permissionCustomMediaUI) {
            this.permissionCustomMediaUI = permissionCustomMediaUI;
            return this;
        }

        public Builder onShowCustomNotificationUI(OnShowPermissionCustomNotificationUI customNotificationUI) {
            this.permissionCustomNotificationUI = customNotificationUI;
            return this;
        }


        public Builder noAskedNotificationUIEnable(boolean enable) {
            this.noAskedNotificationUIEnable = enable;
            return this;
        }

        public Builder mediaNoAskedInfo(GPCPermissionDialogInfo mediaNoAskedDialog) {
            this.mediaNoAskedDialog = mediaNoAskedDialog;
            return this;
        }

        public Builder mediaRequestInfo(GPCPermissionDialogInfo mediaRequestDialog) {
            this.mediaRequestDialog = mediaRequestDialog;
            return this;
        }

        public Builder notificationNoAskedInfo(GPCPermissionDialogInfo notificationNoAskedDialog) {
            this.notificationNoAskedDialog = notificationNoAskedDialog;
            return this;
        }

        public Builder notificationRequestInfo(GPCPermissionDialogInfo notificationRequestDialog) {
            this.notificationRequestDialog = notificationRequestDialog;
            return this;
        }


        /**
         * Resolves each missing dialog, then copies every builder field into a new instance made
         * by the private constructor. Resolved defaults are written back into the builder's own
         * fields, so a second build() reuses the same dialog objects instead of reading the
         * strings again. Their texts therefore reflect the locale and application at the first
         * build.
         */
        public GPCPermissionUIConfiguration build() {
            GPCPermissionUIConfiguration configuration = new GPCPermissionUIConfiguration();

            // Request dialog: the title is formatted with the app name taken from
            // OperationsSDKApplication.sApplication, the message is used plain, cancel is the
            // negative button and ok the positive one.
            if (mediaRequestDialog == null) {
                String title = String.format(I18NHelper.getString("ops_a_request_permissions_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication));
                String message = I18NHelper.getString("ops_a_request_permissions_dialog_message");
                String cancelText = I18NHelper.getString("ops_a_request_permissions_dialog_cancel");
                String okText = I18NHelper.getString("ops_a_request_permissions_dialog_ok");

                mediaRequestDialog = new GPCPermissionDialogInfo.Builder()
                        .title(title)
                        .message(message)
                        .negativeBtnText(cancelText)
                        .positiveBtnText(okText)
                        .build();
            }


            // Dialog for when the permission can no longer be requested. Both the title and the
            // message get the app name, the negative button uses the tip "know" text and the
            // positive button the go-to-settings text.
            if (mediaNoAskedDialog == null) {
                String title = String.format(I18NHelper.getString("ops_a_request_permissions_tip_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication));
                String message =  String.format(I18NHelper.getString("ops_a_request_permissions_tip_dialog_message"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication));
                String knowText = I18NHelper.getString("ops_a_request_permissions_tip_dialog_know");
                String settingText = I18NHelper.getString("ops_a_request_permissions_tip_dialog_go_setting");

                mediaNoAskedDialog = new GPCPermissionDialogInfo.Builder()
                        .title(title)
                        .message(message)
                        .negativeBtnText(knowText)
                        .positiveBtnText(settingText)
                        .build();
            }


            // Notification request: the dialog title is the separate new_title string, and the
            // formatted older title becomes the first line of the message. If the formatted title
            // reads A and the message string reads B, the message is A, a line break, then B. The
            // buttons match the media request dialog.
            if (notificationRequestDialog == null) {
                String title1 = String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication));
                String message1 = String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_message"));
                String title = I18NHelper.getString("ops_a_request_notification_permissions_dialog_new_title");
                String message = title1 + "\n" + message1;
                String cancelText = I18NHelper.getString("ops_a_request_permissions_dialog_cancel");
                String okText = I18NHelper.getString("ops_a_request_permissions_dialog_ok");

                notificationRequestDialog = new GPCPermissionDialogInfo.Builder()
                        .title(title)
                        .message(message)
                        .negativeBtnText(cancelText)
                        .positiveBtnText(okText)
                        .build();
            }


            // Same layout as the notification request dialog. The second message line is instead
            // the tip message formatted with the app name, and the buttons match the media
            // no-asked dialog.
            if (notificationNoAskedDialog == null) {
                String title1 = String.format(I18NHelper.getString("ops_a_request_notification_permissions_dialog_title"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication));
                String message1 = String.format(I18NHelper.getString("ops_a_request_notification_permissions_tip_dialog_message"), PackageHelperKt.getAppName(OperationsSDKApplication.sApplication));
                String title = I18NHelper.getString("ops_a_request_notification_permissions_dialog_new_title");
                String message = title1 + "\n" + message1;
                String knowText = I18NHelper.getString("ops_a_request_permissions_tip_dialog_know");
                String settingText = I18NHelper.getString("ops_a_request_permissions_tip_dialog_go_setting");

                notificationNoAskedDialog = new GPCPermissionDialogInfo.Builder()
                        .title(title)
                        .message(message)
                        .negativeBtnText(knowText)
                        .positiveBtnText(settingText)
                        .build();
            }

            // The copy happens after defaults are resolved, so the configuration never receives
            // the builder's null dialog fields.
            configuration.permissionUIMode = uiMode;
            configuration.noAskedNotificationUIEnable = noAskedNotificationUIEnable;

            configuration.permissionCustomMediaUI = permissionCustomMediaUI;
            configuration.permissionCustomNotificationUI = permissionCustomNotificationUI;

            configuration.mediaNoAskedDialog = mediaNoAskedDialog;
            configuration.mediaRequestDialog = mediaRequestDialog;
            configuration.notificationNoAskedDialog = notificationNoAskedDialog;
            configuration.notificationRequestDialog = notificationRequestDialog;
            return configuration;
        }

    }
}

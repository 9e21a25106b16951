/*
 * Requests the runtime permission to post notifications, which exists only from API 33, using the
 * same check, pre-prompt and result flow as the media handler. The never-ask-again handling
 * differs in two ways. With the built-in UI it can be turned off through
 * isNoAskedNotificationUIEnable, in which case the listener is told at once. A positive choice
 * there reports onGotoPermissionSettingPage rather than a plain permanent denial. Results still
 * arrive through GPCPermission.handlePermissionResult, which calls the three overrides here.
 */
package com.garbelix.operations.permision.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener;
import com.garbelix.operations.permision.listener.OnPermissionDialogClickListener;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;

import java.util.Arrays;
import java.util.List;

public class GPCNotificationPermission extends GPCPermission {
    public static final int REQUEST_NOTIFICATION_PERMISSION = 4112;
    private static final String TAG = "GPCNotificationPermission";

    /**
     * Below API 33 there is no notification permission to request, so the group is empty.
     */
    private String[] getNotificationPermissionGroup() {
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 33) {
            return new String[]{"android.permission.POST_NOTIFICATIONS"};
        }
        return new String[0];
    }

    private void requestNotificationPermission(Activity activity, int requestCode) {
        requestPermission(activity, requestCode, getNotificationPermissionGroup());
    }

    /**
     * For example, on API 31 the group is empty, so this returns true. requestPermission then
     * calls permissionGranted with an empty list and shows no dialog.
     */
    public boolean hasNotificationPermission(Activity activity) {
        String[] permissionGroup = getNotificationPermissionGroup();
        if (permissionGroup.length > 0) {
            return hasPermission(activity, permissionGroup);
        }
        return true;
    }

    @Override // com.garbelix.operations.permision.impl.GPCPermission
    public void permissionDenied(Activity activity, int requestCode, List<String> deniedPermission) {
        OnRequestPermissionResultHandleListener onRequestPermissionResultHandleListener = this.listener;
        if (onRequestPermissionResultHandleListener != null) {
            onRequestPermissionResultHandleListener.onPermissionDenied(activity, requestCode, deniedPermission);
        }
    }

    @Override // com.garbelix.operations.permision.impl.GPCPermission
    public void permissionGranted(Activity activity, int requestCode, List<String> grantedPermission) {
        OnRequestPermissionResultHandleListener onRequestPermissionResultHandleListener = this.listener;
        if (onRequestPermissionResultHandleListener != null) {
            onRequestPermissionResultHandleListener.onPermissionGranted(activity, requestCode, grantedPermission);
        }
    }

    @Override // com.garbelix.operations.permision.impl.GPCPermission
    public void permissionNoAsked(final Activity activity, final int requestCode, final List<String> deniedForeverPermission) {
        if (this.configuration.isDefaultUI()) {
            // When this flag is off, the built-in path shows no dialog and reports the permanent
            // denial directly.
            if (this.configuration.isNoAskedNotificationUIEnable()) {
                showDialog(activity, this.configuration.getNotificationNoAskedDialog(), new OnPermissionDialogClickListener() {
                    @Override // com.garbelix.operations.permision.listener.OnPermissionDialogClickListener
                    public void negativeButtonClick(DialogInterface dialog) {
                        if (GPCNotificationPermission.this.listener != null) {
                            GPCNotificationPermission.this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, deniedForeverPermission);
                        }
                    }

                    @Override // com.garbelix.operations.permision.listener.OnPermissionDialogClickListener
                    public void positiveButtonClick(DialogInterface dialog) {
                        // The positive button opens settings and then reports
                        // onGotoPermissionSettingPage instead of onPermissionDeniedAndNoAsked.
                        // This lets the listener tell a trip to settings apart from a plain
                        // refusal.
                        GPCNotificationPermission.this.gotoAppPermissionSettingPage(activity);
                        if (GPCNotificationPermission.this.listener != null) {
                            GPCNotificationPermission.this.listener.onGotoPermissionSettingPage(activity, requestCode, deniedForeverPermission);
                        }
                    }
                });
                return;
            } else {
                // With the dialog turned off and no listener set, the event is dropped.
                if (this.listener != null) {
                    this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, deniedForeverPermission);
                    return;
                }
                return;
            }
        }
        // The custom-UI path ignores isNoAskedNotificationUIEnable. It always shows the custom UI,
        // provided one is configured.
        OnPermissionCustomUIOperationListener operationListener = new OnPermissionCustomUIOperationListener() {
            @Override // com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener
            public void onPositiveClick() {
                GPCNotificationPermission.this.gotoAppPermissionSettingPage(activity);
                if (GPCNotificationPermission.this.listener != null) {
                    GPCNotificationPermission.this.listener.onGotoPermissionSettingPage(activity, requestCode, deniedForeverPermission);
                }
            }

            @Override // com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener
            public void onNegativeClick() {
                if (GPCNotificationPermission.this.listener != null) {
                    GPCNotificationPermission.this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, deniedForeverPermission);
                }
            }
        };
        // With no custom notification UI configured, nothing is shown and no callback happens.
        if (this.configuration.getPermissionCustomNotificationUI() != null) {
            this.configuration.getPermissionCustomNotificationUI().showNoAskedNotificationUI(operationListener);
        }
    }

    /**
     * This two-argument overload is picked over the base varargs requestPermission.
     * requestNotificationPermission calls the varargs one to start the actual system request.
     */
    public void requestPermission(final Activity activity, final int requestCode) {
        if (hasNotificationPermission(activity)) {
            permissionGranted(activity, requestCode, Arrays.asList(getNotificationPermissionGroup()));
        } else if (this.configuration.isDefaultUI()) {
            showDialog(activity, this.configuration.getNotificationRequestDialog(), new OnPermissionDialogClickListener() {
                @Override // com.garbelix.operations.permision.listener.OnPermissionDialogClickListener
                public void negativeButtonClick(DialogInterface dialog) {
                    GPCNotificationPermission gPCNotificationPermission = GPCNotificationPermission.this;
                    // Declining the pre-prompt reports the whole group as denied without asking
                    // the system. On API 33 and above that group is the single notification
                    // permission.
                    gPCNotificationPermission.permissionDenied(activity, requestCode, Arrays.asList(gPCNotificationPermission.getNotificationPermissionGroup()));
                }

                @Override // com.garbelix.operations.permision.listener.OnPermissionDialogClickListener
                public void positiveButtonClick(DialogInterface dialog) {
                    // Only the positive choice reaches the system request, which also records
                    // requestCode for handlePermissionResult.
                    GPCNotificationPermission.this.requestNotificationPermission(activity, requestCode);
                }
            });
        } else {
            OnPermissionCustomUIOperationListener operationListener = new OnPermissionCustomUIOperationListener() {
                @Override // com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener
                public void onPositiveClick() {
                    GPCNotificationPermission.this.requestNotificationPermission(activity, requestCode);
                }

                @Override // com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener
                public void onNegativeClick() {
                    GPCNotificationPermission gPCNotificationPermission = GPCNotificationPermission.this;
                    gPCNotificationPermission.permissionDenied(activity, requestCode, Arrays.asList(gPCNotificationPermission.getNotificationPermissionGroup()));
                }
            };
            if (this.configuration.getPermissionCustomNotificationUI() != null) {
                this.configuration.getPermissionCustomNotificationUI().showRequestNotificationUI(operationListener);
            }
        }
    }
}

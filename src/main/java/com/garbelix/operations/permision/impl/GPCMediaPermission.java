/*
 * Asks for permission to read images and video, choosing the permission names by API level and
 * showing a pre-prompt before the system dialog. requestPermission checks first and reports
 * granted straight away if the permissions are already held. Otherwise it shows the built-in
 * dialog or the caller's custom media UI, and only the positive choice sends the real system
 * request through the base class. The system's answer returns through
 * GPCPermission.handlePermissionResult, which calls the overrides here. The configuration field
 * must be set before use, because it is read without a null check.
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

public class GPCMediaPermission extends GPCPermission {
    /**
     * From API 33 the group holds two separate media permissions, from API 23 to 32 the single
     * storage-read permission, and below 23 an empty array, since runtime permissions start at API
     * 23.
     */
    private String[] getReadMediaPermissionGroup() {
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        }
        if (currentVersion >= 23) {
            return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }
        return new String[0];
    }

    private void requestReadMediaPermission(Activity activity, int requestCode) {
        requestPermission(activity, requestCode, getReadMediaPermissionGroup());
    }

    /**
     * An empty group counts as granted, so this is always true below API 23. Otherwise every entry
     * must be held: on API 34 with images granted but video not, this returns false.
     */
    public boolean hasReadMediaPermission(Activity activity) {
        String[] permissionGroup = getReadMediaPermissionGroup();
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
        // In the built-in dialog, both buttons end in onPermissionDeniedAndNoAsked. The positive
        // button opens the settings page first, and the listener is called as soon as that
        // activity starts, not after the user returns.
        if (this.configuration.isDefaultUI()) {
            showDialog(activity, this.configuration.getMediaNoAskedDialog(), new OnPermissionDialogClickListener() {
                @Override // com.garbelix.operations.permision.listener.OnPermissionDialogClickListener
                public void negativeButtonClick(DialogInterface dialog) {
                    if (GPCMediaPermission.this.listener != null) {
                        GPCMediaPermission.this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, deniedForeverPermission);
                    }
                }

                @Override // com.garbelix.operations.permision.listener.OnPermissionDialogClickListener
                public void positiveButtonClick(DialogInterface dialog) {
                    GPCMediaPermission.this.gotoAppPermissionSettingPage(activity);
                    if (GPCMediaPermission.this.listener != null) {
                        GPCMediaPermission.this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, deniedForeverPermission);
                    }
                }
            });
            // Returning here stops the custom-UI path below from also running for the same event.
            return;
        }
        OnPermissionCustomUIOperationListener operationListener = new OnPermissionCustomUIOperationListener() {
            @Override // com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener
            public void onPositiveClick() {
                GPCMediaPermission.this.gotoAppPermissionSettingPage(activity);
                if (GPCMediaPermission.this.listener != null) {
                    GPCMediaPermission.this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, deniedForeverPermission);
                }
            }

            @Override // com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener
            public void onNegativeClick() {
                if (GPCMediaPermission.this.listener != null) {
                    GPCMediaPermission.this.listener.onPermissionDeniedAndNoAsked(activity, requestCode, deniedForeverPermission);
                }
            }
        };
        // If no custom media UI is configured, nothing is shown and the listener gets no callback
        // for this request.
        if (this.configuration.getPermissionCustomMediaUI() != null) {
            this.configuration.getPermissionCustomMediaUI().showNoAskedMediaUI(operationListener);
        }
    }

    /**
     * This overload takes no permission list, so a two-argument call resolves here rather than to
     * the base class's varargs requestPermission, which requestReadMediaPermission uses.
     */
    public void requestPermission(final Activity activity, final int requestCode) {
        if (hasReadMediaPermission(activity)) {
            // The reported list is the whole group, which is empty below API 23, so the listener
            // gets an empty list there.
            permissionGranted(activity, requestCode, Arrays.asList(getReadMediaPermissionGroup()));
        } else if (this.configuration.isDefaultUI()) {
            showDialog(activity, this.configuration.getMediaRequestDialog(), new OnPermissionDialogClickListener() {
                @Override // com.garbelix.operations.permision.listener.OnPermissionDialogClickListener
                public void negativeButtonClick(DialogInterface dialog) {
                    GPCMediaPermission gPCMediaPermission = GPCMediaPermission.this;
                    // Declining the pre-prompt reports the whole group as denied without the
                    // system dialog ever appearing, and the base requestCode field is left
                    // unchanged.
                    gPCMediaPermission.permissionDenied(activity, requestCode, Arrays.asList(gPCMediaPermission.getReadMediaPermissionGroup()));
                }

                @Override // com.garbelix.operations.permision.listener.OnPermissionDialogClickListener
                public void positiveButtonClick(DialogInterface dialog) {
                    // The system request goes out only here. The base method stores requestCode so
                    // that handlePermissionResult will accept the matching answer.
                    GPCMediaPermission.this.requestReadMediaPermission(activity, requestCode);
                }
            });
        } else {
            OnPermissionCustomUIOperationListener operationListener = new OnPermissionCustomUIOperationListener() {
                @Override // com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener
                public void onPositiveClick() {
                    GPCMediaPermission.this.requestReadMediaPermission(activity, requestCode);
                }

                @Override // com.garbelix.operations.permision.listener.OnPermissionCustomUIOperationListener
                public void onNegativeClick() {
                    GPCMediaPermission gPCMediaPermission = GPCMediaPermission.this;
                    gPCMediaPermission.permissionDenied(activity, requestCode, Arrays.asList(gPCMediaPermission.getReadMediaPermissionGroup()));
                }
            };
            if (this.configuration.getPermissionCustomMediaUI() != null) {
                this.configuration.getPermissionCustomMediaUI().showRequestMediaUI(operationListener);
            }
        }
    }
}

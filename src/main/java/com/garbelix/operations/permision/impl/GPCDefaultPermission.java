/*
 * A concrete permission handler with no prompts of its own. Permission checks and the jump to the
 * settings page come unchanged from GPCPermission. Each of the three result callbacks is passed
 * straight to the registered result listener, without any extra dialog.
 * GPCPermission.handlePermissionResult picks which callback runs. If no listener has been set, the
 * result is dropped with no error.
 */
package com.garbelix.operations.permision.impl;

import android.app.Activity;
import android.content.Context;

import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;

import java.util.List;

public class GPCDefaultPermission extends GPCPermission {
    @Override // com.garbelix.operations.permision.impl.GPCPermission
    public void gotoAppPermissionSettingPage(Context context) {
        super.gotoAppPermissionSettingPage(context);
    }

    @Override // com.garbelix.operations.permision.impl.GPCPermission
    public boolean hasPermission(Context context, String... permission) {
        return super.hasPermission(context, permission);
    }

    @Override // com.garbelix.operations.permision.impl.GPCPermission
    public void permissionDenied(Activity activity, int requestCode, List<String> deniedPermission) {
        // The field is read once into a local, so the null check and the call see the same
        // reference.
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
    public void permissionNoAsked(Activity activity, int requestCode, List<String> deniedForeverPermission) {
        // This runs when at least one permission came back denied and the rationale check returned
        // false. The list holds only those permissions, not ones that were denied in the ordinary
        // way.
        OnRequestPermissionResultHandleListener onRequestPermissionResultHandleListener = this.listener;
        if (onRequestPermissionResultHandleListener != null) {
            onRequestPermissionResultHandleListener.onPermissionDeniedAndNoAsked(activity, requestCode, deniedForeverPermission);
        }
    }
}

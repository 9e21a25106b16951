/*
 * Maps short permission names such as CAMERA to Android permission strings and requests one
 * permission at a time from the current Unity activity. requestPermission stores the request code,
 * name and listener in instance fields. onRequestPermissionsResult must be forwarded from the
 * activity's own callback; it compares against those fields and reports one listener outcome for a
 * matching code. The name map is static, so entries added by addPermission are shared by every
 * instance. Denials are remembered in a private SharedPreferences file so a repeated denial
 * without rationale can be told apart from the first.
 */
package com.garbelix.wrapper.sdk.permissions;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.garbelix.wrapper.util.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsHelper {

    private static final String TAG = "PermissionsHelper";
    private int currentRequestCode;
    private String currentPermission;
    /**
     * Set by every requestPermission call, even when no system request follows, so later results
     * go to the most recent caller.
     */
    private OnRequestPermissionResultListener currentOnRequestPermissionResultListener;

    public interface OnRequestPermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();

        void onPermissionDeniedAndNoAsked();

        void onGotoPermissionSettingPage();
    }

    /**
     * Static and shared; each constructor call re-puts the two default entries, replacing any
     * earlier addPermission mapping for CAMERA or POST_NOTIFICATIONS.
     */
    private static Map<String,String> permissionsMap = new HashMap<>();
    public PermissionsHelper() {
        permissionsMap.put("CAMERA", Manifest.permission.CAMERA);
        permissionsMap.put("POST_NOTIFICATIONS", "android.permission.POST_NOTIFICATIONS");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == currentRequestCode) {
            // An empty grantResults array, as Android gives for an interrupted request, or no
            // stored name, is reported as a plain denial.
            if (grantResults.length == 1 && !TextUtils.isEmpty(currentPermission)) {
                SharedPreferences preferences = UnityPlayer.currentActivity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
                // Flag stored by the previous denial of this platform permission; it reads true
                // when nothing is stored yet.
                boolean isNoAsk = preferences.getBoolean(permissions[0], true);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    currentOnRequestPermissionResultListener.onPermissionGranted();
                } else {
                    // When Android would show a rationale, the flag is reset to true and a plain
                    // denial is reported.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permissionsMap.get(currentPermission))) {
                        preferences.edit().putBoolean(permissions[0], true).commit();
                        currentOnRequestPermissionResultListener.onPermissionDenied();
                    } else {
                        // Example: the first denial without rationale reads true, reports
                        // onPermissionDeniedAndNoAsked and stores false; the next such denial
                        // reads false and reports onGotoPermissionSettingPage.
                        preferences.edit().putBoolean(permissions[0], false).commit();
                        if (isNoAsk) {
                            currentOnRequestPermissionResultListener.onPermissionDeniedAndNoAsked();
                        } else {
                            currentOnRequestPermissionResultListener.onGotoPermissionSettingPage();
                        }
                    }
                }
            } else {
                currentOnRequestPermissionResultListener.onPermissionDenied();
            }
        }
    }


    public boolean hasPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        // Names not registered in the map count as not granted.
        if (!permissionsMap.containsKey(permission))
            return false;
        return (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, permissionsMap.get(permission)) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermission(String permission, int requestCode, OnRequestPermissionResultListener onRequestPermissionResultListener) {
        this.currentOnRequestPermissionResultListener = onRequestPermissionResultListener;
        // An empty name, or one missing from the map, is answered with onPermissionGranted at
        // once, without a system request.
        if (TextUtils.isEmpty(permission)) {
            this.currentOnRequestPermissionResultListener.onPermissionGranted();
            return;
        }

        List<String> permissionsToRequest = new ArrayList<>();
        if (!permissionsMap.containsKey(permission))
            LogUtils.w(TAG,"has not permission:" + permission);
        else{
            permissionsToRequest.add(permissionsMap.get(permission));
        }

        if (permissionsToRequest.size() == 0) {
            this.currentOnRequestPermissionResultListener.onPermissionGranted();
            return;
        }
        // The list holds at most one entry, so only that entry is requested.
        String[] permissions = {permissionsToRequest.get(0)};

        for (String s:permissionsToRequest){
            LogUtils.d(TAG,"request platformPermission:" + s);
        }

        // Saved for matching in onRequestPermissionsResult; a second request before the first
        // result arrives overwrites them.
        currentRequestCode = requestCode;
        currentPermission = permission;
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions, requestCode);
    }

    /**
     * Registers or replaces a mapping, for example addPermission("RECORD_AUDIO",
     * Manifest.permission.RECORD_AUDIO), which makes that name usable by hasPermission and
     * requestPermission.
     */
    public static void addPermission(String permission,String platformPermission){
        permissionsMap.put(permission, platformPermission);
    }
}

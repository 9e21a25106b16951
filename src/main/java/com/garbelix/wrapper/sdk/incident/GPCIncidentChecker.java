/*
 * Decides whether a named file can be read on behalf of the current Unity activity's application.
 * A file that FileHelper reports in the app's cache or files directory is accepted at once.
 */
package com.garbelix.wrapper.sdk.incident;

import android.os.Build;

import com.garbelix.wrapper.util.FileHelper;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

public class GPCIncidentChecker {

    private static final String TAG = "GPCIncidentChecker";

    public static boolean canReadFile(String fileName) {
        if (FileHelper.isFileInCacheDir(UnityPlayer.currentActivity.getApplication(),fileName) || FileHelper.isFileInFileDir(UnityPlayer.currentActivity.getApplication(),fileName)) {
            return true;
        }
        // Any other file is refused from API level 29 upward. Below that level, lacking either
        // external storage permission also returns false.
        if (Build.VERSION.SDK_INT >= 29 || PermissionsChecker.lacksPermissions(UnityPlayer.currentActivity.getApplication(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE") ) {
            LogUtils.i(TAG,"you can not read external file，please check reading file Permissions ");
            return false;
        }
        return true;
    }
}

/*
 * Saves a non-empty device token as plain bytes in a profile file inside an "ad" folder of the
 * app's external files directory. trackUninstall drops empty tokens. saveDeviceToken writes the
 * token to a ".tmp" sibling and renames it onto the final path, and targetSavePath builds that
 * path and creates the folder. Nothing is written when external storage is unavailable, and
 * IOExceptions are printed rather than thrown.
 */
package com.ralmedex.ad.wrapper.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RalmedexSDK {

    private static final String TAG ="RalmedexSDK";

    private static final String AD_DIR_NAME = "/ad";

    private static final String IGG_AD_INFO_PROFILE = "gpc_ad_info.profile";

    public static void trackUninstall(Context context, String deviceToken) {
        Log.i(TAG,"trackUninstall:"+deviceToken);
        // TextUtils.isEmpty counts both null and "" as empty, so neither reaches the file write.
        if (!TextUtils.isEmpty(deviceToken)) {
            saveDeviceToken(context, deviceToken);
        }
    }

    private static void saveDeviceToken(Context context,String deviceToken) {
        Log.i(TAG,"saveDeviceToken:"+deviceToken);
        String targetPath = targetSavePath(context);
        Log.i(TAG,"targetPath:"+targetPath);
        if (targetPath == null) {
            return;
        }
        // The token goes first to the path plus ".tmp", for example
        // .../ad/gpc_ad_info.profile.tmp, which is then renamed to .../ad/gpc_ad_info.profile.
        File targetTmpFile = new File(targetPath+".tmp");
        Log.i(TAG,"targetTmpFile:"+targetTmpFile);
        try {
            if (targetTmpFile.exists()) {
                targetTmpFile.delete();
            }
            targetTmpFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(targetTmpFile);
            // getBytes encodes with the platform default charset.
            fos.write(deviceToken.getBytes());
            fos.close();
            File targetFile = new File(targetPath+".tmp");
            targetFile.renameTo(new File(targetPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String targetSavePath(Context context){
        File externalDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available; the null path
        // makes saveDeviceToken skip the write.
        if (externalDir == null) {
            return null;
        }
        String fileDir = externalDir.getPath();
        Log.i(TAG," file dir:" + fileDir);
        String targetPath  =  fileDir+ AD_DIR_NAME + "/" + IGG_AD_INFO_PROFILE;
        File targetDir = new File(fileDir+AD_DIR_NAME);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        return targetPath;
    }
}

/*
 * Resolves a guest id from two copies, one kept through GPCDeviceStorage and one in guest_id.info
 * inside a package-named folder on external storage. If both are empty, GPCDeviceIdCreator makes a
 * new id; otherwise a present copy is checked and copied to the missing side, and reset swaps both
 * for a random UUID. The file side is used only on API 28 or lower, with WRITE_EXTERNAL_STORAGE
 * granted and media mounted. Elsewhere the file reads as empty and writes are skipped.
 */
package com.garbelix.wrapper.sdk.deviceid;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.GPCDeviceStorage;
import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

public class GPCGuestIdCreator {

    private static final String FILE_CACHE_GUEST_ID_NAME = "/guest_id.info";

    private static final String TAG = "GPCGuestIdCreator";
    private Context context;
    private GPCDeviceStorage deviceStorage;
    private GPCDeviceIdCreator deviceIdCreator;
    /**
     * UnityPlayer.currentActivity must be set before construction, or this line throws
     * NullPointerException.
     */
    public GPCGuestIdCreator() {
        this.context = UnityPlayer.currentActivity.getApplicationContext();
        this.deviceStorage = new GPCDeviceStorage(context);
        this.deviceIdCreator = new GPCDeviceIdCreator();
    }

    public String create(boolean isForceUseUUID, boolean isSupportOaid, boolean enableAnonymousSDKId) {
        LogUtils.i(TAG,"isForceUseUUID:"+isForceUseUUID);
        LogUtils.i(TAG,"isSupportOaid:"+isSupportOaid);
        LogUtils.i(TAG,"enableAnonymousSDKId:"+enableAnonymousSDKId);
        return getGuestID(isForceUseUUID, isSupportOaid, enableAnonymousSDKId);
    }

    private File externalGuestIDFile() {
        // Resolves to <external storage root>/<package name>/guest_id.info, the folder that
        // saveIDToExternal creates.
        return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "//guest_id.info");
    }

    private String getGuestIDFromExternal() {
        return getIDFromExternal("GuestID", externalGuestIDFile());
    }

    /**
     * An abnormal id is replaced by a random UUID, not by a new GPCDeviceIdCreator id.
     */
    private String reviseGuestID(String guestID) {
        if(isAbnormalId(guestID)) {
            return getUUID();
        }
        return guestID;
    }

    // An id is abnormal when empty, shorter than 8 chars, or made of one repeated character.
    private boolean isAbnormalId(String id) {
        if(TextUtils.isEmpty(id)) {
            return true;
        }
        if(id.length() < 8) {
            return true;
        }

        boolean result = true;
        // Case and non-alphanumerics are ignored. "aa-AA-aa-AA" becomes "AAAAAAAA" and is
        // abnormal. "--------" leaves nothing, so the loop never runs and result stays true.
        String copyId = id.toUpperCase(Locale.US).replaceAll("[^0-9A-Z]+", "");
        // result only ever flips from true to false, at the first differing pair of characters.
        for (int i = 0; i < copyId.length(); i++) {

            int j = i + 1;
            while (j < copyId.length()) {
                if (copyId.charAt(i) != copyId.charAt(j)) {
                    result = false;
                    break;
                }
                j++;
            }
        }
        return result;
    }

    /**
     * If only one copy is present, it is revised and copied across. If both are present, the
     * stored copy is returned unrevised and the file is left alone, even if the two differ.
     */
    private String getGuestID(boolean isForceUseUUID, boolean isSupportOaid, boolean enableAnonymousSDKId) {
        String externalId = getGuestIDFromExternal();
        String internalId = deviceStorage.getGuestID();
        String id = "";
        if (TextUtils.isEmpty(externalId) && TextUtils.isEmpty(internalId)) { // 均沒有，重新生成
            // The flags pass straight to GPCDeviceIdCreator. Storing the id makes later calls
            // reuse it instead of generating again.
            id = deviceIdCreator.create(isForceUseUUID, isSupportOaid, enableAnonymousSDKId);
            deviceStorage.setGuestID(id);
            saveGuestIDToExternal(id);
        } else if (!(TextUtils.isEmpty(internalId)) && TextUtils.isEmpty(externalId)) {
            id = reviseGuestID(internalId);
            saveGuestIDToExternal(id);
        } else if (TextUtils.isEmpty(internalId) && !(TextUtils.isEmpty(externalId))) {
            id = reviseGuestID(externalId);
            deviceStorage.setGuestID(id);
        } else {
            id = internalId;
        }
        LogUtils.i(TAG,"return guestID:"+id);
        return id;
    }

    /**
     * Ignores the flags that create takes; the file is rewritten only if the external checks pass.
     */
    public String reset() {
        String id = getUUID();
        deviceStorage.setGuestID(id);
        saveGuestIDToExternal(id);
        return id;
    }

    private String getUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    private void saveGuestIDToExternal(String id) {
        // Passing the file's current content lets saveIDToExternal skip rewriting an identical id.
        saveIDToExternal(externalGuestIDFile(), getGuestIDFromExternal(), id);
    }

    /**
     * idName only labels log lines. Any failed check, a missing file or a read error yields "".
     */
    private String getIDFromExternal(String idName, File externalFile) {
        if (Build.VERSION.SDK_INT <= 28) {
            if(!PermissionsChecker.lacksPermissions(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                    if (!externalFile.exists()) { //  判斷文件是否存在
                        return "";
                    }
                    // 讀取本地檔
                    try {
                        FileInputStream fis = new FileInputStream(externalFile);
                        // available() on a local file gives its full remaining length, so one
                        // buffer holds the whole id. It is decoded with the default charset, which
                        // write also uses.
                        int length = fis.available();
                        byte[] data = new byte[length];
                        fis.read(data);
                        fis.close();
                        LogUtils.i(TAG, "FromExternal " + idName + ":" + new String(data));
                        return new String(data);

                    } catch (Exception e) {
                        LogUtils.e(TAG, "FromExternal " + idName + " fail!");
                        e.printStackTrace();
                    }
                }
            }
        }

        return "";
    }

    /**
     * Empty ids are never written. mkdir makes only the one folder under the storage root.
     */
    private void saveIDToExternal(File externalFile, String externalId, String id) {

        if (Build.VERSION.SDK_INT <= 28) {
            if(!PermissionsChecker.lacksPermissions(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                if (TextUtils.isEmpty(id))
                    return;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                    String path = Environment.getExternalStorageDirectory().getPath() + "/" + DeviceUtil.getAppPackageName(context);
                    File file = new File(path);
                    if (!file.exists()) { //  判斷文件是否存在
                        file.mkdir();
                    }
                    if (!externalFile.exists()) { //  判斷文件是否存在，不存在則寫入 ( 新創建的文件。 )
                        write(externalFile, id);
                    } else { //  存在則比較
                        if (TextUtils.equals(externalId, id) == false) { //  不相同 更新
                            write(externalFile, id);
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-append stream truncates the file first. Failures are only logged and never reported to
     * the caller.
     */
    private void write(File file, String content) { // 儲存
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.close();
            LogUtils.i(TAG, "save id success");
        } catch (Exception e) {
            e.getStackTrace();
            LogUtils.e(TAG, "save id failed");
        }
    }
}

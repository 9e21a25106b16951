/*
 * Produces a persistent device identifier (the UDID) and keeps two copies of it: one in internal
 * storage through GPCDeviceStorage and one in a file under the package's folder on external
 * storage. create reads both copies. When only one exists it copies it to the other, and when
 * neither exists it derives a value from an advertising ID, an OAID (if allowed) or a UUID. Each
 * of those sources falls back to a secondary id from GPCPPSDeviceStorage when enableAnonymousSDKId
 * is set. External files are only read or written on API 28 and below, with WRITE_EXTERNAL_STORAGE
 * granted and media mounted, so on newer devices only the internal copies carry the ids. reset
 * replaces the UDID with a fresh random UUID in both places.
 */
package com.garbelix.wrapper.sdk.deviceid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.garbelix.wrapper.sdk.GPCDeviceStorage;
import com.garbelix.wrapper.sdk.wrapper.GPCPPSDeviceStorage;
import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.LocalStorage;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class GPCDeviceIdCreator {
    private static final String TAG = "GPCDeviceIdCreator";

    /**
     * Set to true just before InitSdk is called; the listener only queues its result while this is
     * true.
     */
    private boolean waitingForOaid = false;

    /**
     * Name of the LocalStorage file that holds OAID_SPEND_TIME.
     */
    private static final String LOCAL_STORAGE_FILE = "storage_oaid_file";
    /**
     * Key under which getOAID records how many milliseconds the OAID lookup took, or 0 when it
     * failed or was not attempted.
     */
    private static final String OAID_SPEND_TIME = "oaid_spend_time";
    /**
     * Each file name is appended to "<external storage root>/<package name>", so all cached ids
     * share one folder per app.
     */
    private static final String FILE_CACHE_ADID_NAME = "/adid.info";
    private static final String FILE_CACHE_UUID_NAME = "/gameinfo.properties";
    private static final String FILE_CACHE_UDID_NAME = "/udid.info";
    private static final String FILE_CACHE_PAPPUS_UUID_NAME = "/game.info";

    private Context context;
    private GPCDeviceStorage deviceStorage;
    private GPCPPSDeviceStorage ppsDeviceStorage;
    /**
     * Single-slot hand-off from the SDK listener to getOAID, which waits on it for at most one
     * second.
     */
    private BlockingQueue<String> blockingQueue;
    private LocalStorage localStorage;

    public GPCDeviceIdCreator() {
        // UnityPlayer.currentActivity must be set when this object is built, because it is
        // dereferenced here.
        this.context = UnityPlayer.currentActivity.getApplicationContext();
        this.deviceStorage = new GPCDeviceStorage(this.context);
        this.ppsDeviceStorage = new GPCPPSDeviceStorage(this.context);
        // Capacity 1: a put in the listener blocks while a value is already waiting.
        this.blockingQueue = new LinkedBlockingDeque<String>(1);
        this.localStorage = new LocalStorage(this.context, LOCAL_STORAGE_FILE);
    }
    /**
     * The three flags only change the result when neither stored copy of the UDID exists yet.
     */
    public String create(boolean isForceUseUUID, boolean isSupportOaid, boolean enableAnonymousSDKId) {
        LogUtils.i(TAG, "isForceUseUUID:" + isForceUseUUID);
        LogUtils.i(TAG, "isSupportOaid:" + isSupportOaid);
        LogUtils.i(TAG, "enableAnonymousSDKId:" + enableAnonymousSDKId);

        return this.getUDID(isForceUseUUID, isSupportOaid, enableAnonymousSDKId);
    }

    /**
     * getUUID(true) skips every stored copy, so the new UUID also replaces the stored UUID before
     * it becomes the UDID in both places.
     */
    public String reset() {

        String newUUID = getUUID(true);
        this.deviceStorage.setUDID(newUUID);
        this.saveUDIDToExternal(newUUID);
        return newUUID;
    }

    private String getUDID(boolean isForceUseUUID, boolean isSupportOaid, boolean enableAnonymousSDKId){
        String udid_External = getUDIDFromExternal();
        LogUtils.i(TAG, "udid External :" + udid_External);

        String udid_GPCDeviceStorage = this.deviceStorage.getUDID();
        LogUtils.i(TAG, "udid Internal :" + udid_GPCDeviceStorage);

        // Stays "" when disabled, so the ADID and UUID fallbacks below ignore it.
        String pappusDeviceId = "";
        if (enableAnonymousSDKId){
            pappusDeviceId = getPappusDeviceId();
        }

        // When both copies exist, the internal one is returned as is
        String udid = udid_GPCDeviceStorage;
        // Both copies are missing, so derive one. Example: isForceUseUUID is false, no ADID is
        // stored, and the secondary id is "p1". getADID returns "p1" without querying the
        // advertising ID. reviseUDID("p1") then swaps it for a UUID because it is shorter than 8.
        if(TextUtils.isEmpty(udid_External) && TextUtils.isEmpty(udid_GPCDeviceStorage)){
            String backId = "";
            if(isForceUseUUID) {
                backId=getUUID(pappusDeviceId);
            } else {
                backId = getADID(pappusDeviceId);
                if(TextUtils.isEmpty(backId)) {
                    if(isSupportOaid) {
                        // getOAID can return null on a timeout; TextUtils.isEmpty treats null as
                        // empty, so that case also falls back to a UUID.
                        backId = getOAID();
                        if(TextUtils.isEmpty(backId)) {
                            LogUtils.i(TAG, "ADID empty.");
                            backId=getUUID(pappusDeviceId);
                        }
                    } else {
                        backId=getUUID(pappusDeviceId);
                    }
                }
            }
            // Every derived candidate is checked here, so an empty or degenerate result becomes a
            // UUID before it is stored.
            udid = reviseUDID(backId);
            if(!TextUtils.isEmpty(udid)){
                this.deviceStorage.setUDID(udid);
                saveUDIDToExternal(udid);
            }

        } else if(!TextUtils.isEmpty(udid_GPCDeviceStorage) && TextUtils.isEmpty(udid_External)){
            udid = reviseUDID(udid_GPCDeviceStorage);
            saveUDIDToExternal(udid);

        }else if(TextUtils.isEmpty(udid_GPCDeviceStorage) && !TextUtils.isEmpty(udid_External)){
            udid = reviseUDID(udid_External);
            this.deviceStorage.setUDID(udid);
        }


        LogUtils.i(TAG, "return udid:" + udid);
        return udid;
    }

    /**
     * Returns true for null or empty ids, ids shorter than 8 characters, and ids whose letters and
     * digits are all one repeated character, such as "00000000-0000".
     */
    private boolean isAbnormalId(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        if (id.length() < 8) {
            return true;
        }
        // Drops separators and case, so "aaaa-AAAA" reduces to "AAAAAAAA" and is judged on its
        // characters alone.
        String idCopy = id.toUpperCase(Locale.US).replaceAll("[^0-9A-Z]+", "");
        boolean isAbnormal = true;
        // Any differing pair sets the flag to false and nothing sets it back, so the result is
        // true only when all remaining characters match. "--------" passes the length check but
        // strips to "", so the loop never runs and the result stays true.
        for (int i = 0; i < idCopy.length(); ++i) {
            for (int j = i + 1; j < idCopy.length(); ++j) {
                if (idCopy.charAt(i) != idCopy.charAt(j)) {
                    isAbnormal = false;
                    break;
                }
            }
        }

        return isAbnormal;
    }

    private String reviseUDID(String id){
        if(isAbnormalId(id))
        {
            // getUUID() passes a null backId, so when no UUID is stored this yields a fresh random
            // one.
            return getUUID();
        }
        return id;
    }

    private String getOAID(){

        // Below API 21 no OAID is attempted and 0 is recorded.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Probes for the OAID SDK first; if it is not bundled, the catch below returns ""
                // without recording a spend time.
                Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                long startTime = System.currentTimeMillis();//获取系统毫秒数;
                waitingForOaid = true;
                // The listener queues "" when the device reports no support or gives no supplier,
                // so the wait below ends early instead of timing out.
                int initResult = MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, IdSupplier idSupplier) {
                        String oaid = "";
                        if (b && idSupplier != null) {
                            oaid = idSupplier.getOAID();
                            LogUtils.d(TAG, "get oaid result:" + oaid);
                        }
                        try {
                            if (waitingForOaid) {
                                blockingQueue.put(oaid);
                            }
                        } catch (IllegalMonitorStateException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Any of these four init results is handled as a failure: the wait is skipped and
                // 0 is recorded.
                if (initResult != 1008611 && initResult != 1008612 && initResult != 1008613 && initResult != 1008615) {
                    try {
                        // Returns null if no value arrives within one second.
                        String oaid = blockingQueue.poll(1, TimeUnit.SECONDS);
                        LogUtils.d(TAG, "init oaid sdk callback，oaid：" + oaid);
                        Long lastTime = 0L;
                        if (TextUtils.isEmpty(oaid)) {
                            this.localStorage.writeLong(OAID_SPEND_TIME, lastTime);
                        } else {
                            // Example: the callback delivers after 350 ms, so 350 is stored; an
                            // empty or null result stores 0 instead.
                            lastTime = System.currentTimeMillis() - startTime;
                            this.localStorage.writeLong(OAID_SPEND_TIME, lastTime);
                        }

                        return oaid;
                    } catch (InterruptedException ee) {
                        ee.printStackTrace();
                    }

                } else {
                    LogUtils.e(TAG, "init oaid sdk error:" + initResult);
                    this.localStorage.writeLong(OAID_SPEND_TIME, 0L);

                }
            } catch (ClassNotFoundException e) {
                LogUtils.w(TAG, "oaid aar not found! If you are not building a Chinese mainland package. Please ignore this error! ");
            }
        } else {
            this.localStorage.writeLong(OAID_SPEND_TIME,0L);
        }

        return "";
    }
    private String getADID(){
        return getADID("");
    }
    /**
     * Lookup order: external ADID file, then the internal ADID, then backId, then a live
     * advertising-ID query.
     */
    private String getADID(String backId){
        String adid = getADIDFromExternal();
        if (!TextUtils.isEmpty(adid)) {
            LogUtils.i(TAG, "create ADID(File ExternalStorage):" + adid);
            return adid;
        }
        adid = deviceStorage.getADID();
        if (!TextUtils.isEmpty(adid)){
            LogUtils.i(TAG, "create ADID(GPCDeviceStorage):" + adid);
            return adid;
        }
        // A non-empty backId short-circuits before the advertising-ID query and is not saved as an
        // ADID.
        if(!TextUtils.isEmpty(backId))
        {
            LogUtils.i(TAG, "return backId:" + backId);
            return backId;
        }
        // Only a freshly queried advertising ID is persisted, both internally and to the external
        // file.
        AdvertisingIdClient.Info info = DeviceUtil.getAdvertisingIdInfo(context);
        adid = info != null ? info.getId() : adid;
        if (!TextUtils.isEmpty(adid)){
            this.deviceStorage.setADID(adid);
            saveADIDToExternal(adid);
        }
        return adid;
    }

    private String getUUID(){
        return getUUID(false, null);
    }

    private String getUUID(String backId){
        return getUUID(false, backId);
    }

    private String getUUID(Boolean forceNew){
        return getUUID(forceNew, "");
    }
    /**
     * Without forceNew the lookup order is external file, then internal storage, then backId. A
     * returned backId is not saved as the UUID.
     */
    private String getUUID(Boolean forceNew, String backId){

        if(!forceNew) {
            String uuid = getUUIDFromExternalUUID();
            if (!TextUtils.isEmpty(uuid)) {
                LogUtils.i(TAG, "create UUID(File ExternalStorage):" + uuid);
                return uuid;
            }

            uuid = this.deviceStorage.getUUID();
            if (!TextUtils.isEmpty(uuid)) {
                LogUtils.e(TAG, "get UUID(GPCDeviceStorage):" + uuid);
                return uuid;
            }
            if(!TextUtils.isEmpty(backId))
            {
                return backId;
            }
        }
        // The new UUID is saved in both places, so later calls without forceNew find it instead of
        // generating another.
        String newUuid = UUID.randomUUID().toString();
        this.deviceStorage.setUUID(newUuid);
        saveUUIDToExternal(newUuid);
        return newUuid;
    }

    private String getUDIDFromExternal(){
        File uuidFile = externalUDIDFile();
        return getIDFromExternal("UDID", uuidFile);
    }
    private String getADIDFromExternal(){
        File uuidFile = externalADIDFile();
        return getIDFromExternal("ADID", uuidFile);
    }
    private String getUUIDFromExternalUUID(){
        File uuidFile = externalUUIDFile();
        return getIDFromExternal("UUID", uuidFile);
    }

    /**
     * Reads the file's current content first so saveIDToExternal can skip writing an identical
     * value.
     */
    private void saveUDIDToExternal(String udid){

        File udidFile = externalUDIDFile();
        String udid_external = getUDIDFromExternal();
        saveIDToExternal(udidFile, udid_external, udid);
    }

    private void saveADIDToExternal(String adid){

        File udidFile = externalADIDFile();
        String adid_external = getADIDFromExternal();
        saveIDToExternal(udidFile, adid_external, adid);
    }

    private void saveUUIDToExternal(String uuid){

        File uuidFile = externalUUIDFile();
        String uuid_external = getUUIDFromExternalUUID();
        saveIDToExternal(uuidFile, uuid_external, uuid);
    }

    /**
     * Builds <external root>/<package name>/adid.info; the file may not exist.
     */
    private File externalADIDFile() {
        File uuidFile = new File(Environment.getExternalStorageDirectory()
                + "/" + DeviceUtil.getAppPackageName(context) + FILE_CACHE_ADID_NAME );
        return uuidFile;
    }

    private File externalUUIDFile() {
        File uuidFile = new File(Environment.getExternalStorageDirectory()
                + "/" + DeviceUtil.getAppPackageName(context) + FILE_CACHE_UUID_NAME );
        return uuidFile;
    }
    private File externalUDIDFile() {
        File uuidFile = new File(Environment.getExternalStorageDirectory()
                + "/" + DeviceUtil.getAppPackageName(context) + FILE_CACHE_UDID_NAME );

        return uuidFile;
    }

    /**
     * Returns "" on API levels above 28, without the permission, when media is unmounted, when the
     * file is missing, or on a read error; callers cannot tell these apart from an empty file.
     */
    private String getIDFromExternal(String mName, File uuidFile) {
        if (Build.VERSION.SDK_INT > 28 ||
                PermissionsChecker.lacksPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")){
            return "";
        }

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
            if(!uuidFile.exists()){
                return "";
            }
            try {
                FileInputStream fis = new FileInputStream(uuidFile);
                // available() sizes the buffer to the whole file. The bytes are decoded with the
                // default charset and are not trimmed, so any trailing whitespace becomes part of
                // the id.
                int len = fis.available();
                byte[] buf = new byte[len];

                fis.read(buf);
                fis.close();
                LogUtils.i(TAG, "FromExternal " + mName+":"+new String(buf));
                return new String(buf);
            } catch (Exception e) {
                LogUtils.e(TAG, "FromExternal " + mName + " fail!");
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * d is the file's current content as read by the caller; uuid is the value to store.
     */
    private void saveIDToExternal(File uuidFile, String d, String uuid){

        if (Build.VERSION.SDK_INT > 28 ||
                PermissionsChecker.lacksPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")){
            return;
        }
        // Empty ids are never written, so an existing file is never blanked.
        if(TextUtils.isEmpty(uuid))
        {
            return;
        }
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            LogUtils.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
            String path = Environment.getExternalStorageDirectory().getPath()
                    + "/" + DeviceUtil.getAppPackageName(context);

            File destDir = new File(path);
            if (!destDir.exists()) {

                // The external root already exists, so a single mkdir for the package folder is
                // enough.
                destDir.mkdir();
            }

            // Writes when the file is missing or holds a different value. If it already holds
            // "abc" and "abc" is saved, nothing is written.
            if(!uuidFile.exists()) {
                write(uuidFile, uuid);
            } else if (!TextUtils.equals(d, uuid)) {
                write(uuidFile, uuid);
            }
        }
    }
    /**
     * FileOutputStream truncates, so the file ends up holding exactly the new id. Failures are
     * only logged.
     */
    private void write(File uuidFile, String uuid){
        try {
            FileOutputStream fos = new FileOutputStream(uuidFile);
            fos.write(uuid.getBytes());
            fos.close();
            LogUtils.i(TAG, "save id success");
        } catch (Exception e) {
            e.getStackTrace();
            LogUtils.e(TAG, "save id failed");
        }
    }

    /**
     * Lookup order: external game.info file, then the stored UUID, then the stored ADID from
     * GPCPPSDeviceStorage; returns "" when none exists.
     */
    private String getPappusDeviceId() {
        String pappusId = getPappusUUIDFromExternal();
        if (!TextUtils.isEmpty(pappusId)){
            LogUtils.i(TAG, "get pappus external uuid :" + pappusId);
        } else {
            pappusId = this.ppsDeviceStorage.getUUID();
            if (!TextUtils.isEmpty(pappusId)){
                LogUtils.i(TAG, "get pappus storage uuid :" + pappusId);
            } else {
                pappusId = this.ppsDeviceStorage.getADID();
                if(!TextUtils.isEmpty(pappusId)){
                    LogUtils.i(TAG, "get pappus storage adid:" + pappusId);
                } else {
                    pappusId = "";
                    LogUtils.i(TAG, "get pappus deviceId failed");
                }
            }
        }
        return pappusId;
    }

    private String getPappusUUIDFromExternal() {
        // Returns "" early on the same conditions getIDFromExternal checks, before the file path
        // is built.
        if(Build.VERSION.SDK_INT > 28 ||
                PermissionsChecker.lacksPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return "";
        }
        File uuidFile = pappusExternalUUIDFile();
        return getIDFromExternal("Pappus UUID", uuidFile);
    }

    private File pappusExternalUUIDFile() {
        File uuidFile = new File(Environment.getExternalStorageDirectory()
                + "/" + DeviceUtil.getAppPackageName(context) + FILE_CACHE_PAPPUS_UUID_NAME);
        return uuidFile;
    }


}

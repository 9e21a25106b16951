/*
 * Keeps device identifiers (device UID, an "increased" UID, UUID, UDID, guest ID, ADID, UIID) and
 * an emulator flag in one LocalStorage file, each under its own fixed key. Every setter is
 * synchronized, and most turn null into "" so that the write still happens and replaces the
 * earlier value. setIncreasedDeviceUID instead skips null and leaves the stored value as it was.
 * The getters pass back whatever LocalStorage returns for the key, and only some of them are
 * synchronized.
 */
package com.garbelix.wrapper.sdk;

import android.content.Context;

import com.garbelix.wrapper.util.LocalStorage;
import com.garbelix.wrapper.util.LogUtils;

public class GPCDeviceStorage {

    private static final String TAG = "GPCDeviceStorage";

    private LocalStorage storage;
    /**
     * The file name is public, so other code can name the same storage this class reads and
     * writes.
     */
    public static final String storageName = "IGGSDK_deviceUID_file";

    public GPCDeviceStorage(Context context){

        // A null context is only logged; the constructor still builds the LocalStorage with it.
        if (context == null) {
            LogUtils.e(TAG, "context： null");
        }

        storage = new LocalStorage(context, storageName);
    }

    public String currentDeviceUID(){

        // The value is read once for the log line and again for the return, so storage is read
        // twice per call.
        LogUtils.i(TAG, "Read current storage DeviceUID： " + storage.readString("deviceUID"));

        return storage.readString("deviceUID");
    }

    synchronized public void setDeviceUID(String deviceUID){

        // Turning null into "" means the key is always written, so passing null clears a
        // previously stored UID.
        deviceUID = null == deviceUID ? "" : deviceUID;

        LogUtils.i(TAG, "Storage setDeviceUID： " + deviceUID);

        storage.writeString("deviceUID", deviceUID);
    }

    public String getIncreasedDeviceUID(){

        return storage.readString("IncreasedDeviceUID");
    }

    synchronized public void setIncreasedDeviceUID(String deviceUID){

        // Unlike the other setters, null is ignored here, so the previous increased UID stays in
        // place.
        if (deviceUID == null) {
            return ;
        }

        storage.writeString("IncreasedDeviceUID", deviceUID);
    }

    synchronized public void setUUID(String uuid) {

        uuid = null == uuid ? "" : uuid;

        LogUtils.i(TAG, "Storage uuid： " + uuid);

        storage.writeString("UUID", uuid);
    }

    public String getUUID() {
        return storage.readString("UUID");
    }

    synchronized public void setUDID(String udid) {

        udid = null == udid ? "" : udid;

        LogUtils.i(TAG, "Storage UDID： " + udid);

        storage.writeString("UDID", udid);
    }

    synchronized public String getUDID() {
        return storage.readString("UDID");
    }

    synchronized public void setGuestID(String guestID) {

        guestID = null == guestID ? "" : guestID;

        LogUtils.i(TAG, "Storage guestID： " + guestID);

        storage.writeString("GuestID", guestID);
    }

    synchronized public String getGuestID() {
        return storage.readString("GuestID");
    }




    synchronized public void setADID(String ADID) {

        ADID = null == ADID ? "" : ADID;

        LogUtils.i(TAG, "Storage ADID： " + ADID);

        storage.writeString("ADID", ADID);
    }

    public String getADID() {
        return storage.readString("ADID");
    }

    /**
     * Stored through writeBoolean, so it has to be read back with readBoolean under the same
     * "EmulatorFlag" key.
     */
    synchronized public void setEmulatorFlag(boolean emulatorFlag) {
        LogUtils.i(TAG, "Storage setEmulatorFlag： " + emulatorFlag);

        storage.writeBoolean("EmulatorFlag", emulatorFlag);
    }

    public boolean getEmulatorFlag() {
        return storage.readBoolean("EmulatorFlag");
    }

    public String getUIID (){
        return storage.readString("UIID");
    }

    synchronized public void setUIID(String uiid) {

        uiid = null == uiid ? "" : uiid;

        LogUtils.i(TAG, "Storage UIID： " + uiid);

        storage.writeString("UIID", uiid);


    }
}

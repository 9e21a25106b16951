package com.garbelix.wrapper.sdk.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.garbelix.wrapper.sdk.GPCDeviceStorage;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** UDID and guest id as the game asks for them (no Play services ad id on this device). */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdCreatorTest {
    private Context context;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        context = activity.getApplicationContext();
    }

    @After
    public void tearDown() {
        MdidSdkHelper.setTestOaid(null);
    }

    @Test
    public void udidAndGuestIdAreStableAndResetGivesNewOnes() {
        String udid = new GPCDeviceIdCreator().create(false, false, false);
        assertTrue(udid.length() >= 8);
        assertEquals(udid, new GPCDeviceIdCreator().create(false, false, false));
        String guest = new GPCGuestIdCreator().create(false, false, false);
        assertEquals(udid, guest);

        String newUdid = new GPCDeviceIdCreator().reset();
        assertNotEquals(udid, newUdid);
        assertEquals(newUdid, new GPCDeviceIdCreator().create(false, false, false));
        String newGuest = new GPCGuestIdCreator().reset();
        assertNotEquals(guest, newGuest);
        assertEquals(newGuest, new GPCGuestIdCreator().create(false, false, false));
    }

    @Test
    public void shortOrOneCharacterIdsAreReplaced() {
        for (String bad : new String[]{"1234567", "aaaa-AAAA-aaaa"}) {
            new GPCDeviceStorage(context).setUDID(bad);
            new GPCDeviceStorage(context).setGuestID(bad);
            String udid = new GPCDeviceIdCreator().create(false, false, false);
            assertNotEquals(bad, udid);
            assertEquals(udid, new GPCDeviceIdCreator().create(false, false, false));
            assertNotEquals(bad, new GPCGuestIdCreator().create(false, false, false));
        }
    }

    @Test
    public void oaidAndThePappusIdAreUsedWhenThereIsNoAdId() {
        MdidSdkHelper.setTestOaid("oaid-5f2c-77aa-0193");
        assertEquals("oaid-5f2c-77aa-0193", new GPCDeviceIdCreator().create(false, true, false));

        new GPCDeviceIdCreator().reset();
        new GPCDeviceStorage(context).setUDID("");
        context.getSharedPreferences("IGGSDK_deviceUID_file", 0).edit().clear().commit();
        context.getSharedPreferences("udid_file", 0).edit().putString("uuid_value", "pappus-uuid-0001").commit();
        assertEquals("pappus-uuid-0001", new GPCDeviceIdCreator().create(true, false, true));
    }
}

package com.garbelix.jarvis.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbelix.jarvis.emulator.jni.PropertyHelper;
import com.garbelix.jarvis.emulator.utils.EmuCheckUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class EmulatorManagerTest {

    @After
    public void tearDown() {
        ShadowSystemProperties.reset();
    }

    @Test
    public void nativeArchProbeNamesTheAbiTheLibraryWasBuiltFor() {
        boolean x86 = System.getProperty("os.arch").matches("x86.*|amd64|i[3-6]86");
        assertEquals(x86 ? 1 : 0, EmulatorManager.isEmulatorByLoadX86());
    }

    @Test
    public void clientCheckReadsTheSystemPropertiesThroughTheNativeLibrary() {
        ShadowSystemProperties.override("ro.product.model", "Pixel 8");
        assertEquals("Pixel 8", PropertyHelper.getString("ro.product.model"));
        assertEquals("fallback", PropertyHelper.getString("no.such.property", "fallback"));

        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertEquals(1, EmulatorManager.isEmulatorByClient());
    }

    @Test
    public void buildPropertiesOfAnEmulatorAreRecognised() {
        ShadowSystemProperties.override("ro.product.model", "Pixel 8");
        ShadowSystemProperties.override("ro.product.manufacturer", "Google");
        ShadowSystemProperties.override("ro.product.device", "husky");
        assertFalse(EmuCheckUtils.isEmulatorViaBuild());

        ShadowSystemProperties.override("ro.product.device", "generic_x86");
        assertTrue(EmuCheckUtils.isEmulatorViaBuild());

        ShadowSystemProperties.override("ro.product.device", "husky");
        ShadowSystemProperties.override("ro.product.model", "Android SDK built for x86");
        assertTrue(EmuCheckUtils.isEmulatorViaBuild());
    }
}

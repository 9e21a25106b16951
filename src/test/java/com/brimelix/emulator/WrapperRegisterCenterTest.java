package com.brimelix.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WrapperRegisterCenterTest {

    @Test
    public void engineBridgeAnswersTheEmulatorResultAndDebugSwitch() throws Exception {
        List<String> replies = new ArrayList<>();
        WrapperRegisterCenter.getInstance().register();
        ShadowSystemProperties.override("ro.kernel.qemu", "1");

        WrapperRegisterCenter.getInstance().call("GET_EMULATOR_RESULT", "{}", replies::add);
        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals(WrapperResultCode.OK, reply.getInt("code"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals("0.1.0", data.getString("version"));
        assertEquals(1, data.getInt("sys_test"));
        assertTrue(data.getInt("so_test") == 0 || data.getInt("so_test") == 1);

        WrapperRegisterCenter.getInstance().call("SET_EMULATOR_DEBUG", "{\"debug\":true}", replies::add);
        assertTrue(new JSONObject(replies.get(1)).getJSONObject("data").getBoolean("debug"));

        WrapperRegisterCenter.getInstance().call("SET_EMULATOR_DEBUG", "not json", replies::add);
        assertEquals(WrapperResultCode.JSON_ERROR, new JSONObject(replies.get(2)).getInt("code"));
        WrapperRegisterCenter.getInstance().unregister();
        WrapperRegisterCenter.getInstance().call("GET_EMULATOR_RESULT", "{}", replies::add);
        assertEquals(3, replies.size());
    }
}

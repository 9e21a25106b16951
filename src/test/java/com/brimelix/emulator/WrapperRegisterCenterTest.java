package com.brimelix.emulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrapperRegisterCenterTest {

    @Test
    public void emulatorResultComesBackAsJson() throws Exception {
        WrapperRegisterCenter center = WrapperRegisterCenter.getInstance();
        center.register();
        final String[] answers = new String[2];
        center.call("SET_EMULATOR_DEBUG", "{\"debug\":true}", response -> answers[0] = response);
        center.call("GET_EMULATOR_RESULT", "{}", response -> answers[1] = response);

        assertTrue(new JSONObject(answers[0]).getJSONObject("data").getBoolean("debug"));
        JSONObject result = new JSONObject(answers[1]);
        assertEquals(WrapperResultCode.OK, result.getInt("code"));
        JSONObject data = result.getJSONObject("data");
        assertEquals("0.1.0", data.getString("version"));
        assertTrue(data.getBoolean("debug"));
        assertTrue(data.getInt("so_test") >= -1 && data.getInt("so_test") <= 1);
        assertTrue(data.getInt("sys_test") >= -1 && data.getInt("sys_test") <= 1);
    }
}

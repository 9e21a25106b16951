package com.garbelix.wrapper.sdk.utils.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GPCURLHelperTest {

    @Test
    public void passportUrlsAreBuiltOnTheGamesAccountDomain() {
        assertEquals("https://account.backend.test/", GPCURLHelper.getGPCPassportHost("backend.test"));
        assertEquals("https://account.backend.test/embed/entry?scenario=login&timezone=8",
                String.format(GPCURLHelper.getGPCPassportAuthURL("backend.test"), "login", "8"));
        assertEquals("https://account.backend.test/embed/entry?scenario=bind&timezone=-3&for_audting=1",
                String.format(GPCURLHelper.getGPCPassportAuthURLWtihAudting("backend.test"), "bind", "-3", 1));
        assertEquals("https://account.backend.test/embed/result", GPCURLHelper.getGPCPassportResultURL("backend.test"));
    }
}

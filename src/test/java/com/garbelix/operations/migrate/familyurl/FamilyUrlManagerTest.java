package com.garbelix.operations.migrate.familyurl;

import org.robolectric.RuntimeEnvironment;

import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.bean.conf.FamilyConf;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FamilyUrlManagerTest {
    private static final String CONF = "{\"family\":{\"id_alias\":\"fam\",\"domain\":{\"web\":\"web.example\",\"general\":\"gen.example\"}},"
            + "\"system\":{\"apis\":{\"prefixes\":[\"https://api.example\"],\"secret_key\":{\"android\":\"k1\"}}},\"_\":{\"version\":\"1\"}}";

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    @Test
    public void confFailingTheCheckGivesTheErrorHost() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), "1051029902", "<data>" + CONF + "</data>", null);
        FamilyUrlManager manager = ModulesManager.getFamilyUrlManager();
        assertEquals("https://error.familyConf.error", manager.getWebUrl("goto").URL());
        assertEquals(Collections.singletonList("https://error.familyConf.error"), manager.getApisUrls().URLs());
        assertNull(ModulesManager.getConfiguration().getSecretKey());
    }

    @Test
    public void verifiedConfGivesFamilyUrlsAndTheSecretKey() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), "1051029902", "", new FamilyConf(CONF));
        FamilyUrlManager manager = ModulesManager.getFamilyUrlManager();
        assertEquals("https://goto.web.example", manager.getWebUrl("goto").URL());
        assertEquals("https://cs.gen.example", manager.getGeneralUrl("cs").URL());
        assertEquals("fam", manager.getIdAlias());
        assertEquals("k1", ModulesManager.getConfiguration().getSecretKey());
    }
}

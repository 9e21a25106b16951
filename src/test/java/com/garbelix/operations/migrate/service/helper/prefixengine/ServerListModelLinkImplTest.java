package com.garbelix.operations.migrate.service.helper.prefixengine;

import com.garbelix.operations.migrate.service.helper.prefixengine.ag.APIGatewayRuleParse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerListModelLinkImplTest {
    private static IServerListModel parse(String mode, String updatedAt) throws Exception {
        return new APIGatewayRuleParse(RuntimeEnvironment.getApplication()).parse(new JSONObject(
                "{\"apis\":{\"updated_at\":\"" + updatedAt + "\",\"v1\":{\"mode\":\"" + mode + "\",\"prefixes\":"
                        + "[[1,\"a.example\",10],[0,\"b.example\",10],[1,\"c.example\",10]]}}}"));
    }

    private static List<String> prefixes(IServerListModel model) {
        List<String> list = new ArrayList<>();
        for (LinkInfo info : model.getPickPrefix()) {
            list.add(info.getPrefix());
        }
        return list;
    }

    @Test
    public void pickOverStartsFromTheLastGoodPrefixWhileTheListIsUnchanged() throws Exception {
        IServerListModel model = parse("pick-over", "1");
        assertEquals("[https://a.example, http://b.example, https://c.example]", prefixes(model).toString());
        model.setPickPrefix(model.getPickPrefix().get(1));

        assertEquals("[http://b.example, https://c.example, https://a.example]", prefixes(parse("pick-over", "1")).toString());
        assertEquals("[https://a.example, http://b.example, https://c.example]", prefixes(parse("pick-over", "2")).toString());
    }

    @Test
    public void generalModeKeepsTheListedOrderAndForgetsAnEarlierPick() throws Exception {
        IServerListModel pickOver = parse("pick-over", "1");
        pickOver.setPickPrefix(pickOver.getPickPrefix().get(2));
        IServerListModel general = parse("general", "1");
        general.setPickPrefix(general.getPickPrefix().get(1));

        assertEquals("[https://a.example, http://b.example, https://c.example]", prefixes(parse("pick-over", "1")).toString());
        assertEquals("[http://b.example]", prefixes(general).toString());
    }
}

package app.valvavik.service;

import static org.junit.Assert.assertEquals;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OpsTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

/**
 * The prime-membership state PrimeMembership fetches through this manager: from the server, then from
 * the cache while the player is no member.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeMembershipStateManagerTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void stateComesFromTheServerThenFromTheCacheForNonMembers() throws Exception {
        OperationsSDK sdk = OpsTestSupport.startWithBackend(backend, "prime-user");
        List<String> results = new ArrayList<>();
        sdk.primeMembership().setUnreadMessageCountCallback((showEntry, showNotice) -> results.add(showEntry + "/" + showNotice));
        OpsTestSupport.waitFor(results, 1);

        // a token the server refuses: only the cache can answer
        sdk.setProxy(OpsTestSupport.gameProxy("prime-user", TestBackend.GAME_ID, "refused-token"));
        sdk.primeMembership().updatePrimeMembeshipStateWithCache();
        OpsTestSupport.waitFor(results, 2);
        assertEquals(List.of("true/false", "true/false"), results);
    }
}

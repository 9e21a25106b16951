package com.garbelix.wrapper.sdk.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.gamecommunity.ui.GameCommunityWebViewController;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.resourcestorage.OPSImageSizeType;
import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;
import com.garbelix.tsh.TSHybridKotlin;
import com.garbelix.tsh.bean.TSHybridAppearance;
import com.garbelix.wrapper.sdk.gamecommunity.GameCommunityHelper;
import com.garbelix.wrapper.sdk.livechat.LiveChatHelper;
import com.garbelix.wrapper.sdk.tsh.TSHHelper;
import com.garbelix.wrapper.sdk.utils.common.GPCLocalizationHelper;
import com.garbelix.wrapper.util.backgroundcheck.SDKApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Operations, LiveChat, GameCommunity and TSH helpers as the engine calls them, in a game on SDKApplication. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKApplication.class)
public class OperationsHelpersTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void panelsOpenOnTheCurrentActivityAndResetTheUnreadCount() {
        List<Integer> liveChatCounts = new ArrayList<>();
        LiveChatHelper.setUnreadMessageCountCallback(liveChatCounts::add);
        LiveChatHelper.showPanel();
        Intent liveChat = shadowOf(activity).getNextStartedActivity();
        assertTrue(liveChat.getComponent().getClassName().endsWith("LiveChatWebViewController"));
        assertEquals(Integer.valueOf(0), liveChatCounts.get(liveChatCounts.size() - 1));

        List<Integer> communityCounts = new ArrayList<>();
        GameCommunityHelper.setUnreadMessageCountCallback(communityCounts::add);
        GameCommunityHelper.showPanel("forum");
        Intent community = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameCommunityWebViewController.class.getName(), community.getComponent().getClassName());
        assertEquals("forum", community.getStringExtra(GameCommunityWebViewController.KEY_PARAMS));
        assertEquals(Integer.valueOf(0), communityCounts.get(communityCounts.size() - 1));
    }

    @Test
    public void operationsHelperForwardsToTheSdk() {
        boolean[] answered = new boolean[2];
        OperationsHelper.setProxy(new OperationsCompatProxy() {
            @Override public String getUserId() { return "4001"; }
            @Override public String getGameId() { return "1051080201"; }
            @Override public String getSecretKey() { return "secret"; }
            @Override public void getSSOTokenForWeb(GetWebSSOTokenListener listener) { listener.onComplete("500", ""); }
        });
        assertEquals("ja", GPCLocalizationHelper.getLanguage());
        OperationsHelper.contactCustomerService(success -> {
            answered[0] = true;
            answered[1] = success;
        });
        assertTrue(answered[0]);
        assertFalse(answered[1]);

        assertEquals(OperationsSDK.sharedInstance().getVersionName(), OperationsHelper.getVersionName());
        assertEquals(OPSImageSizeType.OPSImageSizeOriginal, OperationsHelper.getOPSImageSizeType(0));
        assertEquals(OPSImageSizeType.OPSImageSizeSmall, OperationsHelper.getOPSImageSizeType(1));
        assertEquals(OPSImageSizeType.OPSImageSizeLarge, OperationsHelper.getOPSImageSizeType(3));
        assertEquals(OPSImageSizeType.OPSImageSizeOriginal, OperationsHelper.getOPSImageSizeType(9));
        OperationsHelper.setSupportTSHSingleTask(true);
        assertTrue(OperationsSDK.sharedInstance().isSupportTSHSingleTask());
    }

    @Test
    public void tshHelperGivesTheTicketServiceAppearanceAndRepaymentProxy() {
        TSHybridKotlin tsh = TSHHelper.getTSHybridInstance("1051080201", "token");
        assertSame(OperationsSDK.sharedInstance().ticketService(), tsh);

        TSHybridAppearance appearance = TSHHelper.createTSHybridAppearance("17", "0", "#FF8800");
        assertEquals(17, appearance.getBackBtnIcon());
        assertEquals(0, appearance.getExitBtnIcon());
        assertEquals("#FF8800", appearance.getHeaderBackgroundColor());

        List<String> calls = new ArrayList<>();
        IGPCRepayment game = new IGPCRepayment() {
            @Override public void initialize(Activity a, IGPCRepaymentListener l) { calls.add("initialize"); }
            @Override public void setRepaymentCompatProxy(GPCRepaymentCompatProxy p) { calls.add("proxy"); }
            @Override public void repay(GPCRepaymentItem item) { calls.add("repay"); }
            @Override public void queryProducts(IQueryRepaymentProductsListener l) { calls.add("query"); }
            @Override public boolean onActivityResult(int i, int i1, Intent intent) { calls.add("result"); return true; }
            @Override public void destroy() { calls.add("destroy"); }
        };
        IGPCRepayment proxy = TSHHelper.getRepaymentProxy(game);
        proxy.initialize(activity, null);
        proxy.repay(null);
        proxy.queryProducts(null);
        assertTrue(proxy.onActivityResult(1, 2, null));
        proxy.destroy();
        assertEquals(java.util.Arrays.asList("initialize", "repay", "query", "result", "destroy"), calls);
    }
}

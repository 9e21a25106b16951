package com.garbelix.tsh.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.garbelix.tsh.bean.TSHybridAppearance;
import com.garbelix.tsh.ui.TSHybridWebViewController;
import com.garbelix.tsh.ui.TSHybridWebViewSingleTaskController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TSHIntentHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ticketIntentsNameThePageTheSourceAndTheAppearance() {
        TSHybridAppearance appearance = new TSHybridAppearance();
        appearance.setBackBtnIcon(5);
        appearance.setHeaderBackgroundColor("#112233");

        Intent ticket = TSHIntentHelper.getTicketPanel(context, "T-9", appearance, TSHybridWebViewController.TSH_SOURCE_NOTIFICATION);
        assertEquals(TSHybridWebViewController.class.getName(), ticket.getComponent().getClassName());
        assertEquals("T-9", ticket.getStringExtra("TICKET_DETAIL_ID"));
        assertEquals("SHOW_TICKET_DETAIL", ticket.getStringExtra("SHOW_TICKET_DETAIL"));
        assertEquals(1, ticket.getIntExtra("KEY_TSH_INTENT_SOURCE", 0));
        assertEquals(5, ticket.getIntExtra("BACK_BTN_ICON", 0));
        assertFalse(ticket.hasExtra("EXIT_BTN_ICON"));
        assertEquals("#112233", ticket.getStringExtra("HEADER_BACKGROUND_COLOR"));

        Intent single = TSHIntentHelper.getTicketPanelForSingleTask(context, "T-9", null, 0);
        assertEquals(TSHybridWebViewSingleTaskController.class.getName(), single.getComponent().getClassName());
        assertFalse(single.hasExtra("BACK_BTN_ICON"));

        assertEquals("SHOW_TICKETS_LIST", TSHIntentHelper.getServicesPanel(context, null).getStringExtra("SHOW_TICKETS_LIST"));
        assertEquals("SHOW_REPAYMENT", TSHIntentHelper.getRepaymentPanel(context, null).getStringExtra("SHOW_REPAYMENT"));
    }

    @Test
    public void dialogIntentsReopenTheGameActivityWithThePageToShow() {
        Intent detail = TSHIntentHelper.getDialogTicketPanel(context, "com.game.MainActivity", "T-9", null);
        assertEquals("com.game.MainActivity", detail.getComponent().getClassName());
        assertEquals("SHOW_TICKET_DETAIL", detail.getStringExtra("KEY_TSH_DIALOG"));
        assertEquals("T-9", detail.getStringExtra("TICKET_DETAIL_ID"));
        assertEquals("SHOW_TICKETS", TSHIntentHelper.geDialogTicketsPanel(context, "com.game.MainActivity", null).getStringExtra("KEY_TSH_DIALOG"));
        assertEquals("SHOW_TICKETS_LIST", TSHIntentHelper.getDialogServicesPanel(context, "com.game.MainActivity", null).getStringExtra("KEY_TSH_DIALOG"));
        assertEquals("SHOW_REPAYMENT", TSHIntentHelper.geDialogRepaymentPanel(context, "com.game.MainActivity", null).getStringExtra("KEY_TSH_DIALOG"));
    }
}

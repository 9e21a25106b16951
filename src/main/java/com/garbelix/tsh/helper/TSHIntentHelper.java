/*
 * Builds Intents that open a hybrid web panel showing repayment, the ticket list or one ticket's
 * detail, and returns them without starting anything, so the caller must launch them. The "Dialog"
 * builders target an activity named by the caller and pick the panel through the value of one
 * shared "KEY_TSH_DIALOG" extra. The other builders target a fixed controller class and pick the
 * panel by adding an extra whose key and value are the same panel name. Every builder then copies
 * the same optional appearance extras, each one only when it holds a usable value.
 */
package com.garbelix.tsh.helper;

import android.content.Context;
import android.content.Intent;

import com.garbelix.tsh.bean.TSHybridAppearance;
import com.garbelix.tsh.ui.TSHybridWebViewController;
import com.garbelix.tsh.ui.TSHybridWebViewSingleTaskController;

public class TSHIntentHelper {

    private static final String TAG = "TSHIntentHelper";

    /**
     * setClassName(Context, String) takes the package from the context, so launchActivity must be
     * a fully qualified class name inside this app's package; the panel is requested through the
     * KEY_TSH_DIALOG value "SHOW_REPAYMENT".
     */
    public static Intent geDialogRepaymentPanel(Context context, String launchActivity, TSHybridAppearance hybridAppearance) {
        Intent intent = new Intent();

        intent.setClassName(context, launchActivity);

        intent.putExtra("KEY_TSH_DIALOG", "SHOW_REPAYMENT");

        // A null appearance leaves the intent with only the panel-selection extras.
        if(hybridAppearance != null){
            // Resource id 0 is never a valid Android resource, so 0 means "no custom icon" and the
            // extra is left out rather than sent as 0.
            if(hybridAppearance.getBackBtnIcon()!= 0){
                intent.putExtra("BACK_BTN_ICON", hybridAppearance.getBackBtnIcon());
            }
            if(hybridAppearance.getExitBtnIcon()!= 0){
                intent.putExtra("EXIT_BTN_ICON", hybridAppearance.getExitBtnIcon());
            }
            // The header colour getter returns an object, and null means "not set", so no extra is
            // written in that case.
            if(null != hybridAppearance.getHeaderBackgroundColor()){
                intent.putExtra("HEADER_BACKGROUND_COLOR", hybridAppearance.getHeaderBackgroundColor());
            }
        }
        return intent;
    }

    /**
     * Same shape as the repayment dialog builder; only the KEY_TSH_DIALOG value differs, here
     * "SHOW_TICKETS".
     */
    public static Intent geDialogTicketsPanel(Context context, String launchActivity, TSHybridAppearance hybridAppearance){
        Intent intent = new Intent();

        intent.setClassName(context, launchActivity);

        intent.putExtra("KEY_TSH_DIALOG", "SHOW_TICKETS");

        if(hybridAppearance != null){
            if(hybridAppearance.getBackBtnIcon()!= 0){
                intent.putExtra("BACK_BTN_ICON", hybridAppearance.getBackBtnIcon());
            }
            if(hybridAppearance.getExitBtnIcon()!= 0){
                intent.putExtra("EXIT_BTN_ICON", hybridAppearance.getExitBtnIcon());
            }
            if(null != hybridAppearance.getHeaderBackgroundColor()){
                intent.putExtra("HEADER_BACKGROUND_COLOR", hybridAppearance.getHeaderBackgroundColor());
            }
        }
        return intent;
    }

    /**
     * Asks for "SHOW_TICKETS_LIST" through KEY_TSH_DIALOG; that string is the one getServicesPanel
     * uses as both its key and its value.
     */
    public static Intent getDialogServicesPanel(Context context, String launchActivity, TSHybridAppearance hybridAppearance){
        Intent intent = new Intent();

        intent.setClassName(context, launchActivity);

        intent.putExtra("KEY_TSH_DIALOG", "SHOW_TICKETS_LIST");

        if(hybridAppearance != null){
            if(hybridAppearance.getBackBtnIcon()!= 0){
                intent.putExtra("BACK_BTN_ICON", hybridAppearance.getBackBtnIcon());
            }
            if(hybridAppearance.getExitBtnIcon()!= 0){
                intent.putExtra("EXIT_BTN_ICON", hybridAppearance.getExitBtnIcon());
            }
            if(null != hybridAppearance.getHeaderBackgroundColor()){
                intent.putExtra("HEADER_BACKGROUND_COLOR", hybridAppearance.getHeaderBackgroundColor());
            }
        }
        return intent;

    }

    /**
     * Besides the dialog key, the case id is stored under TICKET_DETAIL_ID as passed, including
     * null, and the receiver needs it to know which ticket to show.
     */
    public static Intent getDialogTicketPanel(Context context, String launchActivity, String caseId, TSHybridAppearance hybridAppearance){
        Intent intent = new Intent();

        intent.setClassName(context, launchActivity);

        intent.putExtra("KEY_TSH_DIALOG", "SHOW_TICKET_DETAIL");

        intent.putExtra("TICKET_DETAIL_ID", caseId);

        if(hybridAppearance != null){
            if(hybridAppearance.getBackBtnIcon()!= 0){
                intent.putExtra("BACK_BTN_ICON", hybridAppearance.getBackBtnIcon());
            }
            if(hybridAppearance.getExitBtnIcon()!= 0){
                intent.putExtra("EXIT_BTN_ICON", hybridAppearance.getExitBtnIcon());
            }
            if(null != hybridAppearance.getHeaderBackgroundColor()){
                intent.putExtra("HEADER_BACKGROUND_COLOR", hybridAppearance.getHeaderBackgroundColor());
            }
        }

        return intent;

    }


    /**
     * The target here is fixed to TSHybridWebViewController, so no class name is needed. The panel
     * is marked by an extra whose key and value are both "SHOW_REPAYMENT".
     */
    public static Intent getRepaymentPanel(Context context, TSHybridAppearance hybridAppearance){
        Intent intent = new Intent();

        intent.setClass(context, TSHybridWebViewController.class);

        intent.putExtra("SHOW_REPAYMENT", "SHOW_REPAYMENT");

        if(hybridAppearance != null){
            if(hybridAppearance.getBackBtnIcon()!= 0){
                intent.putExtra("BACK_BTN_ICON", hybridAppearance.getBackBtnIcon());
            }
            if(hybridAppearance.getExitBtnIcon()!= 0){
                intent.putExtra("EXIT_BTN_ICON", hybridAppearance.getExitBtnIcon());
            }
            if(null != hybridAppearance.getHeaderBackgroundColor()){
                intent.putExtra("HEADER_BACKGROUND_COLOR", hybridAppearance.getHeaderBackgroundColor());
            }
        }
        return intent;
    }


    /**
     * Marks the ticket list with the key and value "SHOW_TICKETS_LIST" on
     * TSHybridWebViewController.
     */
    public static Intent getServicesPanel(Context context, TSHybridAppearance hybridAppearance){
        Intent intent = new Intent();

        intent.setClass(context, TSHybridWebViewController.class);

        intent.putExtra("SHOW_TICKETS_LIST", "SHOW_TICKETS_LIST");

        if(hybridAppearance != null){
            if(hybridAppearance.getBackBtnIcon()!= 0){
                intent.putExtra("BACK_BTN_ICON", hybridAppearance.getBackBtnIcon());
            }
            if(hybridAppearance.getExitBtnIcon()!= 0){
                intent.putExtra("EXIT_BTN_ICON", hybridAppearance.getExitBtnIcon());
            }
            if(null != hybridAppearance.getHeaderBackgroundColor()){
                intent.putExtra("HEADER_BACKGROUND_COLOR", hybridAppearance.getHeaderBackgroundColor());
            }
        }
        return intent;

    }

    /**
     * The caller-supplied source int travels under KEY_TSH_INTENT_SOURCE next to the detail flag
     * and the case id, so the receiver can tell which entry point opened the ticket.
     */
    public static Intent getTicketPanel(Context context, String caseId, TSHybridAppearance hybridAppearance,
            int source){
        Intent intent = new Intent();

        intent.setClass(context, TSHybridWebViewController.class);

        intent.putExtra("KEY_TSH_INTENT_SOURCE", source);

        intent.putExtra("SHOW_TICKET_DETAIL", "SHOW_TICKET_DETAIL");

        intent.putExtra("TICKET_DETAIL_ID", caseId);

        if(hybridAppearance != null){
            if(hybridAppearance.getBackBtnIcon()!= 0){
                intent.putExtra("BACK_BTN_ICON", hybridAppearance.getBackBtnIcon());
            }
            if(hybridAppearance.getExitBtnIcon()!= 0){
                intent.putExtra("EXIT_BTN_ICON", hybridAppearance.getExitBtnIcon());
            }
            if(null != hybridAppearance.getHeaderBackgroundColor()){
                intent.putExtra("HEADER_BACKGROUND_COLOR", hybridAppearance.getHeaderBackgroundColor());
            }
        }

        return intent;

    }

    /**
     * Puts the same extras as getTicketPanel, but targets TSHybridWebViewSingleTaskController;
     * only the receiving activity class differs.
     */
    @SuppressWarnings("WeakerAccess")
    public static Intent getTicketPanelForSingleTask(Context context, String caseId, TSHybridAppearance hybridAppearance,
            int source){
        Intent intent = new Intent();

        intent.setClass(context, TSHybridWebViewSingleTaskController.class);

        intent.putExtra("KEY_TSH_INTENT_SOURCE", source);

        intent.putExtra("SHOW_TICKET_DETAIL", "SHOW_TICKET_DETAIL");

        intent.putExtra("TICKET_DETAIL_ID", caseId);

        if(hybridAppearance != null){
            if(hybridAppearance.getBackBtnIcon()!= 0){
                intent.putExtra("BACK_BTN_ICON", hybridAppearance.getBackBtnIcon());
            }
            if(hybridAppearance.getExitBtnIcon()!= 0){
                intent.putExtra("EXIT_BTN_ICON", hybridAppearance.getExitBtnIcon());
            }
            if(null != hybridAppearance.getHeaderBackgroundColor()){
                intent.putExtra("HEADER_BACKGROUND_COLOR", hybridAppearance.getHeaderBackgroundColor());
            }
        }
        return intent;
    }

}

/*
 * Static helpers for the ticket-service hybrid component. getTSHybridInstance returns the ticket
 * service from the OperationsSDK shared instance, and the dialog getter returns the
 * TSHybridDialogSingleton instance. The dialog and repayment getters first switch on LogUtils
 * debug output, on every call. createTSHybridAppearance turns string settings into a
 * TSHybridAppearance.
 */
package com.garbelix.wrapper.sdk.tsh;

import android.text.TextUtils;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.tsh.TSHybridKotlin;
import com.garbelix.tsh.base.TSHybridDialogImpl;
import com.garbelix.tsh.base.TSHybridDialogSingleton;
import com.garbelix.tsh.bean.TSHybridAppearance;

public class TSHHelper {

    public static TSHybridKotlin getTSHybridInstance(String gameID, String token) {
        return OperationsSDK.sharedInstance().ticketService();
    }

    public static TSHybridDialogImpl getTSHybridDialogSingleton(String gameID, String token) {
        LogUtils.setDebugModel(true);
        LogUtils.setEnabel(true);
        return TSHybridDialogSingleton.INSTANCE.get();
    }

    public static IGPCRepayment getRepaymentProxy(IGPCRepayment repayment) {
        LogUtils.setDebugModel(true);
        LogUtils.setEnabel(true);
        return new GPCRepayment(repayment);
    }

    /**
     * Icon IDs arrive as decimal strings. Empty or "0" leaves that icon at its default, and "123"
     * sets it to 123. A non-numeric value makes Integer.parseInt throw NumberFormatException to
     * the caller.
     */
    public static TSHybridAppearance createTSHybridAppearance(String backBtnIconID, String closeBtnIconID, String headColorStr) {
        TSHybridAppearance appearance = new TSHybridAppearance();

        if (!TextUtils.isEmpty(backBtnIconID) && !TextUtils.equals("0", backBtnIconID)) {
            appearance.setBackBtnIcon(Integer.parseInt(backBtnIconID));
        }
        if (!TextUtils.isEmpty(closeBtnIconID) && !TextUtils.equals("0", closeBtnIconID)) {
            appearance.setExitBtnIcon(Integer.parseInt(closeBtnIconID));
        }
        // Any non-empty color string is passed through without parsing.
        if (!TextUtils.isEmpty(headColorStr)) {
            appearance.setHeaderBackgroundColor(headColorStr);
        }

        return appearance;
    }
}

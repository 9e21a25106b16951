package com.garbelix.tsh.base

import android.app.Activity
import android.app.Application
import android.content.Intent
import app.notification.dialog.DialogNotificationFactory
import com.garbelix.operations.base.RunningTimeConfiguration
import com.garbelix.operations.notification.NotificationConfig
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.ui.TSHybridWebViewDialogController
import com.garbelix.tsh.ui.TSHybridWebViewDialogControllerSingleton

/**
 * The TSH module of the dialog model: the panel is a dialog over the game activity,
 * and notifications reopen the game activity with the KEY_TSH_DIALOG extra.
 */
class TSHybridDialogImpl : BaseTSHybrid() {

    private var controller: TSHybridWebViewDialogController? = null

    init {
        // asking for the dialog module selects the dialog model
        RunningTimeConfiguration.getInstance().isTSHDialogModel = true
    }

    override fun getType(): String = "TYPE_DIALOG"

    /**
     * shows the panel; when the activity was opened from a TSH notification, the page it names
     */
    fun showPanel(activity: Activity) {
        val intent = activity.intent
        val type = when (intent?.getStringExtra(TSHybridWebViewDialogController.KEY_TSH_DIALOG)) {
            TSHybridWebViewDialogController.KEY_SHOW_TICKETS_LIST -> TSHType.LIST
            TSHybridWebViewDialogController.KEY_SHOW_TICKET_DETAIL -> TSHType.TICKET_DETAIL
            TSHybridWebViewDialogController.KEY_SHOW_REPAYMENT -> TSHType.REPAYMENT
            else -> TSHType.TICKETS
        }
        val ticketId = intent?.getStringExtra(TSHybridWebViewDialogController.KEY_TICKET_DETAIL_ID)
        intent?.removeExtra(TSHybridWebViewDialogController.KEY_TSH_DIALOG)
        controller = TSHybridWebViewDialogControllerSingleton.showPanel(activity, type,
            appearanceValue?.backBtnIcon, appearanceValue?.exitBtnIcon, appearanceValue?.headerBackgroundColor,
            ticketId, null)
    }

    fun closePanel() {
        TSHybridWebViewDialogControllerSingleton.closePanel()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        controller?.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        controller?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun notification(application: Application, config: NotificationConfig) {
        DialogNotificationFactory().showNotification(application, config, appearanceValue)
    }
}

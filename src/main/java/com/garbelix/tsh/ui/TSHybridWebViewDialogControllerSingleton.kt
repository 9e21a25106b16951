package com.garbelix.tsh.ui

import android.app.Activity
import com.garbelix.operations.utils.EventHub
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.ui.TSHybridWebViewDialogController.Companion.TSHDialogConfig

/**
 * Entry point for showing and closing the TSH panel.
 */
object TSHybridWebViewDialogControllerSingleton {
    /**
     * show panel.
     *
     * @param activity                 Activity
     * @param type                     TSHType
     * @param backBtnBackground        Int
     * @param exitBtnBackground        Int
     * @param headerBackgroundColor    String
     * @param ticketId                 String
     * @param paramsStr                String
     * @return TSHybridWebViewDialogController
     */
    fun showPanel(
        activity: Activity,
        type: TSHType,
        backBtnBackground: Int?,
        exitBtnBackground: Int?,
        headerBackgroundColor: String?,
        ticketId: String? = null,
        paramsStr: String?
    ): TSHybridWebViewDialogController {
        val controller = TSHybridWebViewDialogController(activity)
        val config = TSHDialogConfig()
        config.type = type
        config.backBtnBackground = backBtnBackground
        config.exitBtnBackground = exitBtnBackground
        config.headerBackgroundColor = headerBackgroundColor
        config.ticketId = ticketId
        config.paramsStr = paramsStr
        // Config is applied first, so type, ticket id and params are already set on the
        // controller.
        controller.setConfig(config)
        // The host must be set before anything loads, because load posts through the host and does
        // nothing without one.
        controller.setHostActivity(activity)
        controller.show()
        return controller
    }

    /**
     * close panel
     */
    fun closePanel() {
        // Closes by event rather than by reference. The "TSH" tag matches the controller's module
        // name.
        EventHub.postEvent("ACTION_PANEL_CLOSE", "TSH")
    }
}

package com.garbelix.tsh.base

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.garbelix.operations.base.OperationsSDKBaseModule
import com.garbelix.operations.notification.BaseNotificationFactory
import com.garbelix.operations.notification.DefaultActivityNotificationImpl
import com.garbelix.operations.notification.NotificationConfig
import com.garbelix.operations.service.IMessageStateManager
import com.garbelix.tsh.bean.TSHybridAppearance
import com.garbelix.tsh.bridge.GPCBridgeDispatcher
import com.garbelix.tsh.helper.TSHIntentHelper
import com.garbelix.tsh.ui.TSHybridWebViewController
import org.json.JSONObject

/**
 * The TSH module: ticket push messages become notifications that open the ticket panel.
 */
open class BaseTSHybrid : OperationsSDKBaseModule() {

    var appearanceValue: TSHybridAppearance? = null

    open fun getType(): String = "TYPE_ACTIVITY"

    /**
     * register the game's repayment (IGPCRepayment or IGPCRepaymentV2) for the repayment pages
     */
    fun registerRepayment(repayment: Any?) {
        GPCBridgeDispatcher.sharedInstance().registerRepayment(repayment)
    }

    override fun messageStateManager(context: Context?): IMessageStateManager<*>? = null

    override fun payloadJsonKey(): String = "m_tsh"

    override fun processNotificationData(config: NotificationConfig, payloadData: JSONObject) {
        config.ticketId = payloadData.optString("question_id")
    }

    override fun didReceiveLinkOneMessage(category: Int, content: String?): Boolean = false

    override fun notification(application: Application, config: NotificationConfig) {
        if (TextUtils.isEmpty(config.ticketId)) {
            DefaultActivityNotificationImpl().notification(application, config)
            return
        }
        val intent = TSHIntentHelper.getTicketPanel(application, config.ticketId, appearanceValue,
            TSHybridWebViewController.TSH_SOURCE_NOTIFICATION)
        val factory = object : BaseNotificationFactory() {}
        val notifyId = factory.randomIntValue()
        val pendingIntent = PendingIntent.getActivity(application, notifyId,
            intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(BaseNotificationFactory.NOTIFICATION_CHANNEL_ID,
                BaseNotificationFactory.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH))
        }
        manager.notify(notifyId, factory.notificationBuilder(application, pendingIntent, config).build())
    }
}

/*
 * Process-wide entry point that opens and closes the hybrid web panels. One flag sends each
 * request either through the single-task launcher or through the plain web view controller and
 * activity. That flag is read on every show, ticket and close call. Each show route first clears
 * UploadFileManager's shared state, then passes on the icons and header colour from
 * appearanceValue. Activity and permission results always go to the single-task launcher, whatever
 * the flag.
 */
package com.garbelix.tsh

import tsh.singletask.launcher.internal.TSHSingleTaskLauncher

import android.app.Activity
import android.content.Intent

import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.utils.LogUtils
import com.garbelix.tsh.base.BaseTSHybrid
import com.garbelix.tsh.helper.TSHIntentHelper
import com.garbelix.tsh.ui.TSHybridWebViewController
import com.garbelix.tsh.ui.TSHybridWebViewSingleTaskController

import java.util.HashMap
import java.util.LinkedHashMap

import org.json.JSONObject

open class TSHybridKotlin : BaseTSHybrid() {

    /**
     * Set only through supportTSHSingleTask; while it is false, every call goes to the plain
     * controller.
     */
    private var supportTSHSingleTask = false

    companion object {
        const val TAG = "TSHybrid"

        private var instance: TSHybridKotlin? = null
            /**
             * Created on first read under the companion lock and then kept, so every caller shares
             * one object.
             */
            @Synchronized get() = field ?: TSHybridKotlin().also {
                field = it
            }

        @Synchronized
        fun sharedInstance(): TSHybridKotlin {
            // The getter never returns null, so this check cannot fail.
            return requireNotNull(instance){}
        }
    }

    override fun getType(): String {
        return "TYPE_ACTIVITY"
    }

    fun isSupportTSHSingleTask(): Boolean {
        return supportTSHSingleTask
    }

    /**
     * 关闭页面
     */
    fun closePanel() {
        if (supportTSHSingleTask) {
            TSHybridWebViewSingleTaskController.closePanel()
        } else {
            TSHybridWebViewController.closePanel()
        }
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TSHSingleTaskLauncher.forwardActivityResult(requestCode, resultCode, data)
    }

    open fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        TSHSingleTaskLauncher.forwardPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 显示删除账号的页面
     */
    fun showClosingAccount(activity: Activity) {
        LogUtils.i(TAG, "showClosingAccount")
        val params: MutableMap<String, String> = LinkedHashMap()
        // Ends up as {"method":"delete_account"} in the JSON passed to the panel.
        params["method"] = "delete_account"
        showPanel(
            activity,
            params
        )
    }

    fun showPanel(activity: Activity) {
        // An empty map still produces the JSON string "{}", while null params produce no JSON at
        // all.
        showPanel(
            activity,
            HashMap()
        )
    }

    fun showTicketPanel(activity: Activity, ticketId: String) {
        UploadFileManager.sharedInstance().clear()

        if (supportTSHSingleTask) {
            TSHSingleTaskLauncher.launchIntent(
                activity,
                TSHIntentHelper.getTicketPanelForSingleTask(
                    activity,
                    ticketId,
                    appearanceValue,
                    0
                )
            )
        } else {
            activity.startActivity(
                TSHIntentHelper.getTicketPanel(
                    activity,
                    ticketId,
                    appearanceValue,
                    0
                )
            )
        }
    }

    /**
     * Change this only while no panel is open, because closePanel picks its controller from the
     * current value, not from the route the panel was opened with.
     */
    open fun supportTSHSingleTask(isSupport: Boolean) {
        this.supportTSHSingleTask = isSupport
    }

    fun showPanel(activity: Activity, params: Map<String, String>?) {
        var paramsJson: String? = null
        // Null params leave paramsJson null. A failure while building the JSON is only logged and
        // also leaves it null, so the panel still opens, just without params.
        if (params != null) {
            try {
                val paramsJsonObject = JSONObject()
                val entrys: Set<Map.Entry<String, String>> = params.entries
                for ((key, value) in entrys) {
                    paramsJsonObject.put(key, value)
                }
                paramsJson = paramsJsonObject.toString()
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        UploadFileManager.sharedInstance().clear()
        if (supportTSHSingleTask) {
            TSHSingleTaskLauncher.launchPanel(
                activity,
                appearanceValue?.backBtnIcon,
                appearanceValue?.exitBtnIcon,
                appearanceValue?.headerBackgroundColor,
                paramsJson
            )
        } else {
            TSHybridWebViewController.showPanel(
                activity,
                appearanceValue?.backBtnIcon,
                appearanceValue?.exitBtnIcon,
                appearanceValue?.headerBackgroundColor,
                paramsJson
            )
        }
    }
}

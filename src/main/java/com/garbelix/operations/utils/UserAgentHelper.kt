/*
 * Builds a user agent as gameId/appVersion, then the system http.agent property, then
 * OperationsSDK/version. The two overloads differ only in where the SDK version comes from: an
 * explicit argument or the SDK singleton.
 */
package com.garbelix.operations.utils

import android.content.Context
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.CompatProxyManager

fun generate(context: Context?, versionName: String) =
    StringBuilder().apply {
        // A null proxy or gameId is written as the text "null", and a failed version lookup adds
        // nothing.
        append(CompatProxyManager.sharedInstance().proxy?.gameId)
            .append("/")
            .append(getAppVersionName(context))
            .append(" ")
            .append(System.getProperty("http.agent"))
            .append(" ")
            .append("OperationsSDK/").append(versionName)
    }.toString()

/**
 * The SDK version is read from userAgentCommentVersionName on the OperationsSDK singleton.
 */
fun generate(context: Context?) =
    StringBuilder().apply {
        append(CompatProxyManager.sharedInstance().proxy?.gameId)
            .append("/")
            .append(getAppVersionName(context))
            .append(" ")
            .append(System.getProperty("http.agent"))
            .append(" ")
            .append("OperationsSDK/")
            .append(OperationsSDK.sharedInstance().version.userAgentCommentVersionName)
    }.toString()

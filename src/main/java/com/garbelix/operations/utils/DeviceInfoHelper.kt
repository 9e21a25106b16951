package com.garbelix.operations.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The screen size as "WxH" in pixels, for the game_info of the web panels.
 */
fun getDeviceDisplay(context: Context): String {
    val metrics = context.resources.displayMetrics
    return "${metrics.widthPixels}x${metrics.heightPixels}"
}

/**
 * The active network type ("wifi", "cellular", "ethernet", "none" or "unknown"), for the game_info of the web panels.
 */
fun getNetworkState(context: Context): String {
    return try {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "none"
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
    } catch (e: Exception) {
        LogUtils.e("DeviceInfoHelper", "getNetworkState", e)
        "unknown"
    }
}

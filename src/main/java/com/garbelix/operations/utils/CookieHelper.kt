/*
 * Stores and reads cookie strings by key in one private SharedPreferences file used by both
 * functions; saveCookie commits synchronously, and getCookie returns the passed cookie as the
 * default when the key is absent.
 */
package com.garbelix.operations.utils

import android.content.Context

val LIVE_CHAT_SESSION = "LIVE_CHAT_SESSION"

val TSH_SESSION = "TSH_SESSION"

val PRIME_MEMBERSHIP_SESSION = "PRIME_MEMBERSHIP_SESSION"

val GAME_COMMUNITY = "GAME_COMMUNITY"

fun saveCookie(context: Context, key: String, cookie: String) {
    
    val editor = context.getSharedPreferences("OPS_COOKIES.profile", Context.MODE_PRIVATE).edit()

    editor.putString(key, cookie).commit()
    
}

fun getCookie(context: Context, key: String, cookie: String): String {
    
    return context.getSharedPreferences("OPS_COOKIES.profile", Context.MODE_PRIVATE)?.getString(key, cookie) ?: ""
    
}

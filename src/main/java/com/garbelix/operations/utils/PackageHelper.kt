/*
 * Reads the app's version name, version code and display label from the package manager.
 * getAppVersionName and getAppVersionCode log any failure and return an empty string or 0.
 * CustomAppName, when not empty, replaces getAppName's lookup entirely. Otherwise getAppName
 * resolves the label in the language chosen through I18NHelper and falls back to the
 * default-context label if that fails.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.garbelix.i18n.I18NHelper
import com.garbelix.photoselector.util.LanguageUtils
import java.util.Locale

var CustomAppName = ""

@Throws
fun getAppVersionName(context: Context?): String {
    try {
        val pm = context?.packageManager
        val packageInfo = pm?.getPackageInfo(context?.packageName ?: "", 0)
        // A null context, package info or version name throws here and ends in the catch, which
        // gives an empty result.
        var value = packageInfo?.versionName ?: throw NullPointerException()
        return if (value.isNotEmpty()) value else ""
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }

    return ""
}

@Throws
fun getAppVersionCode(context: Context): Int {

    var versionCode = 0
    try {
        // Stays 0 on any failure.
        versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }

    return versionCode
}

@Throws
fun getAppName(context: Context): String {

    if (!TextUtils.isEmpty(CustomAppName)) {
        return CustomAppName
    }
    var c = context

    try {

        val item = I18NHelper.getCurrentI18NItem()
        val langTag = item.locale

        // A tag with a dash is split into language and region, and the region drops its first
        // character and is lowercased, so "zh-rCN" becomes Locale("zh", "cn").
        if (langTag.contains("-")) {
            val lang = langTag.split("-")
            val locale = Locale(lang[0], lang[1].substring(1).lowercase(Locale.getDefault()))
            c = LanguageUtils.createLanguagesContext(context, locale)
        } else {
            val locale = Locale(I18NHelper.getCurrentI18NItem().locale)
            c = LanguageUtils.createLanguagesContext(context, locale)
        }
       // The label id is resolved through the localized context, so the string comes from that
       // locale's resources.
       var labelId = c.packageManager.getPackageInfo(c.packageName,0).applicationInfo!!.labelRes

        return c?.resources?.getString(labelId)!!
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }

    // The fallback uses the original context, and when labelRes is 0 it uses loadLabel instead.
    val label = context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo!!.labelRes
    return if (label != 0) context.resources.getString(label) else context.applicationInfo.loadLabel(context.packageManager).toString()
}

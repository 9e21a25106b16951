/*
 * Builds the URLs the module opens or uploads to by joining a base address, looked up per server
 * key through ModulesManager's family URL manager, with a fixed path from the constants below. Web
 * pages start from getWebUrl, and storage or image uploads start from getGeneralUrl. Each builder
 * looks up its base when it is called. The service-ticket builders all go through gotoWebTicket,
 * which appends the SSO token, app and device details from getGameInfo, a payable flag, caller
 * parameters and finally a method value.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.os.Build
import com.garbelix.operations.migrate.utils.modules.ModulesManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONObject

const val STORAGE = "storage"

const val URL_GOTO = "goto"

const val PRIME_MEMBERSHIP_INDEX = "/client/user/index"

const val URL_PRIME = "prime"

const val URL_LIVECHAT = "livechat"

const val URL_COMMUNITY = "community"

const val UPLOAD_IMAGE = "/upload/addTshImg"

const val UPLOAD_IMAGE_FOR_LIVE_CHAT = "/api/chat/upload"

const val UPLOAD_TOKEN_FOR_LIVE_CHAT = "/api/chat/upload_token"

const val STORAGE_UPLOAD = "/api/v1/upload"

const val STORAGE_MULTIPART_CREATE = "/api/v1/multipart/create"

const val STORAGE_MULTIPART_UPLOAD = "/api/v1/multipart/upload"

const val STORAGE_MULTIPART_COMPLETE = "/api/v1/multipart/complete"

const val STORAGE_MULTIPART_ABORT = "/api/v1/multipart/abort"

const val URL_GAME_STORAGE = "game-storage"

const val GAME_COMMUNITY_IMAGE_UPLOAD_MESSAGE = "/api/topic/image_upload?sdk=1"

const val GAME_STORAGE_IMAGE_UPLOAD = "/api/c/image/v1/upload"

const val TSH_WEB_TICKET = "/ticket"

const val TSH_WEB_LIST = "/list"

const val TSH_WEB_REPAYMENT = "/repayment"

const val URL_CS_TICKET = "cs-ticket"


@Deprecated("Migrated API Gateway")
fun userIndexForPrimeMembership(): String = "${getWebUrl(URL_PRIME)}$PRIME_MEMBERSHIP_INDEX"

/**
 * Looks up the base for web pages; every page builder below starts from this with URL_GOTO or
 * URL_PRIME.
 */
fun getWebUrl(server: String?) = ModulesManager.getFamilyUrlManager().getWebUrl(server).URL()

fun getGeneralUrl(server: String?) = ModulesManager.getFamilyUrlManager().getGeneralUrl(server).URL()

/**
 * Upload endpoints use the general base: if STORAGE resolves to a base B, this yields B followed
 * by "/api/v1/upload", and the multipart builders differ only in the path.
 */
fun uploadResource(): String = "${getGeneralUrl(STORAGE)}$STORAGE_UPLOAD"

fun multipartUploadCreateResource(): String = "${getGeneralUrl(STORAGE)}$STORAGE_MULTIPART_CREATE"

fun multipartUploadUploadResource(): String = "${getGeneralUrl(STORAGE)}$STORAGE_MULTIPART_UPLOAD"

fun multipartUploadCompleteResource(): String = "${getGeneralUrl(STORAGE)}$STORAGE_MULTIPART_COMPLETE"

fun multipartUploadAbortResource(): String = "${getGeneralUrl(STORAGE)}$STORAGE_MULTIPART_ABORT"

fun uploadImageForResource(): String = "${getGeneralUrl(URL_GAME_STORAGE)}$GAME_STORAGE_IMAGE_UPLOAD"

fun primeMembership(context: Context, gameId: String?, iggId: String?, signKey: String?) =
        "${getWebUrl(URL_GOTO)}/game/prime/$gameId?sso_token=$signKey"

/**
 * page_url is appended only when urlSplice is non-empty, and its value goes in as given, without
 * encoding.
 */
fun gameCommunity(gameId: String?, signKey: String?, urlSplice: String?) =
        "${getWebUrl(URL_GOTO)}/game/community/$gameId?sso_token=$signKey".run {
            if(urlSplice.isNullOrEmpty()) {
                this
            } else {
                "$this&page_url=$urlSplice"
            }
        }

/**
 * game_info is already URL-encoded by getGameInfo, so it is placed in the query directly.
 */
fun livechat(context: Context, gameId: String?, userId: String?, signKey: String?) =
        "${getWebUrl(URL_GOTO)}/game/livechat/$gameId?sso_token=$signKey&uid=$userId" +
                "&game_info=${getGameInfo(context)}&x-gpc-live-chat=1"

/**
 * Packs app version, device, OS and network into one string shaped like
 * version:name#code;device:maker,model,display;os:android,release;network:state. It then
 * URL-encodes the string as UTF-8 so it can be a single query value.
 */
private fun getGameInfo(context: Context): String {
    var info = ""
    info += ("version:" + getAppVersionName(context) + "#" + getAppVersionCode(context) + ";")
    info += ("device:" +
            Build.MANUFACTURER + "," +
            Build.MODEL + "," +
            getDeviceDisplay(context)
            + ";")
    info += ("os:android," +
            Build.VERSION.RELEASE + ";")
    info += ("network:" + getNetworkState(context))
    LogUtils.d("getGameInfo", "info:$info")
    try {
        info = URLEncoder.encode(info, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        System.err.println(e)
        // If encoding fails, the parameter ends up empty instead of carrying unencoded text.
        return ""
    }

    return info
}

private fun gotoWebTicket(context: Context, gameId: String?, webSSOToken: String?, method: String?, isPayable: Boolean, ticketId: String?, paramsJs: JSONObject?): String {

    var isPayableString = "0"
    if(isPayable) {
        isPayableString = "1"
    }

    // The l parameter is always sent with an empty value.
    var gotoUrl = "${getWebUrl(URL_GOTO)}/game/service/$gameId?mobile=1&login=1&sso_token=$webSSOToken&dev_ver=${Build.MODEL}&game_ver=${getAppVersionName(context)}&game_info=${getGameInfo(context)}&l="

    // question_id is added only for detail pages, since tsxhTicketDetail is the only caller that
    // passes a ticket id.
    if(ticketId != null) {
        gotoUrl += "&question_id=$ticketId"
    }

    gotoUrl += "&is_payable=$isPayableString"

    // Every key of paramsJs is appended with its string value, unencoded; a key that repeats one
    // already in the URL adds a second parameter of that name.
    paramsJs?.let {

        it.keys().forEach { key ->
            gotoUrl += "&$key=${it.getString(key)}"
        }

    }

    // Because method is appended last, a method key supplied in paramsJs takes precedence;
    // otherwise the caller's method is used, which for tshWebTicket is empty.
    if(!gotoUrl.contains("method=")) {
        gotoUrl += "&method=$method"
    }

    return gotoUrl

}

fun tshWebTicket(context: Context, gameId: String?, signKey: String?, isPayable: Boolean, paramsJs: JSONObject?): String = gotoWebTicket(context, gameId, signKey, "", isPayable, null, paramsJs)

fun tsxhWebList(context: Context, gameId: String?, webSSOToken: String?, isPayable: Boolean, paramsJs: JSONObject?): String = gotoWebTicket(context, gameId, webSSOToken, "list", isPayable, null, paramsJs)

fun tsxhWebRepayment(context: Context, gameId: String?, webSSOToken: String?, isPayable: Boolean, paramsJs: JSONObject?): String = gotoWebTicket(context, gameId, webSSOToken, "repayment", isPayable, null, paramsJs)

fun tsxhTicketDetail(context: Context, gameId: String?, webSSOToken: String?, isPayable: Boolean, ticketId: String?, paramsJs: JSONObject?): String = gotoWebTicket(context, gameId, webSSOToken, "detail", isPayable, ticketId, paramsJs)

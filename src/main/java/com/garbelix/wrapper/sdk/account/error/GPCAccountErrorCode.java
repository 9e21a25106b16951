/*
 * String codes for passport authorization outcomes in the 114101 to 114107 range: unknown error,
 * failed remote request, user cancel, failed authorization, bad business response, app not
 * installed, and failed web-page authentication.
 */
package com.garbelix.wrapper.sdk.account.error;

public interface GPCAccountErrorCode {

    String GPC_PASSPORT_AUTH_UNKNOWN = "114101";//未知错误
    String GPC_PASSPORT_AUTH_ERROR_REMOTE_SERVICE = "114102";// 请求错误 "远端认证接口请求失败"
    String GPC_PASSPORT_AUTH_USER_CANCELED = "114103";//用户取消授权"
    String GPC_PASSPORT_AUTH_FAILED = "114104";//授权失败"
    String GPC_PASSPORT_AUTH_ERROR_FOR_BUSINESS = "114105";// 业务错误 "远端认证接口请求没有返回正确内容"
    String GPC_PASSPORT_AUTH_ERROR_FOR_NOT_INSTALL = "114106";//用户没有安装应用
    String GPC_PASSPORT_AUTH_ERROR_FOR_WEB_PAGE = "114107";//通过H5进行认证失败

}

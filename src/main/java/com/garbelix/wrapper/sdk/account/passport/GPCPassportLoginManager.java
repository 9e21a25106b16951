/*
 * Constants for the passport flow: request codes for login and binding, result codes for success,
 * failure and cancel, keys for the token, exception code and new-user flag, and numeric cancel and
 * auth-failure codes.
 */
package com.garbelix.wrapper.sdk.account.passport;

public class GPCPassportLoginManager {
    private static final String TAG = "GPCPassportLoginManager";

    public static final int VERSION = 1;
    public static final int REQUEST_CODE_LOGIN = 0x4101;
    public static final int REQUEST_CODE_BIND = 0x4102;
    public static final int RESULT_CODE_SUCEESS = 0x4201;
    public static final int RESULT_CODE_FAILED = 0x4202;
    public static final int RESULT_CODE_CANCEL = 0x4203;

    public static final String KEY_TOKEN = "GPC_PASSPORT_TOKEN";
    public static final String KEY_EXCEPTION_CODE = "KEY_EXCEPTION_CODE";
    public static final String KEY_IS_NEW_USER = "GPC_PASSPORT_IS_NEW_USER";

    public static final int CANCEL_CODE = 1001;
    public static final int AUTH_FAILED_CODE = 1002;
}

/*
 * Error value carrying a string code, a situation, a suggestion and one optional underlying
 * GPCException whose code serves as the base error code. Instances come only from the static
 * factories. Code "0" means no error, so callers test isNone or isOccurred. createException turns
 * a raw business-code exception into one whose code is a readable message and whose situation is a
 * GPCSituationCodes value.
 */
package com.garbelix.wrapper.sdk.error;

import java.util.Map;

public class GPCException extends Exception {

    /** code: 表示例外狀況號碼。
     *                0  : 沒有例外狀況
     * */

    private static final String NO_EXCEPTION_CODE = "0";

    /** situation: 代表例外狀況程度有幾種。
     * None  : 沒有例外狀況
     * shouldInspect : 程式邏輯應該被檢查，有可能與邏輯有關
     * Accident : 意外狀況，與服務或者網路請求有關*/

    private String code;

    private String situation;

    /**
     * Stays null for instances from the one- and two-argument factories.
     */
    private String suggestion;

    private GPCException underlyingException;

    private GPCException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    public boolean isNone() {
        return NO_EXCEPTION_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(code);
    }

    public String getCode() {
        return code;
    }

    /**
     * Only the direct underlying exception is read; the result is "" when there is none.
     */
    public String getBaseErrorCode() {
        if (underlyingException != null) {
            return underlyingException.getCode();
        }
        return "";
    }

    public String getSituation() {
        return situation;
    }

    public String getSuggestion() {
        return suggestion;
    }

    /**
     * The setters return this so the factories can chain them.
     */
    public GPCException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public GPCException getUnderlyingException() {
        return underlyingException;
    }

    public GPCException underlyingException(GPCException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    public String getReadableUniqueCode() {
        return code;
    }

    public static GPCException exception(String code, String suggestion, String situation, GPCException underlyingException) {
        GPCException e = new GPCException(code, situation);
        e.suggestion(suggestion).underlyingException(underlyingException);
        return e;
    }

    public static GPCException exception(String code, String situation) {
        return  new GPCException(code, situation);
    }

    public static GPCException exception(String code) {
        return  new GPCException(code, "");
    }

    public static GPCException noneException() {
        GPCException e = new GPCException(NO_EXCEPTION_CODE, "");
        e.suggestion("").underlyingException(null);
        return e;
    }

    /**
     * e's code must parse as an integer, or Integer.parseInt throws NumberFormatException. For
     * example, "4000" matches SYSTEM_NETWORK_ERROR, giving situation "32" and code map.get("4000")
     * or the default message. "5000" falls to the default case, giving situation "10" and the
     * default message even if the map has an entry.
     */
    public static GPCException createException(GPCException e, Map<String, String> exceptionMsgMap, String DEFAULT_UNKNOW_ERROR_MSG) {
        String exceptionMsg = exceptionMsgMap.get(e.getCode());
        if (exceptionMsg == null) {
            exceptionMsg = DEFAULT_UNKNOW_ERROR_MSG;
        }
        switch (Integer.parseInt(e.getCode())) {
            case BusinessErrorCode.REMOTE_SERVICE_ERROR:
                return GPCException.exception(exceptionMsg, "20").underlyingException(e);
            case BusinessErrorCode.INVALID_REQUEST_URL:
            case BusinessErrorCode.SYSTEM_NETWORK_ERROR:
                return GPCException.exception(exceptionMsg, "32").underlyingException(e);
            default:
                return GPCException.exception(DEFAULT_UNKNOW_ERROR_MSG, "10").underlyingException(e);
        }
    }

    /**
     * Only 3000, 4000 and 6000 get their own branch in createException; every other value here
     * lands in its default case.
     */
    public static class BusinessErrorCode {
        public static final int UNKONW_ERROR = -1;
        public static final int INVALID_REQUEST_URL = 3000;
        public static final int SYSTEM_NETWORK_ERROR = 4000;
        public static final int REMOTE_SERVICE_ERROR = 6000;

        public static final int REMOTE_DATA_EMPTY_ERROR = 5000;
        public static final int REMOTE_DATA_FORMAT_ERROR = 5001;

        public static final int LOCAL_DATA_INVALID_ERROR = 7000;
    }
}

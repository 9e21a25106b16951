/*
 * Defines an exception that carries a string code, a situation string, an optional suggestion and
 * an optional linked GPCException. Instances come only from the static factories, because the
 * constructor is private. The code "0" marks a "no error" value, so callers can hold a
 * GPCException instead of null and test it with isNone or isOccurred. createException wraps a
 * lower-level exception: it translates the code through a lookup map and picks a situation from
 * the original's numeric code. The setters return this so calls can be chained.
 */
package com.garbelix.sdk.error;

import java.util.Map;

public class GPCException extends Exception {

    /**
     * Sentinel for the "no error" state; isNone and isOccurred compare strings exactly, so a code
     * such as "00" counts as occurred.
     */
    private static final String NO_EXCEPTION_CODE = "0";
    private String code;
    private String situation;
    private String suggestion;
    private GPCException underlyingException;

    /**
     * These values are matched against getCodeInteger in createException; only
     * REMOTE_SERVICE_ERROR, INVALID_REQUEST_URL and SYSTEM_NETWORK_ERROR get their own branch
     * there, and every other code takes the default branch.
     */
    public static class BusinessErrorCode {
        public static final int UNKONW_ERROR = -1;
        //========================================== api network error
        /**
         * 网络服务不可用
         */
        public static final int SYSTEM_NETWORK_ERROR = 4000;
        /**
         * 不合法的API请求地址
         */
        public static final int INVALID_REQUEST_URL = 3000;

        //========================================== api network error

        //========================================== remote code
        public static final int REMOTE_DATA_EMPTY_ERROR = 5000;
        public static final int REMOTE_DATA_FORMAT_ERROR = 5001;

        /**
         * 远端服务报错
         */
        public static final int REMOTE_SERVICE_ERROR = 6000;
        //========================================== remote code

        //========================================== local code
        public static final int LOCAL_DATA_INVALID_ERROR = 7000;
    }

    /**
     * Leaves suggestion and underlyingException null; only noneException sets the suggestion to an
     * empty string.
     */
    private GPCException(String pCode, String pSituation) {
        this.code = pCode;
        this.situation = pSituation;
    }

    public boolean isNone() {
        return NO_EXCEPTION_CODE.equals(this.code);
    }

    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(this.code);
    }

    public String getCode() {
        return code;
    }

    /**
     * Falls back to 0 for null or non-numeric codes because parseInt throws. For example "6000"
     * gives 6000, while "abc" gives 0, which matches no case in createException.
     */
    public int getCodeInteger() {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Looks one level down only, not along the whole chain, and returns "" rather than null when
     * nothing is linked.
     */
    public String getBaseErrorCode() {
        if (null != underlyingException) {
            return underlyingException.getCode();
        } else {
            return "";
        }
    }

    public String getSituation() {
        return situation;
    }

    public String getSuggestion() {
        return suggestion;
    }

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

    /**
     * Gives exactly the same value as getCode.
     */
    public String getReadableUniqueCode() {
        return code;
    }

    public static GPCException exception(String pErrorCode, String pSuggestion, String pSituation, GPCException pUnderlying) {
        GPCException exception = new GPCException(pErrorCode, pSituation);
        exception.suggestion(pSuggestion).underlyingException(pUnderlying);
        return exception;
    }

    public static GPCException exception(String pErrorCode, String pSituation) {
        return new GPCException(pErrorCode, pSituation);
    }

    public static GPCException exception(String pErrorCode) {
        return new GPCException(pErrorCode, "");
    }

    public static GPCException noneException() {
        GPCException exception = new GPCException(NO_EXCEPTION_CODE, "");

        exception.suggestion("").underlyingException(null);
        return exception;
    }

    /**
     * pException and pCodePackage must be non-null, or the first line throws. For example, with
     * code "6000" and a map {"6000" -> "E12"}, the result has code "E12", situation "20" and
     * pException as its underlying exception. For "4000" with no map entry, the code becomes
     * pDefaultCode and the situation "32".
     */
    public static GPCException createException(GPCException pException, Map<String, String> pCodePackage, String pDefaultCode) {
        String code = pCodePackage.get(pException.getCode());
        if (code == null) {
            code = pDefaultCode;
        }
        switch (pException.getCodeInteger()) {
            case BusinessErrorCode.REMOTE_SERVICE_ERROR:
                return GPCException.exception(code, "20").underlyingException(pException);
            case BusinessErrorCode.INVALID_REQUEST_URL:
            case BusinessErrorCode.SYSTEM_NETWORK_ERROR:
                return GPCException.exception(code, "32").underlyingException(pException);
            default:
                // In this branch the mapped code is ignored and pDefaultCode is always used.
                return GPCException.exception(pDefaultCode, "10").underlyingException(pException);
        }
    }
}

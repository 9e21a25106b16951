/*
 * Wrapper-side twin of GPCException, with the same code, situation, suggestion and
 * underlying-exception model and the same "0" no-error code, plus a factory that converts a
 * GPCException. Unlike GPCException, suggestion starts as "", so getSuggestion returns null only
 * if null is set explicitly.
 */
package com.garbelix.wrapper.sdk.error;

public class GPCWrapperException extends Exception {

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

    private String suggestion = "";

    private GPCWrapperException underlyingException;

    private GPCWrapperException(String code, String situation) {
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
     * Reads only the direct underlying exception; the result is "" when there is none.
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

    public GPCWrapperException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    public GPCWrapperException getUnderlyingException() {
        return underlyingException;
    }

    public GPCWrapperException underlyingException(GPCWrapperException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    public String getReadableUniqueCode() {
        return code;
    }

    /**
     * Unlike the shorter factories, this sets suggestion and underlying in one call. Passing null
     * leaves no base code.
     */
    public static GPCWrapperException exception(String code, String suggestion, String situation, GPCWrapperException underlyingException) {
        GPCWrapperException e = new GPCWrapperException(code, situation);
        e.suggestion(suggestion).underlyingException(underlyingException);
        return e;
    }

    public static GPCWrapperException exception(String code, String situation) {
        return  new GPCWrapperException(code, situation);
    }

    public static GPCWrapperException exception(String code) {
        return  new GPCWrapperException(code, "");
    }

    /**
     * Code "0" makes isNone true; situation and suggestion are empty.
     */
    public static GPCWrapperException noneException() {
        GPCWrapperException e = new GPCWrapperException(NO_EXCEPTION_CODE, "");
        e.suggestion("").underlyingException(null);
        return e;
    }

    /**
     * Only codes survive: situation and suggestion become "", and just one underlying level is
     * kept, so an underlying exception's own underlying is dropped. For example, an exception with
     * code "Network error" over one with code "4000" yields code "Network error" with base code
     * "4000".
     */
    public static GPCWrapperException exception(GPCException exception) {
        GPCWrapperException e = new GPCWrapperException(exception.getCode(), "");
        GPCWrapperException underlying = null;
        if(exception.getUnderlyingException() != null) {
            underlying = new GPCWrapperException(exception.getUnderlyingException().getCode(), "");
        }

        e.suggestion("").underlyingException(underlying);
        return e;
    }
}

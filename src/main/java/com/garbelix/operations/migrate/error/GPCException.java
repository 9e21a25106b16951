/*
 * An error value that can be chained: each instance holds a string code, a suggestion, a situation
 * and an optional underlying GPCException. Code "0" means that no error occurred. Instances come
 * from the static factories, and suggestion and underlyingException are fluent setters that return
 * this. Reading the code through getCode or getCodeInteger also logs the whole chain whenever the
 * code is not "0".
 */
package com.garbelix.operations.migrate.error;

import com.garbelix.operations.migrate.utils.Log;

import java.util.Locale;
import java.util.Map;

  public class GPCException extends Exception{
    private static final String TAG = "GPCException";
    /**
     * isNone and isOccurred both compare against this value, and the getters log the chain only
     * when the code differs from it.
     */
    private static final String NO_EXCEPTION_CODE = "0";

    private String code;
    private String suggestion;
    /**
     *  10 客户端内部异常
     *  20 自定义协议解析异常
     *  30 客户端内调用第三方工具异常
     *  31 数据缓存读写异常
     *  32 网络请求发送时异常
     *  33 网络请求接收时异常
     *  34 网络请求时HTTPCode不存在
     *  40 服务器处理异常
     *  50 客户端外部调用异常
     */
    private String situation;
    private GPCException underlyingException;

    private GPCException(String code, String situation) {
        this.code = code;
        this.situation = situation;
    }

    /**
     * The new code is looked up in the map by the old code string, falling back to defaultCode.
     * The situation is chosen by the old numeric code. Example: old "4000" with map {"4000":"E1"}
     * gives code "E1" with situation "32". The default branch always uses defaultCode with "10",
     * even when the map has an entry for the old code.
     */
    public static GPCException createException(GPCException oldGPCException, Map<String, String> map, String defaultCode) {
        GPCException exception;
        String code = map.get(oldGPCException.getCode());
        if (code == null) {
            code = defaultCode;
        }

        switch (oldGPCException.getCodeInteger()) {
            case UnderlyingErrorCode.ServiceErrorCode.SYSTEM_NETWORK_ERROR:
            case UnderlyingErrorCode.ServiceErrorCode.INVALID_REQUEST_URL:
                exception = exception(code, "32").underlyingException(oldGPCException);
                break;
            case UnderlyingErrorCode.ServiceErrorCode.REMOTE_SERVICE_ERROR:
                exception = exception(code, "20").underlyingException(oldGPCException);
                break;
            default:
                exception = exception(defaultCode, "10").underlyingException(oldGPCException);
                break;
        }
        return exception;
    }
    public static GPCException exception(String code, String suggestion, String situation, GPCException exception) {
        GPCException gpcException = new GPCException(code, situation);
        gpcException.suggestion(suggestion).underlyingException(exception);
        return gpcException;
    }
    public static GPCException exception(String code, String situation) {
        return new GPCException(code, situation);
    }
    public static GPCException exception(String code) {
        return new GPCException(code, "");
    }
    /**
     * Builds a code-"0" instance with an empty suggestion, situation and no underlying exception,
     * so isNone returns true.
     */
    public static GPCException noneException() {
        GPCException gpcException = new GPCException(NO_EXCEPTION_CODE, "");
        gpcException.suggestion("").underlyingException(null);
        return gpcException;
    }

    private void printUnderlyingException() {
        Log.e(TAG, "error code:" + code + ", underlying error code:" + getBaseErrorCode());
    }

    /**
     * Returns only the immediate underlying code, not anything deeper in the chain; without an
     * underlying exception it returns "".
     */
    public String getBaseErrorCode() {
        if (underlyingException != null) {
            return underlyingException.code;
        }
        return "";
    }

    /**
     * Every call with a non-"0" code logs the full chain as a side effect.
     */
    public String getCode() {
        if (isOccurred()) {
            printReadableUniqueCode();
        }
        return code;
    }
    /**
     * A non-numeric code is logged and yields 0, which ExceptionMapping treats as an unmatched
     * code.
     */
    public int getCodeInteger() {
        try {
            if (isOccurred()) {
                printReadableUniqueCode();
            }
            return Integer.parseInt(code);
        }catch (Exception e){
            Log.e(TAG, "transform code to Integer error.code:" + code, e);
            return 0;
        }
    }

    /**
     * Only one level is joined: code "A1" with an underlying "4000" gives "A1-4000", whatever lies
     * below "4000".
     */
    public String getReadableUniqueCode() {
        String readableUniqueCode = code;
        if (underlyingException != null) {
            readableUniqueCode = String.format(Locale.US, "%s-%s", code, underlyingException.code);
        }
        return readableUniqueCode;
    }
    public String getSituation() {
        return situation;
    }

    public String getSuggestion() {
        return suggestion;
    }
    public GPCException getUnderlyingException() {
        return underlyingException;
    }

    public boolean isNone() {
        return NO_EXCEPTION_CODE.equals(code);
    }

    public boolean isOccurred() {
        return !NO_EXCEPTION_CODE.equals(code);
    }
    /**
     * Walks down the chain and logs each link's code next to its underlying code. The count cap
     * stops after 10 links, so a chain that loops back on itself cannot log forever.
     */
    public void printReadableUniqueCode() {
        GPCException e = this;
        GPCException underlyingException = this.underlyingException;
        int count = 0;
        while (e != null && count < 10) {
            e.printUnderlyingException();
            e = underlyingException;
            if (e != null) {
                underlyingException = e.underlyingException;
            }
            count++;
        }
    }

    public GPCException suggestion(String suggestion) {
        this.suggestion = suggestion;
        return this;
    }

    @Override
    public String toString() {
        return "Exception{" +
                "code='" + code + '\'' +
                ", suggestion='" + suggestion + '\'' +
                ", situation='" + situation + '\'' +
                ", underlyingException=" + underlyingException +
                '}';
    }
    public GPCException underlyingException(GPCException underlyingException) {
        this.underlyingException = underlyingException;
        return this;
    }

    //下面是关于以Exception类型抛出处理
    public Exception createException() {
       // The message is the readable unique code; the returned Exception carries no cause and is
       // not this object.
       return new Exception(getReadableUniqueCode());
    }
}

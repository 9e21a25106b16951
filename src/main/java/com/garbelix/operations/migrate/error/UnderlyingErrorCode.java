/*
 * Integer constants for underlying error codes, grouped into service-level codes in the thousands
 * and HTTP-layer codes in the 900s. The constants are compile-time ints, so
 * GPCException.createException can use them as switch labels. ExceptionMapping, by contrast,
 * repeats the same values as literals, so changing a value here does not update that mapping.
 */
package com.garbelix.operations.migrate.error;

/**
 * 底层异常码，目前主要指网络请求异常（Http相关）返回码
 */
public class UnderlyingErrorCode {

    /**
     * Service codes. Those that ExceptionMapping handles get a specific mapped code, while -1 and
     * 8001 fall to its default path.
     */
    public final class ServiceErrorCode {
        // 全局未知错误异常
        public static final int UNKONW_ERROR = -1;

        /**
         * 请求URL无效，禁止发送流量
         */
        public static final int INVALID_REQUEST_URL = 3000;
        /**
         * 请求URL前缀为空
         */
        public static final int SYSTEM_NETWORK_ERROR = 4000;
        /**
         * 远程数据为空异常
         */
        public static final int REMOTE_DATA_EMPTY_ERROR = 5000;
        /**
         * 远程数据格式异常
         */
        public static final int REMOTE_DATA_FORMAT_ERROR = 5001;
        /**
         * 数据接口非法请求参数错误
         */
        public static final int ILLEGAL_REQUEST_PARAM_ERROR = 5002;
        /**
         * 远程服务器异常
         */
        public static final int REMOTE_SERVICE_ERROR = 6000;

        /**
         * 本地数据不合法
         */
        public static final int LOCAL_DATA_INVALID_ERROR = 7000;

        /**
         * 客户端业务逻辑出错
         */
        public static final int BUSINESS_ERROR = 8000;

        /**
         * 文件读、写操作出错
         */
        public static final int FILE_IO_ERROR = 8001;

    }

    /**
     * HTTP-layer codes. None appear in the switches of ExceptionMapping or createException, so
     * they always take the default or fallback branch there.
     */
    public final class HTTPErrorCode {
        public static final int INVALID_REQUEST_URL = 900;
        public static final int CREATE_REQUEST_FAIL = 901;
        public static final int REQUEST_THROW_EXCEPTION_FAIL = 902;
        public static final int REQUEST_METHOD_UNSUPPORT = 903;
        public static final int REQUEST_THROW_RUNTIME_EXCEPTION_FAIL = 904;
    }

}

/*
 * Defines the string error codes that the payment layer reports, grouped by their numeric prefix.
 * Codes starting 1201 cover failures while loading products during initialization, such as
 * network, remote data, service logic or an empty user id. Codes starting 1203 cover purchase
 * flow, consume and init-state failures, including the Google Play and Huawei specific cases.
 * Codes starting 1209 cover Samsung store failures, several of them raised when another Samsung
 * SDK operation is already running.
 */
package com.garbelix.wrapper.sdk.payment.error;

/**
 * Fields declared in an interface are implicitly public static final, so these are compile-time
 * constants. Because they are Strings, callers must compare them with equals rather than ==. Their
 * declaration order carries no meaning: 120903 is declared before 120902 and 120901.
 */
public interface GPCPaymentErrorCode {
    /**
     * 初始化失败--init失败
     */
    String GET_PRODUCTS_ERROR_FOR_UNKNOW = "120101";
    /**
     * 初始化失败--请求服务器失败
     */
    String GET_PRODUCTS_ERROR_FOR_REQUEST_SERVER_NETWORK = "120102";
    /**
     * 初始化失败--远程数据获取失败【远程数据获取/转换失败】
     */
    String GET_PRODUCTS_ERROR_FOR_REMOTE_DATA = "120103";
    /**
     * 初始化失败--业务逻辑错误【Service出错】
     */
    String GET_PRODUCTS_ERROR_FOR_BUSINESS = "120104";
    /**
     * 初始化失败--初始化所需要的UserId为空
     */
    String GET_PRODUCTS_ERROR_FOR_USERID_EMPTY = "120105";
    /**
     * 业务逻辑错误--未定义错误
     */
    String PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR = "120301";
    /**
     * 业务逻辑错误--业务出错，包括：
     * 道具售罄、拉取商品失败、获取订单信息失败、产品ID异常、道具获取失败、
     * 发货的道具ID与请求ID不一致、道具消耗接口异常、人臉核身不通過、
     * 用户在游戏中被拉黑封号、用户点击取消弹窗
     */
    String PAYMENT_ERROR_FOR_IABHELPER_BUSINESS = "120302";
    /**
     * 业务逻辑错误--业务出错，初始化时Google Play道具支付不可用
     */
    String PAYMENT_ERROR_FOR_PAYMENT_NOT_AVAILABLE = "120303";
    /**
     * 上一个任务未完成
     */
    String PAYMENT_ERROR_FOR_LAST_TASK_UNCOMPLETE = "120304";
    /**
     * Google商品已经购买【失败】
     */
    String PAYMENT_ERROR_FOR_HAS_SUBSCRIBED_BY_USERID = "120305";
    /**
     * PurchaseFlow拉起支付异常
     */
    String PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION = "120306";
    /**
     * PurchaseFlow支付结果状态为失败
     */
    String PAYMENT_ERROR_FOR_PURCHASEFLOW_RESULT_FAILURE = "120307";
    /**
     * 消费时，消费对象为空
     */
    String PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE = "120308";
    /**
     * 重复初始化，并且是不安全的，因为正在执行销毁工作，容易出现问题
     */
    String PAYMENT_ERROR_FOR_INIT_BUT_DESTORYING = "120309";
    /**
     * Google商品已经购买【补单】
     */
    String PAYMENT_ERROR_FOR_CHECK_HAS_SUBSCRIBED_BY_USERID = "120310";
    /**
     * 获取未消耗的道具失败--未登陆账户
     */
    String PAYMENT_ERROR_FOR_HUAWEI_ACCOUNT_IS_NOT_LOGGED = "120311";
    /**
     * 获取未消耗的道具失败--当前语言未在华为支付的冗余语言或华为支付服务不支持
     */
    String PAYMENT_ERROR_FOR_HUAWEI_SERVICE_DOES_NOT_SUPPORT_CURRENT_LOCALE = "120312";
    /**
     * 获取未消耗的道具失败--该商品不受华为支付服务协议或条款的支持
     */
    String PAYMENT_ERROR_FOR_HUAWEI_ORDER_NOT_ACCEPT_AGREEMENT = "120313";

    /**
     * 获取商户已购买的商品时，查询的产品为空
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_OWNED_PRODUCT_NULL_PURCHASE = "120903";
    /**
     * 请求商品详情时，查询的产品为空
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_REQUEST_PRODUCT_NULL_PURCHASE = "120902";
    /**
     * 业务逻辑错误--未定义错误
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR = "120901";
    /**
     * 三星订单编号为空
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_ORDER_NUMBER_NULL_PURCHASE = "120904";
    /**
     * 三星订单签名为空
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_ORDER_SIGN_NULL_PURCHASE = "120905";
    /**
     * 三星消费但没有已购的item
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE = "120906";
    /**
     * 三星在拉起支付的代码中出现异常
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION = "120907";
    /**
     * 三星服务器未返回FISPassThroughValues的内容
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_PASSTHROUGH_VALUE_LOST = "120908";
    /**
     * 消费的时候因为SDK内部有其他操作的调用导致失败
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_BUT_ANOTHER_OPERATION_RUNNING = "120909";
    /**
     * 获取已拥有的产品时因为SDK内部有其他操作的调用导致失败
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_GET_OWNED_PRODUCT_BUT_ANOTHER_OPERATION_RUNNING = "120910";
    /**
     * 获取产品详情时因为SDK内部有其他操作的调用导致失败
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_GET_PRODUCTS_DETAILS_BUT_ANOTHER_OPERATION_RUNNING = "120911";
    /**
     * 拉起完支付后未找到需要消费的item
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_NO_CONSUME = "120912";
    /**
     * 拉起支付的时候因为SDK内部有其他操作的调用导致失败
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PAY_BUT_ANOTHER_OPERATION_RUNNING = "120913";
}

package com.garbelix.sdk.payment.error;

/**
 * Each code is a six-digit string, and its first four digits name the operation group. 1201 is
 * products, 1204 is Amazon products, 1203 is payment, 1210 is replenish, 1205 is gateway
 * subscription notify, 1206 is gateway subscription availability and 1209 is Samsung. The last two
 * digits count up from 01 inside the group, so a new code takes the next free number of its group.
 * The values 1202, 1207 and 1208 are not used by any group here.
 */
public interface GPCPaymentErrorCode {
    /**
     * unknown error while getting products
     */
    String GET_PRODUCTS_ERROR_FOR_UNKNOW = "120101";
    /**
     * not found product while request server network
     */
    String GET_PRODUCTS_ERROR_FOR_REQUEST_SERVER_NETWORK = "120102";
    /**
     * invalid remote data
     */
    String GET_PRODUCTS_ERROR_FOR_REMOTE_DATA = "120103";
    /**
     * business error while getting products
     */
    String GET_PRODUCTS_ERROR_FOR_BUSINESS = "120104";
    /**
     * iggid is empty
     */
    String GET_PRODUCTS_ERROR_FOR_IGGID_EMPTY = "120105";

    /**
     * unknown error while getting amazon products
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_UNKNOW = "120401";
    /**
     * not found amazon product while request server network
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_REQUEST_SERVER_NETWORK = "120402";
    /**
     * invalid remote data
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_REMOTE_DATA = "120403";
    /**
     * invalid product data
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_INVALID_PRODUCT_DATA = "120404";
    /**
     * error in amazon product data
     */
    String GET_AMAZON_PRODUCTS_ERROR_FOR_ERROR_PRODUCT_DATA = "120405";

    /**
     * iab helper unknown error
     */
    String PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR = "120301";
    /**
     * iab helper business
     */
    String PAYMENT_ERROR_FOR_IABHELPER_BUSINESS = "120302";
    /**
     * payment not available
     */
    String PAYMENT_ERROR_FOR_PAYMENT_NOT_AVAILABLE = "120303";
    /**
     * last task in queue uncomplete
     */
    String PAYMENT_ERROR_FOR_LAST_TASK_UNCOMPLETE = "120304";
    /**
     * has subscribed by iggid. other purchase not allowed.
     */
    String PAYMENT_ERROR_FOR_HAS_SUBSCRIBED_BY_IGGID = "120305";
    /**
     * exception for unkonw
     */
    String PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION = "120306";
    /**
     * result failure for unkonw
     */
    String PAYMENT_ERROR_FOR_PURCHASEFLOW_RESULT_FAILURE = "120307";
    /**
     * invalid parameter for consume purchase
     */
    String PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE = "120308";
    /**
     * start payment in illegal state
     */
    String PAYMENT_ERROR_FOR_INIT_BUT_DESTORYING = "120309";
    /**
     * check whether subscribed by iggid failed
     */
    String PAYMENT_ERROR_FOR_CHECK_HAS_SUBSCRIBED_BY_IGGID = "120310";
    /**
     * huawei account is not logged.
     */
    String PAYMENT_ERROR_FOR_HUAWEI_ACCOUNT_IS_NOT_LOGGED = "120311";
    /**
     * huawei service does not support current locale.
     */
    String PAYMENT_ERROR_FOR_HUAWEI_SERVICE_DOES_NOT_SUPPORT_CURRENT_LOCALE = "120312";
    /**
     * purchase same item
     */
    String PAYMENT_ERROR_FOR_BUY_SAME_ITEM = "120313";

    /**
     * replenish unavailable
     */
    String REPAYMENT_ERROR_FOR_UNAVAILABLE = "121001";
    /**
     * replenish gateway error
     */
    String REPAYMENT_ERROR_FOR_GATEWAY = "121002";
    /**
     * replenish iab error
     */
    String REPAYMENT_ERROR_FOR_IAB = "121003";
    /**
     * replenish iab cancel error
     */
    String REPAYMENT_ERROR_FOR_IAB_CANCEL = "121004";
    /**
     * replenish buy same item error
     */
    String REPAYMENT_ERROR_FOR_BUY_SAME_ITEM = "121005";

    /**
     * notify gateway subscription for unknow
     */
    String GATEWAY_NOTIFY_SUBSCRIPTION_ERROR_FOR_UNKNOW = "120501";
    /**
     * notify gateway subscription for request server network
     */
    String GATEWAY_NOTIFY_SUBSCRIPTION_ERROR_FOR_REQUEST_SERVER_NETWORK = "120502";
    /**
     * notify gateway subscription for remote data
     */
    String GATEWAY_NOTIFY_SUBSCRIPTION_ERROR_FOR_REMOTE_DATA = "120503";
    /**
     * notify gateway subscription for business
     */
    String GATEWAY_NOTIFY_SUBSCRIPTION_ERROR_FOR_BUSINESS = "120504";

    /**
     * is gateway subscription available for unknow
     */
    String GATEWAY_IS_SUBSCRIPTION_AVAILABLE_ERROR_FOR_UNKNOW = "120601";
    /**
     * is gateway subscription available for request server network
     */
    String GATEWAY_IS_SUBSCRIPTION_AVAILABLE_ERROR_FOR_REQUEST_SERVER_NETWORK = "120602";
    /**
     * is gateway subscription available for remote
     */
    String GATEWAY_IS_SUBSCRIPTION_AVAILABLE_ERROR_FOR_REMOTE_DATA = "120603";
    /**
     * is gateway subscription available for business
     */
    String GATEWAY_IS_SUBSCRIPTION_AVAILABLE_ERROR_FOR_BUSINESS = "120604";

    /**
     * Samsung Account iab helper unknown error
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_IABHELPER_UNKNOWN_ERROR = "120901";
    /**
     * Samsung Account invalid parameter for request product data
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_REQUEST_PRODUCT_NULL_PURCHASE = "120902";
    /**
     * Samsung Account invalid parameter for return owned product
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_OWNED_PRODUCT_NULL_PURCHASE = "120903";
    /**
     * Samsung Account invalid parameter for return order number
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_ORDER_NUMBER_NULL_PURCHASE = "120904";
    /**
     * Samsung Account invalid parameter for return order signature
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_ORDER_SIGN_NULL_PURCHASE = "120905";
    /**
     * Samsung Account invalid parameter for consume purchase
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_NULL_PURCHASE = "120906";
    /**
     * Samsung Account exception for unkonw
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_EXCEPTION = "120907";
    /**
     * Samsung Account pass through value lost
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PURCHASEFLOW_PASSTHROUGH_VALUE_LOST = "120908";
    /**
     * consume but another operation still running
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_CONSUME_BUT_ANOTHER_OPERATION_RUNNING = "120909";
    /**
     * get owned product but another operation still running
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_GET_OWNED_PRODUCT_BUT_ANOTHER_OPERATION_RUNNING = "120910";
    /**
     * get products details but another operation still running
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_GET_PRODUCTS_DETAILS_BUT_ANOTHER_OPERATION_RUNNING =
            "120911";
    /**
     * no consume and no deliver
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_NO_CONSUME = "120912";
    /**
     * payment but another operation still running
     */
    String SAMSUNG_PAYMENT_ERROR_FOR_PAY_BUT_ANOTHER_OPERATION_RUNNING = "120913";


}

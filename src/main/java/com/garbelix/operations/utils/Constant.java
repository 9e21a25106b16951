/*
 * Gathers the app's shared constants: module names as strings and module ids as ints, per-module
 * update command numbers, the JSBridge version, page-jump modes, error and result codes, file
 * types, activity request codes, upload settings and embedded key strings. Modules is an
 * interface, so its fields are implicitly public static final; the other groups are nested static
 * classes. Error.getKey is the one piece of logic, turning a server error code into a prompt key.
 * All four CMD values are 1, so a command number alone does not tell modules apart.
 */
package com.garbelix.operations.utils;

/**
 * It is final with only static members, so it serves purely as a namespace.
 */
public final class Constant {

    /**
     * 模块名
     */
    public interface Modules {
        /**
         * livechat模块名
         */
        String LIVE_CHAT = "LiveChat";

        /**
         * PrimeMembership模块名
         */
        String PRIME_MEMBERSHIP = "PRIME_MEMBERSHIP";

        /**
         * TSH模块名
         */
        String TSH = "TSH";

        /**
         * 游戏社区模块名
         */
        String GAME_COMMUNITY = "GAME_COMMUNITY";

        /**
         * 统一资源上传模块
         */
        String RESOURCE_UPLOAD = "RESOURCE_UPLOAD";
    }

    /**
     * 模块id
     */
    public static class Categroy {
        /**
         * TSH模块id
         */
        public static final int TSH = 4;
        /**
         * PrimeMembership模块id
         */
        public static final int PRIME_MEMBERSHIP = 1;
        /**
         * 游戏社区模块id
         */
        public static final int COMMUNITY = 2;
        /**
         * livechat模块id
         */
        public static final int LIVE_CHAT = 3;

    }

    /**
     * 模块CMD编号
     */
    public static class CMD {
        /**
         * TSH的模块CMD编号
         */
        public static final int TSH_CMD_UPDATE = 1;
        /**
         * PrimeMembership的模块CMD编号
         */
        public static final int PRIME_MEMBERSHIP_CMD_UPDATE = 1;
        /**
         * 游戏社区的模块CMD编号
         */
        public static final int COMMUNITY_CMD_UPDATE = 1;
        /**
         * Livechat的模块CMD编号
         */
        public static final int LIVECHAT_CMD_UPDATE = 1;
    }

    // 与Jsbridge版本对应
    public static final String X_OPS_JSBRIDGE_VERSION = "0.2";

    /**
     * 跳转模式
     * 0  关闭当前页面
     * 1  新建当前页面
     */
    public static final int MODE_CLOSE = 0;
    /**
     * Only 0 and 1 are defined; any other mode value has no constant here.
     */
    public static final int MODE_STAY = 1;

    /**
     * 推送到原生的方法名字
     */
    public final static String KEY_METHOD = "method";

    /**
     * 具体的方法的value
     */
    public final static String KEY_METHOD_VALUE_DELETE_ACCOUNT = "delete_account";

    /**
     * 错误信息相关
     */
    public static class Error {

        /**
         * This and DEFAULT are prompt keys returned by getKey below, not user-visible text.
         */
        public static final String IMAGE_TOO_LARGE_KEY = "prompt_upload_size_exceed";

        public static final String DEFAULT = "prompt_upload_failure";

        /**
         * The server error code is compared as a string, not a number.
         */
        public static final String IMAGE_TOO_LARGE = "37926";// 图片太大

        /**
         * Only the exact string "37926" maps to the size prompt; any other code, including null,
         * falls back to DEFAULT. Calling equals on the constant keeps a null code from throwing.
         */
        public static String getKey(String code) {
            if (IMAGE_TOO_LARGE.equals(code)) {
                return IMAGE_TOO_LARGE_KEY;
            }
            return DEFAULT;
        }
    }

    /**
     * These values match the type strings described for UploadFileInfoJ's type field.
     */
    public static class FileType {
        public static final String IMAGE = "image";
        public static final String VIDEO = "video";
    }

    /**
     * The request codes run from 21001 to 21009 and each is distinct, so results can be told apart
     * in one handler.
     */
    public static class ACTIVITY_RESULT_CODE {

        public static final int PHOTO_SELECT_CROP  = 21009;//确定选择图片后，跳转到裁剪页面的标记码

        public static final int OPEN_PHOTO_SELECTOR_REQUEST_CODE  = 21007;//开始跳转到自定义图片选择页面或者图片选择页面开启的标记码
        public static final int OPEN_PHOTO_SELECTOR_REQUEST_CODE_2  = 21008;//开始跳转到自定义图片选择页面或者图片选择页面开启的标记码

        public static final int PICK_UP_SINGLE_IMAGE = 21001;//开启并在跳转相册后返回单个图片的标识码

        public static final int PICK_UP_MULTIPLE_IMAGE = 21002;//开启并在跳转相册后返回多个图片片的标识码

        public static final int PICK_UP_SINGLE_AUDIO = 21003;

        public static final int PICK_UP_MULTIPLE_AUDIO = 21004;

        public static final int REQUEST_CODE_ASK_PERMISSIONS  = 21005;//申请权限，第一步

        public static final int REQUEST_CODE_ASK_PERMISSIONS_2  = 21006;//申请权限，第二步
    }
    public static class PhotoUpload {
        public static final String UPLOADER_KEY = "UPLOADER_KEY";
        //跳转到自定义页面需要传递的参数
        public static final String OPS_RESOURCE_UPLOADER_PHOTO_SELECT = "PhotoUploadController";
        /**
         * This is not final, so the limit of 10 can be changed at run time and the change is seen
         * by every reader.
         */
        public static int LIMIT_COUNT = 10;
    }
    /**
     * Codes starting 7001 cover upload failures and codes starting 7002 cover download failures;
     * all are strings.
     */
    public static class ResourceStorage {
        public static final String RESOURCE_UPLOAD_FAILED_FILE_NOT_EXIST = "700101";
        public static final String RESOURCE_UPLOAD_FAILED_REMOTE_ERROR = "700102";
        public static final String RESOURCE_UPLOAD_FAILED_SERVER_DATA_ILLEGAL = "700103";
        public static final String RESOURCE_UPLOAD_FAILED = "700104";
        public static final String RESOURCE_UPLOAD_FAILED_FILE_ILLEGAL = "700105";

        public static final String RESOURCE_DOWNLOAD_FAILED_REMOTE_ERROR = "700201";
        public static final String RESOURCE_DOWNLOAD_FAILED_SERVER_DATA_ILLEGAL = "700202";
        public static final String RESOURCE_DOWNLOAD = "700203";
    }
    /**
     * Error codes for the customer-service contact flow, kept as strings like the others.
     */
    public static class ContactCustomerService {
        // 数据格式不合法
        public static final String SERVER_DATA_ILLEGAL = "90000001";
        // web存储的ssotoken不合法
        public static final String WEB_SSOTOKEN_ILLEGAL = "90000002";
    }

    // 非对称加密KEY
    public static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB";
    public static final String KEY3 = "coqn3OmiZeCjY6liUuQRcS579EO6POIqVHF5g45ZRdUSpROEZMoFtnFL/RE8HJujM98GuPeq6MXLYyew7eYHe9s+5gIqpKetdnGBRA7GfXDBjZbfz06GtPKEzpsC1QrDplAhfBt13u+RjKkaD//ORls09BkzXnQi/DGxRdGlawU2jLWI5NAfsXjTm6lbEMS9YezQ/2ejVeVCSEwtdeV1Sbcu8VkjRJ7ZrzzEnnTI7itwprNpocp8RryUQNeLnMLqXqds4SxxRn95ddtzUhczIVL2XjqvK8bJi8YyL20FM8WhuzwxrP8j/8as0crVl2WaCLiTXr4UY2al+nFdq9Zrbw==";
    public static final String KEY2 = "BYDMF9O4O5QRIZVu/nHyAi6Si1Buib19h5iZJKGo7yQdTDj+h6ewm+Gzl9AGPYkYH6LFoHh9kt5bUDhnqgVZmS+AhkWa+HbUj+RknO0vQGKRtXXm3Rbk3pWKnheZCHInVTNf5EF4AR9WP+0ec6/TbH6snSfoixEBpcxN+AKeko9UawozHIGeRj9I02EBrYOuk8AmxmLdyfkoUQU0XjdL+34CLkA6wrTdnfekB9df6ykKRCDtl1olEVKClo2w3QMH1VdbYFpOPjEWEAsnki1uAR2vH7AqNRaPZ+PriFhCh+EfoGKf7ls3ur8mAkJoIrQYpc6pZyhtSWF6i+DgCJGWrQ==";

}

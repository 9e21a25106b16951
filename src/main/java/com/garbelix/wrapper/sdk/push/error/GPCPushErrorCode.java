/*
 * Six-digit error codes for push registration and unregistration, grouped by service. All share
 * the prefix "21". The next two digits pick service and operation: 01/02 ADM register/unregister,
 * 03/04 GCM, 05/06 getui. The last two digits give the failure kind: 01 unknown, 02 request
 * params, 03 network, 04 response, 05 the 400 case, 06 the 500 case. For example, a GCM unregister
 * network failure is "210403".
 */
package com.garbelix.wrapper.sdk.push.error;

/**
 * Constants in an interface are implicitly public static final, so implementing classes see these
 * names unqualified.
 */
public interface GPCPushErrorCode {

	// ADM注册推送

	public static final String ADM_REGISTER_ERROR_FOR_UNKNOW = "210101";

	public static final String ADM_REGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210102";

	public static final String ADM_REGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210103";

	public static final String ADM_REGISTER_ERROR_FOR_RESPONSE = "210104";

	/**
	 * The 400 and 500 variants are the only suffixes that name a status number; 05 goes with 400
	 * and 06 with 500 in every group.
	 */
	public static final String ADM_REGISTER_ERROR_FOR_400 = "210105";

	public static final String ADM_REGISTER_ERROR_FOR_500 = "210106";

	// ADM取消注册推送

	public static final String ADM_UNREGISTER_ERROR_FOR_UNKNOW = "210201";

	public static final String ADM_UNREGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210202";

	public static final String ADM_UNREGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210203";

	public static final String ADM_UNREGISTER_ERROR_FOR_RESPONSE = "210204";

	public static final String ADM_UNREGISTER_ERROR_FOR_400 = "210205";

	public static final String ADM_UNREGISTER_ERROR_FOR_500 = "210206";

	// GCM注册推送

	public static final String GCM_REGISTER_ERROR_FOR_UNKNOW = "210301";

	/**
	 * GCM codes follow the same suffix order as ADM, only with block 03 for register and 04 for
	 * unregister.
	 */
	public static final String GCM_REGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210302";

	public static final String GCM_REGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210303";

	public static final String GCM_REGISTER_ERROR_FOR_RESPONSE = "210304";

	public static final String GCM_REGISTER_ERROR_FOR_400 = "210305";

	public static final String GCM_REGISTER_ERROR_FOR_500 = "210306";

	// GCM取消注册推送

	public static final String GCM_UNREGISTER_ERROR_FOR_UNKNOW = "210401";

	public static final String GCM_UNREGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210402";

	public static final String GCM_UNREGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210403";

	public static final String GCM_UNREGISTER_ERROR_FOR_RESPONSE = "210404";

	public static final String GCM_UNREGISTER_ERROR_FOR_400 = "210405";

	public static final String GCM_UNREGISTER_ERROR_FOR_500 = "210406";
	// getui注册推送

		public static final String GETUI_REGISTER_ERROR_FOR_UNKNOW = "210501";

		/**
		 * The getui blocks 05 and 06 repeat the same six suffixes, so each code stays unique
		 * across services.
		 */
		public static final String GETUI_REGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210502";

		public static final String GETUI_REGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210503";

		public static final String GETUI_REGISTER_ERROR_FOR_RESPONSE = "210504";

		public static final String GETUI_REGISTER_ERROR_FOR_400 = "210505";

		public static final String GETUI_REGISTER_ERROR_FOR_500 = "210506";

		// getui取消注册推送

		public static final String GETUI_UNREGISTER_ERROR_FOR_UNKNOW = "210601";

		public static final String GETUI_UNREGISTER_ERROR_FOR_REQUEST_SERVER_PARAMS = "210602";

		public static final String GETUI_UNREGISTER_ERROR_FOR_REQUEST_SERVER_NETWORK = "210603";

		public static final String GETUI_UNREGISTER_ERROR_FOR_RESPONSE = "210604";

		public static final String GETUI_UNREGISTER_ERROR_FOR_400 = "210605";

		public static final String GETUI_UNREGISTER_ERROR_FOR_500 = "210606";
}

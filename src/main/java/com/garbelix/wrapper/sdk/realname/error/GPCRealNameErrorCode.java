/*
 * Holds string error codes for real-name failures: one unknown verification error, then three
 * state errors for unknown, server network request and remote data.
 */
package com.garbelix.wrapper.sdk.realname.error;

public interface GPCRealNameErrorCode {

    String VERIFICATION_ERROR_FOR_UNKNOW = "290101";

    String STATE_ERROR_FOR_UNKNOW = "290102";
    String STATE_ERROR_FOR_REQUEST_SERVER_NETWORK = "290103";
    String STATE_ERROR_FOR_REMOTE_DATA = "290104";

}

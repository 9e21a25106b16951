/*
 * Shared integer base error codes, numbered in the 1000 range.
 */
package com.garbelix.wrapper.sdk.error;

public interface GPCBaseErrorCode {

    int ERROR_FOR_UNKNOW = 1001;

    int ERROR_FOR_REMOTE_DATA_EMPTY = 1003;
    int ERROR_FOR_REMOTE_DATA_FORMAT = 1004;
    int ERROR_FOR_REQUEST_SERVER_PARAMS = 1005;
}

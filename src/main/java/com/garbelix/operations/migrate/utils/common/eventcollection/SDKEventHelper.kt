package com.garbelix.operations.migrate.utils.common.eventcollection

import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.utils.LogUtils

/**
 * Records SDK failure events (API calls, page loads, SSO token) in the SDK log.
 */
class SDKEventHelper {
    companion object {
        private const val TAG = "SDKEventHelper"

        fun sdkAPIFailedEvent(event: SDKEvent) {
            LogUtils.e(TAG, "sdk api failed: $event")
        }

        fun logSSOTokenFailedEvent(exception: GPCException, accessToken: String?) {
            LogUtils.e(TAG, "sso token failed: ${exception.readableUniqueCode}")
        }
    }
}

/*
 * Turns an IabHelper result into an SDK GPCException based on its response code. It starts from
 * the generic code "120301" and replaces it for the two listed groups of negative codes. It then
 * attaches an exception built from the raw response code as the underlying cause.
 */
package com.garbelix.sdk.payment.flow.client.google.iabhelper;

import com.android.trivialdrives.util.IabResult;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;

public class IabResultMapper {

    public GPCException toGPCException(IabResult result) {
        // This fallback is returned unchanged when result is null, with no underlying exception
        // attached.
        GPCException gpcException = GPCException.exception("120301", "20");
        if (result != null) {
            // Holds the raw response code as text, so -1005 becomes "-1005".
            GPCException underlyingException = GPCException.exception(result.getResponse() + "");

            int errorCode = result.getResponse();
            // Map IabHelper's negative response codes to SDK error codes
            switch (errorCode) {
                // -1012 and -1011 both map to "120104", and the response code is passed along.
                case -1012:
                case -1011:
                    gpcException = GPCExceptionUtils.instantiatedException("120104", "20", result.getResponse());
                    break;
                case -1010:
                case -1008:
                case -1007:
                case -1006:
                case -1005:
                case -1004:
                case -1003:
                case -1002:
                case -1001:
                case -1000:
                    // A response of -1005, for example, yields code "120302" with "-1005"
                    // underlying; -1009 is not listed and keeps "120301".
                    gpcException = GPCExceptionUtils.instantiatedException("120302", "20", result.getResponse());
                    break;
                // Any other code, including 0 and positive codes, keeps the generic "120301".
                default:
                    break;
            }

            // Attached for every non-null result, so the original code is kept even when the
            // generic code is used.
            gpcException.underlyingException(underlyingException);
        }
        return gpcException;
    }
}

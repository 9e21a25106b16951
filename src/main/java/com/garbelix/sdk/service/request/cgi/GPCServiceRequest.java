package com.garbelix.sdk.service.request.cgi;

import com.garbelix.operations.migrate.service.request.cgi.ServiceRequest;
import com.garbelix.sdk.error.GPCException;

/**
 * The SDK's service request: the migrate ServiceRequest (its Builder, RequestMethod), with a finish
 * listener that gets the SDK's GPCException.
 */
public class GPCServiceRequest extends ServiceRequest {

    public interface GPCServiceRequestFinishListener extends ServiceRequestFinishListener {
        void onFinished(GPCException exception, String responseString);

        @Override
        default void onFinished(com.garbelix.operations.migrate.error.GPCException exception, String responseString) {
            onFinished(sdkException(exception), responseString);
        }
    }

    /** The same exception as the SDK's GPCException (code, suggestion, situation, underlying). */
    public static GPCException sdkException(com.garbelix.operations.migrate.error.GPCException e) {
        if (e == null) {
            return null;
        }
        return e.isNone() ? GPCException.noneException()
                : GPCException.exception(e.getCode(), e.getSuggestion(), e.getSituation(), sdkException(e.getUnderlyingException()));
    }
}

package com.garbelix.sdk.service.request.general;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;

/**
 * The SDK's legacy service client: the migrate ILegacyServiceClient, whose general request listener
 * here gets the SDK's GPCException.
 */
public interface ILegacyServiceClient extends com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient {

    interface GeneralRequestListener extends com.garbelix.operations.migrate.service.request.general.ILegacyServiceClient.GeneralRequestListener {
        void onGeneralRequestFinished(GPCException exception, Integer statusCode, String data);

        @Override
        default void onGeneralRequestFinished(com.garbelix.operations.migrate.error.GPCException exception, Integer statusCode, String data) {
            onGeneralRequestFinished(GPCServiceRequest.sdkException(exception), statusCode, data);
        }
    }
}

/*
 * Declares a two-call client contract, GET and POST by path, taking a header delegate and a
 * ServiceClientResponseListener. Both methods are void, so results reach the caller only through
 * the listener.
 */
package com.garbelix.operations.migrate.service.request.client;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

public interface IServiceClient {

    void get(final String path,
                    final HashMap<String, String> headers,
                    final HTTPRequestHeadersDelegate callback,
                    final ServiceClientResponseListener listener);

    void post(final String path,
                     final HashMap<String, String> postData,
                     final HTTPRequestHeadersDelegate callback,
                     final ServiceClientResponseListener listener);
}

package com.garbelix.operations.migrate.service.network.http;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

/**
 * Callbacks that see each outgoing request, its response, or the exception it raised.
 */
public interface HTTPInterceptor {

  /**
   * Intercept the exception.
   */
  void interceptException(HTTPRequest request, HTTPException exception);

  /**
   * Intercept the request send out
   */
  void interceptRequest(HTTPRequest request);

  /**
   * Intercept the net work response
   */
  void interceptResponse(HTTPRequest request, HTTPResponse response);
}

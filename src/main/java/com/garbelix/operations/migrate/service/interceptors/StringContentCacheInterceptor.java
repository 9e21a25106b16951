/*
 * Adds opt-in ETag caching for string responses on top of ETagCacheInterceptor. A caller opts in
 * by putting HEADERS into the request. On the way out, the cached ETag for the URL is sent as
 * If-None-Match and the marker header is stripped so it is not sent to the server. On the way
 * back, a 200 goes to the base class's OK handling and a 304 to its not-modified handling, keyed
 * by the full URL string.
 */
package com.garbelix.operations.migrate.service.interceptors;

import sdk.core.network.http.cache.etag.ETagCacheInterceptor;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * in order to keep api feature only, just enable string content cache
 * in specify request scene with extra headers, and this tag can be
 * omitted in finial request build
 */

public class StringContentCacheInterceptor extends ETagCacheInterceptor {


  private static final String STRING_CONTENT_CACHE_ENABLE = "STRING_CONTENT_CACHE_ENABLE";
  /**
   * Shared mutable map that callers merge into their request headers; only its key matters.
   */
  public static final Map<String, String> HEADERS;
  private static final String TAG = "StringContentCacheInterceptor";

  static {
    HEADERS = new HashMap<>();
    HEADERS.put(STRING_CONTENT_CACHE_ENABLE, "true");
  }

  private boolean isEnable(HTTPRequest request) {
    Map<String, String> headers = request.getHeaders().getHeaders();
    // Only the key's presence counts, so a marker value of "false" still enables caching.
    return null != headers && headers.containsKey(STRING_CONTENT_CACHE_ENABLE);
  }

  @Override public void interceptRequest(HTTPRequest request) {
    if (!isEnable(request)) {
      return;
    }

    final long start = System.currentTimeMillis();
    final String etag = cacher.readETagFromCache(request.getUrl().toString());
    final long elapsed = System.currentTimeMillis() - start;
    Log.d(TAG, "get eTag from cache elapsed time (ms):" + elapsed);
    request.getHeaders().addHeader("If-None-Match", etag);
    // Removed after the ETag lookup so the marker does not go out with the request.
    request.getHeaders().getHeaders().remove(STRING_CONTENT_CACHE_ENABLE);
  }

  @Override public void interceptResponse(HTTPRequest request, HTTPResponse response) {
    if (!isEnable(request)) {
      return;
    }

    if (request.getUrl() == null) {
      return;
    }

    String url = request.getUrl().toString();

    int code = response.getCode();
    switch (code) {
      case 200:
        interceptHttpOk(response, url);
        break;
      case 304:
        interceptHttpNotModified(response, url);
        break;
      // Any code other than 200 and 304 leaves the cache untouched.
      default:
        break;
    }
  }

  @Override public String getEtagKey() {
    return "ETag";
  }

  @Override public void interceptException(HTTPRequest request, HTTPException exception) {

  }
}

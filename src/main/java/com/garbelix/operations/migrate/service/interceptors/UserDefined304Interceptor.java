/*
 * Implements ETag caching with custom headers. The ETag is read from "X-ETag" and sent back as
 * "X-If-None-Match". The server signals not-modified inside a 200 response through an "X-Status"
 * header rather than a real 304. Requests get the cached ETag unless the caller already set one,
 * and responses are routed by that header to the base class's OK or not-modified handling.
 */
package com.garbelix.operations.migrate.service.interceptors;

import sdk.core.network.http.cache.etag.ETagCacheInterceptor;

import android.text.TextUtils;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeaders;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponseLowerCaseHeaders;
import com.garbelix.operations.migrate.utils.Log;

public class UserDefined304Interceptor extends ETagCacheInterceptor {

	private static final String IF_NONE_MATCH = "X-If-None-Match";

	private static final String TAG = "UserDefined304Interceptor";

	@Override
	public String getEtagKey() {
		return "X-ETag";
	}

	@Override
	public void interceptRequest(HTTPRequest request) {
		// A request without a headers object gets a new empty one so the ETag can be attached.
		HTTPRequestHeaders headers = request.getHeaders();
		if (headers == null) {
			headers = new HTTPRequestHeaders();
			request.setHeaders(headers);
		}
		// A caller-supplied X-If-None-Match wins and no cache lookup happens.
		if (headers.get(IF_NONE_MATCH) != null) {
			return;
		}

		final long start = System.currentTimeMillis();
		final String etag = cacher.readETagFromCache(request.getUrl().toString());
		final long elapsed = System.currentTimeMillis() - start;
		Log.d(TAG, "get eTag from cache elapsed time (ms):" + elapsed);

		if (TextUtils.isEmpty(etag)) {
			return;
		}
		headers.addHeader(IF_NONE_MATCH, etag);
	}

	@Override
	public void interceptResponse(HTTPRequest request, HTTPResponse response) {
		if (request.getUrl() == null) {
			return;
		}
		// Only 200 responses are examined, since the not-modified signal travels inside a 200.
		if (response.getCode() != 200) {
			return;
		}

		String url = request.getUrl().toString();

		HTTPResponseLowerCaseHeaders wrapper = new HTTPResponseLowerCaseHeaders(response.getHeaders());
		String xStatus = wrapper.getHeaderWithLowerCaseKey("X-Status");

		// No X-Status means an ordinary fresh response, passed to the base class's OK handling for
		// this URL.
		if (TextUtils.isEmpty(xStatus)) {
			interceptHttpOk(response, url);
			return;
		}
		int status = com.garbelix.operations.migrate.utils.safelang.Integer.parseIntSafety(xStatus);

		if (status == 0) {
			return;
		}

		// For example, "X-Status: 304" routes to not-modified handling, while 0 or any other
		// status leaves the cache alone.
		switch (status) {
			case 304:
				interceptHttpNotModified(response, url);
				break;
			default:
				break;
		}
	}

	@Override
	public void interceptException(HTTPRequest request, HTTPException exception) {

	}

}

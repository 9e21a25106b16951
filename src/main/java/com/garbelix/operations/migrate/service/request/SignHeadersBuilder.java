/*
 * Builds signing headers for a request by forming a path with its query and passing it to the
 * subclass's buildHeaders. The query comes from the URL, from the body when the body is an
 * HTTPRequestStringBody, or from both joined with "&". Other body types add nothing to the signed
 * path.
 */
package com.garbelix.operations.migrate.service.request;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestBody;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestStringBody;
import com.garbelix.operations.migrate.service.request.api.APIGatewayHeadersBuilder;
import com.garbelix.operations.migrate.utils.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @hide
 * build HTTPRequest sign headers
 */
@Deprecated
public abstract class SignHeadersBuilder implements APIGatewayHeadersBuilder {

    private static final String TAG = "SignHeadersBuilder";

    /**
     * build headers
     *
     * @param path path in url with decoded query, exclude http://host
     * @param httpHeaders
     */
    public abstract Map<String, String> buildHeaders(String path, Map<String, String> httpHeaders);

    /*
     * add request query
     * {@link APIGatewayHeadersBuilder#build(HTTPRequest)}
     */
    @Override
    public Map<String, String> build(HTTPRequest request) {
        Map<String, String> headers = new HashMap<String, String>();
        String path = getPath(request);
        String query = request.getUrl().getQuery();
        HTTPRequestBody httpBody = request.getBody();
        //添加请求参数，请求body也有可能有query数据
        if (httpBody instanceof HTTPRequestStringBody) {
            HTTPRequestStringBody stringRequestBody = (HTTPRequestStringBody) httpBody;
            String param = "";
            if (stringRequestBody != null) {
                // With a URL query and a non-empty string body, both are joined. For example, path
                // /v1/items, query a=1 and body b=2 give "/v1/items?a=1&b=2". With a URL query but
                // an empty body, only the URL query is used.
                if (query != null && !"".equals(query)) {//同时有url query和 body
                    if (stringRequestBody.getContent() != null && !"".equals(stringRequestBody.getContent())) {
                        param = stringRequestBody.getContent();
                        query += "&" + param;//两个都要
                    }
                }
                else {
                    // Without a URL query the body content is used alone. It may be null or "",
                    // and the check below then leaves the path bare.
                    query = stringRequestBody.getContent();
                }
            }
        }

        if (query != null && !"".equals(query)) {
            // The combined query is decoded with the single-argument java.net.URLDecoder.decode,
            // which turns %XX escapes and '+' into characters, so the subclass receives the
            // decoded query.
            path += "?" + URLDecoder.decode(query);
            Log.d(TAG, "http request query:" + query);
        }

        // The subclass always gets a fresh empty header map, and its result is copied into a new
        // map.
        headers.putAll(buildHeaders(path, new HashMap<String, String>()));
        return headers;
    }


    /**
     * path of the request url used for signing
     *
     * @param request
     * @return url path
     */
    public String getPath(HTTPRequest request) {
        // Subclasses can override this to sign a different path. By default it is the URL path
        // without the query.
        return request.getUrl().getPath();
    }
}

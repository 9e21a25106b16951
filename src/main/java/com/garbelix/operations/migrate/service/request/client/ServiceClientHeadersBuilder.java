/*
 * Adapts an IServiceCallCommonHeadsBuilder to the SignHeadersBuilder contract. buildHeaders
 * URL-decodes the request URL and hands header construction to the wrapped builder. getPath
 * reduces a request's URL to the part left after baseUrl.
 */
package com.garbelix.operations.migrate.service.request.client;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.request.SignHeadersBuilder;
import com.garbelix.operations.migrate.service.request.prefixe.IServiceCallCommonHeadsBuilder;

import java.net.URLDecoder;
import java.util.Map;

/**
 * 为 IServiceCallCommonHeadsBuilder 提供适配
 *     提供签名支持
 *
 */
@Deprecated
public class ServiceClientHeadersBuilder extends SignHeadersBuilder {

    private String baseUrl;

    private IServiceCallCommonHeadsBuilder headsBuilder;

    public ServiceClientHeadersBuilder(String baseUrl,
                                       IServiceCallCommonHeadsBuilder headsBuilder) {
        this.baseUrl = baseUrl;
        this.headsBuilder = headsBuilder;
    }

    @Override
    public Map<String, String> buildHeaders(String url, Map<String, String> params) {
        // URLDecoder.decode turns percent escapes back into characters and '+' into a space, so
        // the wrapped builder sees "a%20b" as "a b".
        url = URLDecoder.decode(url);

        return this.headsBuilder.build(url,params);
    }

    @Override
    public String getPath(HTTPRequest request) {
        String url = request.getUrl().toString();

        if (url.contains("?")) {
            url = url.substring(0,url.indexOf("?"));
            return url.replace(this.baseUrl, "");
        }else{
            return url.replace(this.baseUrl, "");
        }
    }
}

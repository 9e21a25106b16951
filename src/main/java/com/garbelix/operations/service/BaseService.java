/*
 * Base for services that share a context, get a fresh HTTP client and upload service per instance,
 * and build requests carrying a user agent derived from the context.
 */
package com.garbelix.operations.service;

import android.content.Context;

import com.garbelix.operations.service.net.HTTPClient;
import com.garbelix.operations.service.net.HTTPRequest;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.operations.utils.UserAgentHelperKt;

public class BaseService {

    public Context context;
    public HTTPClient httpClient;

    public BaseService(Context context){
        this.context = context;
        this.httpClient = new HTTPClient();
        this.service = new UploadResourceService(context);
    }

    public HTTPRequest createHTTPRequest(){
        HTTPRequest request =httpClient.createHttpRequest();
        request.setUserAgent(UserAgentHelperKt.generate(context));
        return request;
    }

    /**
     * This null initializer runs before the constructor body, which then assigns the upload
     * service.
     */
    public UploadResourceService  service = null;

    public String getCookie(String key){
        return CookieHelperKt.getCookie(context,key,"");
    }
}

/*
 * Contract for building common request headers from a URL and its parameters.
 */
package com.garbelix.wrapper.sdk.service.request;

import java.util.Map;

public interface GPCServiceCallCommonHeadsBuilder {

    Map<String,String> build(String url, Map<String,String> paramsMap);
}

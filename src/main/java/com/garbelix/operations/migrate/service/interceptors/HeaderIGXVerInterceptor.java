/*
 * Stamps requests to selected API paths with an "x-gpc-ver" header carrying that API's version,
 * looked up in a static prefix-to-version table. Responses and exceptions are ignored.
 */
package com.garbelix.operations.migrate.service.interceptors;

import android.text.TextUtils;

import com.garbelix.operations.migrate.service.network.http.HTTPException;
import com.garbelix.operations.migrate.service.network.http.HTTPInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.response.HTTPResponse;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HeaderIGXVerInterceptor implements HTTPInterceptor {

  public static class Target2 {
    public String path;
    public String version;
    public Target2(String api, String version) {
      this.path = api;
      this.version = version;
    }
  }

    /**
     * Public and mutable, so entries added elsewhere take part in matching; order matters because
     * the first matching prefix wins.
     */
    public static List<Target2> targets = new ArrayList<>();

  static {
    //need add api version to headers path
      targets.add(new Target2("/ums/member","2.4"));
      targets.add(new Target2("/ums/policy","1.1"));
      targets.add(new Target2("/ums/verify","2.1"));

  }

  @Override public void interceptRequest(HTTPRequest request) {
    URL url = request.getUrl();
    for (Target2 target : targets) {
      // An empty path can never match, so the loop ends before adding any header.
      if (TextUtils.isEmpty(url.getPath())) {
        return;
      }
      // Plain prefix test: "/ums/member/info" gets version 2.4, and so would "/ums/memberships".
      if (url.getPath().startsWith(target.path)) {
        //if path starts with the target path, send its api version in the header
        request.getHeaders().addHeader("x-gpc-ver", target.version);
        break;
      }
    }
  }

  @Override public void interceptResponse(HTTPRequest request, HTTPResponse response) {

  }

  @Override public void interceptException(HTTPRequest request, HTTPException exception) {

  }
}

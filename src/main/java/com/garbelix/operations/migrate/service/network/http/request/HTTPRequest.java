/*
 * Holds everything HTTPConnectionImpl needs for one call: URL, method, headers, config, body,
 * Accept-Encoding and a write-progress listener. Builder assembles a request from strings and
 * maps. newBuilder seeds a Builder from an existing request so a modified copy can be made; the
 * copy gets its own config but shares the body, listener and delegate objects.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.URLEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class HTTPRequest {

  public static final String GET = "GET";
  public static final String POST = "POST";
  public static final String PUT = "PUT";
  public static final String PATCH = "PATCH";
  public static final String HEAD = "HEAD";


  private HTTPRequestHeadersDelegate headersDelegate;

  private HTTPRequestWriteListener writeListener;

  private HTTPRequestHeaders headers = new HTTPRequestHeaders();
  private HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig();
  private String method;
  private URL url;
  private HTTPRequestBody body;
  /**
   * Read only through enableDoOutput(), which consults it for GET alone.
   */
  private boolean enableDoOutput;
  public String acceptEncoding = "";

  public boolean enableDoOutput() {
    // Example: a GET with the flag false returns false and no body is written, while a POST
    // returns true whatever the flag says; a null method also returns true.
    if (TextUtils.equals(method, GET)) {
      return enableDoOutput;
    }
    return true;
  }

  public String getAcceptEncoding() {
    return acceptEncoding;
  }

  public HTTPRequestBody getBody() {
    return body;
  }

  public HTTPRequestHeaders getHeaders() {
    return headers;
  }

  public HTTPRequestHeadersDelegate getHeadersDelegate() {
    return headersDelegate;
  }

  public HTTPRequestConfig getHttpRequestConfig() {
    return httpRequestConfig;
  }

  public String getMethod() {
    return method;
  }

  public URL getUrl() {
    return url;
  }

  public HTTPRequestWriteListener getWriteListener() {
    return writeListener;
  }

  public Builder newBuilder() {
    return new Builder(this);
  }

  public void setAcceptEncoding(String acceptEncoding) {
    this.acceptEncoding = acceptEncoding;
  }

  public void setBody(HTTPRequestBody body) {
    this.body = body;
  }

  public void setHeaders(HTTPRequestHeaders headers) {
    this.headers = headers;
  }

  public void setHeadersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
    this.headersDelegate = headersDelegate;
  }

  public void setHttpRequestConfig(HTTPRequestConfig httpRequestConfig) {
    // A null config is ignored, so the default instance stays in place.
    if (httpRequestConfig == null) return;
    this.httpRequestConfig = httpRequestConfig;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setUrl(URL url) {
    this.url = url;
  }

  public void setWriteListener(HTTPRequestWriteListener writeListener) {
    this.writeListener = writeListener;
  }

  public static class Builder {

    private String url;
    private String method;
    private boolean enableDoOutput;
    private Map<String, String> headers;
    private HTTPRequestHeadersDelegate headersDelegate;
    private HTTPRequestWriteListener writeListener;
    private HTTPRequestConfig httpRequestConfig;
    public String acceptEncoding = "";
    private HTTPRequestBody body;

    public Builder() {
    }

    public Builder acceptEncoding(String acceptEncoding) {
      this.acceptEncoding = acceptEncoding;
      return this;
    }

    public Builder body(HTTPRequestBody body) {
      this.body = body;
      return this;
    }

    public HTTPRequest build() {
      HTTPRequest httpRequest = new HTTPRequest();
      try {
        // A malformed URL string is only logged; the request is still built, with url left null.
        httpRequest.url = new URL(url);
      } catch (MalformedURLException e) {
        Log.e("", "", e);
      }
      httpRequest.method = method;
      httpRequest.enableDoOutput = enableDoOutput;
      // The given map is added into the fresh HTTPRequestHeaders that comes with the new request,
      // instead of replacing that object.
      httpRequest.headers.addHeaders(headers);
      httpRequest.headersDelegate = headersDelegate;
      // Assigned directly rather than through setHttpRequestConfig, so a builder without
      // requestConfig yields a null config instead of the defaults.
      httpRequest.httpRequestConfig = httpRequestConfig;
      httpRequest.writeListener = writeListener;
      httpRequest.acceptEncoding = acceptEncoding;
      httpRequest.body = body;
      return httpRequest;
    }

    /**
     * Copies a request field by field; a null URL leaves the url string unset.
     */
    public Builder(HTTPRequest httpRequest) {
      if (httpRequest.getUrl() != null) url = httpRequest.getUrl().toString();
      method = httpRequest.getMethod();
      enableDoOutput = httpRequest.enableDoOutput;
      headers = new HTTPRequestHeaders(httpRequest.headers).getHeaders();
      headersDelegate = httpRequest.headersDelegate;
      writeListener = httpRequest.writeListener;
      acceptEncoding = httpRequest.acceptEncoding;
      if (httpRequest.httpRequestConfig != null) {
        // The config is rebuilt through its own Builder, so the copy gets a separate
        // HTTPRequestConfig with the same values, and editing one does not change the other.
        httpRequestConfig = httpRequest.httpRequestConfig.newBuilder().build();
      }
      // The body object itself is shared, not copied.
      if (httpRequest.body != null) this.body = httpRequest.body;
    }

    public Builder headers(Map<String, String> headers) {
      this.headers = headers;
      return this;
    }

    public Builder headersDelegate(HTTPRequestHeadersDelegate headersDelegate) {
      this.headersDelegate = headersDelegate;
      return this;
    }

    public Builder method(String method) {
      this.method = method;
      return this;
    }

    public Builder requestConfig(HTTPRequestConfig httpRequestConfig) {
      this.httpRequestConfig = httpRequestConfig;
      return this;
    }

    public Builder setEnableDoOutput(Boolean enableDoOutput){
      this.enableDoOutput = enableDoOutput;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder writeListener(HTTPRequestWriteListener writeListener) {
      this.writeListener = writeListener;
      return this;
    }

    public static String urlAppendQuery(String url, final Map<String, String> parameters) {
      if (parameters == null) return url;
      Set<String> keys = parameters.keySet();
      StringBuilder sb = new StringBuilder("");
      for (String key : keys) {
        sb.append(key).append("=").append(URLEncoder.encode(parameters.get(key))).append("&");
      }
      if (sb.length() > 0) {
        sb.deleteCharAt(sb.length() - 1);
        // An existing query string gets '&' rather than a second '?'.
        if (url.contains("?")) {
          url = url + "&" + sb;
        } else {
          url = url + "?" + sb;
        }
      }
      return url;
    }

    public Builder url(final String url, final Map<String, String> parameters) {
      this.url = urlAppendQuery(url, parameters);
      return this;
    }
  }
}

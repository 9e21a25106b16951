/*
 * Base for request payloads: subclasses give their byte count and stream their content into the
 * connection's output stream, and the Content-Type stays form-urlencoded unless it is set.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.OutputStream;

public abstract class HTTPRequestBody {

  public String contentType = "application/x-www-form-urlencoded";

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public HTTPRequestBody() {
  }

  public abstract long length();

  public abstract void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener)
      throws Exception;
  public HTTPRequestBody(HTTPRequestBody httpRequestBody) {
    this.contentType = httpRequestBody.contentType;
  }
}

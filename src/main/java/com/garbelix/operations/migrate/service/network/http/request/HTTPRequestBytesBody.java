/*
 * Payload held in memory as a byte array and written in a single call.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.OutputStream;

public class HTTPRequestBytesBody extends HTTPRequestBody {

  private byte[] content;

  /**
   * A null array throws NullPointerException at content.length.
   */
  public HTTPRequestBytesBody(byte[] content) {
    this.content = new byte[content.length];
    System.arraycopy(content, 0, this.content, 0, content.length);
    this.content = content;
  }

  @Override public long length() {
    return content != null ? content.length : 0;
  }

  @Override public void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener)
      throws Exception {
    // Writes the whole array at once and never calls the listener, so byte bodies report no start
    // or progress.
    networkOS.write(content);
  }

  public HTTPRequestBytesBody(HTTPRequestBytesBody httpRequestBody) {
    this.content = new byte[httpRequestBody.content.length];
    System.arraycopy(httpRequestBody.content, 0, this.content, 0, httpRequestBody.content.length);
    this.content = httpRequestBody.content;
  }
}

/*
 * Checked throwable that pairs an HTTPExceptionCode with a cause; the message constructor wraps
 * the text in a plain Exception, so getThrowable returns that wrapper.
 */
package com.garbelix.operations.migrate.service.network.http;

public class HTTPException extends Throwable {

  private HTTPExceptionCode error;

  public HTTPException(HTTPExceptionCode error, String errorMsg) {
    super(new Exception(errorMsg));
    this.error = error;
  }

  public HTTPException(HTTPExceptionCode error, Throwable throwable) {
    super(throwable);
    this.error = error;
  }

  public HTTPExceptionCode getError() {
    return error;
  }

  public Throwable getThrowable() {
    return getCause();
  }

  public void setError(HTTPExceptionCode error) {
    this.error = error;
  }
}

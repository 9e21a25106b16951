/*
 * Drives one HttpURLConnection through a request: openConnection creates it from the request's URL
 * and method, the setter methods and headers() configure it, then create, patch, update or list
 * set Accept-Encoding, connect and, where a body is sent, stream it through the private write
 * helper. Afterwards the response getters read from the same connection, and disconnect releases
 * it and clears the field. The single urlConnection field is the shared state; most methods check
 * it for null, log a warning and return a default (nothing, "", null or -1), so calls made before
 * openConnection or after disconnect have no effect.
 */
package com.garbelix.operations.migrate.service.network.http;

import android.text.TextUtils;

import com.garbelix.operations.migrate.service.network.http.request.HTTPRequest;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestWriteListener;
import com.garbelix.operations.migrate.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HTTPConnectionImpl implements HTTPConnection {

  public static final String TAG = "HTTPConnection";
  /**
   * Null until openConnection succeeds, and null again after disconnect or a failed open;
   * isConnected reports only this, not whether connect() has run.
   */
  private HttpURLConnection urlConnection = null;

  @SuppressWarnings("resource") @Override public void create(HTTPRequest request)
      throws IOException {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      return;
    }
    // Request properties must be set before connect(), because HttpURLConnection rejects them once
    // connected; an empty encoding leaves the header unset.
    if (!TextUtils.isEmpty(request.getAcceptEncoding())) {
      urlConnection.setRequestProperty("Accept-Encoding", request.getAcceptEncoding());
    }
    urlConnection.setRequestProperty("Content-Type", request.getBody().getContentType());
    urlConnection.setInstanceFollowRedirects(true);
    urlConnection.connect();
    // Unlike list, this always writes the body, so the request needs a non-null body (the
    // Content-Type step above already reads it) and doOutput must already be true.
    write(request, request.getWriteListener());
  }

  @Override public void disconnect() {
    if (urlConnection == null) return;
    urlConnection.disconnect();
    // Clearing the field makes every later guarded call a no-op, and a second disconnect returns
    // at once.
    urlConnection = null;
  }

  @SuppressWarnings("ConstantConditions") @Override public String getContentType() {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      return "";
    }
    return urlConnection.getContentType();
  }

  @SuppressWarnings("ConstantConditions") @Override public InputStream getErrorStream()
      throws IOException {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      return null;
    }
    return urlConnection.getErrorStream();
  }

  @SuppressWarnings("ConstantConditions") @Override public Map<String, List<String>> getHeaderFields() {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      return null;
    }
    return urlConnection.getHeaderFields();
  }

  @SuppressWarnings("ConstantConditions") @Override public InputStream getInputStream()
      throws IOException {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      return null;
    }
    return urlConnection.getInputStream();
  }

  @SuppressWarnings("ConstantConditions") @Override public int getResponseCode() throws IOException {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      // Here -1 also means there is no connection, the same value HttpURLConnection returns when
      // the response is not valid HTTP.
      return -1;
    }

    return urlConnection.getResponseCode();
  }

  @Override public void head(HTTPRequest request) throws IOException {
    // Only sets Accept-Encoding, with no connect or write; HttpURLConnection connects implicitly
    // when a response getter such as getResponseCode is called.
    if (!TextUtils.isEmpty(request.getAcceptEncoding())) {
      urlConnection.setRequestProperty("Accept-Encoding", request.getAcceptEncoding());
    }
  }

  @Override public void headers(Map<String, String> headers) {
    if (headers == null) return;
    for (String headerKey : headers.keySet()) {
      // addRequestProperty appends rather than replaces, so a key that is already set keeps both
      // values.
      urlConnection.addRequestProperty(headerKey, headers.get(headerKey));
    }
    // Charset defaults to UTF-8 only when the map did not supply it; a null map returns before
    // this default is applied.
    if (urlConnection.getRequestProperty("Charset") == null) {
      urlConnection.setRequestProperty("Charset", "UTF-8");
    }
  }

  @Override public boolean isConnected() {
    return urlConnection != null;
  }

  @SuppressWarnings("resource") @Override public void list(HTTPRequest request)
      throws IOException {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      return;
    }
    if (!TextUtils.isEmpty(request.getAcceptEncoding())) {
      urlConnection.setRequestProperty("Accept-Encoding", request.getAcceptEncoding());
    }
    urlConnection.connect();

    // For GET the request's own flag decides whether a body is written, and every other method
    // writes one; see HTTPRequest.enableDoOutput.
    if (request.enableDoOutput()) {
      write(request, request.getWriteListener());
    }
  }

  @Override public void openConnection(HTTPRequest request) throws IOException {
    Log.d(TAG, "create android native HttpURLConnection");
    URL url = request.getUrl();
    try {
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setRequestMethod(request.getMethod());
    } catch (IOException e) {
      // Resetting to null on failure keeps isConnected false and the guarded methods inert before
      // the exception is rethrown.
      urlConnection = null;
      throw e;
    }
  }

  @SuppressWarnings("resource") @Override public void patch(HTTPRequest request)
      throws IOException {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      return;
    }
    if (!TextUtils.isEmpty(request.getAcceptEncoding())) {
      urlConnection.setRequestProperty("Accept-Encoding", request.getAcceptEncoding());
    }
    urlConnection.setRequestProperty("Content-Type", request.getBody().getContentType());
    urlConnection.setInstanceFollowRedirects(true);
    urlConnection.connect();
    write(request, request.getWriteListener());
  }

  @Override public void setConnectTimeout(int connectionTimeout) {
    // Configuration calls made before openConnection are silently dropped, so they must follow it
    // and come before connect.
    if (urlConnection == null) return;
    urlConnection.setConnectTimeout(connectionTimeout);
  }

  @Override public void setDoInput(boolean value) {
    if (urlConnection == null) return;
    urlConnection.setDoInput(value);
  }

  @Override public void setDoOutput(boolean value) {
    if (urlConnection == null) return;
    urlConnection.setDoOutput(value);
  }

  @Override public void setReadTimeout(int connectionTimeout) {
    if (urlConnection == null) return;
    urlConnection.setReadTimeout(connectionTimeout);
  }

  @Override public void setUseCaches(boolean value) {
    if (urlConnection == null) return;
    urlConnection.setUseCaches(value);
  }

  @SuppressWarnings("resource") @Override public void update(HTTPRequest request)
      throws IOException {
    if (urlConnection == null) {
      Log.w(TAG, "urlConnection is null.Unable to complete operation.");
      return;
    }
    if (!TextUtils.isEmpty(request.getAcceptEncoding())) {
      urlConnection.setRequestProperty("Accept-Encoding", request.getAcceptEncoding());
    }
    urlConnection.setRequestProperty("Content-Type", request.getBody().getContentType());
    urlConnection.setInstanceFollowRedirects(true);
    urlConnection.connect();
    write(request, request.getWriteListener());
  }

  private void write(final HTTPRequest request, final HTTPRequestWriteListener writeListener)
      throws IOException {
    OutputStream networkOS = null;
    try {
      // HttpURLConnection hands out an output stream only when doOutput was set true beforehand.
      networkOS = urlConnection.getOutputStream();
      request.getBody().readBytes(networkOS, writeListener);
      networkOS.flush();
    } catch (IOException e) {
      // IOExceptions pass through unchanged, and any other Exception thrown by readBytes is
      // wrapped, so callers see only IOException.
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    } finally {
      // The stream is closed even when writing fails; an exception thrown by close itself replaces
      // any earlier one.
      if (networkOS != null) networkOS.close();
    }
  }
}

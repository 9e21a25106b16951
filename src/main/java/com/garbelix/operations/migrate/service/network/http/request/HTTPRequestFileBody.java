/*
 * Payload that streams a file from disk in 1024-byte chunks and reports the start and the running
 * progress to an optional write listener.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import com.garbelix.operations.migrate.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HTTPRequestFileBody extends HTTPRequestBody{

  private static final String TAG = "HTTPRequestFileBody";

  private File content;

  public HTTPRequestFileBody(File file) {
    this.content = file;
  }

  @Override public long length() {
    // Reads the file size on each call, so it follows changes to the file; File.length gives 0 for
    // a missing file.
    return content.length();
  }

  @Override public void readBytes(OutputStream networkOS, HTTPRequestWriteListener writeListener)
      throws Exception {
    InputStream fileIS = null;
    try {
      try {
        if (writeListener != null) {
          try {
            // Listener failures are logged and swallowed, so they never stop the upload.
            writeListener.onStart();
          } catch (Exception e) {
            Log.e(TAG, "", e);
          }
        }
        // The total is taken once, before reading; for a 2500-byte file, full reads report (1024,
        // 2500), then (2048, 2500), then (2500, 2500).
        long totolLength = content.length();
        fileIS = new FileInputStream(content);
        long progress = 0;
        int len;
        final int SIZE = 1024;
        byte[] bytes = new byte[SIZE];
        while ((len = fileIS.read(bytes)) != -1) {
          networkOS.write(bytes, 0, len);
          progress += len;
          if (writeListener != null) {
            try {
              writeListener.onProgress(progress, totolLength);
            } catch (Exception e) {
              Log.e(TAG, "", e);
            }
          }
        }
      } catch (Exception e) {
        throw e;
      }
    } finally {
      try {
        // Close errors are only logged, so they do not replace an exception from the write loop.
        if (fileIS != null) fileIS.close();
      } catch (IOException e) {
        Log.e(TAG, "", e);
      }
    }
  }

  public HTTPRequestFileBody(HTTPRequestFileBody httpRequestBody) {
    this.content = httpRequestBody.content;
  }
}

/*
 * Uploads an InputStream as a request body, copying it to the network stream and reporting
 * progress to an optional listener. The length it reports is whatever setLength stored, 0 by
 * default, and it is not derived from the stream. Once readBytes runs, the stream is closed, so
 * the body can be sent only once.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import com.garbelix.operations.migrate.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HTTPRequestStreamBody extends HTTPRequestBody {
    private static final String TAG = "HTTPRequestStreamBody";
    private InputStream content;
    private int length = 0;


    public HTTPRequestStreamBody(InputStream c) {
        super();
        content = c;
    }


    /**
     * Shares the same stream as the source body, and the length starts at 0 until setLength is
     * called.
     */
    public HTTPRequestStreamBody(HTTPRequestStreamBody httpRequestBody) {
        this.content = httpRequestBody.content;
    }


    @Override
    public long length() {
        return this.length;
    }


    public void setLength(int len) {
        this.length = len;
    }


    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener requestWriteListener) throws Exception {
        int read = 0;
        long total = 0;
        try {
            if (requestWriteListener != null) {
                try {
                    // Listener errors are logged and swallowed, so a failing callback never stops
                    // the upload.
                    requestWriteListener.onStart();
                }
                catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
            long contentLength = length;
            byte[] buffer = new byte[1024];
            // Copies in chunks of up to 1024 bytes, reporting the running total each time. If each
            // read fills the buffer, a 2500-byte stream reports 1024, 2048 and 2500.
            while ((read = content.read(buffer)) != -1) {
                networkOS.write(buffer, 0, read);
                total += read;
                if (requestWriteListener != null) {
                    try {
                        requestWriteListener.onProgress(total, contentLength);
                    }
                    catch (Exception e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        }
        finally {
            // Closing happens in finally, so the stream is released even when a write fails.
            if (content != null) {
                try {
                    content.close();
                }
                catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }

}

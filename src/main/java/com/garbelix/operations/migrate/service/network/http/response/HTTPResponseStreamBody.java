/*
 * Exposes a response body as a raw stream tied to its HTTP connection. The caller reads it through
 * byteStream and then calls closeStream, which disconnects the connection and closes the stream.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import com.garbelix.operations.migrate.service.network.http.HTTPConnection;

import java.io.IOException;
import java.io.InputStream;

public class HTTPResponseStreamBody extends HTTPResponseBody {
    private static final String TAG = "HTTPResponseStreamBody";
    private InputStream inputStream = null;

    private HTTPConnection connection = null;

    public HTTPResponseStreamBody(InputStream stream, HTTPConnection httpConnection) {
        super();
        inputStream = stream;
        connection = httpConnection;
    }

    @Override
    public String getString() {
        // Always returns "" because the content is only readable through byteStream.
        return "";
    }

    @Override
    public InputStream byteStream() {
        return inputStream;
    }

    @Override
    public void closeStream() throws IOException {
        super.closeStream();
        if (connection != null) {
            // Disconnects before closing the stream, and each is skipped when null.
            connection.disconnect();
        }
        if (inputStream != null) {
            inputStream.close();
        }
    }
}

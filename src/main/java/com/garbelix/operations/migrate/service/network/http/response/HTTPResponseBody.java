package com.garbelix.operations.migrate.service.network.http.response;

import java.io.IOException;
import java.io.InputStream;

public abstract class HTTPResponseBody {
    private String contentType;
    private long contentLength;

    public abstract String getString();

    public InputStream byteStream() {
        return null;
    }

    public void closeStream() throws IOException {
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}

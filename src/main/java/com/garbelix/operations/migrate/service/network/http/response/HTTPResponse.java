package com.garbelix.operations.migrate.service.network.http.response;

public class HTTPResponse {
    private int code;
    private HTTPResponseHeaders headers = new HTTPResponseHeaders();
    private HTTPResponseBody body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public HTTPResponseHeaders getHeaders() {
        return headers;
    }

    public HTTPResponseBody getBody() {
        return body;
    }

    public void setBody(HTTPResponseBody body) {
        this.body = body;
    }
}

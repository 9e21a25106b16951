package com.garbelix.operations.migrate.service.network.http.request;

import java.util.HashMap;
import java.util.Map;

public class HTTPRequestHeaders {
    private Map<String, String> headers = new HashMap<String, String>();

    public HTTPRequestHeaders() {
    }

    public HTTPRequestHeaders(HTTPRequestHeaders other) {
        if (other != null) {
            headers.putAll(other.headers);
        }
    }

    public void addHeaders(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public String get(String key) {
        return headers.get(key);
    }

    public String remove(String key) {
        return headers.remove(key);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> map) {
        headers = new HashMap<String, String>();
        addHeaders(map);
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}

package com.garbelix.operations.migrate.service.network.http.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HTTPResponseHeaders {
    private Map<String, List<String>> originalHeaders = new HashMap<String, List<String>>();
    private Map<String, String> headers = new HashMap<String, String>();

    public void setOriginalHeaders(Map<String, List<String>> originalHeaders) {
        this.originalHeaders = originalHeaders;
    }

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    /** Flattens the original headers to their first value; names match in any case. */
    public void parseHeaderFileds() {
        headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        if (originalHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> e : originalHeaders.entrySet()) {
            if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
        }
    }

    public String get(String name) {
        return headers.get(name);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}

/*
 * Copies the header maps of an HTTPResponseHeaders object into two new maps whose keys are
 * lowercased, so callers can look headers up regardless of case. One map holds every value list
 * per name, and the other holds a single value per name. Lowercasing uses Locale.US, so the result
 * does not depend on the device locale. Source keys that differ only by case collapse into one
 * entry, and which value survives depends on the source map's iteration order.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @hide class to store the http response header in a standard format, key which is converted to lowercase
 */
public class HTTPResponseLowerCaseHeaders {
    private Map<String, List<String>> originalHeaders = new HashMap<String, List<String>>();
    private Map<String, String> headers = new HashMap<String, String>();
    private HTTPResponseHeaders httpResponseHeaders;

    public HTTPResponseLowerCaseHeaders(HTTPResponseHeaders httpResponseHeaders) {
        this.httpResponseHeaders = httpResponseHeaders;
        // original header
        if (httpResponseHeaders.getOriginalHeaders() != null) {
            Set<String> keys = httpResponseHeaders.getOriginalHeaders().keySet();
            for (String key : keys) {
                // A null key is kept as null, since a HashMap accepts it.
                if (key == null) {
                    this.originalHeaders.put(key, httpResponseHeaders.getOriginalHeaders().get(key));
                }
                else {
                    // The value lists are the same objects as in the source map and are not
                    // copied.
                    this.originalHeaders.put(key.toLowerCase(Locale.US), httpResponseHeaders.getOriginalHeaders().get(key));
                }
            }
        }
        // header
        if (httpResponseHeaders.getHeaders() != null) {
            Set<String> keys = httpResponseHeaders.getHeaders().keySet();
            for (String key : keys) {
                if (key == null) {
                    this.headers.put(key, httpResponseHeaders.getHeaders().get(key));
                }
                else {
                    this.headers.put(key.toLowerCase(Locale.US), httpResponseHeaders.getHeaders().get(key));
                }
            }
        }
    }

    /**
     * Tries the name exactly as given, then its lowercase form. An empty value counts as missing,
     * so "Content-Type" finds the "content-type" entry.
     */
    public String getHeaderWithLowerCaseKey(String name) {
        String s = headers.get(name);
        return TextUtils.isEmpty(s) ? headers.get(name.toLowerCase(Locale.US)) : s;
    }

    /**
     * Returns the internal map itself, so changes made by the caller affect later lookups.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * A null or empty list falls back to the lowercase key.
     */
    public List<String> getHeadersWithLowerCaseKey(String name) {
        List<String> value = originalHeaders.get(name);
        if (value == null || value.size() == 0) {
            value = originalHeaders.get(name.toLowerCase(Locale.US));
        }
        return value;
    }


    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    @Override
    public String toString() {
        return "HTTPResponseLowerCaseHeaders{" + "originalHeaders=" + originalHeaders + '}';
    }

}

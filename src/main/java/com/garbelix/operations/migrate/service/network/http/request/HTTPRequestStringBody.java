/*
 * Holds a request body as a string, given directly or built as a form-style query from a parameter
 * map, and writes it out as UTF-8 bytes. The content may be null, in which case length() is 0 and
 * nothing is written.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.URLEncoder;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

public class HTTPRequestStringBody extends HTTPRequestBody {
    private static final String TAG = "HTTPRequestStringBody";
    private String content;

    public HTTPRequestStringBody(String contentString) {
        super();
        this.content = contentString;
    }

    /**
     * string with url string {a=b&c=d}, contains urlencoded parameter values
     *
     * @param params request parameters, entries with null values are skipped
     */
    public HTTPRequestStringBody(Map<String, String> params) {
        super();
        // A null or empty map leaves the content null.
        if (params != null && params.size() != 0) {
            Set<String> paramsName = params.keySet();
            StringBuilder sb = new StringBuilder("");
            // Keys are appended as given while values are URL-encoded, in the map's key iteration
            // order. For keys a, b and c where b maps to null, the result is "a=…&c=…".
            for (String key : paramsName) {
                String value = params.get(key);
                if (value == null) {
                    Log.w(TAG, "param {" + key + "} is null,make sure param is valid!");
                    continue;
                }
                value = URLEncoder.encode(value);
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }
            // The trailing "&" is removed. If every value was null the builder stays empty and the
            // content becomes "".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            content = sb.toString();
        }
    }

    public String getContent() {
        return this.content;
    }


    public HTTPRequestStringBody(HTTPRequestStringBody httpRequestBody) {
        this.content = httpRequestBody.content;
    }

    @Override
    public long length() {
        // Counts the characters of the content string.
        return this.content != null ? this.content.length() : 0;
    }


    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener requestWriteListener) throws Exception {
        // An empty string writes nothing.
        if (content != null && !"".equals(content)) {
            try {
                networkOS.write(content.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e) {
                Log.e("", "", e);
            }
        }
    }

    public void setContent(String content) {
        this.content = content;
    }
}

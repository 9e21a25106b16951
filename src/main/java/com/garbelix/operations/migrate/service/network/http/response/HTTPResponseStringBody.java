/*
 * Holds a text response as raw bytes and a string. The string changes only through setBodyString
 * or parseString.
 */
package com.garbelix.operations.migrate.service.network.http.response;

import com.garbelix.operations.migrate.utils.Log;

import java.io.UnsupportedEncodingException;

/**
 * @hide string http response
 */
public class HTTPResponseStringBody extends HTTPResponseBody {
    public static final String TAG = "HTTPResponseStringBody";
    private byte[] bodyBytes = null;
    private String body = "";

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public void setBodyString(String body) {
        this.body = body;
    }


    @Override
    public String getString() {
        // Returns the stored string without decoding bytes. It is "" until a string is set or
        // parseString decodes one.
        return this.body;
    }

    /**
     * parse body str
     *
     * @return parsed str
     */
    public String parseString() {
        // Null or empty bytes leave the current string, "" by default, unchanged.
        if (bodyBytes == null) {
            return this.body;
        }

        if (bodyBytes.length == 0) {
            return this.body;
        }

        try {
            // Decodes as UTF-8 and keeps the result, so later getString calls return it.
            this.body = new String(bodyBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            Log.e(TAG, "", e);
        }
        return this.body;
    }

}

/*
 * Serializes several request bodies as one multipart payload, each part framed by a boundary line,
 * its header lines, a blank line, the part's bytes and a CRLF, then a closing boundary line. Build
 * collects the parts in order along with the boundary, and build() hands both to a new body.
 * length() counts exactly the bytes readBytes writes, so a change to the framing in one method
 * must be made in the other too.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HTTPRequestMultipartBody extends HTTPRequestBody {
    private static final String CRLF = "\r\n";
    private static final String TAG = "HTTPRequestMultipartBody";
    private static final String DASHDASH = "--";
    private static final byte[] COLONSPACE = {':', ' '};
    private List<MultipartPart> parts = new ArrayList<MultipartPart>();
    private byte[] boundary;

    public HTTPRequestMultipartBody(byte[] b) {
        super();
        boundary = b;
    }


    @Override
    public long length() {
        long total = 0;
        for (MultipartPart part : parts) {
            // Opening delimiter of each part is "--", the boundary and CRLF. For example, with a
            // 10-byte boundary and one part that has header "A: b" and a 5-byte body, the total is
            // 14 here, 6 for the header, 9 for the blank line, body and trailing CRLF, and 16 for
            // the closing line, which makes 45.
            total += DASHDASH.getBytes().length + boundary.length + CRLF.getBytes().length;
            for (String header : part.headers) {
                total += header.getBytes().length + CRLF.getBytes().length;
            }
            total += CRLF.getBytes().length + part.body.length() + CRLF.getBytes().length;
        }
        // Closing delimiter adds "--" after the boundary, which marks the end of the payload.
        total += DASHDASH.getBytes().length + boundary.length + DASHDASH.getBytes().length + CRLF.getBytes().length;
        return total;
    }


    @Override
    public void readBytes(OutputStream networkOS, HTTPRequestWriteListener requestWriteListener) throws Exception {
        for (MultipartPart part : parts) {
            networkOS.write(DASHDASH.getBytes());
            networkOS.write(boundary);
            networkOS.write(CRLF.getBytes());
            for (String header : part.headers) {
                networkOS.write(header.getBytes());
                networkOS.write(CRLF.getBytes());
            }
            networkOS.write(CRLF.getBytes());
            // Each part's own body streams itself, so a stream part reports progress to the same
            // listener while it is written.
            part.body.readBytes(networkOS, requestWriteListener);
            networkOS.write(CRLF.getBytes());
        }

        networkOS.write(DASHDASH.getBytes());
        networkOS.write(boundary);
        networkOS.write(DASHDASH.getBytes());
        networkOS.write(CRLF.getBytes());
    }


    /**
     * Both length() and readBytes use the boundary directly, so it must be set before build() is
     * called.
     */
    public static class Build {
        private List<MultipartPart> parts = new ArrayList<MultipartPart>();
        public byte[] boundary;


        /**
         * Parts keep the order they were appended in. Null headers give a part with no header
         * lines, and the given header strings are copied into the part's own list.
         */
        public Build appendBody(HTTPRequestBody httpRequestBody, List<String> headers) {
            MultipartPart part = new MultipartPart();
            part.body = httpRequestBody;
            if (headers != null) {
                part.headers.addAll(headers);
            }
            parts.add(part);
            return this;
        }


        public Build boundary(byte[] boundary) {
            this.boundary = boundary;
            return this;
        }


        public HTTPRequestMultipartBody build() {
            HTTPRequestMultipartBody httpRequestMultipartBody = new HTTPRequestMultipartBody(boundary);
            httpRequestMultipartBody.parts.addAll(parts);

            return httpRequestMultipartBody;
        }
    }


    public static class MultipartPart {
        public List<String> headers = new ArrayList<String>();
        public HTTPRequestBody body;


        /**
         * Parts are only created through Build.appendBody.
         */
        private MultipartPart() {
        }

    }
}

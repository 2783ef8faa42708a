/*
 * Holds one request's outcome as HttpTask hands it to a ResponseListener: its RequestInfo, a
 * result code and, for HTTP 200 only, an open body stream.
 */
package com.lansadex.spmcard.core.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HttpResult {

    private int resultCode;
    private InputStream stream;
    private RequestInfo request;

    public RequestInfo getRequest() {
        return request;
    }

    public void setRequest(RequestInfo request) {
        this.request = request;
    }

    /**
     * Reads the stream once in the platform default charset, joining lines with their breaks
     * dropped, so "a\nb" gives "ab"; it then closes and clears the stream, so later calls, like
     * calls without a stream, return null.
     */
    public String readBody() throws IOException {
        if (stream != null) {
            String result = null;
            StringBuffer buffer = new StringBuffer();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
            } finally {
                if (br != null) {
                    br.close();
                }
                stream.close();
                stream = null;
            }
            return result;
        }
        return null;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }
}

/*
 * Immutable request value that the HTTP client reads; nothing is validated, so headers and body
 * may be null, as the GET requests in the tests pass them.
 */
package com.meta.android.mpg.cm.a.a;

import java.util.Map;

/**
 * An HTTP request: URL, method, headers, body and timeouts in ms.
 */
public class e {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final String body;
    private final int connectTimeout;
    private final int readTimeout;

    public e(String url, String method, Map<String, String> headers, String body, int connectTimeout,
             int readTimeout) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * The getter letters don't follow the field order: a() gives the read timeout and c() gives
     * the connect timeout, so check which one you call.
     */
    public int a() {
        return readTimeout;
    }

    public String b() {
        return url;
    }

    public int c() {
        return connectTimeout;
    }

    public Map<String, String> d() {
        return headers;
    }

    public String e() {
        return body;
    }

    public String f() {
        return method;
    }
}

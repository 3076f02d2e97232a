package com.meta.android.mpg.cm.a.a;

/**
 * Holds the request that the client sends.
 */
public class f {
    private final e request;

    /**
     * Keeps the given e itself; no copy is made.
     */
    public f(e request) {
        this.request = request;
    }

    public e a() {
        return request;
    }
}

/*
 * Immutable success result. HttpClientTest shows it carries the response envelope's return_code
 * and return_msg, with an object "data" field parsed to a JSONObject.
 */
package com.meta.android.mpg.cm.a.a.h;

import com.meta.android.mpg.cm.a.a.g;

/**
 * The result that the HTTP client builds.
 */
public class c<T> implements g<T> {
    private final int code;
    private final String message;
    private final T data;

    public c(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public int a() {
        return code;
    }

    @Override
    public String b() {
        return message;
    }

    @Override
    public T c() {
        return data;
    }
}

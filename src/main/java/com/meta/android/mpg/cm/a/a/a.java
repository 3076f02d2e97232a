package com.meta.android.mpg.cm.a.a;

/**
 * Request callback: a(result) on success, a(code, message) on error.
 */
public interface a<T> {
    void a(T result);

    /**
     * The tested client sends HTTP status, return_code, 1000 or 1001 here.
     */
    void a(int code, String message);
}

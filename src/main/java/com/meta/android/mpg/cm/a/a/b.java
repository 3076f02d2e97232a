package com.meta.android.mpg.cm.a.a;

/**
 * HTTP client: sends the request and hands the result to the callback.
 */
public interface b {
    /**
     * The tested client must be called off the main thread, and it calls back on the main looper.
     */
    void a(f request, a<g> callback);
}

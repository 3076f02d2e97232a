package com.meta.android.mpg.cm.a.a;

/**
 * A request's result: a() code, b() message, c() data.
 */
public interface g<T> {
    int a();

    String b();

    /**
     * With the tested client, this is the envelope's "data" as a JSONObject.
     */
    T c();
}

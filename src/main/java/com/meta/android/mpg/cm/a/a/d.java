package com.meta.android.mpg.cm.a.a;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse options for the "data" of a response: a() tells whether that string is parsed as JSON.
 */
public interface d<T> {
    boolean a();

    T a(JSONObject json);

    T a(JSONArray json);

    T a(String data);
}

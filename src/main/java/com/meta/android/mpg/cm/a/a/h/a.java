/*
 * Singleton HTTP client implementing b. The public a(f, callback) runs a blocking request through
 * execute and posts the result to the main thread. execute opens an HttpURLConnection, applies
 * method, timeouts and headers from the request, writes a body only for POST, reads the whole
 * response as UTF-8, parses any JSON envelope and wraps the outcome in c. Any exception instead
 * yields a c with code 1001 or 1000 and null data, and the streams and connection are closed in
 * finally on every path.
 */
package com.meta.android.mpg.cm.a.a.h;

import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.a.a.b;
import com.meta.android.mpg.cm.a.a.d;
import com.meta.android.mpg.cm.a.a.e;
import com.meta.android.mpg.cm.a.a.f;
import com.meta.android.mpg.cm.a.a.g;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class a implements b {
    private a() {
    }

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread after a() returns.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: INSTANCE is created on the first a() call, and JVM class initialization makes
     * that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final a INSTANCE = new a();
    }

    public static b a() {
        return InstanceHolder.INSTANCE;
    }

    private <T> g<T> execute(e request, d<T> options) {
        long currentTime = currentTime(request);
        // If an exception occurs before getResponseCode, code keeps this 200 and that value
        // reaches onResponse in the error path.
        int code = HttpURLConnection.HTTP_OK; //成功状态码给默认值
        int errCode = -1;
        String errMsg = "";
        Object data = null;
        HttpURLConnection urlConnection = null;
        OutputStream outputStream = null;
        String returnStr = null;
        g<T> requestResult;
        BufferedReader responseReader = null;
        try {
            URL myUrl = new URL(request.b());
            urlConnection = (HttpURLConnection) myUrl.openConnection();
            urlConnection.setRequestMethod(request.f());
            urlConnection.setConnectTimeout(request.c());
            urlConnection.setReadTimeout(request.a());

            Map<String, String> headers = request.d();
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Entries with a null key or value are skipped rather than set.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }

            // Output is enabled only when the method equals "POST" exactly and the body is
            // non-null; every other method sends no body.
            boolean doOutput = false;
            String params = null;
            //设置输出流
            if ("POST".equals(request.f())) {
                params = request.e();
                if (params != null) {
                    urlConnection.setDoOutput(true);
                    doOutput = true;
                }
            } else {
                urlConnection.setDoOutput(false);
            }

            // Headers and the output flag must be set before connect, since HttpURLConnection
            // rejects those settings once connected.
            urlConnection.setDoInput(true);
            //连接
            urlConnection.connect();

            if (doOutput) {
                outputStream = urlConnection.getOutputStream();
                outputStream.write(params.getBytes());
                outputStream.flush();//刷新数据
            }

            StringBuilder res = null;
            code = urlConnection.getResponseCode();
            // A non-200 status reads the error stream; if the server sent no error body,
            // getErrorStream returns null, the reader construction throws, and the call ends in
            // the 1000 branch.
            if (code == HttpURLConnection.HTTP_OK) {
                res = new StringBuilder();
                responseReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream(), Charset.forName("UTF-8")));
            } else {
                res = new StringBuilder();
                responseReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getErrorStream(), Charset.forName("UTF-8")));
            }

            String line = null;
            // readLine drops line terminators, so a body such as "{", "\"a\":1", "}" on three
            // lines becomes "{\"a\":1}".
            while ((line = responseReader.readLine()) != null) {
                res.append(line);
            }

            returnStr = res.toString();

            // only a successful, non-empty body is parsed as JSON
            if (code == HttpURLConnection.HTTP_OK && !returnStr.isEmpty()) {
                // nextValue returns the first JSON value, which may be an object, an array or a
                // scalar; only the first two carry data onward.
                Object retJsonValue = new JSONTokener(returnStr).nextValue();
                if (retJsonValue instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject) retJsonValue;
                    // Envelope form: errCode comes from return_code (optInt gives 0 if it is not
                    // numeric) and errMsg from return_msg, or "" when that key is absent.
                    if (jsonObj.has("return_code")) {
                        errCode = jsonObj.optInt("return_code");
                        errMsg = jsonObj.has("return_msg") ? jsonObj.optString("return_msg") : "";
                        if (jsonObj.has("data")) {
                            if (options != null) {
                                // With options, data is first read as text. If options.a() is
                                // true, the text is re-parsed, e.g. "data":{"x":1} becomes a
                                // JSONObject handed to options.a(JSONObject); a scalar such as
                                // "abc" gives null. Otherwise the text goes to options.a(String).
                                data = jsonObj.optString("data");
                                if (options.a()) {
                                    retJsonValue = new JSONTokener((String) data).nextValue();
                                    if (retJsonValue instanceof JSONObject) {
                                        data = options.a((JSONObject) retJsonValue);
                                    } else if (retJsonValue instanceof JSONArray) {
                                        data = options.a((JSONArray) retJsonValue);
                                    } else {
                                        data = null;
                                    }
                                } else {
                                    data = options.a((String) data);
                                }
                            } else {
                                try {
                                    // Without options the raw JSON value of "data" is kept as is.
                                    data = jsonObj.opt("data");
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                    data = null;
                                }
                            }
                        }
                    } else {
                        // An object without return_code goes whole to options, with errCode set to
                        // the HTTP code (200) and errMsg to the full body.
                        if (options != null) {
                            data = options.a(jsonObj);
                        } else {
                            data = null;
                        }
                        errCode = code;
                        errMsg = returnStr;
                    }
                } else if (retJsonValue instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) retJsonValue;
                    if (options != null) {
                        data = options.a(jsonArray);
                    } else {
                        data = null;
                    }
                    errCode = code;
                    errMsg = returnStr;
                } else {
                    data = null;
                    errCode = code;
                    errMsg = returnStr;
                }
            } else {
                // A non-200 status or an empty 200 body: e.g. a 404 gives errCode 404 and the
                // error body as errMsg, while an empty 200 gives errCode 200 and errMsg "".
                data = null;
                errCode = code;
                errMsg = returnStr;
            }
            //包装为返回的结果
            requestResult = new c<T>(errCode, errMsg, (T) data);

            onResponse(request, currentTime, code, returnStr, requestResult);
            return requestResult;

        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            errCode = 1001;
            errMsg = "parse data exception";
        } catch (Throwable e) {
            e.printStackTrace();
            errCode = 1000;
            errMsg = "network abnormal";
        } finally {
            // Also runs after the successful return above, so resources close only after the
            // result is built; close failures are only printed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Reached only after a caught exception, so data is always null here.
        requestResult = new c<T>(errCode, errMsg, null);
        onResponse(request, currentTime, code, returnStr, requestResult);
        return requestResult;
    }

    private long currentTime(e request) {
        return System.currentTimeMillis();
    }

    private void onResponse(e request, long startTime, int responseCode, String responseBody, g retEntity) {
    }

    @Override
    public void a(f request, final com.meta.android.mpg.cm.a.a.a<g> callback) {
        // Blocking call: callers must use a background thread, or it throws before any network
        // work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new UnsupportedOperationException("can't request in main thread");
        }
        // Passes null options, so the result data is the raw "data" value or null.
        final g<?> resultMsg = execute(request.a(), null);
        // With a null callback the request still runs and its result is dropped.
        if (callback != null) {
            // Branches on result a() equal to 200: a match passes the whole result, anything else
            // passes a() and b() to the two-argument callback.
            if (resultMsg.a() == 200) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(resultMsg);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(resultMsg.a(), resultMsg.b());
                    }
                });
            }
        }
    }
}

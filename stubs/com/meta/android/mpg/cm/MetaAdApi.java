// Stand-in for the ad SDK: a non-empty key initialises it; a video ad shows at once and ends,
// rewarded and closed, when the main looper next runs.
package com.meta.android.mpg.cm;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

public class MetaAdApi {
    private static final MetaAdApi INSTANCE = new MetaAdApi();
    private boolean initialized;

    public static MetaAdApi get() {
        return INSTANCE;
    }

    public void init(Application application, String key, InitCallback callback) {
        initialized = key != null && !key.isEmpty();
        if (initialized) {
            callback.onInitSuccess();
        } else {
            callback.onInitFailed(1, "empty key");
        }
    }

    public void showVideoAd(int adPosition, final IAdCallback.IVideoIAdCallback callback) {
        if (!initialized) {
            callback.onAdShowFailed(2, "sdk not initialized");
            return;
        }
        callback.onAdShow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdComplete();
                callback.onAdReward();
                callback.onAdClose(true);
            }
        });
    }
}

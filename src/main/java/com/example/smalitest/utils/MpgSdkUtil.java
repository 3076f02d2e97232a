/*
 * Gates and launches MetaAdApi video ads for a Unity game through static methods and static state.
 * initSDK stamps both last-show times with the current time and starts SDK initialization, whose
 * outcome is only logged. Each show method checks its gate, then calls showVideoAd with a fixed ad
 * position and an anonymous callback. The SDK callbacks set and clear the showing flags and, for
 * full-screen ads, the last-show time, so each later gate check depends on the callbacks of
 * earlier shows. One reward path also reports reward and show failure to Unity.
 */
package com.example.smalitest.utils;

import android.app.Application;
import android.util.Log;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Static holder for ad gating state: each ad kind keeps an "is showing" flag set by its show
 * callback and cleared by close or show failure. initSDK starts both show intervals; a shown
 * full-screen ad restarts its own.
 */
public class MpgSdkUtil {
    /**
     * Log tag for every log call here, also used by RewardVideoTimerTask.
     */
    public static final String TAG = "GBD";
    /**
     * Both intervals are 180000 ms, i.e. 180 s between shows.
     */
    private static final long interstitialAdIntervalo = 180000L;
    private static final long fullScreenIntervalo = 180000L;
    /**
     * Zero until initSDK runs, so before init the measured gap is the whole epoch time in ms and
     * the interval check passes.
     */
    private static long lastInterstitialAdShowTime;
    private static long lastFullScreenShowTime;
    public static boolean isInterstitialAdShow;//插屏广告显示中
    public static boolean isFullScreenAdShow;
    public static boolean isRewardAdShow;


    /**
     * True only when more than 180 s have passed since lastFullScreenShowTime (init or the last
     * full-screen show) and no full-screen ad is flagged as showing.
     */
    private static boolean canFullScreenShow() {
        //全屏视频限制条件：满足两个条件才运行全屏视频播放
        //1. 在相邻两次展示时间间隔180秒
        //2. 当前无正在展示的全屏视频

        long offset = System.currentTimeMillis() - lastFullScreenShowTime;
        // Strictly greater: an offset of exactly 180000 ms fails, 180001 ms passes.
        boolean intervalPassed = offset > fullScreenIntervalo;
        if (intervalPassed) {
            // Seconds are truncated by integer division, e.g. an offset of 179999 ms logs "179".
            Log.e(TAG, "VideoAdShow: true " + offset / 1000);
        } else {
            Log.e(TAG, "VideoAdShow: false " + offset / 1000);
        }

        boolean noneShowing = !isFullScreenAdShow;

        // Both conditions must hold, e.g. 200 s elapsed but the flag still true because no close
        // callback has arrived yields false.
        return intervalPassed & noneShowing;
    }

    /**
     * Checks only the interval, with no showing flag; e.g. 90500 ms after initSDK it logs
     * "InterstitialAdShow: false 90" and returns false.
     */
    private static boolean canInterstitialAdShow() {
        //插屏相邻两次展示时间间隔180秒

        long offset = System.currentTimeMillis() - lastInterstitialAdShowTime;
        boolean intervalPassed = offset > interstitialAdIntervalo;

        if (intervalPassed) {
            Log.e(TAG, "InterstitialAdShow: true " + offset / 1000);
        } else {
            Log.e(TAG, "InterstitialAdShow: false " + offset / 1000);
        }
        return intervalPassed;
    }

    /**
     * No time limit applies, so a new reward ad may start as soon as the previous one closes or
     * fails to show.
     */
    private static boolean canRewardAdShow() {
        //激励广告限制条件：当前无正在展示的激励广告
        return !isRewardAdShow;
    }

    /**
     * Both timestamps are set before init starts, so no full-screen ad passes its gate for 180 s
     * after this call, whether or not init succeeds; the gates never wait for the init result.
     */
    public static void initSDK(Application application, String mpgKey) {
        lastInterstitialAdShowTime = System.currentTimeMillis();
        lastFullScreenShowTime = System.currentTimeMillis();

        MetaAdApi.get().init(application, mpgKey, new InitCallback() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "onInitSuccess");
            }

            @Override
            public void onInitFailed(int errCode, String errMsg) {
                Log.d(TAG, String.format("onInitFailed: code: %1d,  msg: %2s", errCode, errMsg));
            }
        });

    }

    /**
     * Same flow as showRewardVideo, but reports to Unity by sending "true" on reward and "false"
     * on show failure to method myAdCallback of object MyObj; a close without a reward sends
     * nothing.
     */
    public static void showRewardVideoWithUnityCallback() {
        Log.e(TAG, "showRewardVideoWithUnityCallback");

        // When the flag is set the call does nothing, and Unity receives no message.
        if (canRewardAdShow()) {
            /**
             * 展示视频广告
             * @param adPosition 广告位id
             * @param callback 视频广告显示回调
             */
            MetaAdApi.get().showVideoAd(999113300, new IAdCallback.IVideoIAdCallback() {
                @Override
                public void onAdShow() {
                    // The gate closes only once the SDK reports the ad on screen, not when
                    // showVideoAd is called.
                    isRewardAdShow = true;
                    Log.d(TAG, "onAdShow");
                }

                @Override
                public void onAdReward() {
                    Log.d(TAG, "onAdReward");
                    UnityPlayer.UnitySendMessage("MyObj", "myAdCallback", "true");
                }

                @Override
                public void onAdClose(Boolean reward) {
                    // Both onAdClose overloads clear the flag, so whichever one the SDK calls
                    // reopens the gate.
                    isRewardAdShow = false;
                    Log.d(TAG, "onAdClose");
                }

                @Override
                public void onAdClose() {
                    isRewardAdShow = false;
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick");
                }

                @Override
                public void onAdClickSkip() {
                    Log.d(TAG, "onAdClickSkip");
                }

                @Override
                public void onAdComplete() {
                    Log.d(TAG, "onAdComplete");
                }

                @Override
                public void onAdShowFailed(int errCode, String errMsg) {
                    isRewardAdShow = false;
                    Log.d(TAG, "onAdShowFailed： " + errMsg);
                    UnityPlayer.UnitySendMessage("MyObj", "myAdCallback", "false");
                }
            });
        }
    }

    /**
     * 激励广告 ID:999113300
     */
    public static void showRewardVideo() {
        // Uses the same ad position and flag handling as the Unity variant but sends no Unity
        // messages; RewardVideoTimerTask calls this one.
        Log.e(TAG, "showRewardVideo");

        if (canRewardAdShow()) {
            /**
             * 展示视频广告
             * @param adPosition 广告位id
             * @param callback 视频广告显示回调
             */
            MetaAdApi.get().showVideoAd(999113300, new IAdCallback.IVideoIAdCallback() {
                @Override
                public void onAdShow() {
                    isRewardAdShow = true;
                    Log.d(TAG, "onAdShow");
                }

                @Override
                public void onAdReward() {
                    Log.d(TAG, "onAdReward");
                }

                @Override
                public void onAdClose(Boolean reward) {
                    isRewardAdShow = false;
                    Log.d(TAG, "onAdClose");
                }

                @Override
                public void onAdClose() {
                    isRewardAdShow = false;
                    Log.d(TAG, "onAdClose");
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick");
                }

                @Override
                public void onAdClickSkip() {
                    Log.d(TAG, "onAdClickSkip");
                }

                @Override
                public void onAdComplete() {
                    Log.d(TAG, "onAdComplete");
                }

                @Override
                public void onAdShowFailed(int errCode, String errMsg) {
                    isRewardAdShow = false;
                    Log.d(TAG, "onAdShowFailed： " + errMsg);
                }
            });
        }
    }

    public static void showFullScreenAd() {
        Log.e(TAG, "showFullScreenAd");

        // Gated by both the 180 s interval and the showing flag, unlike the reward paths.
        if (canFullScreenShow()) {
            /**
             * 展示视频广告
             * @param adPosition 广告位id
             * @param callback 视频广告显示回调
             */
            MetaAdApi.get().showVideoAd(999113301, new IAdCallback.IVideoIAdCallback() {
                @Override
                public void onAdShow() {
                    isFullScreenAdShow = true;
                    // The interval counts from the start of the show, not from its close; e.g. a
                    // 60 s ad allows the next one 120 s after it closes.
                    lastFullScreenShowTime = System.currentTimeMillis();
                    Log.d(TAG, "onAdShow");
                }

                @Override
                public void onAdReward() {
                    Log.d(TAG, "onAdReward");
                }

                @Override
                public void onAdClose(Boolean reward) {
                    isFullScreenAdShow = false;
                    Log.d(TAG, "onAdClose");
                }

                @Override
                public void onAdClose() {
                    isFullScreenAdShow = false;
                    Log.d(TAG, "onAdClose");
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick");
                }

                @Override
                public void onAdClickSkip() {
                    Log.d(TAG, "onAdClickSkip");
                }

                @Override
                public void onAdComplete() {
                    Log.d(TAG, "onAdComplete");
                }

                @Override
                public void onAdShowFailed(int errCode, String errMsg) {
                    // A failed show clears the flag but keeps the old timestamp, so a retry passes
                    // at once if the interval had already elapsed.
                    isFullScreenAdShow = false;
                    Log.d(TAG, "onAdShowFailed： " + errMsg);
                }
            });
        }
    }
}

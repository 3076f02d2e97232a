/*
 * TimerTask that, on each run, logs and requests a reward video through
 * MpgSdkUtil.showRewardVideo.
 */
package com.example.smalitest.utils;

import android.util.Log;

import java.util.TimerTask;

/*
 * 激励视频的定时器任务
 */
public class RewardVideoTimerTask extends TimerTask {
    public static final long INTERVAL_TIME = 5 * 60 * 1000;

    @Override
    public void run() {
        Log.e(MpgSdkUtil.TAG, "run: RewardVideoTimerTask");
        MpgSdkUtil.showRewardVideo();
    }
}

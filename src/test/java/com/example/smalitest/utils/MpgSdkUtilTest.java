/*
 * Checks MpgSdkUtil against the ad SDK and Unity stubs, using Robolectric's simulated main looper
 * and log capture. Init success or failure is read from logs under MpgSdkUtil.TAG. Reward ads are
 * checked through the isRewardAdShow flag and the "Unity" messages that the UnityPlayer stub logs.
 * Full-screen ads are checked through isFullScreenAdShow as the clock moves past a 180 s gap.
 */
package com.example.smalitest.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.smalitest")
public class MpgSdkUtilTest {

    /**
     * The show flags are static, so they are reset here so that each test starts with no ad
     * showing.
     */
    @Before
    public void resetFlags() {
        MpgSdkUtil.isRewardAdShow = false;
        MpgSdkUtil.isFullScreenAdShow = false;
    }

    /**
     * Returns only the message text under one tag, in logging order, so a test can compare whole
     * sequences with List.of.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void init(String key) {
        MpgSdkUtil.initSDK(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void rewardWithUnityCallbackSendsTrueOnReward() {
        init("key");
        assertTrue(logs(MpgSdkUtil.TAG).contains("onInitSuccess"));

        MpgSdkUtil.showRewardVideoWithUnityCallback();
        assertTrue(MpgSdkUtil.isRewardAdShow);
        shadowOf(getMainLooper()).idle();
        assertFalse(MpgSdkUtil.isRewardAdShow);
        assertEquals(List.of("MyObj.myAdCallback(true)"), logs("Unity"));
    }

    @Test
    public void failedInitMakesRewardShowFailAndSendFalse() {
        // The SDK stub fails init on an empty key, so the later show fails at once and Unity
        // receives false.
        init("");
        assertTrue(logs(MpgSdkUtil.TAG).get(0).startsWith("onInitFailed: code: "));

        MpgSdkUtil.showRewardVideoWithUnityCallback();
        assertFalse(MpgSdkUtil.isRewardAdShow);
        assertEquals(List.of("MyObj.myAdCallback(false)"), logs("Unity"));
    }

    @Test
    public void rewardCallWhileOneShowsIsSkipped() {
        init("key");
        MpgSdkUtil.showRewardVideoWithUnityCallback();
        // The first ad is still showing because the looper hasn't run, so this second call is
        // dropped and only one true reaches Unity.
        MpgSdkUtil.showRewardVideoWithUnityCallback();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("MyObj.myAdCallback(true)"), logs("Unity"));
    }

    @Test
    public void timerTaskShowsRewardAdWithoutTellingUnity() {
        init("key");
        // Run directly on the test thread; unlike the Unity call, the task sends nothing to Unity.
        new RewardVideoTimerTask().run();
        assertTrue(MpgSdkUtil.isRewardAdShow);
        shadowOf(getMainLooper()).idle();
        assertFalse(MpgSdkUtil.isRewardAdShow);
        assertTrue(logs("Unity").isEmpty());
    }

    @Test
    public void fullScreenAdRefusedWithin180sOfInitThenShown() {
        init("key");
        // Called right after init, so the 180 s gap hasn't passed and the ad is refused.
        MpgSdkUtil.showFullScreenAd();
        assertFalse(MpgSdkUtil.isFullScreenAdShow);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(181));
        MpgSdkUtil.showFullScreenAd();
        assertTrue(MpgSdkUtil.isFullScreenAdShow);
        shadowOf(getMainLooper()).idle();
        assertFalse(MpgSdkUtil.isFullScreenAdShow);
    }

    /**
     * Worked example: the show at 181 s starts a new gap. A call at 361 s (exactly 180 s later) is
     * still refused, and one at 361.001 s is shown. So the gap must be strictly longer than 180 s
     * from the last show.
     */
    @Test
    public void fullScreenGapCountsFromTheLastShow() {
        init("key");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(181));
        MpgSdkUtil.showFullScreenAd();
        shadowOf(getMainLooper()).idle();

        MpgSdkUtil.showFullScreenAd();
        assertFalse(MpgSdkUtil.isFullScreenAdShow);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(180));
        MpgSdkUtil.showFullScreenAd();
        assertFalse(MpgSdkUtil.isFullScreenAdShow);

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        MpgSdkUtil.showFullScreenAd();
        assertTrue(MpgSdkUtil.isFullScreenAdShow);
    }
}

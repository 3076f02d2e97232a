/*
 * Runs the host calls in the order the game makes them, against the ad SDK and Unity stubs, and
 * prints the logs. The main looper is idled after each ad call so that the stub's posted
 * completion ends the ad. The simulated clock is then moved past the full-screen gap. The timer
 * task runs once, and optionally one HTTP request is sent from a worker thread, with its callback
 * delivered on the main looper.
 */
package com.example.smalitest;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.example.smalitest.utils.MpgSdkUtil;
import com.example.smalitest.utils.RewardVideoTimerTask;
import com.meta.android.mpg.cm.a.a.e;
import com.meta.android.mpg.cm.a.a.f;
import com.meta.android.mpg.cm.a.a.g;
import com.meta.android.mpg.cm.a.a.h.a;

import java.time.Duration;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, as the Unity game plays it: init, the three ad calls, the timer task and, with
 * -Dmpg.url, one request through the HTTP client. Run with -Dtest=UnityHostExample -Dmpg.key=KEY.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.example.smalitest")
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Sends the SDK logs and the Unity stub's "Unity" log lines to the console, so a run can
        // be read without assertions.
        ShadowLog.stream = System.out;
        // A missing -Dmpg.key property passes null here.
        MpgSdkUtil.initSDK(RuntimeEnvironment.getApplication(), System.getProperty("mpg.key"));

        MpgSdkUtil.showRewardVideoWithUnityCallback();
        // The stub ends a video ad only when the main looper runs, so idling here closes the ad;
        // without it the next reward call would be skipped as one still showing.
        shadowOf(getMainLooper()).idle();
        MpgSdkUtil.showRewardVideo();
        shadowOf(getMainLooper()).idle();
        // This first full-screen call comes within 180 s of init, so MpgSdkUtilTest shows it is
        // refused.
        MpgSdkUtil.showFullScreenAd();
        shadowOf(getMainLooper()).idle();

        // 181 s of simulated time passes the 180 s full-screen gap, so the next call shows the ad.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(181));
        MpgSdkUtil.showFullScreenAd();
        shadowOf(getMainLooper()).idle();

        CountDownLatch ran = new CountDownLatch(1);
        Timer timer = new Timer();
        // The task runs on the Timer's own thread; the latch lets the test wait for its first run,
        // and cancel stops later ones at INTERVAL_TIME.
        timer.schedule(new RewardVideoTimerTask() {
            @Override
            public void run() {
                super.run();
                ran.countDown();
            }
        }, 0, RewardVideoTimerTask.INTERVAL_TIME);
        ran.await();
        timer.cancel();
        // Ends the reward ad that the timer task started.
        shadowOf(getMainLooper()).idle();

        String url = System.getProperty("mpg.url");
        if (url != null) {
            // The request must go from a background thread, since the client throws
            // UnsupportedOperationException on the main thread.
            Thread thread = new Thread(() -> a.a().a(new f(new e(url, "GET", null, null, 5000, 5000)),
                    new com.meta.android.mpg.cm.a.a.a<g>() {
                        @Override
                        public void a(g result) {
                            System.out.println("HTTP result: " + result.a() + " " + result.b() + " " + result.c());
                        }

                        @Override
                        public void a(int code, String message) {
                            System.out.println("HTTP error: " + code + " " + message);
                        }
                    }));
            thread.start();
            thread.join();
            // The client posts its callback to the main looper, so nothing is printed until this
            // idle.
            shadowOf(getMainLooper()).idle();
        }
    }
}

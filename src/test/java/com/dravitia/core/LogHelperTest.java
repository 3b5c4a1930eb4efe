/*
 * Checks two timed behaviours of LogHelper under Robolectric. The first is the activation post,
 * retried until a server answers and then never sent again. The second is the online report loop,
 * whose send interval doubles up to a cap and whose counter stops while the activity is paused.
 * Posts happen on real threads, so the tests mix real sleeps with advancing the paused main
 * looper's fake clock. LogHelper keeps this state in static fields, which the tests read and set
 * directly.
 */
package com.dravitia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {

    /**
     * Advances only the main looper's fake clock, running delayed posts that fall due within that
     * span. No real time passes.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (real time, the post runs on OkHttp's thread) until `n` posts have failed, then runs what they posted. */
    private static void awaitFailures(int n) throws InterruptedException {
        // Counts "fail" messages under the logcommit tag, polling up to 200 times at 50 ms
        // intervals.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("logcommit").stream().filter(l -> l.msg.equals("fail")).count() < n; i++) {
            Thread.sleep(50);
        }
        // The extra pause lets the failure's follow-up post reach the main looper before idle()
        // runs everything queued.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commitActiveRetriesEveryFiveSecondsUntilTheServerAnswers() throws Exception {
        LocalServer logs = new LocalServer(0);
        int port;
        // Binds a free port and closes it at once. The activation URL then points where nothing
        // listens, so early posts fail, and the same port is later reused for the real server.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        LocalServer.launch(logs.url(), "http://127.0.0.1:" + port + "/", true);
        awaitFailures(1);
        // 4.9 s of fake time stops just short of the five-second retry, so only the first failure
        // may exist.
        idleFor(4900);
        Thread.sleep(300);
        assertEquals(1, ShadowLog.getLogsForTag("logcommit").stream().filter(l -> l.msg.equals("fail")).count());
        // The last 100 ms reaches the five-second mark and fires the second attempt, which fails
        // as well.
        idleFor(100);
        awaitFailures(2);
        LocalServer active = new LocalServer(port);
        // By the next five-second retry the port is listening, so this attempt must arrive with an
        // installTime field.
        idleFor(5000);
        assertTrue(active.await("/user/activation", "\"installTime\""));
        Thread.sleep(300);
        // Three more retry periods pass. A single activation request proves that success ends the
        // retries.
        idleFor(15000);
        Thread.sleep(300);
        assertEquals(1, active.count("/user/activation"));
        logs.stop();
        active.stop();
    }

    @Test
    public void onlineLoopReportsAtDoublingIntervalsUpToTheCapAndPausesWithTheActivity() throws Exception {
        LocalServer logs = new LocalServer(0);
        // a fresh timer: one left by an earlier test may have died with that test's environment
        if (LogHelper.mOnlineTimer != null) LogHelper.mOnlineTimer.cancel();
        LogHelper.mOnlineTimer = null;
        LogHelper.stopOnlineLoop();
        // Cleared so the values asserted after launch come from this launch alone.
        LogHelper.mNextSend = -1;
        LogHelper.mMaxSendTime = -1;
        LogHelper.mLoopTime = 0;
        ActivityController<AppActivity> c = LocalServer.launch(logs.url(), logs.url(), true);
        // onlineLoopTime 1 minute: a cap of 60 s, a first report at 60/16 raised to 5 s
        assertEquals(60, LogHelper.mMaxSendTime);
        assertEquals(5, LogHelper.mNextSend);
        // One tick short of the scheduled send at 5, so the first report, with eventLongValue 5,
        // arrives without waiting through the whole interval.
        LogHelper.mLoopTime = 4;
        assertTrue(logs.await("\"eventId\":10", "\"eventLongValue\":5,"));
        assertEquals(10, LogHelper.mNextSend);
        // Shows the cap: doubling 40 would give 80, but the next send is held at the 60-second
        // maximum.
        LogHelper.mNextSend = 40;
        LogHelper.mLoopTime = 39;
        assertTrue(logs.await("\"eventId\":10", "\"eventLongValue\":40,"));
        assertEquals(60, LogHelper.mNextSend);
        c.pause();
        // The counter must not move during 1.5 s of real time while paused. After resume it must
        // grow within 1.5 s.
        int counted = LogHelper.mLoopTime;
        Thread.sleep(1500);
        assertEquals(counted, LogHelper.mLoopTime);
        c.resume();
        Thread.sleep(1500);
        assertTrue(LogHelper.mLoopTime > counted);
        logs.stop();
    }
}

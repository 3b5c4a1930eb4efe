/*
 * Checks the rewarded-video path reached through "ironsrc:" script calls. Loading a placement
 * raises an availability event and makes an ad available. Showing it raises started, rewarded and
 * closed events in that order. A new load first clears availability, while unparsable load data
 * keeps the earlier ad. Each test sets up AppActivity and calls init through a fresh recorder
 * before its own steps.
 */
package com.dravitia.gleesdk.apiwrapper.ad4399;

import static org.junit.Assert.*;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.ScriptRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdImplTest {
    private static final String AVAILABLE = "ironsrc:IronSource.isRewardedVideoAvailable";
    private static final String LOAD = "ironsrc:IronSource.loadRewardVideoAd";
    private ScriptRecorder rec;

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        rec = new ScriptRecorder();
        // Init runs for every test, so each starts with the ad layer already initialised.
        rec.call("ironsrc:IronSource.init", "{}");
    }

    @Test
    public void rewardVideoLoadsAndShowsThroughTheBridge() {
        // Init and listener registration reply with empty strings.
        assertEquals("", rec.reply("ironsrc:IronSource.init"));
        rec.call("ironsrc:IronSource.setRewardedVideoListener", "{}");
        assertEquals("", rec.reply("ironsrc:IronSource.setRewardedVideoListener"));

        rec.call(LOAD, "{\"placementId\":\"40001\"}");
        assertEquals("{\"method\":\"onRewardedVideoAvailabilityChanged\",\"params\":{\"available\":true}}",
                rec.event("ironsrc:onRewardedVideoAvailabilityChanged"));
        rec.call(AVAILABLE, "{}");
        assertEquals("{\"available\":true}", rec.reply(AVAILABLE));

        // Cleared so the scan below sees only lines produced by showing the ad.
        rec.log.clear();
        rec.call("ironsrc:IronSource.showRewardedVideo", "{}");
        assertEquals("", rec.reply("ironsrc:IronSource.showRewardedVideo"));
        List<String> events = new ArrayList<>();
        for (String line : rec.log) {
            // Event lines start with "event " followed by the name, so the second space-separated
            // word is the event name.
            if (line.startsWith("event ")) events.add(line.split(" ")[1]);
        }
        assertEquals("[ironsrc:onRewardedVideoAdStarted, ironsrc:onRewardedVideoAdRewarded, "
                + "ironsrc:onRewardedVideoAdClosed]", events.toString());
    }

    @Test
    public void newLoadClearsAvailabilityAndBadDataKeepsThePreviousAd() {
        rec.call(LOAD, "{\"placementId\":\"40001\"}");
        // Data that is not JSON is ignored, so the earlier placement's ad is still reported
        // available.
        rec.call(LOAD, "not json");
        rec.call(AVAILABLE, "{}");
        assertEquals("{\"available\":true}", rec.reply(AVAILABLE));

        // A new load clears availability, and this placement fails with a show-failed event, so
        // availability stays false.
        rec.call(LOAD, "{\"placementId\":\"49999\"}");
        assertNotNull(rec.event("ironsrc:onRewardedVideoAdShowFailed"));
        rec.call(AVAILABLE, "{}");
        assertEquals("{\"available\":false}", rec.reply(AVAILABLE));
    }
}

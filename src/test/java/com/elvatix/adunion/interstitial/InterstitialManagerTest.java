/*
 * Tests the interstitial adapters that InterstitialManager creates per position id, after
 * AdUnionSDK.init has succeeded for the test activity. The play helper runs a whole ad cycle
 * (load, show, tap, dismiss) and returns the listener events in order, so each test can compare
 * adapters by the exact sequence they report. Two more tests replace part of the platform SDK: one
 * with a Robolectric shadow that never has an ad, and one with a class loader that hides the SDK
 * class.
 */
package com.elvatix.adunion.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.elvatix.adunion.AdUnionSDK;
import com.elvatix.adunion.ads.interstitial.api.InterstitialApi;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.adunion.interstitial.platform.ByteDanceInterstitialAdapter;
import com.elvatix.adunion.interstitial.platform.GdtInterstitialAdapter;
import com.elvatix.adunion.interstitial.platform.MintegralInterstitialAdapter;
import com.elvatix.adunion.interstitial.platform.MobgiInterstitialAdapter;
import com.elvatix.adunion.listener.OnAuInitListener;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends one word to events, so a whole ad cycle can be compared as a single
     * list string.
     */
    private final OnAuInterstitialAdListener listener = new OnAuInterstitialAdListener() {
        public void onInterstitialLoaded() { events.add("loaded"); }
        public void onInterstitialLoadFailed(String message) { events.add("failed " + message); }
        public void onInterstitialClicked() { events.add("clicked"); }
        public void onInterstitialClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUnionSDK.init(activity, "100001", new OnAuInitListener() {
            public void onSucceed() { events.add("init"); }
            public void onFailed(String message) { events.add("init failed " + message); }
        });
        idle();
        // Init must report success and nothing else; events is then cleared so each test sees only
        // its own callbacks.
        assertEquals("[init]", events.toString());
        events.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the position's adapter, loads and shows it, and taps and closes the ad as the user would. */
    private String play(String positionId, Class<?> adapter) {
        InterstitialApi api = InterstitialManager.getInstance().createApi(positionId);
        assertEquals(adapter, api.getClass());
        // Platform data is looked up for ad type "3", the same type the show stat must name below.
        api.loadInterstitial(activity, PlatformDataStore.getPlatformData("3", positionId), listener);
        idle();
        api.show();
        idle();
        List<ShadowLog.LogItem> stats = ShadowLog.getLogsForTag("AdStat");
        // The fifth character of the position id is the platform digit: for "30005" charAt(4) is
        // '5', so the latest AdStat line must begin "show type=3 platform=5".
        assertTrue(stats.get(stats.size() - 1).msg.startsWith("show type=3 platform=" + positionId.charAt(4)));
        ViewGroup ad = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Clicks the ad view as the first child of the shown dialog's content, then dismisses the
        // dialog as the user closing it.
        ad.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        return events.toString();
    }

    @Test
    public void gdtAdapterRequestsOnShowAndShowsWhenReceived() {
        // loaded is reported twice, once after load and again before the click, when the ad
        // requested at show time arrives.
        assertEquals("[loaded, loaded, clicked, closed]", play("30001", GdtInterstitialAdapter.class));
    }

    /** A GDT SDK that answers every request with no ad and no error object. */
    @Implements(InterstitialAD.class)
    public static class ShadowNoAdInterstitialAD {
        /**
         * Kept from setADListener so loadAD can answer on it.
         */
        private AbstractInterstitialADListener listener;

        @Implementation
        protected void setADListener(AbstractInterstitialADListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void loadAD() {
            // Answers synchronously, with no ad and a null error.
            listener.onNoAD(null);
        }
    }

    @Test
    @Config(shadows = ShadowNoAdInterstitialAD.class, instrumentedPackages = "com.qq.e")
    public void gdtNoAdWithoutAnErrorFailsTheLoad() {
        InterstitialApi api = InterstitialManager.getInstance().createApi("30001");
        api.loadInterstitial(activity, PlatformDataStore.getPlatformData("3", "30001"), listener);
        api.show();
        // No idle is needed because the shadow answers at once. The load reports loaded, and only
        // the request made at show time fails, with a null message.
        assertEquals("[loaded, failed null]", events.toString());
    }

    @Test
    public void mobgiAdapterShowsWhenReady() {
        assertEquals("[loaded, loaded, clicked, closed]", play("30002", MobgiInterstitialAdapter.class));
    }

    @Test
    public void mintegralAdapterPreloadsAfterCloseWithoutReporting() {
        // Only one loaded appears: the preload after closing is not reported to the listener.
        assertEquals("[loaded, clicked, closed]", play("30003", MintegralInterstitialAdapter.class));
    }

    @Test
    public void byteDanceAdapterReloadsOnDismiss() {
        // The trailing loaded is the reload started when the ad is dismissed.
        assertEquals("[loaded, clicked, closed, loaded]", play("30005", ByteDanceInterstitialAdapter.class));
    }

    @Test
    public void positionsWithoutAnAdapterGiveNull() {
        assertNull(InterstitialManager.getInstance().createApi(""));
        // An empty id and an unconfigured id both give null.
        assertNull(InterstitialManager.getInstance().createApi("39999"));
        // platform "4" is configured but has no interstitial adapter
        assertNull(InterstitialManager.getInstance().createApi("30004"));
    }

    @Test
    public void missingSdkClassIsReportedByName() {
        final String sdk = "com.qq.e.ads.interstitial.InterstitialAD";
        Thread thread = Thread.currentThread();
        ClassLoader app = thread.getContextClassLoader();
        // Every class except the SDK's resolves through the app loader as before.
        thread.setContextClassLoader(new ClassLoader(app) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals(sdk)) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        });
        try {
            // createApi still returns an adapter; the missing class only shows up when it is
            // loaded and shown.
            InterstitialApi api = InterstitialManager.getInstance().createApi("30001");
            api.loadInterstitial(activity, PlatformDataStore.getPlatformData("3", "30001"), listener);
            api.show();
        } finally {
            // Restored in finally so later tests get the normal loader even if a call throws.
            thread.setContextClassLoader(app);
        }
        assertEquals("[failed platform sdk not found: " + sdk + ", failed platform sdk not found: " + sdk + "]",
                events.toString());
    }
}

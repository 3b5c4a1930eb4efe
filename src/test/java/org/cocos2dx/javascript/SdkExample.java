/*
 * Runs the game's Java-side SDK features inside a Robolectric-built AppActivity and prints what
 * each one returns, as a walk-through rather than a set of assertions. A script registered on
 * GleeBridge prints every reply and event. Each step then drives one feature in turn: the login,
 * user centre and bind dialogs, a signed HTTP request, local push alarms with the keep-alive
 * service, and an ad union interstitial. The main looper is paused under Robolectric, so idle() is
 * called after each action to run whatever it posted. The order matters: the activity must exist
 * before any dialog or ad is shown, and AdUnionSDK.init must fill the position store before the
 * interstitial reads from it.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;
import com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceA;
import com.dravitia.gleesdk.apiwrapper.localpush.TestLocalPush;
import com.dravitia.gleesdk.model.Support;
import com.dravitia.gleesdk.model.UserInfo;
import com.dravitia.gleesdk.net.HttpCallback;
import com.dravitia.gleesdk.net.HttpClient;
import com.dravitia.gleesdk.net.HttpRequest;
import com.dravitia.gleesdk.view.BindDialog;
import com.dravitia.gleesdk.view.LoginDialog;
import com.dravitia.gleesdk.view.UserCenterDialog;
import com.dravitia.sdk.R;
import com.elvatix.adunion.AdUnionSDK;
import com.elvatix.adunion.ads.interstitial.api.InterstitialApi;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.adunion.interstitial.InterstitialManager;
import com.elvatix.adunion.listener.OnAuInitListener;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

import org.cocos2dx.lib.GleeBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example (not a test suite): the game's Java side calling what the script bridge does not reach,
 * inside the running AppActivity; it prints what comes back. Run, with the log server up:
 * mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        // Installed before the activity is built, so the script is already in place for anything
        // the bridge sends during setup or in reaction to the clicks below.
        GleeBridge.setScript(new GleeBridge.Script() {
            @Override
            public void onReply(String action, String data) {
                System.out.println("reply " + action + " " + data);
            }

            @Override
            public void onEvent(String event, String data) {
                System.out.println("event " + event + " " + data);
            }
        });
        // setup() takes the activity through create, start and resume, so it is running and
        // visible before any dialog is shown on it.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // Runs the tasks the activity posted while starting, plus any delayed by up to one
        // simulated second.
        idle(1);

        System.out.println("-- LoginDialog: a visitor and a facebook account; pick the second, Log in");
        UserInfo visitor = user("visitor", "v-1001", "Guest 1001");
        Support support = new Support();
        support.facebook = true;
        support.google = true;
        LoginDialog login = LoginDialog.getInstance();
        login.setSupport(support);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that can grow
        // and shrink.
        login.setUserRecord(new ArrayList<>(Arrays.asList(visitor, user("facebook", "fb-2002", "Ann"))));
        LoginDialog.showDialog();
        idle(1);
        login.findView(R.id.account_btn).performClick();
        ((ListView) login.findView(R.id.listView)).performItemClick(null, 1, 1);
        login.findView(R.id.login_btn).performClick();
        idle(1);
        LoginDialog.hideDialog();

        System.out.println("-- UserCenterDialog for the visitor: Bind, Facebook");
        UserCenterDialog center = UserCenterDialog.getInstance();
        center.setSupport(support);
        center.setUserRecord(new ArrayList<>(Arrays.asList(visitor, user("facebook", "fb-2002", "Ann"))));
        center.setUserInfo(visitor);
        UserCenterDialog.showDialog();
        idle(1);
        // After this click and the idle that follows, the BindDialog instance's Facebook bind
        // button is clicked.
        center.findView(R.id.gust_btn).performClick();
        idle(1);
        BindDialog.getInstance().findView(R.id.Bind_fb_bt).performClick();
        idle(1);

        System.out.println("-- HttpClient: a signed request to the log server");
        HttpRequest request = new HttpRequest();
        // The URL comes from the app's "logUrl" meta value, so the log server must be listening at
        // that address for this step to get an answer.
        request.setURL(BridgeAPI.INSTANCE.getMetaValue("logUrl"));
        request.addParam("openId", "v-1001");
        request.addParam("level", "7");
        // Called only after both parameters have been added.
        request.createSign();
        // A count of one: whichever of onSuccess or onFail runs first releases the wait below.
        final CountDownLatch answered = new CountDownLatch(1);
        HttpClient.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("http onSuccess " + data);
                answered.countDown();
            }

            @Override
            public void onFail(String code, String message) {
                System.out.println("http onFail " + code + " " + message);
                answered.countDown();
            }
        });
        // await gives false if neither callback arrives within 10 seconds; the example then prints
        // a hint and goes on to the next step.
        if (!answered.await(10, TimeUnit.SECONDS)) System.out.println("http: no answer (is the log server running?)");

        System.out.println("-- TestLocalPush: test1, the alarms fall due; deamon; destroy");
        TestLocalPush.INSTANCE.test1();
        // Robolectric's simulated clock does not govern System.currentTimeMillis, so real time
        // must pass. 10.5 s covers the later alarm, 10 s ahead, with half a second to spare.
        Thread.sleep(10_500); // the alarms are set 2 s and 10 s ahead, in real time
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The shadow alarm manager never fires alarms by itself. Each alarm whose trigger time is
        // at or before now is fired by hand: after the sleep, alarms set 2 s and 10 s ahead both
        // qualify.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) alarms.fireAlarm(alarm);
        }
        idle(1);
        // Each notification the fired alarms posted is printed as title / text / sub text, taken
        // from its extras.
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " / " + n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
        }
        TestLocalPush.INSTANCE.deamon();
        System.out.println("service started " + shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The service that deamon() asked to start is only recorded by Robolectric and never runs.
        // So a DeamonServiceA is built here and taken through onCreate and onStartCommand (flags
        // 0, start id 1), and its foreground notification can then be read.
        DeamonServiceA service = Robolectric.buildService(DeamonServiceA.class).create().startCommand(0, 1).get();
        System.out.println("keep-alive notification " + shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
        TestLocalPush.INSTANCE.destroy();
        System.out.println("service stopped " + shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        System.out.println("-- InterstitialManager: position 30001 of ad app 100001; tap the ad, close it");
        final OnAuInterstitialAdListener listener = new OnAuInterstitialAdListener() {
            public void onInterstitialLoaded() { System.out.println("ad onInterstitialLoaded"); }
            public void onInterstitialLoadFailed(String message) { System.out.println("ad onInterstitialLoadFailed " + message); }
            public void onInterstitialClicked() { System.out.println("ad onInterstitialClicked"); }
            public void onInterstitialClosed() { System.out.println("ad onInterstitialClosed"); }
        };
        // In the stub SDK, init fills PlatformDataStore from its config for app "100001" and posts
        // the listener call, so idle(1) below delivers onSucceed or onFailed before the store is
        // read.
        AdUnionSDK.init(activity, "100001", new OnAuInitListener() {
            public void onSucceed() { System.out.println("ad union onSucceed"); }
            public void onFailed(String message) { System.out.println("ad union onFailed " + message); }
        });
        idle(1);
        InterstitialApi ad = InterstitialManager.getInstance().createApi("30001");
        // Looks up type "3", position "30001" in the store that init just filled; it gives null if
        // the app's config has no such position.
        ad.loadInterstitial(activity, PlatformDataStore.getPlatformData("3", "30001"), listener);
        ad.show();
        idle(1);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        idle(1);
        // Takes the activity through pause, stop and destroy, the reverse of setup.
        controller.pause().stop().destroy();
    }

    /**
     * Builds a record with a token derived from the open id: for example, openId "v-1001" gives
     * the token "token-v-1001".
     */
    private static UserInfo user(String type, String openId, String name) {
        UserInfo u = new UserInfo();
        u.loginType = type;
        u.openId = openId;
        u.token = "token-" + openId;
        u.name = name;
        return u;
    }

    /**
     * Advances the paused main looper by the given simulated seconds, running posted tasks and
     * delayed tasks that fall due within that time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

/*
 * Tests local notifications driven by "pushwrapper:" script calls. Each added notice becomes an
 * RTC_WAKEUP alarm, and firing the alarm sends a broadcast whose receiver posts the notification.
 * Scheduled notices are indexed in the SHARE_PREFERENCE_NOTIFICATION preferences under
 * KEY_ALARM_IDS, a JSON object keyed by identifier whose entries hold the notification id. The
 * tests look ids up there to find the posted notifications. Other cases cover stage bits,
 * replacement and removal, the permission dialog, id wrap-around, NotifyObject serialisation, and
 * the debug helpers that start and stop the keep-alive services.
 */
package com.dravitia.gleesdk.apiwrapper.localpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceA;
import com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceB;
import com.dravitia.sdk.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.ScriptRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowService;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    private AppActivity act;
    private ScriptRecorder rec;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notes;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(AppActivity.class).setup().get();
        rec = new ScriptRecorder();
        // Shadows let the tests list, fire and inspect alarms and notifications without real time
        // passing.
        alarms = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
        notes = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE));
        // The same preference file the code under test writes, read directly to check its index.
        prefs = act.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
    }

    private void add(String notices) {
        rec.call("pushwrapper:addLocalNotices", "{\"notices\":[" + notices + "]}");
        // Every successful add must reply with an empty JSON object.
        assertEquals("{}", rec.reply("pushwrapper:addLocalNotices"));
    }

    private JSONObject stored() {
        // A missing key reads as an empty object, so stored() also works before any add.
        return JSON.parseObject(prefs.getString("KEY_ALARM_IDS", "{}"));
    }

    private int id(String identifier) {
        // getJSONObject gives null for an unknown identifier, so this is used only for identifiers
        // already stored.
        return stored().getJSONObject(identifier).getIntValue("id");
    }

    /** Asserts the alarms are RTC_WAKEUP at a time between from and to plus each interval. */
    private void assertTriggers(long from, long to, long... intervals) {
        // Copied because Collections.sort needs a mutable list. Sorting lines alarm i up with
        // intervals[i], so callers pass intervals in ascending order.
        List<ScheduledAlarm> all = new java.util.ArrayList<>(alarms.getScheduledAlarms());
        Collections.sort(all);
        assertEquals(intervals.length, all.size());
        for (int i = 0; i < intervals.length; i++) {
            ScheduledAlarm a = all.get(i);
            assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
            // from and to bracket the real time around the add call. With from 1000, to 1005 and
            // interval 60000, the trigger must fall between 61000 and 61005.
            assertTrue(a.getTriggerAtMs() >= from + intervals[i] && a.getTriggerAtMs() <= to + intervals[i]);
        }
    }

    /** Fires the given alarms: each broadcast goes to the receivers in the manifest. */
    private void fire(List<ScheduledAlarm> list) {
        for (ScheduledAlarm a : list) alarms.fireAlarm(a);
        // Firing only dispatches the broadcasts. Running the main looper lets the receivers post
        // their notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fireAll() {
        fire(alarms.getScheduledAlarms());
    }

    private void fireFirst() {
        // Only the earliest alarm, the one with the shortest interval, is fired.
        fire(Collections.singletonList(alarms.peekNextScheduledAlarm()));
    }

    private void setForeground(boolean fg) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(act, AppActivity.class);
        shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(fg ? Collections.singletonList(top) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    @Test
    public void addSchedulesEachNoticeAndTheAlarmPostsIt() {
        long now = System.currentTimeMillis();
        add("{\"identifier\":\"a\",\"title\":\"Title A\",\"subtitle\":\"Sub A\",\"content\":\"Text A\","
                + "\"ticker\":\"Tick A\",\"interval\":60000,\"isBigText\":true},"
                + "{\"identifier\":\"b\",\"title\":\"Title B\",\"content\":\"Text B\",\"interval\":120000}");

        // Two notices give two alarms, at about now plus 60 s and now plus 120 s.
        assertTriggers(now, System.currentTimeMillis(), 60000, 120000);
        // Each stored entry records its identifier as iname alongside a distinct numeric id.
        assertEquals("a", stored().getJSONObject("a").getString("iname"));
        assertNotEquals(id("a"), id("b"));

        fireFirst();
        Notification n = notes.getNotification(id("a"));
        assertEquals("Title A", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text A", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Sub A", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("Tick A", n.tickerText.toString());
        // isBigText switches to BigTextStyle, with the content repeated as the big text.
        assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Text A", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Only a's alarm has fired, so b is not posted yet.
        assertNull(notes.getNotification(id("b")));
        // each notice's tap opens the activity with its own identifier
        fireAll();
        for (String identifier : new String[]{"a", "b"}) {
            // The saved intent of each contentIntent carries that notice's identifier as an extra.
            assertEquals(identifier, shadowOf(notes.getNotification(id(identifier)).contentIntent).getSavedIntent().getStringExtra("identifier"));
        }
    }

    @Test
    public void stageBitsDecideWhetherTheAlarmShows() {
        // no stage falls back to background only; 2 is foreground only; 3 is both
        String notices = "{\"identifier\":\"bg\",\"interval\":1000},"
                + "{\"identifier\":\"fg\",\"interval\":1000,\"availableStage\":2},"
                + "{\"identifier\":\"both\",\"interval\":1000,\"availableStage\":3}";
        add(notices);
        // A running task topped by AppActivity is read as foreground, and an empty task list as
        // background.
        setForeground(true);
        fireAll();
        assertNull(notes.getNotification(id("bg")));
        assertNotNull(notes.getNotification(id("fg")));
        assertNotNull(notes.getNotification(id("both")));

        // Adding the same identifiers again replaces each notice. This cancels the first round's
        // notifications and schedules fresh alarms, so the background round starts clean.
        add(notices);
        setForeground(false);
        fireAll();
        assertNotNull(notes.getNotification(id("bg")));
        assertNull(notes.getNotification(id("fg")));
        assertNotNull(notes.getNotification(id("both")));
    }

    @Test
    public void aRepeatedIdentifierReplacesTheEarlierNotice() {
        long now = System.currentTimeMillis();
        add("{\"identifier\":\"a\",\"title\":\"old\",\"interval\":1000}");
        fireAll();
        int oldId = id("a");
        assertNotNull(notes.getNotification(oldId));

        // Both entries share one identifier, so only the last survives. That leaves one alarm at
        // plus 7000 ms, one stored entry with a new id, and the old notification cancelled.
        add("{\"identifier\":\"a\",\"title\":\"new\",\"interval\":5000},{\"identifier\":\"a\",\"title\":\"newer\",\"interval\":7000}");
        assertNull(notes.getNotification(oldId));
        assertTriggers(now, System.currentTimeMillis(), 7000);
        assertEquals(1, stored().size());
        assertNotEquals(oldId, id("a"));
    }

    @Test
    public void removeByIdDropsOnlyThatNotice() {
        add("{\"identifier\":\"a\",\"interval\":1000},{\"identifier\":\"b\",\"interval\":9000}");
        fireFirst();
        int a = id("a");
        assertNotNull(notes.getNotification(a));

        // Removal cancels the posted notification and its alarm and deletes the store entry,
        // leaving b untouched.
        rec.call("pushwrapper:removeLocalNoticeWithID", "{\"identifier\":\"a\"}");
        assertEquals("{}", rec.reply("pushwrapper:removeLocalNoticeWithID"));
        assertNull(notes.getNotification(a));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(Collections.singleton("b"), stored().keySet());

        String before = prefs.getString("KEY_ALARM_IDS", null);
        // An unknown identifier changes neither the stored text nor the alarms.
        rec.call("pushwrapper:removeLocalNoticeWithID", "{\"identifier\":\"nope\"}");
        assertEquals(before, prefs.getString("KEY_ALARM_IDS", null));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void removeAllClearsAlarmsNotificationsAndStore() {
        add("{\"identifier\":\"a\",\"interval\":1000},{\"identifier\":\"b\",\"interval\":9000}");
        fireFirst();
        assertEquals(1, notes.size());

        // Removing all cancels every alarm and notification and deletes the key outright, rather
        // than leaving an empty object.
        rec.call("pushwrapper:removeAllLocalNotices", "{}");
        assertEquals("{}", rec.reply("pushwrapper:removeAllLocalNotices"));
        assertEquals(0, notes.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.contains("KEY_ALARM_IDS"));
    }

    @Test
    public void permissionCallsFollowTheSystemSetting() {
        rec.call("pushwrapper:initLocalNotice", "{}");
        assertEquals("{}", rec.reply("pushwrapper:initLocalNotice"));

        notes.setNotificationsEnabled(true);
        rec.call("pushwrapper:isLocalNoticeEnabled", "{}");
        assertEquals(true, JSON.parseObject(rec.reply("pushwrapper:isLocalNoticeEnabled")).getBoolean("enabled"));
        rec.call("pushwrapper:requireLocalNoticePermission", "{}");
        // With notifications enabled, asking for permission shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        notes.setNotificationsEnabled(false);
        rec.call("pushwrapper:isLocalNoticeEnabled", "{}");
        assertEquals(false, JSON.parseObject(rec.reply("pushwrapper:isLocalNoticeEnabled")).getBoolean("enabled"));
        rec.call("pushwrapper:requireLocalNoticePermission", "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.dialog_title_notification), shadowOf(dialog).getTitle().toString());
        assertEquals(act.getString(R.string.tip_need_notification_permission_content), shadowOf(dialog).getMessage().toString());
        // Accepting closes the dialog and opens the app's notification settings, naming this
        // package in the extra.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(act.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void idsWrapBelowTwoToThe29() {
        // The counter is seeded at 2^29 − 1 (536870911), so the next generated id must wrap to 0
        // and the one after to 1.
        prefs.edit().putInt("KEY_ALARM_ID_MAX", (1 << 29) - 1).commit();
        assertEquals(0, NotificationUtil.INSTANCE.genId(act));
        assertEquals(1, NotificationUtil.INSTANCE.genId(act));
    }

    @Test
    public void notifyObjectSurvivesTheStringRoundTrip() throws Exception {
        NotifyObject obj = new NotifyObject();
        obj.setIdentifier("7");
        obj.setTitle("标题 é");
        obj.setFirstTime(123456789L);
        obj.setAvailableStage(3);
        obj.setActivityClass(AppActivity.class);
        // to and from turn a NotifyObject into a string and back. The round trip must keep
        // non-ASCII text, a long time and the activity class, and must leave unset fields null.
        NotifyObject back = NotifyObject.Companion.from(NotifyObject.Companion.to(obj));
        assertEquals("标题 é", back.getTitle());
        assertEquals(Long.valueOf(123456789L), back.getFirstTime());
        assertEquals(AppActivity.class, back.getActivityClass());
        assertNull(back.getSubText());
        // availableStage 3 sets both the foreground and the background flag.
        assertTrue(back.isAvailableForeground() && back.isAvailableBackground());
    }

    @Test
    public void debugCallsScheduleTwoNoticesAndRunTheKeepAliveServices() {
        long now = System.currentTimeMillis();
        // test1 schedules two notices, at about plus 2 s and plus 10 s, and stores both.
        TestLocalPush.INSTANCE.test1();
        assertTriggers(now, System.currentTimeMillis(), 2000, 10000);
        assertEquals(2, stored().size());

        ShadowApplication app = shadowOf(act.getApplication());
        TestLocalPush.INSTANCE.deamon();
        Intent started = app.getNextStartedService();
        assertEquals(DeamonServiceA.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the service is built from the recorded
        // intent and driven through create and onStartCommand by hand.
        ServiceController<DeamonServiceA> service = Robolectric.buildService(DeamonServiceA.class, started).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(service.get());
        // After starting, the service must be in the foreground with a notification titled
        // "Titlex", a non-zero id and a channel that exists.
        assertEquals("Titlex", shadow.getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        assertNotEquals(0, shadow.getLastForegroundNotificationId());
        assertNotNull(service.get().getSystemService(NotificationManager.class)
                .getNotificationChannel(shadow.getLastForegroundNotification().getChannelId()));

        // destroy stops DeamonServiceA. Destroying that service then leaves the foreground and
        // starts DeamonServiceB.
        TestLocalPush.INSTANCE.destroy();
        assertEquals(DeamonServiceA.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.isForegroundStopped());
        assertEquals(DeamonServiceB.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}

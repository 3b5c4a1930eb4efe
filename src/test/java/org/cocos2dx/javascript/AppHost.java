/*
 * Launches AppActivity under Robolectric and plays a script file against it, printing what the
 * game side and the device would see. After each script line, settle lets about 300 ms of real
 * time pass in 50 ms steps. Each step runs the main looper, answers permission and overlay
 * requests, fires due alarms, and prints new dialogs, notifications and matching log lines. The
 * fields record what has already been answered or printed, so each item appears once across all
 * the steps.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.dravitia.gleesdk.GleeActivity;
import com.quicksdk.User;

import org.cocos2dx.lib.GleeBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The host's part, not a test: Robolectric plays the device. It launches AppActivity from the
 * manifest, then plays the game's script from the file named by -Dscript, one line each:
 * <pre>
 *   &lt;action&gt; [json]         a bridge call, as the script makes it
 *   !&lt;callback&gt; [int ...]     an engine callback: GleeActivity.&lt;callback&gt;(ints)
 *   !back  !pause  !resume       the back button, the app going to the background and back
 *   !dialog ok|cancel            the user taps a button of the dialog on screen
 *   !logout  !switch             the user logs out or switches account in the channel's own menu
 *   !wait &lt;seconds&gt;            time passes
 * </pre>
 * Every reply and event the script side gets is printed, and each notification the app posts, and
 * the log lines whose tags start with one named by -Dlog (comma separated; AppsFlyer turns on its
 * debug log). Permissions a call asks for are
 * granted, as a user would grant them, and alarms fire when they fall due.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private ActivityController<AppActivity> controller;
    /**
     * The last permission request already answered. The shadow keeps returning the latest request,
     * so without this it would be granted again on every step.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * How many notifications and log lines were printed before, so each pass prints only the new
     * ones.
     */
    private int notificationsSeen = 0;
    private int logsSeen = 0;
    private Object dialogSeen;
    private boolean finishSeen = false;

    @Test
    public void run() throws Exception {
        // Set before launch so replies and events sent while the activity starts up are printed
        // too.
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
        if (System.getProperty("log", "").contains("AppsFlyer")) AppsFlyerLib.getInstance().setDebugLog(true);
        System.out.println("launch " + AppActivity.class.getName());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Called after setup because it needs the activity, and it reports AppActivity as the top
        // task.
        foreground(true);
        settle(500);
        String script = System.getProperty("script");
        // Blank lines and lines starting with # are skipped.
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // The line is split into at most two parts, so a JSON argument with spaces stays
            // whole: "login {\"a\": 1}" gives "login" and "{\"a\": 1}".
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            if (line.startsWith("!")) {
                command(parts[0].substring(1), rest);
            } else {
                GleeBridge.call(parts[0], rest);
            }
            settle(300);
        }
        // The activity is torn down in lifecycle order once the script ends.
        controller.pause().stop().destroy();
        System.out.println("end");
    }

    private void command(String name, String args) throws Exception {
        switch (name) {
            case "back":
                controller.get().onBackPressed();
                break;
            case "pause":
                // Stops the activity and also empties the task list, so code that asks the system
                // sees the app in the background.
                controller.pause().stop();
                foreground(false);
                break;
            case "resume":
                // After stop, the lifecycle resumes through restart, start and resume, in that
                // order.
                controller.restart().start().resume();
                foreground(true);
                break;
            case "dialog":
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // Any argument other than "ok" presses the negative button.
                dialog.getButton(args.equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "logout":
                User.getInstance().logout(controller.get());
                break;
            case "switch":
                User.getInstance().switchAccount(controller.get());
                break;
            case "wait":
                // Seconds may be fractional: "!wait 1.5" settles for 1500 ms.
                settle((long) (Double.parseDouble(args) * 1000));
                break;
            default:
                // Any other name is an engine callback: "!name 3 7" yields the Integers 3 and 7. A
                // word that is not a number throws NumberFormatException.
                Object[] ints = args.isEmpty() ? new Object[0] : Arrays.stream(args.split("\\s+")).map(Integer::valueOf).toArray();
                for (Method m : GleeActivity.class.getMethods()) {
                    // Matches by name and argument count, and invokes with a null receiver, so
                    // only static methods work. Every overload with that count is called, and an
                    // unknown name does nothing.
                    if (m.getName().equals(name) && m.getParameterCount() == ints.length) m.invoke(null, ints);
                }
        }
    }

    /** What the system tells of the top task: AppActivity while it is in the foreground. */
    private void foreground(boolean shown) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(controller.get(), AppActivity.class);
        ActivityManager am = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
        // The running-task list holds only AppActivity while shown and is empty otherwise.
        shadowOf(am).setTasks(shown ? Collections.singletonList(top) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    /** Lets ms of real time pass, running the main looper's tasks that fall due meanwhile. */
    private void settle(long ms) throws InterruptedException {
        // Steps are 50 ms each, so 300 ms gives 6 steps and 120 ms gives 3, since a part-step
        // counts as a whole one. Sleeping keeps the wall clock, which alarms are checked against,
        // in step with the looper's clock.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            answerUser();
            device();
        }
        // A final idle runs whatever is still due, and the user is answered once more for anything
        // it raised.
        shadowOf(Looper.getMainLooper()).idle();
        answerUser();
    }

    /** Fires the alarms that are due and prints what the app posted and logged meanwhile. */
    private void device() {
        Activity activity = controller.get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Printed once per dialog instance, and only while it is showing.
        if (dialog instanceof AlertDialog && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            System.out.println("dialog " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
        }
        if (activity.isFinishing() && !finishSeen) {
            finishSeen = true;
            System.out.println("activity finishing");
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Due means the trigger time is at or before the current wall-clock time.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) alarms.fireAlarm(alarm);
        }
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The min keeps the start index in range if fewer notifications are posted now than
        // before.
        for (Notification n : posted.subList(Math.min(notificationsSeen, posted.size()), posted.size())) {
            System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notificationsSeen = posted.size();
        // An unset -Dlog gives one empty tag, and empty tags are skipped, so no log lines are
        // printed. With -Dlog=A,B, any tag starting with A or B is printed.
        List<String> tags = Arrays.asList(System.getProperty("log", "").split(","));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logsSeen, logs.size())) {
            if (tags.stream().anyMatch(t -> !t.isEmpty() && item.tag.startsWith(t))) System.out.println("log " + item.tag + ": " + item.msg);
        }
        logsSeen = logs.size();
    }

    /** Grants what the activity asked the user for: runtime permissions and the overlay setting. */
    private void answerUser() {
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            // Grants the permissions to the app first, then reports every one as granted to the
            // activity's result callback, as the system does after the user agrees.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            System.out.println("user grants " + String.join(",", request.requestedPermissions));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Takes the next intent started for a result off the shadow's queue; one that is not the
        // overlay settings screen is taken and not answered.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(started.intent.getAction())) {
            System.out.println("user allows display over other apps");
            ShadowSettings.setCanDrawOverlays(true);
            // The overlay permission is allowed before RESULT_OK is delivered, so a check made in
            // the result handler sees it granted.
            shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        }
    }
}

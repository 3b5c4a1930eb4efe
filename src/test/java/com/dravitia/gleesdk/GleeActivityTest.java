/*
 * Drives the SDK layer of AppActivity under Robolectric through script-side calls made with
 * ScriptRecorder, whose recorded replies and events the assertions read. The paths covered are
 * startup posts, login and account switching, provider binding, role submission, payment,
 * analytics fan-out, the safe area and the back-button exit. Network posts go to a LocalServer
 * owned by the test instance. The QuickSDK, OpenInstall, AppsFlyer and AppEventsLogger paths are
 * checked through the log messages they write, read back with ShadowLog. Static switches changed
 * by a test are put back after every test.
 */
package com.dravitia.gleesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.dravitia.core.GleeCore;
import com.dravitia.core.LocalServer;
import com.dravitia.core.LogHelper;
import com.dravitia.gleesdk.apiwrapper.login.Login;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.ScriptRecorder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GleeActivityTest {
    /**
     * JUnit creates a fresh instance per test, so this initialiser gives every test its own server
     * on a free port. It is also why the constructor must declare an exception.
     */
    private final LocalServer logs = new LocalServer(0);
    private final ScriptRecorder rec = new ScriptRecorder();

    public GleeActivityTest() throws Exception {
    }

    @After
    public void reset() {
        logs.stop();
        // These static switches live for the whole JVM, so each is returned to its default to keep
        // one test's setting out of the next.
        Payment.setPaidForTest(false);
        QuickSDK.getInstance().setShowExitDialog(false);
        LogHelper.mLogTest = false;
        AppsFlyerSDK.setFabricLogger(null);
    }

    private ActivityController<AppActivity> launch() {
        return LocalServer.launch(logs.url(), logs.url(), true);
    }

    /**
     * Returns the messages, in log order, of every entry whose tag starts with the prefix. A
     * prefix such as "AppsFlyer_" therefore gathers several tags at once.
     */
    private static List<String> logsOf(String tagPrefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) if (i.tag.startsWith(tagPrefix)) out.add(i.msg);
        return out;
    }

    private static void click(int button) {
        // Clicks a button on the most recently shown dialog, then runs queued main-looper work so
        // the click's effects are visible before asserting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchPostsGuideOneAndActivationAfterThePermissionResult() throws Exception {
        // Launched without READ_PHONE_STATE, so activation must wait for the permission callback
        // while guide step 1 and the SDK init go ahead.
        ActivityController<AppActivity> c = LocalServer.launch(logs.url(), logs.url(), false);
        assertTrue(logs.await("/log/commonCommit", "\"eventId\":1,", "\"index\":1"));
        assertTrue(logsOf("QuickSDK").contains("init productCode=20240001 productKey=local-product-key ok=true"));
        assertTrue(logsOf("OpenInstall").contains("getInstall"));
        assertEquals(0, logs.count("/user/activation"));
        // Granted in the shadow first, so any permission check made inside the callback agrees
        // with the result array passed to it.
        shadowOf(c.get()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        c.get().onRequestPermissionsResult(GleeCore.PermissionRequestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The activation body must carry the configured appId and channel.
        assertTrue(logs.await("/user/activation", "\"appId\":\"1001\"", "\"channel\":\"local\""));
    }

    @Test
    public void engineCallbacksPostGuideStepsTwoToFour() throws Exception {
        launch();
        GleeActivity.onCheckUpdateCallback();
        GleeActivity.onFileListDownloadCompleteCallback();
        GleeActivity.onLoadingProgressCallback(5, 10);
        GleeActivity.onLoadingCompleteCallback();
        // Runs what the callbacks queued on the main looper. Guide steps 2 to 4 must then each
        // reach the server.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 2; i <= 4; i++) assertTrue(logs.await("/log/commonCommit", "\"index\":" + i));
    }

    @Test
    public void loginAsksForOverlayThenLogsInLogsOutAndSwitches() {
        ActivityController<AppActivity> c = launch();
        // Without overlay permission, login first shows a dialog, so no login event may exist yet.
        rec.call("showLoginDialog", "{}");
        assertNull(rec.event("login"));
        click(DialogInterface.BUTTON_POSITIVE);
        // Accepting the dialog sends the user to the overlay settings screen, started for a
        // result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(c.get()).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Simulates returning from settings with the permission granted. After the looper runs,
        // login proceeds and emits a login event of type quick.
        c.get().onActivityResult(GleeActivity.OverLayRequestCode, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        String uid = JSON.parseObject(rec.event("login")).getString("openId");
        assertEquals("quick", JSON.parseObject(rec.event("login")).getString("type"));
        User.getInstance().logout(c.get());
        shadowOf(Looper.getMainLooper()).idle();
        // Logout emits an event with an empty payload.
        assertEquals("", rec.event("logout"));
        User.getInstance().switchAccount(c.get());
        shadowOf(Looper.getMainLooper()).idle();
        // Switching accounts must produce a fresh login whose openId differs from the first.
        assertNotEquals(uid, JSON.parseObject(rec.event("login")).getString("openId"));
    }

    @Test
    public void providerSignInBindsTheVisitorOrLogsIn() {
        launch();
        Login.facebookBind("visitor1");
        shadowOf(Looper.getMainLooper()).idle();
        // Binding a visitor through a provider emits a bind event naming the provider and the
        // visitor's openId.
        JSONObject bind = JSON.parseObject(rec.event("bind"));
        assertEquals("facebook visitor1", bind.getString("type") + " " + bind.getString("visitorOpenId"));
        Login.googleLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("google", JSON.parseObject(rec.event("login")).getString("type"));
        // A later provider login yields an openId different from the one the bind produced.
        assertNotEquals(bind.getString("openId"), JSON.parseObject(rec.event("login")).getString("openId"));
    }

    @Test
    public void hideLaunchingViewFadesItOut() {
        View v = launch().get().mLaunchingView;
        rec.call("hideLaunchingView", "{}");
        // 300 ms of fake time covers the fade, after which the view must be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, v.getVisibility());
    }

    private void submitRole(String id, long createdSecondsAgo) {
        // roleCreateTime is in seconds, so createdSecondsAgo 60 places the role a minute back,
        // outside the five-second window.
        String role = "{\"gameRoleID\":\"" + id + "\",\"gameRoleLevel\":\"3\",\"roleCreateTime\":\""
                + (System.currentTimeMillis() / 1000 - createdSecondsAgo) + "\"}";
        // The role object is encoded a second time as a JSON string, so params arrives as a string
        // value rather than a nested object.
        rec.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"SubmitRoleInfo\",\"params\":" + JSON.toJSONString(role) + "}");
    }

    @Test
    public void submitRoleInfoFlagsOnlyARoleCreatedInTheLastFiveSeconds() {
        launch();
        submitRole("r1", 0);
        submitRole("r1", 0);
        submitRole("r2", 60);
        List<String> q = logsOf("QuickSDK");
        // The last three QuickSDK lines must appear in order. The fresh r1 maps to createRole, the
        // repeat of r1 to enterGame, and the minute-old r2 straight to enterGame.
        assertTrue(q.get(q.size() - 3).startsWith("createRole GameRoleInfo{server=null, roleID=r1"));
        assertTrue(q.get(q.size() - 2).startsWith("enterGame GameRoleInfo{server=null, roleID=r1"));
        assertTrue(q.get(q.size() - 1).startsWith("enterGame GameRoleInfo{server=null, roleID=r2"));
    }

    @Test
    public void payTracksCheckoutAndAnswersUnpaidUnlessTheTestPays() {
        // Granting overlay permission up front lets showLoginDialog log in at once without the
        // dialog.
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        AppsFlyerLib.getInstance().setDebugLog(true);
        rec.call("showLoginDialog", "{}");
        submitRole("r9", 60);
        String order = "{\"sku\":\"gem60\",\"price\":0.99,\"count\":1,\"currency\":\"USD\",\"gleeOrderNo\":\"G1\",\"title\":\"60 gems\",\"extraStr\":\"x\"}";
        rec.call("paywrapper:requestPay", order);
        // With the test payment unpaid, the reply is code 1. Exactly one AppsFlyer event tracks
        // the checkout, and the last QuickSDK line carries the order number, the sku and the
        // submitted role.
        assertEquals("{\"code\":1}", rec.reply("paywrapper:requestPay"));
        assertEquals(1, logsOf("AppsFlyer_").size());
        List<String> q = logsOf("QuickSDK");
        assertTrue(q.get(q.size() - 1).contains("cpOrderID=G1, goodsID=gem60") && q.get(q.size() - 1).contains("roleID=r9"));
        Payment.setPaidForTest(true);
        rec.call("paywrapper:requestPay", order);
        // With setPaidForTest(true), the same order answers code 0.
        assertEquals("{\"code\":0}", rec.reply("paywrapper:requestPay"));
    }

    @Test
    public void analyticsReachAppsFlyerFacebookAndTheLogHandlerUnlessLogTest() {
        launch();
        AppsFlyerLib.getInstance().setDebugLog(true);
        final List<String> handler = new ArrayList<>();
        AppsFlyerSDK.setFabricLogger(new LogHandler() {
            public void logEvent(String event) { handler.add(event); }
            public void logLogin(String type, String uid) { handler.add(type + " " + uid); }
        });
        String[][] calls = {{"logCustomEvent", "{\"key\":\"lvup\",\"params\":{\"lv\":\"5\"}}"},
                {"logLogin", "{\"type\":\"quick\",\"userId\":\"u1\"}"}, {"logRegister", "{\"type\":\"quick\"}"},
                {"logRequestPay", "{\"id\":\"s\",\"price\":1.5,\"count\":2,\"currency\":\"USD\"}"},
                {"logPurchased", "{\"id\":\"s\",\"revenue\":3,\"price\":1.5,\"count\":2,\"currency\":\"USD\"}"}};
        // All five calls reach AppsFlyer. Only the custom event and the login reach
        // AppEventsLogger and the handler.
        for (String[] call : calls) rec.call("AppsFlyerSDK:" + call[0], call[1]);
        assertEquals(5, logsOf("AppsFlyer_").size());
        // Expected format is package name, event name, then key=value parameters. Login maps to
        // fb_mobile_login with a loginType parameter.
        assertEquals("[com.dravitia.sdk lvup lv=5, com.dravitia.sdk fb_mobile_login loginType=quick]", logsOf("AppEventsLogger").toString());
        assertEquals("lvup", JSON.parseObject(handler.get(0)).getString("key"));
        assertEquals("quick u1", handler.get(1));
        // With mLogTest set, repeating all five calls must add nothing: the counts stay at 5, 2
        // and 2.
        LogHelper.mLogTest = true;
        for (String[] call : calls) rec.call("AppsFlyerSDK:" + call[0], call[1]);
        assertEquals(5, logsOf("AppsFlyer_").size());
        assertEquals(2, logsOf("AppEventsLogger").size());
        assertEquals(2, handler.size());
    }

    @Test
    public void safeAreaIsZeroWithoutACutout() {
        launch();
        rec.call("DisplayCutout:getSafeArea", "{}");
        // Robolectric's default display has no cutout, so all four insets are zero.
        assertEquals("{\"top\":0,\"left\":0,\"bottom\":0,\"right\":0}", rec.reply("DisplayCutout:getSafeArea"));
    }

    @Test
    public void backButtonAsksBeforeExitingOrUsesTheChannelExit() {
        AppActivity a = launch().get();
        a.onBackPressed();
        // The negative button keeps the activity alive, and the positive one finishes it.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        QuickSDK.getInstance().setShowExitDialog(true);
        AppActivity b = launch().get();
        // Cleared so a dialog left from the first activity cannot count as one shown by the
        // second.
        ShadowAlertDialog.reset();
        b.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With the channel's exit dialog enabled, back shows no app dialog and the activity
        // finishes directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(b.isFinishing());
    }
}

/*
 * Drives the SDK's dialogs inside a live AppActivity under Robolectric and checks what they show
 * and which script events they emit through a ScriptRecorder. Each test configures a dialog
 * singleton with support flags and saved accounts, shows it, and then acts on it the way a user
 * would. Two kinds of input are used: click calls performClick and drains the main looper, while
 * tap sends a real touch through the dialog window, so the window decides which view gets it. The
 * setUp order matters because the singletons are cleared before a fresh activity is built.
 */
package com.dravitia.gleesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.model.Support;
import com.dravitia.gleesdk.model.UserInfo;
import com.dravitia.sdk.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.ScriptRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK dialogs, opened in the running AppActivity as a caller of the SDK opens them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private ScriptRecorder rec;
    /**
     * One saved account per login type; user() derives each token from the openId, so the first
     * login is expected to carry "tok-v1".
     */
    private final UserInfo visitor = user("visitor", "v1", "Guest 1");
    private final UserInfo fb = user("facebook", "f1", "Fb 1");
    private final UserInfo gg = user("google", "g1", "Gg 1");

    @Before
    public void setUp() {
        // The dialogs are static singletons of the activity they were built for: start each test clean.
        LoginDialog.mInstance = null;
        TipsDialog.mInstance = null;
        RuleDialog.mInstance = null;
        UserCenterDialog.mInstance = null;
        BindDialog.mInstance = null;
        UserInfoDialog.mInstance = null;
        LoadingDialog.mInstance = null;
        LoginingDialog.mInstance = null;
        // The activity is built only after every singleton is cleared, so each getInstance in the
        // test creates its dialog afresh.
        Robolectric.buildActivity(AppActivity.class).setup();
        rec = new ScriptRecorder();
    }

    // ---- LoginDialog ----

    @Test
    public void loginSelectsFirstAccountAndListPicksAnother() {
        // Facebook and google are on and wechat is off; visitor comes first in the records, so it
        // starts out selected.
        LoginDialog d = openLogin(support(true, true, false), visitor, fb);
        assertTrue(d.isShowing());
        assertIcon(R.drawable.icon_guest, d, R.id.login_icon);
        assertEquals("Guest 1", text(d, R.id.login_name));

        click(d, R.id.account_btn);
        assertEquals(View.VISIBLE, d.findView(R.id.list_layout).getVisibility());
        ListView list = (ListView) d.findView(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 1 selects fb and also closes the list.
        tap(d, list.getChildAt(1));
        assertEquals(View.GONE, d.findView(R.id.list_layout).getVisibility());
        assertIcon(R.drawable.icon_fb, d, R.id.login_icon);
        assertEquals("Fb 1", text(d, R.id.login_name));
        // The first row lies over the Log in button: the open list takes the tap.
        click(d, R.id.account_btn);
        // This is a real touch at the row's screen position, unlike performItemClick. The null
        // login event below shows the touch went to the list and not to the Log in button
        // underneath.
        tap(d, list.getChildAt(0));
        assertEquals("Guest 1", text(d, R.id.login_name));
        assertNull(rec.event("login"));

        click(d, R.id.rule_btn);
        assertTrue(RuleDialog.getInstance().isShowing());
    }

    @Test
    public void loginButtonLogsInBySelectedType() {
        LoginDialog d = openLogin(support(true, true, false), visitor, gg);
        click(d, R.id.login_btn);
        // rec.event returns the data of the latest event with that name as a JSON string.
        JSONObject login = JSONObject.parseObject(rec.event("login"));
        assertEquals("visitor", login.getString("type"));
        assertEquals("v1", login.getString("openId"));
        assertEquals("tok-v1", login.getString("token"));

        ((ListView) d.findView(R.id.listView)).performItemClick(null, 1, 1);
        // Position 1 is gg, picked through performItemClick without opening the list, so this
        // login carries google.
        click(d, R.id.login_btn);
        assertEquals("google", JSONObject.parseObject(rec.event("login")).getString("type"));
    }

    @Test
    public void facebookButtonSignsInThroughTheProvider() {
        LoginDialog d = openLogin(support(true, true, false), visitor);
        click(d, R.id.fb_btn);
        // Only a visitor is saved, so the facebook login is emitted without any saved facebook
        // record.
        assertEquals("facebook", JSONObject.parseObject(rec.event("login")).getString("type"));
    }

    @Test
    public void guestReusesFirstSavedVisitorElseLogsInANewOne() {
        LoginDialog d = openLogin(support(true, true, false), fb, visitor, user("visitor", "v2", "Guest 2"));
        // The records are fb, v1, v2: the guest button skips fb and reuses v1, the first visitor,
        // not the last.
        click(d, R.id.gt_btn);
        assertEquals("v1", JSONObject.parseObject(rec.event("login")).getString("openId"));

        d.setUserRecord(new ArrayList<>(Arrays.asList(fb)));
        click(d, R.id.gt_btn);
        JSONObject login = JSONObject.parseObject(rec.event("login"));
        // With no visitor saved, a new guest is logged in, with a visitor type and no openId.
        assertEquals("visitor", login.getString("type"));
        assertNull(login.getString("openId"));

        // no saved accounts at all: the list opens empty and the guest is a new one
        rec.log.clear();
        d.setUserRecord(null);
        // Opening the list with null records must work and show an empty list.
        click(d, R.id.account_btn);
        // The log was cleared first because the previous login also had no openId and would pass
        // this check even if this click emitted nothing.
        click(d, R.id.gt_btn);
        assertNull(JSONObject.parseObject(rec.event("login")).getString("openId"));
    }

    @Test
    public void agreeToggleGatesLoginFacebookAndGuest() {
        LoginDialog d = openLogin(support(true, true, false), visitor);
        int[] gated = {R.id.login_btn, R.id.fb_btn, R.id.gt_btn};
        // Agreement starts on, so the first tap turns it off. That disables login, facebook and
        // guest, while the google button stays enabled.
        click(d, R.id.agree_btn);
        for (int id : gated) assertFalse(d.findView(id).isEnabled());
        assertTrue(d.findView(R.id.gg_btn).isEnabled());
        click(d, R.id.agree_btn);
        for (int id : gated) assertTrue(d.findView(id).isEnabled());

        // Agreed but nothing selected: the account login stays off.
        d.setUserRecord(new ArrayList<UserInfo>());
        // Two taps leave agreement on, as at the start, so only the empty selection can keep the
        // login button disabled.
        click(d, R.id.agree_btn);
        click(d, R.id.agree_btn);
        assertFalse(d.findView(R.id.login_btn).isEnabled());
        assertTrue(d.findView(R.id.gt_btn).isEnabled());
    }

    @Test
    public void supportFlagsShapeTheSignInButtons() {
        // Google off hides its layout, and wechat on puts the wechat icon in the facebook button's
        // slot.
        LoginDialog d = openLogin(support(false, false, true), visitor);
        assertEquals(View.GONE, d.findView(R.id.gg_layout).getVisibility());
        assertIcon(R.drawable.login_wx, d, R.id.fb_bg);
    }

    @Test
    public void deletingAnAccountAsksThenRemovesTheRightRow() {
        LoginDialog d = openLogin(support(true, true, false), visitor, fb, gg);
        // The list the dialog edits, kept so later assertions see each removal.
        List<UserInfo> records = d.mUserRecords;

        // The first delete is cancelled: the tips dialog closes, all three records stay, and no
        // removeUser is emitted.
        deleteRow(d, 1);
        TipsDialog tips = TipsDialog.getInstance();
        assertTrue(tips.isShowing());
        assertIcon(R.drawable.wenzi_tishi2, tips, R.id.Image_tips);
        click(tips, R.id.Tip_cancel_bt);
        assertFalse(tips.isShowing());
        assertEquals(3, records.size());
        assertNull(rec.event("removeUser"));

        // The confirmed delete of row 1 removes fb only, emits its openId, and leaves the selected
        // visitor as it was.
        deleteRow(d, 1);
        click(tips, R.id.Tip_del_bt);
        assertEquals(Arrays.asList(visitor, gg), records);
        assertEquals("f1", JSONObject.parseObject(rec.event("removeUser")).getString("openId"));
        assertEquals("Guest 1", text(d, R.id.login_name));

        // Deleting the selected account clears the selection.
        deleteRow(d, 0);
        click(tips, R.id.Tip_del_bt);
        assertEquals(Arrays.asList(gg), records);
        assertEquals(View.GONE, d.findView(R.id.login_name).getVisibility());
        assertFalse(d.findView(R.id.login_btn).isEnabled());
    }

    // ---- UserCenterDialog, BindDialog, UserInfoDialog ----

    @Test
    public void userCenterShowsUserAndOpensBindAndInfo() {
        UserCenterDialog c = UserCenterDialog.getInstance();
        // The center is set up before showDialog, and idle runs what showDialog queued on the main
        // looper before anything is checked.
        c.setSupport(support(true, true, false));
        c.setUserRecord(new ArrayList<>(Arrays.asList(visitor, fb)));
        c.setUserInfo(visitor);
        UserCenterDialog.showDialog();
        idle();
        assertIcon(R.drawable.icon_guest, c, R.id.image_Icon);
        assertEquals("Guest 1", text(c, R.id.user_name));
        assertTrue(c.findView(R.id.gust_btn).isEnabled());

        // The guest button, enabled for a visitor, opens the bind dialog for that same user.
        click(c, R.id.gust_btn);
        assertTrue(BindDialog.getInstance().isShowing());
        assertEquals(visitor, BindDialog.getInstance().mUserInfo);

        click(c, R.id.userInfo_btn);
        UserInfoDialog info = UserInfoDialog.getInstance();
        assertTrue(info.isShowing());
        assertIcon(R.drawable.icon_guest, info, R.id.info_icon);
        assertEquals("Guest 1", text(info, R.id.info_name));
        assertEquals("v1", text(info, R.id.info_openid));

        c.setUserInfo(gg);
        // For a google user the guest button is disabled.
        assertFalse(c.findView(R.id.gust_btn).isEnabled());

        // No user: the info dialog hides what it would show, as the center does.
        c.setUserInfo(null);
        click(c, R.id.userInfo_btn);
        assertEquals(View.GONE, info.findView(R.id.info_name).getVisibility());
    }

    @Test
    public void bindRemovesRecordsOfThatTypeAndEmitsBind() {
        BindDialog b = BindDialog.getInstance();
        b.setUserInfo(visitor);
        b.setSupport(support(true, true, false));
        b.setUserRecord(new ArrayList<>(Arrays.asList(visitor, gg)));
        BindDialog.showDialog();
        idle();
        // Binding google first removes the saved google record, logged as "event removeUser" with
        // g1's openId. It then emits bind with the visitor's openId and a new, non-null openId.
        click(b, R.id.Bind_gp_bt);
        assertTrue(rec.log.contains("event removeUser {\"openId\":\"g1\"}"));
        JSONObject bind = JSONObject.parseObject(rec.event("bind"));
        assertEquals("google", bind.getString("type"));
        assertEquals("v1", bind.getString("visitorOpenId"));
        assertNotNull(bind.getString("openId"));

        b.setSupport(support(true, false, false));
        // Turning google off on a dialog that is already open hides btnGroup2 right away.
        assertEquals(View.GONE, b.findView(R.id.btnGroup2).getVisibility());
    }

    // ---- LoadingDialog, LoginingDialog ----

    @Test
    public void loadingDialogsSpinShowTheirMessageAndHide() {
        LoadingDialog.showDialog();
        idle();
        assertTrue(LoadingDialog.getInstance().isShowing());
        assertNotNull(LoadingDialog.getInstance().findView(R.id.loading_juhua_icon).getAnimation());
        // Held before hiding, so the check below reads the same dialog that was shown.
        LoadingDialog loading = LoadingDialog.getInstance();
        LoadingDialog.hideDialog();
        idle();
        assertFalse(loading.isShowing());

        // A one-element array lets the anonymous Runnable set a flag, because captured locals must
        // be effectively final.
        final boolean[] changed = {false};
        LoginingDialog l = LoginingDialog.getInstance();
        l.setMessage("Signing in Guest 1");
        l.setCancelCallback(new Runnable() {
            @Override
            public void run() {
                changed[0] = true;
            }
        });
        LoginingDialog.showDialog();
        idle();
        assertTrue(l.isShowing());
        assertNotNull(l.findView(R.id.LoadingIcon).getAnimation());
        assertEquals("Signing in Guest 1", text(l, R.id.loading_name));
        // The change-account button runs the cancel callback.
        click(l, R.id.change_ac_bt);
        assertTrue(changed[0]);
        LoginingDialog.hideDialog();
        idle();
        assertFalse(l.isShowing());
    }

    // ---- RuleDialog ----

    @Test
    public void ruleDialogLoadsDefaultPageAndBackCloses() {
        RuleDialog.showDialog();
        idle();
        RuleDialog r = RuleDialog.getInstance();
        // Under the default locale the rule page is the one whose URL ends in /privacy.html.
        assertTrue(shadowOf((WebView) r.findView(R.id.web_rule)).getLastLoadedUrl().endsWith("/privacy.html"));
        click(r, R.id.rule_back_bt);
        assertFalse(r.isShowing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void ruleDialogLoadsChinesePageForZh() {
        RuleDialog.showDialog();
        idle();
        WebView web = (WebView) RuleDialog.getInstance().findView(R.id.web_rule);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/privacy_zh-cn.html"));
    }

    // ---- helpers ----

    private LoginDialog openLogin(Support s, UserInfo... users) {
        LoginDialog d = LoginDialog.getInstance();
        d.setSupport(s);
        // Copied into an ArrayList because the dialog removes records, and the fixed-size list
        // from Arrays.asList would reject that.
        d.setUserRecord(new ArrayList<>(Arrays.asList(users)));
        LoginDialog.showDialog();
        idle();
        return d;
    }

    private void deleteRow(LoginDialog d, int row) {
        // Opens the list only when it is hidden, so the row's delete button is on screen and can
        // be tapped.
        if (!d.mListVisible) click(d, R.id.account_btn);
        ListView list = (ListView) d.findView(R.id.listView);
        tap(d, list.getChildAt(row).findViewById(R.id.btn_delaccount));
    }

    /** A finger tap at the middle of the view, sent through the dialog's window as a touch comes. */
    private static void tap(CustomDialog d, View v) {
        Rect r = new Rect();
        // Screen coordinates, so the touch lands where the row or button actually is, including
        // anything drawn over it.
        v.getGlobalVisibleRect(r);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one timestamp and the view's centre. Each event is recycled after
            // dispatch, since obtain takes it from a pool.
            MotionEvent e = MotionEvent.obtain(now, now, action, r.centerX(), r.centerY(), 0);
            d.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Advances the looper's clock by 500 ms, so the click work the views post on touch-up,
        // including delayed work, runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static UserInfo user(String type, String openId, String name) {
        UserInfo u = new UserInfo();
        u.loginType = type;
        u.openId = openId;
        u.token = "tok-" + openId;
        u.name = name;
        return u;
    }

    private static Support support(boolean facebook, boolean google, boolean wechat) {
        Support s = new Support();
        s.facebook = facebook;
        s.google = google;
        s.wechat = wechat;
        return s;
    }

    private static void click(CustomDialog d, int id) {
        d.findView(id).performClick();
        idle();
    }

    private static String text(CustomDialog d, int id) {
        return ((TextView) d.findView(id)).getText().toString();
    }

    private static void assertIcon(int res, CustomDialog d, int id) {
        // Compares the resource the ImageView's drawable was created from, read through its
        // Robolectric shadow.
        assertEquals(res, shadowOf(((ImageView) d.findView(id)).getDrawable()).getCreatedFromResId());
    }

    private static void idle() {
        // Runs only tasks already due and does not advance the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

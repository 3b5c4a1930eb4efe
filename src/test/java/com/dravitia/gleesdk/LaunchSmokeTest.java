package com.dravitia.gleesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.ScriptRecorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LaunchSmokeTest {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        ScriptRecorder rec = new ScriptRecorder(); com.appsflyer.AppsFlyerLib.getInstance().setDebugLog(true);
        ShadowSettings.setCanDrawOverlays(true);
        rec.call("showLoginDialog", "{}");
        rec.call("DisplayCutout:getSafeArea", "{}");
        rec.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"SubmitRoleInfo\",\"params\":\"{\\\"gameRoleID\\\":\\\"r1\\\",\\\"gameRoleLevel\\\":\\\"3\\\",\\\"roleCreateTime\\\":\\\"" + (System.currentTimeMillis()/1000) + "\\\"}\"}");
        rec.call("AppsFlyerSDK:logCustomEvent", "{\"key\":\"lvup\",\"params\":{\"a\":\"1\"}}");
        rec.call("AppsFlyerSDK:logLogin", "{\"type\":\"quick\",\"userId\":\"u\"}");
        rec.call("paywrapper:requestPay", "{\"sku\":\"s1\",\"price\":6,\"count\":1,\"currency\":\"USD\",\"gleeOrderNo\":\"o1\",\"title\":\"t\",\"extraStr\":\"x\"}");
        rec.call("hideLaunchingView", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        c.get().onBackPressed();
        System.out.println(rec.log);
    }
}

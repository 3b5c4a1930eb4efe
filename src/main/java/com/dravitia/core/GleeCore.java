/*
 * Singleton bridge between the Cocos2d-x activity and the platform. init stores the activity,
 * records the install time in the private preferences file glee_core, and builds the app-events
 * logger and LogHelper. The static getters read device, package and locale facts on demand, and
 * getGameDeviceId keeps its id in the same preferences file. Facebook and Google sign-in results
 * both pass through onSignIn, which either binds or logs in through Login. Every static that
 * reaches mAct throws NullPointerException if init has not run yet.
 */
package com.dravitia.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;
import com.dravitia.gleesdk.apiwrapper.login.Login;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.signin.GoogleSignIn;

import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Device and install facts for the log uploads, the Facebook app events and the Facebook and
 * Google sign-in. init must run first: the statics read the activity it keeps.
 */
public class GleeCore {
    /**
     * Created lazily by getInstance. There is one instance per process, and it holds the activity
     * passed to init.
     */
    private static GleeCore sInstance = null;
    public Cocos2dxActivity mAct;
    private AppEventsLogger mAppEventsLogger;
    private static long sInstallTime = 0;
    private static boolean sNewInstall = false;
    /** Request code of the READ_PHONE_STATE request; GleeActivity commits activation on its result. */
    public static final int PermissionRequestCode = 7778;

    public static GleeCore getInstance() {
        if (sInstance == null) sInstance = new GleeCore();
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return getInstance().mAct.getSharedPreferences("glee_core", Context.MODE_PRIVATE);
    }

    /**
     * The first launch after install stores the install time, so isNewInstall is true for that
     * whole process only. The log endpoints come from the manifest's meta-data.
     */
    public void init(Cocos2dxActivity act) {
        mAct = act;
        SharedPreferences sp = prefs();
        // This is read before anything is written, so it is true only in the process that finds no
        // installTime yet; later launches see false.
        sNewInstall = !sp.contains("installTime");
        if (sNewInstall) {
            sp.edit().putLong("installTime", System.currentTimeMillis()).apply();
        }
        // apply writes to memory at once and to disk later, so on a first launch this reads back
        // the time just stored.
        sInstallTime = sp.getLong("installTime", 0);
        mAppEventsLogger = AppEventsLogger.newLogger(act);
        // The log endpoints and the app id are read again from the manifest meta-data on every
        // init.
        LogHelper.init(BridgeAPI.INSTANCE.getMetaValue("logUrl"), BridgeAPI.INSTANCE.getMetaValue("appId"), false,
                BridgeAPI.INSTANCE.getMetaValue("activeUrl"));
    }

    /**
     * Asks for READ_PHONE_STATE, which getIMEI needs, when it is not granted yet. Returns true
     * when it asked, so the caller waits for the permission result.
     */
    public static boolean checkSelfPermission() {
        Cocos2dxActivity act = getInstance().mAct;
        // If the permission is already granted, this returns false without asking. Otherwise the
        // answer arrives later in the activity's onRequestPermissionsResult, under
        // PermissionRequestCode.
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionRequestCode);
        return true;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    private static PackageInfo packageInfo() {
        Cocos2dxActivity act = getInstance().mAct;
        try {
            return act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, an empty PackageInfo is returned, so getVersionName then
            // gives null and getVersionCode gives 0.
            return new PackageInfo();
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getChannel() {
        return BridgeAPI.INSTANCE.getMetaValue("channel");
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceId() {
        // ANDROID_ID is read fresh on every call and, unlike getIMEI, needs no permission.
        return Settings.Secure.getString(getInstance().mAct.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** An id made on this install's first call and kept until the app's data is cleared. */
    public static String getGameDeviceId() {
        SharedPreferences sp = prefs();
        String id = sp.getString("gameDeviceId", null);
        // Only the first call writes. The 36-character random UUID is then returned unchanged by
        // every later call.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("gameDeviceId", id).apply();
        }
        return id;
    }

    /** Milliseconds since the epoch of the first launch after install. */
    public static long getInstallTime() {
        return sInstallTime;
    }

    public static boolean isNewInstall() {
        return sNewInstall;
    }

    /** "" without READ_PHONE_STATE, or where the system refuses the id to apps. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Cocos2dxActivity act = getInstance().mAct;
        // This check runs before TelephonyManager is reached, because that call throws
        // SecurityException without the permission.
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The online-time loop's cap in minutes (meta-data onlineLoopTime); 0 when missing, which turns the loop off. */
    public static int getOnlineLoopTime() {
        String v = BridgeAPI.INSTANCE.getMetaValue("onlineLoopTime");
        try {
            // Surrounding spaces are trimmed, so " 30 " gives 30, while text such as "30m" fails
            // to parse and gives 0.
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void fbLoggerEvent(String name) {
        // mAppEventsLogger is set only in init, so logging an event before init throws
        // NullPointerException.
        mAppEventsLogger.logEvent(name);
    }

    public void fbLoggerEvent(String name, Bundle params) {
        mAppEventsLogger.logEvent(name, params);
    }

    /**
     * Signs in with Facebook, signing out first when relogin is set, then binds the account to the
     * visitor while Login.isBind, else logs in with it.
     */
    public void onFacebookLoginBtnClick(boolean relogin) {
        if (relogin) {
            // Signing out first drops the cached session before logIn runs.
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().logIn(mAct, new LoginManager.Callback() {
            @Override
            public void onSuccess(String userId, String token, String name, String email, String photoUrl) {
                onSignIn("facebook", userId, token, name, email, photoUrl);
            }
        });
    }

    public void onGoogleLoginBtnClick() {
        // Both providers report through onSignIn with their type string, "facebook" or "google",
        // which match the loginType values UserInfo lists.
        GoogleSignIn.signIn(mAct, new GoogleSignIn.Callback() {
            @Override
            public void onSuccess(String userId, String idToken, String name, String email, String photoUrl) {
                onSignIn("google", userId, idToken, name, email, photoUrl);
            }
        });
    }

    private void onSignIn(String type, String openId, String token, String name, String email, String head) {
        Log.d("GleeCore", type + " signed in: " + openId);
        // Login.isBind picks the path. Binding attaches the new account to Login.visitorOpenId and
        // drops name, email and photo, which only login passes on.
        if (Login.isBind) {
            Login.bind(type, Login.visitorOpenId, openId, token);
        } else {
            Login.login(type, openId, token, name, email, head);
        }
    }

    public void clearFacebookLoginRecord() {
        LoginManager.getInstance().logOut();
    }

    public void clearGoogleLoginRecord() {
        GoogleSignIn.signOut();
    }

    // The app-events and sign-in stand-ins keep no state tied to the activity's lifecycle.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

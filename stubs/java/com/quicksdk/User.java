// Stand-in for the QuickSDK channel SDK's account: login signs in with this install's local
// channel account (a uid kept in SharedPreferences) and a fresh token; logout and switchAccount
// play the channel's own logout and account-switch buttons. setGameRoleInfo keeps the role and
// logs it. All answers come through the notifiers on the main looper.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static User sInstance;
    UserInfo mUser;
    GameRoleInfo mRole;

    public static User getInstance() {
        if (sInstance == null) sInstance = new User();
        return sInstance;
    }

    public void login(Activity activity) {
        final QuickSDK q = QuickSDK.getInstance();
        if (!Sdk.getInstance().mInited) {
            Sdk.post(new Runnable() {
                @Override
                public void run() {
                    if (q.mLoginNotifier != null) q.mLoginNotifier.onFailed("QuickSDK: not initialised", "");
                }
            });
            return;
        }
        SharedPreferences sp = prefs(activity);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = newUid();
            sp.edit().putString("uid", uid).apply();
        }
        final UserInfo user = signIn(uid);
        Sdk.post(new Runnable() {
            @Override
            public void run() {
                if (q.mLoginNotifier != null) q.mLoginNotifier.onSuccess(user);
            }
        });
    }

    /** The channel's logout button. */
    public void logout(Activity activity) {
        final boolean wasIn = mUser != null;
        mUser = null;
        mRole = null;
        Sdk.post(new Runnable() {
            @Override
            public void run() {
                QuickSDK q = QuickSDK.getInstance();
                if (q.mLogoutNotifier == null) return;
                if (wasIn) q.mLogoutNotifier.onSuccess();
                else q.mLogoutNotifier.onFailed("QuickSDK: not logged in", "");
            }
        });
    }

    /** The channel's switch-account button: a new local account becomes this install's account. */
    public void switchAccount(Activity activity) {
        String uid = newUid();
        prefs(activity).edit().putString("uid", uid).apply();
        mRole = null;
        final UserInfo user = signIn(uid);
        Sdk.post(new Runnable() {
            @Override
            public void run() {
                QuickSDK q = QuickSDK.getInstance();
                if (q.mSwitchAccountNotifier != null) q.mSwitchAccountNotifier.onSuccess(user);
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
        mRole = role;
        Log.i(Sdk.TAG, (isCreateRole ? "createRole " : "enterGame ") + role);
    }

    private UserInfo signIn(String uid) {
        mUser = new UserInfo(uid, "player_" + uid.substring(uid.length() - 6), UUID.randomUUID().toString().replace("-", ""));
        Log.i(Sdk.TAG, "login " + mUser);
        return mUser;
    }

    private static String newUid() {
        return "local" + Long.toString(Math.abs(UUID.randomUUID().getLeastSignificantBits()), 36);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("quicksdk_user", Context.MODE_PRIVATE);
    }
}

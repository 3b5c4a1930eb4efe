// Stand-in for Facebook Login: no network and no Facebook app. It signs in with this install's
// local Facebook account (an id kept in SharedPreferences) and a fresh token, and answers on the
// main looper.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class LoginManager {
    public interface Callback {
        void onSuccess(String userId, String token, String name, String email, String photoUrl);
    }

    private static LoginManager sInstance;
    private String mToken;

    public static LoginManager getInstance() {
        if (sInstance == null) sInstance = new LoginManager();
        return sInstance;
    }

    public void logIn(Activity activity, final Callback callback) {
        SharedPreferences sp = activity.getSharedPreferences("facebook_login", Context.MODE_PRIVATE);
        String id = sp.getString("userId", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
            sp.edit().putString("userId", id).apply();
        }
        if (mToken == null) mToken = UUID.randomUUID().toString().replace("-", "");
        final String userId = id;
        final String token = mToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId, token, "Facebook " + userId.substring(0, 4), "", "");
            }
        });
    }

    /** Drops the current token, so the next logIn gets a new one. */
    public void logOut() {
        mToken = null;
    }
}

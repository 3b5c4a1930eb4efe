// Stand-in for Google Sign-In: no network and no Play services. It signs in with this install's
// local Google account (an id kept in SharedPreferences) and a fresh id token, and answers on the
// main looper.
package com.google.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class GoogleSignIn {
    public interface Callback {
        void onSuccess(String userId, String idToken, String name, String email, String photoUrl);
    }

    private static String sToken;

    public static void signIn(Activity activity, final Callback callback) {
        SharedPreferences sp = activity.getSharedPreferences("google_signin", Context.MODE_PRIVATE);
        String id = sp.getString("userId", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            sp.edit().putString("userId", id).apply();
        }
        // The token is 32 hex digits, not a JWT as Google id tokens are, and it repeats on every
        // signIn until signOut.
        if (sToken == null) sToken = UUID.randomUUID().toString().replace("-", "");
        final String userId = id;
        final String token = sToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId, token, "Google " + userId.substring(0, 4),
                        "user" + userId.substring(0, 4) + "@gmail.local", "");
            }
        });
    }

    /** Drops the current token, so the next signIn gets a new one. */
    public static void signOut() {
        sToken = null;
    }
}

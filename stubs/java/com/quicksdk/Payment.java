// Stand-in for the QuickSDK channel billing: no billing service exists here, so every order
// answers PayNotifier.onFailed (unpaid). Only a test's own call to setPaidForTest(true) makes it
// answer onSuccess, and then only for a logged-in account.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static Payment sInstance;
    private static boolean sPaidForTest = false;

    public static Payment getInstance() {
        if (sInstance == null) sInstance = new Payment();
        return sInstance;
    }

    /** For tests only: whether the next orders are paid. */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
        Log.i(Sdk.TAG, "pay " + order + " role " + role);
        final boolean paid = sPaidForTest && User.getInstance().mUser != null;
        Sdk.post(new Runnable() {
            @Override
            public void run() {
                QuickSDK q = QuickSDK.getInstance();
                if (q.mPayNotifier == null) return;
                if (paid) q.mPayNotifier.onSuccess("Q" + System.currentTimeMillis(), order.getCpOrderID(), order.getExtrasParams());
                else q.mPayNotifier.onFailed(order.getCpOrderID(), "QuickSDK: no billing service, order unpaid", "");
            }
        });
    }
}

// Stand-in for the QuickSDK channel SDK: holds the notifiers the game sets, and whether the
// channel shows its own exit dialog (no channel here does, unless a test or host sets it).
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static QuickSDK sInstance;
    InitNotifier mInitNotifier;
    LoginNotifier mLoginNotifier;
    LogoutNotifier mLogoutNotifier;
    SwitchAccountNotifier mSwitchAccountNotifier;
    PayNotifier mPayNotifier;
    ExitNotifier mExitNotifier;
    private boolean mShowExitDialog = false;

    public static QuickSDK getInstance() {
        if (sInstance == null) sInstance = new QuickSDK();
        return sInstance;
    }

    public QuickSDK setInitNotifier(InitNotifier n) { mInitNotifier = n; return this; }
    public QuickSDK setLoginNotifier(LoginNotifier n) { mLoginNotifier = n; return this; }
    public QuickSDK setLogoutNotifier(LogoutNotifier n) { mLogoutNotifier = n; return this; }
    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier n) { mSwitchAccountNotifier = n; return this; }
    public QuickSDK setPayNotifier(PayNotifier n) { mPayNotifier = n; return this; }
    public QuickSDK setExitNotifier(ExitNotifier n) { mExitNotifier = n; return this; }

    public boolean isShowExitDialog() {
        return mShowExitDialog;
    }

    /** Set by a test or the host to play a channel that has its own exit dialog. */
    public void setShowExitDialog(boolean show) {
        mShowExitDialog = show;
    }
}

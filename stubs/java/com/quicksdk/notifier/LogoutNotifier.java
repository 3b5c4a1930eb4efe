// Stand-in for the QuickSDK channel SDK: the logout result.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}

// Stand-in for the QuickSDK channel SDK: the channel's exit result.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}

// Stand-in for the Cocos2d-x engine's script bridge: the reply path of one script call.
package org.cocos2dx.lib;

public class GleeBridgeCallback {
    private final String mAction;

    GleeBridgeCallback(String action) {
        mAction = action;
    }

    public void callback(String data) {
        GleeBridge.reply(mAction, data);
    }

    public void doCallback(String data) {
        callback(data);
    }
}

// Stand-in for the Cocos2d-x engine's script bridge. Java registers actions by name and emits
// events; the script side (the host here) calls actions through call() and hears replies and
// events through its Script listener.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GleeBridge {
    public interface Script {
        void onReply(String action, String data);

        void onEvent(String event, String data);
    }

    private static final Map<String, GleeBridgeAction> sActions = new HashMap<>();
    private static Script sScript;

    public static void setScript(Script script) {
        sScript = script;
    }

    public static void registerAction(String name, GleeBridgeAction action) {
        sActions.put(name, action);
    }

    public static void emit(String event, String data) {
        Log.d("GleeBridge", "emit " + event + " " + data);
        if (sScript != null) sScript.onEvent(event, data);
    }

    /** The script side's entry: calls the action registered under this name. */
    public static void call(String action, String data) {
        GleeBridgeAction a = sActions.get(action);
        if (a == null) {
            reply(action, "{\"error\":\"unknown action: " + action + "\"}");
            return;
        }
        a.logic(data, new GleeBridgeCallback(action));
    }

    static void reply(String action, String data) {
        Log.d("GleeBridge", "reply " + action + " " + data);
        if (sScript != null) sScript.onReply(action, data);
    }
}

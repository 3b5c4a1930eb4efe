/*
 * Stands in for the script side of GleeBridge in tests and keeps each reply and event in arrival
 * order. Constructing an instance is enough, because the constructor registers it. A test uses
 * call to send an action, then reply or event to read the newest matching entry.
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Test helper: plays the script side of the bridge and keeps every reply and event in order. */
public class ScriptRecorder implements GleeBridge.Script {
    /** "reply <action> <data>" or "event <name> <data>", in the order they arrived. */
    public final List<String> log = new ArrayList<>();

    public ScriptRecorder() {
        GleeBridge.setScript(this);
    }

    @Override
    public void onReply(String action, String data) {
        log.add("reply " + action + " " + data);
    }

    @Override
    public void onEvent(String event, String data) {
        log.add("event " + event + " " + data);
    }

    /** Calls the action as the script would, then runs the main looper until it is idle. */
    public void call(String action, String data) {
        GleeBridge.call(action, data);
        // Drains the main looper so that a reply posted there is already logged when call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the last reply to this action, or null. */
    public String reply(String action) {
        return last("reply " + action + " ");
    }

    /** The data of the last event of this name, or null. */
    public String event(String name) {
        return last("event " + name + " ");
    }

    /**
     * Scans from the end, so the newest entry wins. The prefix ends in a space, so "reply pay "
     * matches "reply pay {...}" and gives "{...}", but does not match "reply payment ...".
     */
    private String last(String prefix) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) return log.get(i).substring(prefix.length());
        }
        return null;
    }
}

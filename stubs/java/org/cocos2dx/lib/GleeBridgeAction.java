// Stand-in for the Cocos2d-x engine's script bridge: an action the script side calls by name.
package org.cocos2dx.lib;

public interface GleeBridgeAction {
    void logic(String data, GleeBridgeCallback callback);
}

/*
 * Implemented by the host app. Both methods return nothing, so a sink can observe events and
 * logins but cannot change them.
 */
package com.dravitia.gleesdk;

/**
 * Extra analytics sink handed in through AppsFlyerSDK.setFabricLogger. logEvent receives the whole
 * request JSON of a custom event; logLogin the login type and the user id.
 */
public interface LogHandler {
    void logEvent(String event);

    void logLogin(String type, String uid);
}

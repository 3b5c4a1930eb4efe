/*
 * Turns the restart broadcasts sent by destroyed services back into service starts, choosing
 * DeamonServiceA or DeamonServiceB by the exact action string; any other action is ignored.
 */
package com.dravitia.gleesdk.apiwrapper.deamonservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must be set, since equals is called on it.
        if (intent.getAction().equals(
                "com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceA") ) {
            Intent service = new Intent(context, DeamonServiceA.class);
            context.startService(service);

        } else if (intent.getAction().equals(
                "com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceB") ) {
            Intent service = new Intent(context, DeamonServiceB.class);
            context.startService(service);
        }
    }
}

package com.dravitia.gleesdk.apiwrapper.deamonservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceA") ) {
            Intent sevice = new Intent(context, DeamonServiceA.class);
            context.startService(sevice);

        } else if (intent.getAction().equals(
                "com.dravitia.gleesdk.apiwrapper.deamonservices.DeamonServiceB") ) {
            Intent sevice = new Intent(context, DeamonServiceB.class);
            context.startService(sevice);
        }
    }
}

/*
 * Keeps a started service in the foreground and asks for it to be started again when it is
 * destroyed. The static helpers start or stop any service class by explicit intent. onStartCommand
 * posts a low-importance foreground notification that reopens the Cocos2d-x activity when tapped.
 * onDestroy drops that notification and sends a broadcast, limited to this package, that
 * RestartReceiver can turn back into a service start.
 */
package com.dravitia.gleesdk.apiwrapper.deamonservices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class DeamonService extends Service {
    /**
     * Action of the broadcast sent from onDestroy; RestartReceiver acts only on its two known
     * action strings.
     */
    String anotherName = "";
    public static void startThisService(Context context, Class<?> cls){
        Intent service = new Intent(context,cls);
        context.startService(service);
    }
    public static void stopThisService(Context context, Class<?> cls){
        Intent service = new Intent(context,cls);
        context.stopService(service);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound: returning null refuses binding.
        return null;
    }
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The Cocos2d-x activity must exist, since its class is the target the notification tap
        // opens.
        Intent ii = new Intent(this, Cocos2dxHelper.getActivity().getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, ii, 0);
        Notification.Builder builder = new Notification.Builder(this);
        // From API 26 a foreground notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("deamon", "service", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("deamon");
        }
        Notification noti = builder
                .setContentTitle("Titlex")
                .setContentText("Messagex")
                .setContentIntent(pendingIntent)
                .build();
        // Above the local notices' ids, which NotificationUtil.genId keeps below 2^29.
        startForeground(1 << 29, noti);
        // Service's default returns a sticky mode, so the system recreates the service if its
        // process is killed.
        return super.onStartCommand(intent, 1, startId);
    }
    @Override
    public void onDestroy() {
        Log.e("DeamonSS", "DeamonService:onDestroy");
        super.onDestroy();
        stopForeground(true);
        Intent intent = new Intent(anotherName);
        // RestartReceiver is declared in the manifest: from Android 8 (target 26+) only a broadcast
        // aimed at this package reaches it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}

/*
 * Base push plugin whose topic and token methods do nothing and return empty strings, overridden
 * in Push. sendLocalNotification, by contrast, posts a real system notification through mActivity.
 */
package com.zenvorio.gamety;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

public class PushBase extends PluginBase {

    public void subscribe(String topics, String extroStrings) { }

    public void unsubscribe(String topics, String extroStrings) { }

    public String getAllTopic() {
        return "";
    }

    public String getRegId() {
        return "";
    }

    public String onEvent(String functName,String params) {
        return "";
    }
    
    protected void log(String psLog) {
        Utils.log(psLog);
    }

    /**
     * The tap intent reopens mActivity's own class, and the fixed id 1 means each call replaces
     * the notification shown before instead of adding another.
     */
    public void sendLocalNotification(String title, String message) {

        try {

            Intent intent = new Intent(mActivity, mActivity.getClass());
            // Uses request code 0; Android requires an explicit mutability flag such as
            // FLAG_IMMUTABLE on PendingIntents for apps targeting newer API levels.
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from API level O on; creating an existing id again
            // does not add a second channel, so this can run on every call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel("channelid1", "channelname", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity, "channelid1");
            Notification notification = builder.setContentTitle(title)
                                                .setContentText(message)
                                                .setWhen(System.currentTimeMillis())
                                                .setSmallIcon(Utils.getAppIcon())
                                                .setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), Utils.getAppIcon()))
                                                .setContentIntent(pendingIntent)
                                                .setAutoCancel(true)
                                                .build();

            manager.notify(1, notification);
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}

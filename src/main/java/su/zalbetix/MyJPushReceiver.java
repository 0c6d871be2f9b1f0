/*
 * Receives raw JPush broadcasts and dispatches on the action string. A registration logs the ID, a
 * received message becomes a heads-up notification with a full-screen intent, and an opened
 * notification launches MainActivity without extras. It never creates the channel itself, so
 * posting depends on the channel having been made earlier, as MyApplication.onCreate does.
 */
package su.zalbetix;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    /**
     * This is the per-post notification ID, starting at 3000; the other receiver's counter starts
     * at 5000. This one begins again at 3000 in a new process.
     */
    private static int sNotificationId = 3000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            // A missing bundle logs an empty ID, and a bundle without the key logs null.
            String regId = bundle != null ? bundle.getString("cn.jpush.android.REGISTRATION_ID") : "";
            Log.d(TAG, "JPush Registration ID: " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            // With no bundle the default title applies at once. A bundle lacking the title key
            // gives null, which the check below replaces with the same default.
            String title = bundle != null ? bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE") : "\u901f\u7ea6\u804a\u5929";
            String content = bundle != null ? bundle.getString("cn.jpush.android.ALERT") : "";
            String extras = bundle != null ? bundle.getString("cn.jpush.android.EXTRA") : "";
            
            if (title == null || title.isEmpty()) title = "\u901f\u7ea6\u804a\u5929";
            
            // Messages with a null or empty alert are dropped. Extras may be empty, in which case
            // no push_extra is attached.
            if (content != null && !content.isEmpty()) {
                showFloatingHeadsUpNotification(context, title, content, extras);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            Log.d(TAG, "User clicked push notification!");
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        }
    }

    private void showFloatingHeadsUpNotification(Context context, String title, String content, String extra) {
        try {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extra != null && !extra.isEmpty()) {
                mainIntent.putExtra("push_extra", extra);
            }

            // FLAG_IMMUTABLE is only defined from API 23, hence the version split.
            int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M 
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE 
                    : PendingIntent.FLAG_UPDATE_CURRENT;
                    
            // Time-based request codes keep each notification's PendingIntent and its extras
            // separate.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), mainIntent, pendingFlags);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The vibration pattern here (300 ms pulses) differs from the channel's 350 ms, but
            // from API 26 on the channel's pattern is the one used.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MyApplication.HIGH_PRIORITY_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSound(notificationSound)
                    .setVibrate(new long[]{0, 300, 150, 300})
                    .setLights(Color.parseColor("#ff416c"), 1000, 1000)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    // high-priority full screen intent
                    .setFullScreenIntent(pendingIntent, true);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // Each post takes the current ID and then increments it, so successive
                // notifications don't replace each other.
                nm.notify(sNotificationId++, builder.build());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error displaying heads-up notification: " + e.getMessage());
        }
    }
}

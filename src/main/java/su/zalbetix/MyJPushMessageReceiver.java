/*
 * Handles callbacks from the JPush SDK. A custom message with a non-empty body becomes a locally
 * built heads-up notification on the shared high-priority channel, after waking the screen if it
 * is off. Tapping an SDK-shown notification opens MainActivity with the push extras, and alias
 * results are only logged. Both tap paths put the extras under the key push_extra, so MainActivity
 * reads one key whichever way it was opened.
 */
package su.zalbetix;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPushReceiver";
    /**
     * This is the next notification ID, shared by every instance in the process and bumped per
     * post so new notifications stack instead of replacing each other. It starts at 5000, apart
     * from the other receiver's counter at 3000, and begins again at 5000 in a new process.
     */
    private static int sNotificationId = 5000;

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.d(TAG, "[onMessage] " + (customMessage != null ? customMessage.toString() : "null"));
        if (customMessage != null) {
            String title = customMessage.title;
            String body = customMessage.message;
            String extra = customMessage.extra;
            // The title may be null here; only an empty or missing body is dropped, so no blank
            // notification is posted.
            if (body != null && !body.isEmpty()) {
                showFloatingHeadsUpNotification(context, title, body, extra);
            }
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.d(TAG, "[onNotifyMessageArrived] " + (notificationMessage != null ? notificationMessage.toString() : "null"));
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.d(TAG, "[onNotifyMessageOpened] " + (notificationMessage != null ? notificationMessage.toString() : "null"));
        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP with
        // CLEAR_TOP reuses a running MainActivity, which then gets the intent through onNewIntent
        // instead of being recreated.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (notificationMessage != null && notificationMessage.notificationExtras != null) {
            mainIntent.putExtra("push_extra", notificationMessage.notificationExtras);
        }
        context.startActivity(mainIntent);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "[onAliasOperatorResult] " + (jPushMessage != null ? jPushMessage.toString() : "null"));
        // Error code 0 means success; a null result logs only the first line.
        if (jPushMessage != null && jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "Alias set SUCCESS for: " + jPushMessage.getAlias());
        } else if (jPushMessage != null) {
            Log.e(TAG, "Alias set FAILED, errorCode=" + jPushMessage.getErrorCode());
        }
    }

    private void showFloatingHeadsUpNotification(Context context, String title, String content, String extra) {
        try {
            // Make sure the channel exists before posting
            MyApplication.createChannel(context);

            // Turn screen on if sleeping
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The wake lock is taken only when the screen is off, and the 3000 ms timeout
                // releases it on its own. Any failure is just logged, so the notification still
                // posts.
                if (pm != null && !pm.isInteractive()) {
                    pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "chatlink:jpush_screen_wakeup").acquire(3000);
                }
            } catch (Exception e) {
                Log.w(TAG, "JPush screen wakeup warning: " + e.getMessage());
            }

            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extra != null && !extra.isEmpty()) {
                mainIntent.putExtra("push_extra", extra);
            }

            // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT
            // alone.
            int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M 
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE 
                    : PendingIntent.FLAG_UPDATE_CURRENT;
                    
            // The request code is the current time in ms truncated to int, so notifications posted
            // in different milliseconds get distinct PendingIntents. That way one notification's
            // push_extra doesn't overwrite another's under FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), mainIntent, pendingFlags);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Priority, sound, vibration and lights set on the builder only take effect below API
            // 26. From API 26 on, the channel's settings decide how the notification alerts.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MyApplication.HIGH_PRIORITY_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title != null && !title.isEmpty() ? title : "\u901f\u7ea6\u804a\u5929")
                    .setContentText(content != null ? content : "")
                    .setTicker(title + ": " + content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSound(notificationSound)
                    .setVibrate(new long[]{0, 350, 150, 350})
                    .setLights(Color.parseColor("#ff416c"), 1000, 1000)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, false) // Not high priority: shown as a heads-up banner
                    .setOnlyAlertOnce(false);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // Post-increment means the first post uses 5000 and leaves the counter at 5001.
                nm.notify(sNotificationId++, builder.build());
            }
        } catch (Exception e) {
            // Any failure while building or posting is logged here, so the callback returns
            // normally.
            Log.e(TAG, "Error displaying heads-up notification: " + e.getMessage());
        }
    }
}

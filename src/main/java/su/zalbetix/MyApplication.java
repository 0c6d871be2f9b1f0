/*
 * Sets up the app process: it registers one high-importance notification channel and then starts
 * the JPush SDK, reporting that channel's ID to it. createChannel is static and public so the push
 * receivers can call it again before posting. Below API 26 it does nothing, since notification
 * channels don't exist there.
 */
package su.zalbetix;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
    private static final String TAG = "ChatLinkApp";
    /**
     * Both receivers build their notifications against this ID, so it must equal the channel
     * created below. Once a channel exists, its sound, vibration and importance stay as first
     * created, so changing those for existing installs needs a new ID.
     */
    public static final String HIGH_PRIORITY_CHANNEL_ID = "chatlink_msg_channel_v5";

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Create high-priority notification channel for API 26+
        createHighPriorityNotificationChannel();

        // Initialize JPush SDK
        Log.d(TAG, "Initializing JPush SDK...");
        JPushInterface.setDebugMode(true); // Set to false for production
        JPushInterface.init(this);
        
        // Report the channel ID to JPush
        JPushInterface.setChannel(this, HIGH_PRIORITY_CHANNEL_ID);
    }

    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel highChannel = new NotificationChannel(
                        HIGH_PRIORITY_CHANNEL_ID,
                        "\u65b0\u6d88\u606f\u4e0e\u6765\u7535\u60ac\u6d6e\u6a2a\u5e45",
                        NotificationManager.IMPORTANCE_HIGH // Importance HIGH allows heads-up display
                );
                highChannel.setDescription("\u9000\u51fa\u5e94\u7528\u4e0e\u9501\u5c4f\u65f6\u7684\u9876\u90e8\u6d6e\u52a8\u6a2a\u5e45\u4e0e\u5f3a\u63d0\u9192");
                highChannel.enableLights(true);
                highChannel.setLightColor(Color.parseColor("#ff416c"));
                highChannel.enableVibration(true);
                // These are alternating off/on durations in ms: wait 0, vibrate 350, pause 150,
                // vibrate 350.
                highChannel.setVibrationPattern(new long[]{0, 350, 150, 350});
                highChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // Show on lock screen
                highChannel.setBypassDnd(true); // Bypass Do Not Disturb mode!
                highChannel.setShowBadge(true);
                
                // Setup default notification sound, falling back to the ringtone
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // If neither default URI exists, setSound receives null and the channel plays no
                // sound.
                if (soundUri == null) {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                }
                // Instant-communication usage marks this sound as belonging to chat-style messages
                // rather than general alerts.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                        .build();
                highChannel.setSound(soundUri, audioAttributes);

                // Calling this again with an existing ID keeps the user-adjustable settings and
                // only updates the name and description, so repeat calls from the receivers don't
                // reset what the user changed.
                nm.createNotificationChannel(highChannel);
                Log.d(TAG, "High-priority notification channel v5 created successfully.");
            }
        }
    }

    private void createHighPriorityNotificationChannel() {
        createChannel(this);
    }
}

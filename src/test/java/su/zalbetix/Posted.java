/*
 * Test helper shared by both receiver test classes. all() reads every notification the app posted
 * through Robolectric's NotificationManager shadow, and assertOpensMainActivity checks one
 * notification's channel, title, text and tap intent.
 */
package su.zalbetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the app posted, and the check that a notification is the heads-up that opens MainActivity. */
final class Posted {
    static List<Notification> all() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static void assertOpensMainActivity(Notification n, String title, String text, String pushExtra) {
        assertEquals(MyApplication.HIGH_PRIORITY_CHANNEL_ID, n.getChannelId());
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent; its shadow returns the Intent it was built from,
        // so the target class and extras can be checked without firing it.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // pushExtra may be null: getStringExtra returns null for a missing extra, so passing null
        // asserts that the extra is absent.
        assertEquals(pushExtra, opened.getStringExtra("push_extra"));
    }
}

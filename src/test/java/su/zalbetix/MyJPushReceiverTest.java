/*
 * Tests MyJPushReceiver end to end. Each test sends a broadcast with the SDK's action and extra
 * names, lets the receiver that the manifest registers handle it, then inspects the posted
 * notifications, started activities and logs. A custom message should post a notification, a
 * notification-received event should post nothing, and an opened notification should start
 * MainActivity without passing the extra along.
 */
package su.zalbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Broadcasts sent as the SDK sends them, reaching MyJPushReceiver through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MyJPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Null arguments are left out of the intent entirely, so the receiver sees a missing extra;
     * only an explicit "" gives an empty one.
     */
    private void send(String action, String title, String alert, String extra) {
        // Example: "MESSAGE_RECEIVED" gives the action cn.jpush.android.intent.MESSAGE_RECEIVED.
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        if (title != null) intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        if (alert != null) intent.putExtra("cn.jpush.android.ALERT", alert);
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts through the main looper; without idling it, onReceive
        // would not yet have run when the assertions execute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageReceivedPostsNotificationThatOpensMainActivity() {
        send("MESSAGE_RECEIVED", "Anna", "Hello", "{\"chat\":7}");

        Posted.assertOpensMainActivity(Posted.all().get(0), "Anna", "Hello", "{\"chat\":7}");
    }

    @Test
    public void missingTitleTakesDefaultAndEmptyAlertPostsNothing() {
        // An empty alert must post nothing, even when no title is given.
        send("MESSAGE_RECEIVED", null, "", null);
        assertTrue(Posted.all().isEmpty());

        // With no title extra, the expected title is the same fixed default that the callback
        // receiver's test expects.
        send("MESSAGE_RECEIVED", null, "Hi", null);
        assertEquals("\u901f\u7ea6\u804a\u5929", Posted.all().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationReceivedPostsNoSecondNotification() {
        // For this action the receiver must post nothing of its own, so the list stays empty.
        send("NOTIFICATION_RECEIVED", "Anna", "Hello", null);

        assertTrue(Posted.all().isEmpty());
    }

    @Test
    public void notificationOpenedStartsMainActivityWithoutExtra() {
        // Unlike in the callback receiver's test, the extra sent here must not reach MainActivity,
        // so push_extra is asserted absent.
        send("NOTIFICATION_OPENED", null, null, "{\"chat\":7}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("push_extra"));
    }

    @Test
    public void registrationLogsRegistrationId() {
        // Built by hand because the registration ID extra is one that send() cannot set.
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("JPushReceiver").stream()
                .anyMatch(l -> l.msg.equals("JPush Registration ID: reg-42")));
    }
}

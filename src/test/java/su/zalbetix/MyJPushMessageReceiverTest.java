/*
 * Tests MyJPushMessageReceiver by filling the SDK's message objects by hand and calling its
 * callbacks directly. The results are then read from Robolectric's records of posted
 * notifications, started activities and log lines. Robolectric builds a fresh application for each
 * test, so notifications from one test never appear in another.
 */
package su.zalbetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/** The SDK's part is played by calling MyJPushMessageReceiver's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class MyJPushMessageReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The receiver is built directly and never registered, so only the callbacks the test calls on
     * it run.
     */
    private final MyJPushMessageReceiver receiver = new MyJPushMessageReceiver();

    /**
     * Fills the three fields the receiver reads; extra may be null to send a message without
     * extras.
     */
    private void message(String title, String body, String extra) {
        CustomMessage m = new CustomMessage();
        m.title = title;
        m.message = body;
        m.extra = extra;
        receiver.onMessage(app, m);
    }

    @Test
    public void messagePostsNotificationThatOpensMainActivityAndStacks() {
        // Example: title Anna, body Hello and extra {"chat":7} should post one notification whose
        // tap intent carries that JSON unchanged as push_extra.
        message("Anna", "Hello", "{\"chat\":7}");

        Posted.assertOpensMainActivity(Posted.all().get(0), "Anna", "Hello", "{\"chat\":7}");

        // A second message with the same title must add a notification rather than replace the
        // first, so the count rises from 1 to 2, even with a null extra.
        message("Anna", "Again", null);
        assertEquals(2, Posted.all().size());
    }

    @Test
    public void emptyBodyPostsNothingAndMissingTitleTakesDefault() {
        // An empty body is expected to post nothing at all.
        message("Anna", "", null);
        assertTrue(Posted.all().isEmpty());

        // A null title must fall back to a fixed default title. The empty-body call posted
        // nothing, so this notification is the only one and sits at index 0.
        message(null, "Hi", null);
        assertEquals("\u901f\u7ea6\u804a\u5929", Posted.all().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationOpenedStartsMainActivityWithExtras() {
        NotificationMessage m = new NotificationMessage();
        m.notificationExtras = "{\"chat\":7}";
        // The receiver is expected to call startActivity on the given context; Robolectric records
        // the intent instead of launching anything.
        receiver.onNotifyMessageOpened(app, m);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"chat\":7}", started.getStringExtra("push_extra"));
    }

    @Test
    public void aliasResultLogsSuccessOrFailure() {
        JPushMessage ok = new JPushMessage();
        ok.setAlias("anna");
        receiver.onAliasOperatorResult(app, ok);
        JPushMessage failed = new JPushMessage();
        // ok keeps the int default code 0 and has an alias, while failed has a code and a null
        // alias, so the two messages reach both log outcomes.
        failed.setErrorCode(6002);
        receiver.onAliasOperatorResult(app, failed);

        // ShadowLog keeps every Log call made during the test, so each expected line is matched by
        // level and exact text, in any order.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JPushReceiver");
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.INFO && l.msg.equals("Alias set SUCCESS for: anna")));
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.ERROR && l.msg.equals("Alias set FAILED, errorCode=6002")));
    }
}

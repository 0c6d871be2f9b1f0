/*
 * Checks that a normal app start leaves a notification channel registered under MyApplication's
 * high-priority ID, with high importance and a fixed vibration pattern.
 */
package su.zalbetix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, as the launcher does it: the host makes MyApplication from the manifest, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startMakesHighPriorityChannel() {
        // setup() runs the activity through create, start and resume, the way the launcher does.
        Robolectric.buildActivity(MainActivity.class).setup();

        // This proves the manifest's application class was used rather than a plain Application,
        // so the channel lookup below depends on the app's own startup code.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel returns null for an unknown ID, so a missing channel ends the
        // test with a NullPointerException on the next line rather than with a failed assertion.
        NotificationChannel channel = nm.getNotificationChannel(MyApplication.HIGH_PRIORITY_CHANNEL_ID);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // Android reads the pattern as alternating off and on times in milliseconds: wait 0, buzz
        // 350, pause 150, buzz 350, which gives two buzzes.
        assertArrayEquals(new long[]{0, 350, 150, 350}, channel.getVibrationPattern());
    }
}

/*
 * Drives MainActivity's Dart method channel under Robolectric and checks what the native side does
 * in answer. One test seeds the shared preferences with a trip in progress and asks for tracking
 * to start. It then starts the recorded service by hand and checks for a foreground notification
 * and a fifteen-minute repeating alarm. The other test asks for the store version and expects an
 * empty answer when the page cannot be read.
 */
package cl.dorlavia.traklok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cl.dorlavia.traklok.services.TrackingService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startTrackingStartsForegroundServiceAndArmsAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // The preferences are written before the activity is built, so the channel handler already
        // sees service order 7 and local trip 3 when it runs.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putLong("flutter.in_progress_so", 7L)
                .putLong("flutter.in_progress_trip_local", 3L)
                .putBoolean("flutter.send_gps", false)
                .commit();

        try (ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup()) {
            ServiceController<TrackingService> service = Host.bindable(TrackingService.class);
            Host.callDart(activity.get(), "startTrackingService");

            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
            // Robolectric only records a start request, so the service is created and started
            // through its controller. Idling the main looper then runs what the service posted
            // before the notification is checked.
            service.create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
            assertFalse(shadowOf(service.get()).isStoppedBySelf());

            ShadowAlarmManager.ScheduledAlarm alarm =
                    shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
            // The service is destroyed inside the block, so its work ends before the activity
            // controller closes.
            service.destroy();
        }
    }

    @Test
    public void theStoreVersionCheckAnswersWithNoVersionWhenThePageCannotBeRead() throws Exception {
        try (ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup()) {
            AtomicReference<Object> version = Host.callDart(activity.get(), "checkVersion");
            // The answer arrives asynchronously in the AtomicReference, and null means it has not
            // come yet. The 40-second budget leaves room for the failing page fetch.
            assertTrue(Host.runUntil(40000, () -> version.get() != null));
            assertEquals("", version.get());
        }
    }
}

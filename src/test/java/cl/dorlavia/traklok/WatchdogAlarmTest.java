/*
 * Checks under Robolectric that the scheduled alarm restarts the tracking service and that a GPS
 * fix then reaches the tracking server with the trip's data. The test first seeds the shared
 * preferences the tracking side reads and starts tracking through MainActivity's Dart call. It
 * then fires the alarm's pending intent by hand and feeds in a simulated location. The server
 * records each posted position in alarmTripData, which the test polls. Last, it checks that a send
 * with no fix leaves no location listeners once fifteen simulated minutes pass.
 */
package cl.dorlavia.traklok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cl.dorlavia.traklok.services.TrackingService;
import cl.dorlavia.traklok.utils.LocationSendUtils;

import java.time.Duration;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class WatchdogAlarmTest {

    @Test
    public void theAlarmRestartsTrackingAndPostsThePosition() throws Exception {
        // Called before the server is built on Host.BROKER.
        Host.broker();
        Application app = RuntimeEnvironment.getApplication();
        // The thread count is taken before any request, so the later check can tell when the
        // post's queue threads have gone again.
        long threads = Host.volleyThreads();
        try (TrackingServer server = new TrackingServer(Host.BROKER, "token")) {
            // Service order 7 comes back below as service_order_id, and the delivery time lies 30
            // minutes ahead. The base URL and token point the sender at this server. commit()
            // writes synchronously, so every value is in place before tracking starts.
            app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                    .putBoolean("flutter.in_trip", true)
                    .putLong("flutter.in_progress_so", 7L)
                    .putLong("flutter.in_progress_trip_local", 1L)
                    .putString("flutter.delivery_date", DateTime.now().plusMinutes(30).toString())
                    .putBoolean("flutter.send_gps", true)
                    .putString("flutter.path_db", Host.database("medlog"))
                    .putString("flutter.base_url", server.baseUrl())
                    .putString("flutter.token", "token")
                    .commit();
            Host.bindable(TrackingService.class);
            try (ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup()) {
                Host.callDart(activity.get(), "startTrackingService");
                // Forgets the start caused by startTrackingService, so the next started service
                // can only come from the alarm.
                shadowOf(app).clearStartedServices();

                AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
                // Sends the earliest scheduled alarm's PendingIntent as if AlarmManager delivered
                // it. Idling the main looper lets the work it posts run before the check.
                shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(TrackingService.class.getName(),
                        shadowOf(app).getNextStartedService().getComponent().getClassName());

                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(-33.46);
                fix.setLongitude(-70.65);
                fix.setAccuracy(5);
                shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
                // The post happens off the test thread, so runUntil polls with a 10000 limit for
                // the first recorded body.
                assertTrue(Host.runUntil(10000, () -> !server.alarmTripData.isEmpty()));
                JSONObject posted = server.alarmTripData.get(0);
                // The latitude must come back exactly as simulated, within 1e-9.
                assertEquals(-33.46, posted.getDouble("latitude"), 1e-9);
                assertEquals(7, posted.getInt("service_order_id"));
                // the post's request queue stops once answered
                assertTrue(Host.runUntil(10000, () -> Host.volleyThreads() <= threads));

                // no fix comes: the listeners go when the next alarm comes
                new LocationSendUtils().sendCurrentGPS(app);
                // Advances the main looper's clock by fifteen minutes, running every delayed task
                // that falls due in that span.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
                assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
            }
        }
    }
}

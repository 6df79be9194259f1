package cl.dorlavia.traklok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cl.dorlavia.traklok.services.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The tracking app's start (README), run under Robolectric as the Android host: the Flutter
 * side's part is played here, and what the app does is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class TraklokStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Flutter side stores the trip in progress
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putLong("flutter.id_user", 21L)
                .putLong("flutter.in_progress_so", 7L)
                .putLong("flutter.in_progress_trip_local", 1L)
                .putBoolean("flutter.send_gps", true)
                .commit();

        ServiceController<TrackingService> service = Host.bindable(TrackingService.class);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        Host.callDart(activity.get(), "startTrackingService");
        service.create().startCommand(0, 1);

        LocationManager locationManager = app.getSystemService(LocationManager.class);
        for (int second = 0; second < 12; second++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-33.45 + second * 0.0001);
            fix.setLongitude(-70.66);
            fix.setAccuracy(8);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.destroy();
        activity.close();
    }
}

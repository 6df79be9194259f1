/*
 * Plays the whole start sequence once and prints what happens instead of asserting it. It seeds a
 * trip in the database and preferences, starts tracking, sends twenty one-second fixes heading
 * north, has the server finish order 7, checks the store version and stops tracking. It uses the
 * same broker, database and server setup as the segment test. say prefixes its own lines so they
 * stand apart in the output.
 */
package cl.dorlavia.traklok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

/**
 * The tracking app's start (README), under Robolectric as the Android host, against Debian's
 * mosquitto and the tracking server's replacement. The Flutter side's part is played here; what
 * the app tells the Dart side is printed as [dart], the start's own steps as [start].
 */
@RunWith(RobolectricTestRunner.class)
public class TraklokStart {

    @Test
    public void start() throws Exception {
        Host.broker();
        Application app = RuntimeEnvironment.getApplication();
        // Every step runs inside the server's try block, so the server closes even if a step
        // throws.
        try (TrackingServer server = new TrackingServer(Host.BROKER, "token")) {
            // The Flutter side: its database and a trip in progress
            String path = Host.database("medlog");
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            // Trip 1 is at status 2 before the finish, and the printed status after the server's
            // finish should be 3.
            db.execSQL("INSERT INTO trip (id, status) VALUES (1, 2)");
            app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                    .putLong("flutter.id_user", 21L)
                    .putLong("flutter.in_progress_so", 7L)
                    .putLong("flutter.in_progress_trip_local", 1L)
                    .putString("flutter.path_db", path)
                    .putString("flutter.domain_mqtt", Host.BROKER)
                    .putString("flutter.channel_mqtt", TrackingServer.TOPICS + "Seg_")
                    .putString("flutter.base_url", server.baseUrl())
                    .putString("flutter.token", "token")
                    .putString("flutter.device_id", "device-1")
                    .commit();

            say("the Dart side calls startTrackingService");
            Host.Tracking tracking = new Host.Tracking();

            LocationManager locationManager = app.getSystemService(LocationManager.class);
            for (int second = 0; second < 20; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                // Each second moves 0.0001 degrees north, about 11 m, so the twenty fixes run from
                // -33.4500 to -33.4481, roughly 210 m.
                fix.setLatitude(-33.4500 + second * 0.0001);
                fix.setLongitude(-70.6600);
                fix.setAccuracy(8);
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locationManager).simulateLocation(fix);
                // The condition never holds, so the call only gives background publishing and
                // replies time to run between fixes.
                Host.runUntil(1000, () -> false);
            }
            // Waits for every published row to be acknowledged and deleted; the result is printed,
            // not asserted.
            Host.runUntil(5000, () -> scalar(db, "SELECT COUNT(*) FROM trip_data") == 0);
            say(server.tripData.size() + " records published and answered; rows left unacknowledged: "
                    + scalar(db, "SELECT COUNT(*) FROM trip_data"));

            say("the server finishes service order 7");
            server.finishTrip(7);
            Host.runUntil(15000, () -> scalar(db, "SELECT status FROM trip WHERE id = 1") == 3);
            say("trip 1 status: " + scalar(db, "SELECT status FROM trip WHERE id = 1"));

            say("the Dart side calls checkVersion");
            // The version answer lands in the reference asynchronously, and null means it has not
            // come yet.
            AtomicReference<Object> version = Host.callDart(tracking.activity.get(), "checkVersion");
            Host.runUntil(40000, () -> version.get() != null);
            say("store version: \"" + version.get() + "\"");

            // Tracking is stopped through the channel first, and the helper's own teardown
            // follows.
            Host.callDart(tracking.activity.get(), "stopTrackingService");
            tracking.close();
            db.close();
        }
    }

    private static void say(String what) {
        System.out.println("[start] " + what);
    }

    /**
     * Returns the first column of the first row, or -1 when the query yields no row, as a status
     * lookup for a missing trip would.
     */
    private static int scalar(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }
}

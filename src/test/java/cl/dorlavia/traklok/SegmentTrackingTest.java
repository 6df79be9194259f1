/*
 * Checks the segment tracker end to end against a local broker and the replacement server. One fix
 * is published, acknowledged and its row deleted; a disabled GPS provider is written to the trip;
 * and a finish from the server closes the trip and tells Dart. It also checks that a stored record
 * keeps its recorded time in its JSON. The class supplies the count helper and the REPLY payload
 * that NavTrackingTest also imports.
 */
package cl.dorlavia.traklok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import cl.dorlavia.traklok.models.TripData;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class SegmentTrackingTest {

    @Test
    public void fixesArePublishedAcknowledgedAndTheTripFinishedByTheServer() throws Exception {
        Host.broker();
        Application app = RuntimeEnvironment.getApplication();
        String path = Host.database("medlog");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // Trip 1 starts at status 2, and the server's finish later moves it to 3.
        db.execSQL("INSERT INTO trip (id, status) VALUES (1, 2)");
        SharedPreferences prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        prefs.edit()
                .putLong("flutter.id_user", 21L)
                .putLong("flutter.in_progress_so", 7L)
                .putLong("flutter.in_progress_trip_local", 1L)
                .putString("flutter.path_db", path)
                .putString("flutter.domain_mqtt", Host.BROKER)
                .putString("flutter.channel_mqtt", TrackingServer.TOPICS + "Seg_")
                .putString("flutter.device_id", "device-1")
                .commit();

        // try-with-resources closes the server even when an assertion fails.
        try (TrackingServer server = new TrackingServer(Host.BROKER, "token")) {
            Host.Tracking tracking = new Host.Tracking();

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-33.45);
            fix.setLongitude(-70.66);
            fix.setAccuracy(8);
            // This fix uses the real clock, not the looper clock that NavTrackingTest uses.
            fix.setTime(System.currentTimeMillis());
            LocationManager locationManager = app.getSystemService(LocationManager.class);
            shadowOf(locationManager).simulateLocation(fix);

            // a record published, answered by the server, and its row deleted
            assertTrue(Host.runUntil(20000, () -> !server.tripData.isEmpty()));
            JSONObject record = server.tripData.get(0);
            assertEquals(-33.45, record.getDouble("latitude"), 1e-9);
            assertEquals(7, record.getInt("service_order_id"));
            int rowId = record.getInt("device_data_id");
            // An acknowledged row is deleted here, whereas the nav tracker marks it with syncro 1.
            assertTrue(Host.runUntil(10000, () -> count(db, "trip_data WHERE id = " + rowId) == 0));
            // By this point a server trip id above 0 must have been stored.
            assertTrue(prefs.getLong("flutter.in_progress_trip_server", 0) > 0);

            // GPS switched off: the trip is marked at the next check
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            // The 40-second budget leaves room for the tracker's next check after the provider is
            // disabled.
            assertTrue(Host.runUntil(40000, () -> count(db, "trip WHERE id = 1 AND gps_activate = 0") == 1));

            // the server finishes the trip
            server.finishTrip(7);
            assertTrue(Host.runUntil(20000, () -> count(db, "trip WHERE id = 1 AND status = 3") == 1));
            assertEquals(0, prefs.getLong("flutter.in_progress_so", -1));
            assertTrue(Host.runUntil(2000, () -> tracking.activity.get().getFlutterEngine().getDartExecutor().received
                    .stream().anyMatch(call -> call.method.equals("reasigmentServiceOrder"))));

            tracking.close();
            // a reply after the service is destroyed reaches no tracker
            prefs.edit().putString("flutter.mqtt_json_response", REPLY).commit();
            assertEquals(0, prefs.getLong("flutter.in_progress_so", -1));
        }
    }

    /**
     * A reply for service order 8 and server trip 5, written after the tracker is gone. The
     * in-progress order staying at 0 shows that nothing handled it.
     */
    static final String REPLY = "{\"device_id\": 0, \"service_order\": 8, \"trip_server\": 5,"
            + " \"automatic_finish\": false, \"stop_trip\": false}";

    @Test
    public void aStoredRecordIsSentWithTheTimeItWasStoredWith() throws Exception {
        String time = "2024-03-01T15:20:00.000-03:00";
        // Only the time set below matters to this test.
        TripData stored = new TripData(false, 1, 0, 7, 21, "device-1", "", 80, true, 0);
        stored.setCurrentTime(time);
        // The times are compared as DateTime instants, so device_date passes if it names the same
        // moment, even in a different offset or format.
        assertEquals(new DateTime(time), new DateTime(stored.getJson().getString("device_date")));
    }

    /**
     * fromWhere is appended after "SELECT COUNT(*) FROM ", so a caller passes a table with an
     * optional WHERE clause, e.g. "trip WHERE id = 1 AND status = 3". COUNT always yields one row,
     * so moveToFirst needs no check.
     */
    static int count(SQLiteDatabase db, String fromWhere) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + fromWhere, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}

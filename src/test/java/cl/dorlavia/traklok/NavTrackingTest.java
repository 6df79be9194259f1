/*
 * Exercises the navigation tracker on a synthetic straight route heading north, against a local
 * broker and a replacement tracking server. Setup writes a trip and a 30-point route with one
 * sign. It adds a service order whose container names a bay near point 20 and a zone spanning
 * points 24.5 to 29.5. It then stores the nav preferences that tell the tracker where its
 * database, broker and server are. Each test builds the tracker with start and feeds fixes through
 * drive or fix while advancing the main looper clock. It then reads back database rows, server
 * posts, spoken text and calls sent to Dart; stop tears everything down after each test.
 */
package cl.dorlavia.traklok;

import static cl.dorlavia.traklok.SegmentTrackingTest.REPLY;
import static cl.dorlavia.traklok.SegmentTrackingTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

/** The nav tracker with route guidance, on a straight route going north. */
@RunWith(RobolectricTestRunner.class)
public class NavTrackingTest {
    /**
     * Every route point, sign, bay and zone corner sits a whole or half multiple of STEP north of
     * START, so a position can be named by its point index.
     */
    private static final double START = -33.4500;
    private static final double STEP = 0.0001; // about 11 m
    private static final double LONGITUDE = -70.6600;

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private SQLiteDatabase db;
    private TrackingServer server;
    private Host.Tracking tracking;

    @Before
    public void navTripInProgress() throws Exception {
        // The broker comes up first, because the server is given its address.
        Host.broker();
        server = new TrackingServer(Host.BROKER, "nav-token");
        String path = Host.database("nav");
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        JSONArray points = new JSONArray();
        for (int i = 0; i < 30; i++) {
            // Ids and order run from 1 to 30 while the loop index runs from 0 to 29, so a fix at
            // index 3 belongs to route point id 4. The kilometer value grows 0.011 per point,
            // matching the roughly 11 m step.
            points.put(new JSONObject().put("id", i + 1).put("order", i + 1).put("kilometer", i * 0.011)
                    .put("latitude", START + i * STEP).put("longitude", LONGITUDE));
        }
        // There is one sign, at point 12, with distance_event 30, which is under three 11 m steps.
        JSONArray signs = new JSONArray().put(new JSONObject().put("id", 70).put("latitude", START + 12 * STEP)
                .put("longitude", LONGITUDE).put("message", "Reduzca la velocidad").put("distance_event", 30)
                .put("show_text_notification", true).put("category", 1));
        db.execSQL("INSERT INTO trip (id) VALUES (2)");
        db.execSQL("INSERT INTO route (id, route_points, sign_points) VALUES (1, ?, ?)",
                new Object[] {points.toString(), signs.toString()});
        // The rows link up as follows: service order 9 uses route 1 and container 5, and container
        // 5 names zone 3 and bay 4. The bay sits at point 20 with distance_event 25.
        db.execSQL("INSERT INTO service_order (id, route, container_n4) VALUES (9, 1, 5)");
        db.execSQL("INSERT INTO container_n4 (id, delivery_zone, clean_position, bay_id) VALUES (5, 3, 'XY1204', 4)");
        db.execSQL("INSERT INTO bay (id, name, latitude, longitude, distance_event, message) VALUES (4, 'B12', ?, ?, 25,"
                + " 'Llegó al bay B12')", new Object[] {START + 20 * STEP, LONGITUDE});
        // Corners are stored as "latitude,longitude" strings, with offsets in steps. This gives a
        // box from 24.5 to 29.5 steps north and 5 steps to either side, so fixes at points 25 to
        // 29 fall inside and earlier points do not.
        JSONArray area = new JSONArray();
        for (double[] corner : new double[][] {{24.5, -5}, {24.5, 5}, {29.5, 5}, {29.5, -5}}) {
            area.put((START + corner[0] * STEP) + "," + (LONGITUDE + corner[1] * STEP));
        }
        db.execSQL("INSERT INTO zone (id, initials, area) VALUES (3, 'Z3', ?)", new Object[] {area.toString()});

        prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // Every key carries the _nav suffix, which keeps this tracker's state apart from the plain
        // keys the segment tests use.
        prefs.edit()
                .putLong("flutter.in_progress_so_nav", 9L)
                .putLong("flutter.current_so_nav", 9L)
                .putLong("flutter.in_progress_trip_local_nav", 2L)
                .putString("flutter.path_db_nav", path)
                .putString("flutter.domain_mqtt_nav", Host.BROKER)
                .putString("flutter.base_url_nav", server.baseUrl())
                .putString("flutter.token_nav", "nav-token")
                .putString("flutter.device_id_nav", "device-1")
                .commit();
    }

    /**
     * The tracker is built here rather than in setup, so a test can change the database or
     * preferences before the tracker reads them.
     */
    private void start() {
        tracking = new Host.Tracking();
    }

    @After
    public void stop() throws Exception {
        // The field is null when a test never started the tracker or already closed it itself.
        if (tracking != null) {
            tracking.close();
        }
        server.close();
        db.close();
    }

    /** A fix at route point i, taken seconds after the previous one. */
    private void drive(int i, int seconds) {
        drive(START + i * STEP, LONGITUDE, seconds);
    }

    private void drive(double latitude, double longitude, int seconds) {
        // The looper clock moves first, so each fix is stamped the given number of seconds after
        // the previous one. Idling afterwards runs whatever the fix posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        fix(latitude, longitude, 8);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        // A fixed epoch-millisecond base plus the looper's elapsed time keeps wall time and
        // elapsed time moving together as idleFor advances the clock.
        fix.setTime(1_700_000_000_000L + SystemClock.elapsedRealtime());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private List<MethodCall> toDart(String method) {
        // Collects the calls recorded by the activity's Dart executor, filtered to one method name
        // and kept in arrival order.
        return tracking.activity.get().getFlutterEngine().getDartExecutor().received.stream()
                .filter(call -> call.method.equals(method)).collect(Collectors.toList());
    }

    @Test
    public void recordsCarryTheRouteAndAreMarkedSynchronisedUntilTheServerFinishesTheTrip() throws Exception {
        start();
        // With zero seconds the fix comes at once, at index 3, which is route point id 4 below.
        drive(3, 0);
        assertTrue(Host.runUntil(25000, () -> !server.tripData.isEmpty()));
        JSONObject record = server.tripData.get(0);
        assertEquals(4, record.getInt("route_point"));
        assertEquals(START + 3 * STEP, record.getDouble("latitude_filtered"), 1e-9);
        assertEquals(9, record.getInt("service_order_id"));
        int rowId = record.getInt("device_data_id");
        // The segment tracker deletes an acknowledged row, but the nav tracker keeps it and sets
        // syncro to 1.
        assertTrue(Host.runUntil(10000, () -> count(db, "trip_data WHERE id = " + rowId + " AND syncro = 1") == 1));

        server.finishTrip(9);
        // Finishing order 9 on the server must set trip 2 to status 3 and zero the in-progress
        // order. It must also tell Dart exactly once, through reasigmentServiceOrder.
        assertTrue(Host.runUntil(15000, () -> count(db, "trip WHERE id = 2 AND status = 3") == 1));
        assertEquals(0, prefs.getLong("flutter.in_progress_so_nav", -1));
        assertEquals(1, toDart("reasigmentServiceOrder").size());

        // a reply after the service is destroyed reaches no tracker
        tracking.close();
        tracking = null;
        // The reply is written after close, so any listener still registered could react to it.
        // The in-progress order staying at 0 shows that none did.
        prefs.edit().putString("flutter.mqtt_json_response_nav", REPLY).commit();
        assertEquals(0, prefs.getLong("flutter.in_progress_so_nav", -1));
    }

    @Test
    public void theSignTheBayAndTheStackingZoneAreAnnouncedAndPosted() throws Exception {
        // The count of request-queue threads is taken before the tracker starts, so the final
        // check only concerns threads this test created.
        long threads = Host.volleyThreads();
        start();
        List<String> spoken = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Fixes are five seconds apart, and the engine is fetched after each one because
            // announcements happen at different points along the route.
            drive(i, 5);
            TextToSpeech tts = Host.speechEngineReady();
            // The shadow keeps the last spoken text across fixes, so a text is recorded only when
            // it differs from the one recorded before it. The expected order is the sign at 12,
            // the bay at 20 and the zone from 25.
            if (tts != null && shadowOf(tts).getLastSpokenText() != null
                    && (spoken.isEmpty() || !spoken.get(spoken.size() - 1).equals(shadowOf(tts).getLastSpokenText()))) {
                spoken.add(shadowOf(tts).getLastSpokenText());
            }
        }
        List<String> expected = List.of("Reduzca la velocidad", "Llegó al bay B12", "Llegó a zona Z3, identifique bay B12");
        assertEquals(expected, spoken);
        List<String> signs = new ArrayList<>();
        for (MethodCall call : toDart("newSignMap")) {
            signs.add(new JSONObject((String) call.arguments).getString("message"));
        }
        // The same three messages must also reach Dart as newSignMap calls, in the same order.
        assertEquals(expected, signs);
        // There must be one live-location call per fix, 30 in all.
        assertEquals(30, toDart("newLiveLocation").size());
        assertEquals(1, count(db, "trip WHERE id = 2 AND arrived_bay = 1 AND notificathed_stacking_zone = 1"
                + " AND is_route_completed = 1"));
        // Each of the three announcements must be stored as a trip notification, marked synced and
        // given a server id.
        assertTrue(Host.runUntil(10000, () -> count(db, "trip_notification WHERE syncro = 1 AND id_server > 0") == 3));
        assertEquals(3, server.tripNotifications.size());
        // each post's request queue stops once answered
        assertTrue(Host.runUntil(10000, () -> Host.volleyThreads() <= threads));
    }

    @Test
    public void aRouteTurningNorthSendsEachNewMapRotationOnce() throws Exception {
        JSONArray points = new JSONArray();
        for (int i = 0; i < 20; i++) {
            // Points 0 to 9 step east along START. From point 10 the longitude stays at 9 steps
            // while the latitude climbs; for example, point 12 is 3 steps north and 9 east. This
            // gives one eastward leg and one northward leg.
            points.put(new JSONObject().put("id", i + 1).put("order", i + 1).put("kilometer", i * 0.01)
                    .put("latitude", START + Math.max(0, i - 9) * STEP).put("longitude", LONGITUDE + Math.min(i, 9) * STEP));
        }
        // The straight route is replaced before the tracker starts, so the tracker reads the
        // turning one.
        db.execSQL("UPDATE route SET route_points = ? WHERE id = 1", new Object[] {points.toString()});
        start();
        for (int i = 0; i < 20; i++) {
            drive(points.getJSONObject(i).getDouble("latitude"), points.getJSONObject(i).getDouble("longitude"), 5);
        }
        List<Double> rotations = new ArrayList<>();
        for (MethodCall call : toDart("newLiveLocation")) {
            double rotation = new JSONObject((String) call.arguments).getDouble("direction_rotation");
            // Calls carrying -1 are left out, and the rest must number exactly one per leg.
            if (rotation != -1) {
                rotations.add(rotation);
            }
        }
        assertEquals(2, rotations.size());
        assertEquals(90, rotations.get(0), 0.1); // east
        assertEquals(0, rotations.get(1), 0.1); // north after the turn
    }

    @Test
    public void aPoorFixAsksForOneFreshFixThatAsksForNoOther() throws Exception {
        // The permission is granted so the tracker may request a single fresh fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        // An accuracy of 60, against the 8 used elsewhere, makes this the poor fix.
        fix(START, LONGITUDE, 60);
        // Instead of idling, the loop runs at most 50 main-looper tasks. The bound keeps a chain
        // of fresh-fix requests from running forever, and such a chain would show as more than two
        // calls below.
        for (int task = 0; task < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the poor fix and the one-shot fix that answers it
        assertEquals(2, toDart("newLiveLocation").size());
    }

    @Test
    public void recordsCarryTheGpsStatusBackOnAfterTheGpsWasOff() throws Exception {
        start();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // optBoolean with a default of true counts a record that lacks gps_status as on, so only
        // an explicit false ends the wait.
        assertTrue(Host.runUntil(40000, () -> server.tripData.stream().anyMatch(r -> !r.optBoolean("gps_status", true))));
        // Records posted while the GPS was off are skipped, so only records sent after it is back
        // on can satisfy the second wait.
        int off = server.tripData.size();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(Host.runUntil(40000, () -> server.tripData.stream().skip(off).anyMatch(r -> r.optBoolean("gps_status"))));
    }

    @Test
    public void aTripMissingFromTheDatabaseIsLogged() throws Exception {
        // This points the tracker at local trip 99, which setup never inserted, so the start must
        // log the missing trip against service order 9.
        prefs.edit().putLong("flutter.in_progress_trip_local_nav", 99L).commit();
        start();
        assertEquals(1, count(db, "log_app WHERE message = 'Error no trip in RouteService with ID 99'"
                + " AND service_order_id = 9"));
    }
}

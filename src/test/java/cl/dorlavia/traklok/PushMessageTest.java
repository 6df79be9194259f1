/*
 * Feeds push messages to the Firebase and Huawei push services while an activity is open and a
 * trip is in progress. It then checks the stored notification row, the shown system notification,
 * tracking restarts, spoken text, preferences and what is posted to the replacement server. Setup
 * stores both the plain and the nav database paths, server URLs and tokens, and the server accepts
 * both tokens. The message helper builds one payload shape used by every test, varying only the id
 * and the category.
 */
package cl.dorlavia.traklok;

import static cl.dorlavia.traklok.SegmentTrackingTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import cl.dorlavia.traklok.services.PushHuaweiService;
import cl.dorlavia.traklok.services.PushNotificationService;
import cl.dorlavia.traklok.services.TrackingService;

import com.google.firebase.messaging.RemoteMessage;

import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TrackingServer server;
    private SQLiteDatabase db;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> activity;

    @Before
    public void tripInProgress() throws Exception {
        Host.broker();
        // The server accepts both tokens because the preferences name this same server for both
        // sides.
        server = new TrackingServer(Host.BROKER, "token", "nav-token");
        String path = Host.database("medlog");
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("flutter.in_trip", true)
                .putLong("flutter.in_progress_so", 7L)
                .putString("flutter.path_db", path)
                .putString("flutter.path_db_nav", Host.database("nav"))
                .putString("flutter.base_url", server.baseUrl())
                .putString("flutter.token", "token")
                .putString("flutter.base_url_nav", server.baseUrl())
                .putString("flutter.token_nav", "nav-token")
                .commit();
        // The activity is built after the preferences are written, so it starts with a trip in
        // progress.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // the app's one task, open
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(new ActivityManager.RunningTaskInfo()));
    }

    @After
    public void close() throws Exception {
        activity.close();
        server.close();
        db.close();
    }

    /**
     * The id also serves as the system notification id. trip_data carries server trip 55 and
     * device 4, which the Huawei test expects in the trip preferences, and sound_type true makes
     * the message spoken.
     */
    private static Map<String, String> message(int id, int category) {
        Map<String, String> data = new HashMap<>();
        data.put("id", String.valueOf(id));
        data.put("message_title", "Orden 7");
        data.put("message_body", "Diríjase al bay B12");
        data.put("category", String.valueOf(category));
        data.put("service_order", "7");
        data.put("is_medlog", "true");
        data.put("trip_data", "{\"id\": 55, \"device_id\": 4}");
        data.put("extra_data_json", "{\"sound_type\": true}");
        return data;
    }

    /**
     * Returns every method call the activity's Dart executor received, in order.
     */
    private List<MethodCall> toDart() {
        return activity.get().getFlutterEngine().getDartExecutor().received;
    }

    @Test
    public void aFirebaseMessageIsSavedShownActedOnAndReported() throws Exception {
        // The service is created through Robolectric and its callback is called directly with a
        // built message.
        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender").setData(message(31, 8)).build());

        // Message 31 with category 8 must be stored in the notification table of the database
        // named by path_db.
        assertEquals(1, count(db, "notification WHERE id = 31 AND category = 8"));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(31);
        // Tapping the notification must open MainActivity, carrying the message id as
        // id_notification.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(31, tap.getIntExtra("id_notification", 0));
        // category 8: tracking reloaded and the alarm armed again
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        // Both the status report and the trip notification must reach the server before they are
        // read.
        assertTrue(Host.runUntil(10000, () -> server.pushStatuses.size() == 1 && server.tripNotifications.size() == 1));
        JSONObject status = server.pushStatuses.get(0);
        assertEquals(31, status.getInt("id"));
        // The test accepts arrive_type 3 or 5, and either way it requires a newNotification call
        // to Dart.
        int arriveType = status.getInt("arrive_type");
        assertTrue(arriveType == 3 || arriveType == 5);
        assertEquals(arriveType == 3 || arriveType == 5,
                toDart().stream().anyMatch(call -> call.method.equals("newNotification")));
        // a sound message is spoken and reported as sounded
        assertEquals("Diríjase al bay B12", shadowOf(Host.speechEngineReady()).getLastSpokenText());
        // sounded is true because sound_type was true and the body was spoken.
        assertEquals(true, server.tripNotifications.get(0).getBoolean("sounded"));
    }

    @Test
    public void aHuaweiMessageRestartsTrackingWithItsTripAndIsSpoken() throws Exception {
        // This is the same payload as in the Firebase test, passed as one JSON string built from
        // the map.
        PushHuaweiService service = Robolectric.buildService(PushHuaweiService.class).create().get();
        service.onMessageReceived(new com.huawei.hms.push.RemoteMessage("sender",
                new JSONObject(message(32, 12)).toString()));

        // Category 12 takes the trip from trip_data, so server trip 55 and local trip 4 are stored
        // and tracking is started again.
        assertEquals(55, prefs.getLong("flutter.in_progress_trip_server", 0));
        assertEquals(4, prefs.getLong("flutter.in_progress_trip_local", 0));
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Diríjase al bay B12", shadowOf(Host.speechEngineReady()).getLastSpokenText());
        assertTrue(Host.runUntil(10000, () -> server.pushStatuses.size() == 1 && server.tripNotifications.size() == 1));
        assertTrue(toDart().stream().anyMatch(call -> call.method.equals("newNotification")));
        assertEquals(true, server.tripNotifications.get(0).getBoolean("sounded"));
    }

    @Test
    public void milestoneCancelAndTermsCategoriesAreLeftForTheFlutterSide() {
        PushHuaweiService service = Robolectric.buildService(PushHuaweiService.class).create().get();
        // Ids are 40 plus the category, so the three messages are 53, 54 and 56.
        for (int category : new int[] {13, 14, 16}) {
            service.onMessageReceived(new com.huawei.hms.push.RemoteMessage("sender",
                    new JSONObject(message(40 + category, category)).toString()));
        }
        // These categories only leave values and flags in the preferences, for the Dart side to
        // read.
        assertEquals("Diríjase al bay B12", prefs.getString("flutter.notification_message_milestone", null));
        assertTrue(prefs.getBoolean("flutter.notification_redirect_start_milestone", false));
        assertTrue(prefs.getBoolean("flutter.notification_cancel_os", false));
        // 56 is the id of the category 16 message.
        assertEquals(56, prefs.getInt("flutter.noti_authorize_tac_id", 0));
    }
}

/*
 * Connects the Flutter UI with the Android tracking and speech services. configureFlutterEngine
 * keeps a MethodChannel in a static field, and onMethodCall answers each Dart call arriving on it.
 * Services hold no activity, so they call the static print and new* methods, which post
 * invokeMethod calls to the main looper on that same channel. TrackingService is both started and
 * bound, and its binder supplies the instance the stop calls use. A tapped notification's id is
 * copied into shared preferences from both onCreate and onNewIntent.
 */
package cl.dorlavia.traklok;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import cl.dorlavia.traklok.alarms.TrackingServiceAlarm;
import cl.dorlavia.traklok.services.SpeakSoundService;
import cl.dorlavia.traklok.services.TrackingService;
import cl.dorlavia.traklok.utils.SharedPreferencesVariables;
import cl.dorlavia.traklok.utils.VersionChecker;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter activity that starts the Android side: the Dart side's calls on the channel start
 * and stop tracking, switch speech and check the store version; the static members carry what the
 * services tell the Dart side.
 */
public class MainActivity extends FlutterActivity {
    private static final String TAG = "traklok";
    public static final String CHANNEL = "cl.dorlavia.traklok/native";
    /**
     * Static so that code without the activity can reach the Dart side. It stays null until
     * configureFlutterEngine runs, and toDart drops messages while it is null.
     */
    public static MethodChannel methodChannel;
    /**
     * Shared by all activity instances and built once from the application context rather than
     * from an activity.
     */
    private static SpeakSoundService speakSoundService;
    /**
     * Non-null only between onServiceConnected and the next unbind or disconnect.
     */
    private TrackingService trackingService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            trackingService = ((TrackingService.LocalBinder) service).getServerInstance();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            trackingService = null;
        }
    };

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        methodChannel.setMethodCallHandler(this::onMethodCall);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationClicked(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        notificationClicked(intent);
    }

    @Override
    protected void onDestroy() {
        if (trackingService != null) {
            unbindService(connection);
            trackingService = null;
        }
        super.onDestroy();
    }

    /**
     * A tapped push notification opens this activity; the Flutter side reads its id from prefs.
     */
    private void notificationClicked(Intent intent) {
        // The int extra is widened to a long, so an id of 7 is stored as 7L. The default 0 never
        // applies because hasExtra was checked first.
        if (intent != null && intent.hasExtra("id_notification")) {
            getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE).edit()
                    .putLong(SharedPreferencesVariables.notification_clicked, intent.getIntExtra("id_notification", 0))
                    .apply();
        }
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        TrackingServiceAlarm alarm = new TrackingServiceAlarm();
        switch (call.method) {
            case "startTrackingService":
                Intent intent = new Intent(this, TrackingService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                // The connection arrives asynchronously. A stop call made before
                // onServiceConnected finds trackingService null, does nothing and still replies
                // success.
                bindService(intent, connection, Context.BIND_AUTO_CREATE);
                alarm.setAlarm(this);
                break;
            case "stopNavService":
                if (trackingService != null) trackingService.stopNavService();
                break;
            case "stopSegmentService":
                if (trackingService != null) trackingService.stopSegmentService();
                break;
            case "stopTrackingService":
                alarm.cancelAlarm(this);
                if (trackingService != null) {
                    unbindService(connection);
                    trackingService = null;
                }
                // The service was also started, so unbinding alone does not end it; stopService
                // does, once no binding remains.
                stopService(new Intent(this, TrackingService.class));
                break;
            case "enableSound":
                speakSoundService(this).enableSound();
                break;
            case "stopSound":
                speakSoundService(this).stopSound();
                break;
            case "checkVersion":
                // checkVersion replies later from its own thread, so returning here keeps the
                // shared success(null) below from answering the same Result twice.
                checkVersion(result);
                return;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    /**
     * The store page is read on AsyncTask's thread; the version found ("" when none) goes back to
     * the Dart side.
     */
    private void checkVersion(MethodChannel.Result result) {
        AsyncTask<String, String, String> checker = new VersionChecker(getPackageName()).execute();
        // checker.get() blocks until the store lookup ends, so it waits on a separate thread.
        // runOnUiThread then hands the answer back on the main thread, where Flutter expects
        // Result replies.
        new Thread(() -> {
            String version;
            try {
                version = checker.get();
            } catch (Exception e) {
                // Any failure of the task, interruption included, is reported as an empty version
                // rather than as an error.
                version = "";
            }
            print("store version: \"" + version + "\"");
            String found = version;
            runOnUiThread(() -> result.success(found));
        }).start();
    }

    private static SpeakSoundService speakSoundService(Context context) {
        if (speakSoundService == null) {
            speakSoundService = new SpeakSoundService(context.getApplicationContext());
        }
        return speakSoundService;
    }

    private static void toDart(String method, Object arguments) {
        // Reading the field once means the null check and the posted lambda use the same channel,
        // even if a new engine replaces it meanwhile.
        MethodChannel channel = methodChannel;
        if (channel != null) {
            // Posting to the main looper lets services call these methods from any thread, since
            // Flutter channels take invokeMethod only on the platform thread.
            new Handler(Looper.getMainLooper()).post(() -> channel.invokeMethod(method, arguments));
        }
    }

    public static void print(String message) {
        Log.d(TAG, message);
        toDart("print", message);
    }

    public static void newLiveLocation(String json) {
        toDart("newLiveLocation", json);
    }

    public static void newSignMap(String json) {
        toDart("newSignMap", json);
    }

    public static void newNotification(String json) {
        toDart("newNotification", json);
    }

    public static boolean speakText(String text, Context context) {
        return speakSoundService(context).speakText(text, context);
    }
}

/*
 * Test helpers built on Robolectric's shadows. bind registers a service's binder with the shadow
 * application, and paho and bindable use it so that the app's bindService calls connect to real
 * service instances. Tracking combines these with callDart to reach the state after
 * startTrackingService, and close tears it down. runUntil drives the main looper, where
 * MainActivity posts its messages to the Dart side. database, broker and speechEngineReady prepare
 * a schema file, a local MQTT broker and an initialised TextToSpeech.
 */
package cl.dorlavia.traklok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import cl.dorlavia.traklok.services.TrackingService;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Plays the parts around the app: the Dart side calling MainActivity's channel and creating the
 * SQLite files, Android handing a bound service's binder to whoever binds it (Robolectric leaves
 * that to the test), and the MQTT broker's start.
 */
public final class Host {
    public static final String BROKER = "tcp://127.0.0.1:1883";

    private Host() {
    }

    /** The reply is set when the app answers, which may be later. */
    public static AtomicReference<Object> callDart(FlutterActivity activity, String method) {
        // A success(null) also leaves the reference null, so a null reply cannot be told apart
        // from no reply yet. Errors store only their code.
        AtomicReference<Object> reply = new AtomicReference<>();
        activity.getFlutterEngine().getDartExecutor().call(MainActivity.CHANNEL, new MethodCall(method, null),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply.set(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.set(errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        reply.set("notImplemented");
                    }
                });
        return reply;
    }

    /**
     * The app started the way the Dart side starts tracking (MainActivity's startTrackingService),
     * with Android binding Paho's and TrackingService's services and creating the started service.
     */
    public static final class Tracking implements AutoCloseable {
        /**
         * Fields are initialised in declaration order, so both binders are registered before
         * setup() creates the activity and before the constructor asks it to bind.
         */
        private final ServiceController<MqttService> paho = paho();
        private final ServiceController<TrackingService> service = bindable(TrackingService.class);
        public final ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();

        public Tracking() {
            callDart(activity.get(), "startTrackingService");
            // create() runs onCreate, and startCommand(0, 1) delivers onStartCommand with no flags
            // and start id 1. The binder handed out earlier came from this same instance before it
            // was created.
            service.create().startCommand(0, 1);
        }

        /**
         * Paho drops a disconnect asked for before its connection completes, and the client then
         * stays connected under the tracker's id; so close first waits for the app's connections.
         */
        @Override
        public void close() throws InterruptedException {
            // printed sees only calls that runUntil's idling has delivered, since toDart posts
            // them to the main looper. After 10 s the teardown goes ahead anyway.
            runUntil(10000, () -> printed("Connected to") >= printed("Connecting to"));
            // The tracking service is destroyed before Paho's service, and the activity, whose
            // onDestroy unbinds, closes last.
            service.destroy();
            paho.destroy();
            activity.close();
        }

        private long printed(String text) {
            return activity.get().getFlutterEngine().getDartExecutor().received.stream()
                    .filter(call -> call.method.equals("print") && String.valueOf(call.arguments).contains(text))
                    .count();
        }
    }

    /** A service not yet created whose binder goes to every bindService of its class. */
    public static <T extends Service> ServiceController<T> bindable(Class<T> service) {
        ServiceController<T> controller = Robolectric.buildService(service);
        // onBind is called on the uncreated instance with an empty Intent, and that one binder is
        // what every later bindService for the class receives.
        bind(service, controller.get().onBind(new Intent()));
        return controller;
    }

    /** Paho's MqttService, created and bound as Android would for MqttAndroidClient. */
    public static ServiceController<MqttService> paho() {
        ServiceController<MqttService> controller = Robolectric.buildService(MqttService.class).create();
        bind(MqttService.class, controller.get().onBind(new Intent()));
        return controller;
    }

    private static void bind(Class<? extends Service> service, android.os.IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        // Maps an Intent for the service class to its component and binder, so the shadow answers
        // the app's bindService with them.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    /** The Flutter side's database file, created from the schema shipped with the app. */
    public static String database(String schema) throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath(schema + ".db");
        // The databases directory may not exist yet in a fresh test application, and opening the
        // file needs it.
        file.getParentFile().mkdirs();
        String sql;
        // A name without a leading slash is resolved next to Host's package. A missing resource
        // yields a null stream and a NullPointerException.
        try (InputStream in = Host.class.getResourceAsStream(schema + ".sql")) {
            // Only whole lines starting with -- are removed, so their text cannot add semicolons;
            // a comment after code on the same line stays.
            sql = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "");
        }
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Each statement ends at a semicolon, so the schema must not contain one inside a
            // statement. The blank piece after the final semicolon is skipped.
            for (String statement : sql.split(";")) {
                if (!statement.isBlank()) {
                    db.execSQL(statement);
                }
            }
        }
        return file.getPath();
    }

    /** Debian's mosquitto on 127.0.0.1:1883, started with stubs/mosquitto.conf unless it runs. */
    public static void broker() throws Exception {
        if (listening()) {
            return;
        }
        // With -d, mosquitto detaches, so waitFor returns once it has forked. Readiness is then
        // polled every 100 ms for up to 10 s, and if the port never opens the method still returns
        // without error.
        new ProcessBuilder("mosquitto", "-d", "-c", new File("stubs/mosquitto.conf").getAbsolutePath())
                .inheritIO().start().waitFor();
        long end = System.currentTimeMillis() + 10000;
        while (!listening() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 1883)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The text-to-speech engine answers the app's newest TextToSpeech that it is ready. */
    public static TextToSpeech speechEngineReady() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // initialised makes onInit fire at most once per instance, and its weak keys let finished
        // instances be collected. With no instance yet, null is returned.
        if (tts != null && initialised.add(tts)) {
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return tts;
    }

    private static final Set<TextToSpeech> initialised = Collections.newSetFromMap(new WeakHashMap<>());

    /** The dispatcher threads of Volley's request queues still running. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith("com.android.volley")).count();
    }

    /** Runs the main looper in real time until the condition holds or the time is up. */
    public static boolean runUntil(long millis, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked only after an idle, so millis of zero or less returns false
        // without checking it. A limit of 10000 allows about 100 rounds of idling and sleeping.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}

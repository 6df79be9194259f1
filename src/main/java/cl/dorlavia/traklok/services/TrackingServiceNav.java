/*
 * Runs location tracking for the service order stored in the sharedPrefFlutter preferences. It
 * feeds provider fixes into a current record, checks the GPS provider every 30 s, and publishes a
 * record over MQTT on a timer. Each publish tick stamps the record with a persisted incrementing
 * id and the battery level, stores it through DatabaseHelperNav, then publishes its JSON. MQTT
 * replies arrive as writes to a preference key; they can change the service-order or trip-server
 * ids, set a zone flag, or close the trip. While a route or the zone flag is active, publishing
 * runs every 3 s and location every 1 s; otherwise every 15 s and 5 s. Call onCreate to start and
 * onDestroy to stop; because trackingStarted stays true, an instance is not restarted by a second
 * onCreate.
 */
package cl.dorlavia.traklok.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.nav.RouteServiceResponse;
import cl.dorlavia.traklok.models.nav.TripDataNav;
import cl.dorlavia.traklok.repositories.nav.LogAppRepository;
import cl.dorlavia.traklok.utils.DateUtils;
import cl.dorlavia.traklok.utils.MainUtils;
import cl.dorlavia.traklok.utils.SharedPreferencesVariablesNav;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingServiceNav {
    // Con respuesta de la ruta cambiar intervalo a 1s y disminuir intervalod de envio de mensaje mqtt a 3s
    private static final String TAG = "TrackingServiceNav: ";
    /**
     * Minimum distance in metres between updates, passed to requestLocationUpdates for both
     * providers.
     */
    public static final int LOCATION_DISTANCE = 2;
    /**
     * Minimum time between location updates while a route or zone 5 is active.
     */
    public static final int LOCATION_MILLISECOND_INTERVAL_HIGH = 1000;
    /**
     * Minimum time between location updates otherwise; this is also the starting value set in
     * initService.
     */
    public static final int LOCATION_MILLISECOND_INTERVAL_LOW = 5000;
    /**
     * Seconds, multiplied by 1000 when scheduled, so checkStatusGps first runs after 30 s and then
     * every 30 s.
     */
    private static final int secondIntervalGpsStatus = 30;
    /**
     * Publish period used while highInterval is true.
     */
    private static final int MILLISECOND_SEND_MQTT_HIGH = 3000; // 3s
    /**
     * Publish period at start and whenever highInterval is false.
     */
    private static final int MILLISECOND_SEND_MQTT_LOW = 15000;
    private final String id_device;
    private final String imei;
    /**
     * Keeps reciveMqttData from starting stopTrip again while a call is already running; it is
     * reset in a finally block.
     */
    boolean stopServiceInProcess = false;
    private final LogAppRepository logAppRepository;
    private final Handler handler;
    private final Context context;
    private final DatabaseHelperNav dbHelper;
    private final CancellationSignal cancellationLocation;
    /**
     * Last known state of the GPS provider. It starts true, so the first check that finds GPS off
     * records offGps.
     */
    boolean hasGps = true;
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    SharedPreferences sharedPrefFlutter;
    SharedPreferences.Editor editorFlutter;
    String domainMqtt;
    /**
     * Counts consecutive publish ticks without a fix. It is reset only when a fix is present.
     */
    int countNoGps;
    private MqttService conn;
    private LocationManager mLocationManager = null;
    private Executor mainExecutor = null;
    /**
     * Set to 1 while a GPS getCurrentLocation request is pending on API 30+, so a second one is
     * not issued before the answer arrives.
     */
    private int requestLocationNumberGPS = 0;
    /**
     * Same guard as requestLocationNumberGPS, for the network provider.
     */
    private int requestLocationNumberNetwork = 0;
    private boolean stopTrip;
    /**
     * Newest record built by updateLocation and republished by each tick until replaced. Null
     * means there is no fix.
     */
    private TripDataNav currentLocation;
    private Criteria criteria;
    /**
     * Which interval pair is active, so the timer and location manager are rebuilt only when
     * hasRoute changes.
     */
    private boolean highInterval = false;
    /**
     * Time at which GPS was last found disabled. It is copied into every stored record and is not
     * cleared when GPS returns.
     */
    private DateTime offGps;
    private int tripServer;
    private int serviceOrderId;
    private int tripLocal;
    private RouteService routeService;
    private boolean sendGPS;
    /**
     * Set from the optional in_zone_5 field of an MQTT reply; it counts as having a route when
     * choosing intervals.
     */
    private boolean isInZone5 = false;
    /**
     * Set at the end of initService so that onCreate initializes only once.
     */
    private boolean trackingStarted = false;
    /**
     * Record published on the previous tick, compared with the current one to detect a position
     * that has not moved.
     */
    private TripDataNav lastTripData;
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so changeTimerSendMqtt replaces both
     * this field and task_send_mqtt instead of rescheduling them.
     */
    Timer timer = new Timer("Timer");
    TimerTask task_send_mqtt = new TimerTask() {
        @Override
        public void run() {
            /**
             * envio de posiciones en la bd local
             */
            try {
                // The task runs on the timer's own thread; posting to the handler moves
                // timerSendMQTT onto the main looper. The preference listener also calls back on
                // the main thread, so the state both paths share is touched from one thread.
                handler.post(() -> {
                    timerSendMQTT();
                });
            } catch (Exception e) {
                MainActivity.print("Error in process GPS: " + e.getMessage());
            }
        }
    };
    /**
     * Separate timer for the GPS provider check, which is never rescheduled.
     */
    Timer timerGpsStatus = new Timer("Timer");
    TimerTask task_gps_status = new TimerTask() {
        @Override
        public void run() {
            try {
                handler.post(() -> {
                    checkStatusGps();
                });
            } catch (Exception e) {
                MainActivity.print("Error in process GPS: " + e.getMessage());
            }
        }
    };

    /**
     * Reads the database path, MQTT domain, device id and imei once, so later changes to those
     * preferences are not seen by this instance.
     */
    public TrackingServiceNav(Context context) {
        this.context = context;
        this.countNoGps = 0;

        // Bound to the main looper whatever thread builds the object.
        this.handler = new Handler(Looper.getMainLooper());

        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariablesNav.flutterSharedPref, Context.MODE_PRIVATE);
        editorFlutter = sharedPrefFlutter.edit();

        stopTrip = false;
        String pathDB = sharedPrefFlutter.getString(SharedPreferencesVariablesNav.dbPath, "");
        dbHelper = new DatabaseHelperNav(context, pathDB);
        logAppRepository = new LogAppRepository(context);

        domainMqtt = sharedPrefFlutter.getString(SharedPreferencesVariablesNav.domainMqtt, "");
        id_device = sharedPrefFlutter.getString(SharedPreferencesVariablesNav.deviceId, "");
        imei = sharedPrefFlutter.getString(SharedPreferencesVariablesNav.imei, "");

        // One signal shared by every getCurrentLocation request; stopAllProcess cancels it
        // together with any pending request.
        cancellationLocation = new CancellationSignal();
        // getMainExecutor exists from API 28. requestSingleLocation fetches it again if it is
        // still null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mainExecutor = context.getMainExecutor();
        }
    }

    /**
     * A stored service-order id of 1 or more counts as active; the 0 written by stopTrip does not.
     */
    public boolean hasOS() {
        return SharedPreferencesVariablesNav.getLong(sharedPrefFlutter, SharedPreferencesVariablesNav.inProgressSO) >= 1;
    }

    public void onCreate() {
        // Get all needed data
        if (hasOS() && !trackingStarted) {
            initService();
        }
    }

    /**
     * loadTripData runs first because RouteService, the MQTT client id and every record use the
     * loaded ids. Each step has its own try block, so one failing start does not prevent the
     * others. When send_gps is false, only the MQTT timer and client start, and ticks publish
     * battery-only records.
     */
    private void initService() {
        loadTripData();
        sharedPrefListener();

        // Only start GPS services if it is to be sent
        if (sendGPS) {
            /** RUTA DE SRV */
            try {
                // Built before location updates begin, because updateLocation passes every fix to
                // routeService.newLocation.
                routeService = new RouteService(serviceOrderId, dbHelper, context, tripLocal);
            } catch (Exception e) {
                logAppRepository.newLogApp("TrackingServiceNav: Error starting route service: " + e, e);
            }

            /** READ LOCATION EACH 5 SECONDS */
            try {
                // Starts with the 5 s interval; hasRoute checks later switch to 1 s.
                initLocationService(LOCATION_MILLISECOND_INTERVAL_LOW);
            } catch (Exception e) {
                logAppRepository.newLogApp("TrackingServiceNav: ERROR starting location service: " + e, e);
            }

            /** GPS STATUS START */
            try {
                // Delay and period are both 30 000 ms.
                timerGpsStatus.schedule(task_gps_status, 1000 * secondIntervalGpsStatus, 1000 * secondIntervalGpsStatus);
            } catch (Exception e) {
                logAppRepository.newLogApp("TrackingServiceNav: ERROR starting gps hebra sending data: " + e, e);
            }
        }

        /** SEND DATA MQTT EACH 15 SECONDS */
        try {
            // timer sending data to mqtt
            timer.schedule(task_send_mqtt, MILLISECOND_SEND_MQTT_LOW, MILLISECOND_SEND_MQTT_LOW);
        } catch (Exception e) {
            logAppRepository.newLogApp("TrackingServiceNav: ERROR starting task_send_mqtt sending data: " + e, e);
        }

        /** START MQTT SERVICE */
        try {
            // connect to mqtt and recieve data
            startMqtt(domainMqtt);
        } catch (Exception e) {
            logAppRepository.newLogApp("TrackingServiceNav: ERROR starting mqtt service: " + e, e);
        }

        // Set in trip in true, until all service has been finished
        trackingStarted = true;
        // Persists in_trip as true after all starts have been attempted, whether or not they
        // succeeded.
        editorFlutter.putBoolean(SharedPreferencesVariablesNav.in_trip, true);
        editorFlutter.apply();
    }

    /**
     * The stored ids are narrowed from long to int. send_gps defaults to true when the key is
     * missing.
     */
    private void loadTripData() {
        Long inProgressTripLocal = SharedPreferencesVariablesNav.getLong(sharedPrefFlutter, SharedPreferencesVariablesNav.inProgressTripLocal);
        Long inProgressTripServer = SharedPreferencesVariablesNav.getLong(sharedPrefFlutter, SharedPreferencesVariablesNav.inProgressTripServer);
        Long inProgressSO = SharedPreferencesVariablesNav.getLong(sharedPrefFlutter, SharedPreferencesVariablesNav.inProgressSO);

        tripServer = inProgressTripServer.intValue();
        tripLocal = inProgressTripLocal.intValue();
        serviceOrderId = inProgressSO.intValue();
        sendGPS = sharedPrefFlutter.getBoolean(SharedPreferencesVariablesNav.send_gps, true);

        MainActivity.print(TAG + "INIT");
        MainActivity.print(TAG + "domainMqtt: " + domainMqtt);
        MainActivity.print(TAG + "SERVICE ORDER IN SERVICE: " + serviceOrderId);
        MainActivity.print(TAG + "TRIP LOCAL ID IN SERVICE: " + tripLocal);
        MainActivity.print(TAG + "SEND GPS: " + sendGPS);
    }

    /**
     * stopTrip is set first, so any record built afterwards carries the stop flag; the preferences
     * are left as they are.
     */
    public void onDestroy() {
        try {
            stopTrip = true;
            stopAllProcess();

            cleanData();
        } catch (Exception e) {
            MainActivity.print("Error onDestroy TrackingServiceNav: " + e.getMessage());
        }
    }

    /**
     * Stops both timers, the MQTT client, the preference listener, the route service, and the
     * location listeners and pending one-shot requests.
     */
    private void stopAllProcess() {
        // TIMER for send mqtt
        if (timer != null) {
            // cancel drops all scheduled runs; purge removes the cancelled tasks from the timer
            // queue.
            timer.cancel();
            timer.purge();
        }
        if (task_send_mqtt != null) {
            try {
                task_send_mqtt.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // TIMER for gps status
        if (timerGpsStatus != null) {
            timerGpsStatus.cancel();
            timerGpsStatus.purge();
        }
        if (task_gps_status != null) {
            try {
                task_gps_status.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // MQTT SERVICE
        if (conn != null) {
            conn.disconnectClient();
        }
        if (listener != null) {
            // Once unregistered, writes of MQTT replies no longer reach reciveMqttData.
            sharedPrefFlutter.unregisterOnSharedPreferenceChangeListener(listener);
        }

        // ROUTE SERVICE
        if (routeService != null) {
            routeService.cancel();
        }

        // GPS SERVICES
        if (criteria != null) {
            criteria = null;
        }
        // Both listeners are removed, covering continuous updates and pre-API-30 single updates,
        // which share the same listener objects.
        if (mLocationManager != null) {
            for (LocationListener mLocationListener : mLocationListeners) {
                try {
                    mLocationManager.removeUpdates(mLocationListener);
                } catch (Exception ex) {
                    MainActivity.print(TAG + "fail to remove location listners, ignore: " + ex.getMessage());
                }
            }
        }
        cancellationLocation.cancel();
    }

    /**
     * Zeroes only the in-memory ids; the stored ids are left unchanged.
     */
    private void cleanData() {
        serviceOrderId = 0;
        tripServer = 0;
        tripLocal = 0;
    }

    /**
     * Picks one of three cases each tick. With sending off, it publishes a battery-only record.
     * With a fix, it stores and publishes that fix. After more than three empty ticks, it stores
     * and publishes a record with no position. It then re-evaluates the interval pair.
     */
    public void timerSendMQTT() {
        try {
            float batt_float = MainUtils.getBatteryLevel(context);

            // Battery-only record, published without being stored locally.
            if (!sendGPS) {
                // Send Gps empty with battery
                TripDataNav tripData = new TripDataNav(
                        stopTrip,
                        tripLocal,
                        tripServer,
                        serviceOrderId,
                        id_device, imei,
                        batt_float);
                sendDataMQTT(tripData);
            } else if (mLocationManager != null) {
                if (currentLocation != null) {
                    countNoGps = 0;
                    // Each tick uses a new id, even when it republishes the same fix.
                    currentLocation.setId(generateTripDataId());
                    currentLocation.setBattery(batt_float);

                    currentLocation.offGpsDate = this.offGps;

                    // Save this register
                    TripDataNav result = dbHelper.insertTripData(currentLocation);
                    // Keep the unsaved location if saving failed
                    if (result != null) {
                        // insertTripData returns the stored record; on null, the unsaved record is
                        // published and kept.
                        currentLocation = result;
                    }

                    sendDataMQTT(currentLocation);

                    // Ask for a new location if the position has not changed
                    boolean forceLocation = checkForceNewLocation(currentLocation);
                    // If no new fix arrived since the last tick, currentLocation is the object
                    // saved as lastTripData, so the coordinates match and a one-shot fix is
                    // requested.
                    if (forceLocation) {
                        /** READ INSTANT LOCATION */
                        requestSingleLocation();
                    }

                    // Save this location
                    lastTripData = currentLocation;
                } else {
                    // countNoGps is 0 on the first empty tick and 4 on the fifth, so the fifth
                    // consecutive empty tick is the first one that sends. At 15 s per tick, that
                    // is about a minute without a fix.
                    if (countNoGps > 3) {
                        // Generar registro de la ubicación
                        TripDataNav tripData = new TripDataNav(
                                stopTrip,
                                tripLocal,
                                tripServer,
                                serviceOrderId,
                                id_device, imei,
                                batt_float, hasGps);
                        tripData.setId(generateTripDataId());
                        tripData.offGpsDate = this.offGps;

                        // Save this register
                        TripDataNav result = dbHelper.insertTripData(tripData);

                        // Data send with gps NULL but with Battery
                        sendDataMQTT(result != null ? result : tripData);
                    }
                    // Keeps counting past 3, so every later empty tick also sends until a fix
                    // arrives.
                    countNoGps++;
                }
            }
        } catch (Exception e) {
            logAppRepository.newLogApp(TAG + "ERROR timerSendMQTT: " + e, e);
        }

        // Acts only on a change. Example: a route appears while highInterval is false, so
        // highInterval becomes true, publishing moves to every 3000 ms and location updates to
        // 1000 ms.
        boolean hasRoute = (routeService != null && routeService.hasRoute()) || this.isInZone5;
        if (!hasRoute && this.highInterval) {
            this.highInterval = false;
            // nos alejamos de un rp, pasar el tiempo a LOW
            changeTimerSendMqtt(MILLISECOND_SEND_MQTT_LOW);
            changeLocationManagerConfig(LOCATION_MILLISECOND_INTERVAL_LOW);
        } else if (hasRoute && !this.highInterval) {
            this.highInterval = true;
            // nos acercamos a un rp, pasar el tiempo a HIGH
            changeTimerSendMqtt(MILLISECOND_SEND_MQTT_HIGH);
            changeLocationManagerConfig(LOCATION_MILLISECOND_INTERVAL_HIGH);
        }
    }

    /**
     * Builds a new Timer and TimerTask because the cancelled ones cannot be reused. The first run
     * comes one full delay after the switch, not at the old schedule's next tick.
     */
    private void changeTimerSendMqtt(int delay) {
        // TIMER for send mqtt
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (task_send_mqtt != null) {
            try {
                task_send_mqtt.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Iniciar con el nuevo tiempo
        timer = new Timer("Timer_with_route");
        // Same body as the initial task: it posts timerSendMQTT to the main-looper handler.
        task_send_mqtt = new TimerTask() {
            @Override
            public void run() {
                /**
                 * envio de posiciones en la bd local
                 */
                try {
                    handler.post(() -> {
                        timerSendMQTT();
                    });
                } catch (Exception e) {
                    MainActivity.print("Error in process GPS: " + e.getMessage());
                }
            }
        };

        try {
            timer.schedule(task_send_mqtt, delay, delay);
        } catch (Exception e) {
            logAppRepository.newLogApp(TAG + "ERROR starting task_send_mqtt sending data: " + e, e);
        }
    }

    /**
     * Removes both listeners and registers them again with the new minimum time. mLocationManager
     * is kept; criteria is set to null here and rebuilt by initializeLocationManager.
     */
    private void changeLocationManagerConfig(int delay) {
        // Detener location manager
        if (criteria != null) {
            criteria = null;
        }
        if (mLocationManager != null) {
            for (LocationListener mLocationListener : mLocationListeners) {
                try {
                    mLocationManager.removeUpdates(mLocationListener);
                } catch (Exception ex) {
                    MainActivity.print(TAG + "fail to remove location listners, ignore: " + ex.getMessage());
                }
            }
        }
        // Iniciar location manager con nuevo tiempo
        try {
            initLocationService(delay);
        } catch (Exception e) {
            logAppRepository.newLogApp(TAG + "ERROR starting location service: " + e, e);
        }
    }

    /**
     * Exact double comparison. It is false on the first tick, when lastTripData is null.
     */
    private boolean checkForceNewLocation(TripDataNav currentLocation) {
        return lastTripData != null
                && lastTripData.getLatitude() == currentLocation.getLatitude()
                && lastTripData.getLongitude() == currentLocation.getLongitude();
    }

    /**
     * Only the change from enabled to disabled records offGps, writes the GPS-off status for the
     * local trip to the database and marks the current record. Any other result just copies the
     * provider state into hasGps.
     */
    public void checkStatusGps() {
        boolean gpsEnabled = checkGpsStatus();
        if (hasGps && !gpsEnabled) {
            /**
             * Create event when the gps provider is disabled
             * update trip register in db local when gps are of
             */
            this.offGps = DateUtils.getDateTimeNow();

            dbHelper.updateTripStatusGPS(tripLocal, false, this.offGps);
            // set globarl variable in false when gps status are off
            hasGps = false;
            if (currentLocation != null) {
                // if this location has info to set global variables
                currentLocation.tripGpsStatus = false;
                currentLocation.offGpsDate = this.offGps;
            }
        } else {
            hasGps = gpsEnabled;
        }
        // clear the current location when there is no last known gps location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Returns early only when neither fine nor coarse location permission is granted.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location location = this.mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                this.updateLocation(null, true);
            }
        }
    }

    /**
     * Reads the last id, adds one and writes it back, so ids keep increasing across restarts.
     * Example: stored 41 returns 42 and stores 42. apply updates memory at once, so the next call
     * reads 42 even before the disk write finishes.
     */
    private int generateTripDataId() {
        //Obtain shared preferences if null
        if (sharedPrefFlutter == null) {
            sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariablesNav.flutterSharedPref, Context.MODE_PRIVATE);
        }

        //Obtain editor if null
        if (editorFlutter == null) {
            editorFlutter = sharedPrefFlutter.edit();
        }

        int output = SharedPreferencesVariablesNav.getLong(sharedPrefFlutter, SharedPreferencesVariablesNav.last_trip_data).intValue();
        output++;

        // Save the new id of the gps, in case of service failure we are not going to lose the historical info
        editorFlutter.putLong(SharedPreferencesVariablesNav.last_trip_data, output);
        editorFlutter.apply();

        return output;
    }

    private void sharedPrefListener() {
        // Kept in a field because SharedPreferences does not keep strong references to registered
        // listeners; the field also lets stopAllProcess unregister it.
        listener =
                (prefs, key) -> {
                    // The listener fires for every changed key; only the MQTT reply key is
                    // handled, and its value is read again from the preferences.
                    if (key.equals(SharedPreferencesVariablesNav.jsonMqttResponse)) {
                        reciveMqttData(sharedPrefFlutter.getString(SharedPreferencesVariablesNav.jsonMqttResponse, ""));
                    }
                };

        sharedPrefFlutter.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * device_id, service_order, trip_server, automatic_finish and stop_trip are required. A
     * missing one throws JSONException, which skips the rest of the parsing, though the interval
     * check at the end still runs.
     */
    private void reciveMqttData(String mensaje) {
        MainActivity.print(TAG + "Message MQTT recived: " + mensaje);

        try {
            JSONObject jsonMqtt = new JSONObject(mensaje);
            int devId = jsonMqtt.getInt("device_id");
            int serviceOrderResponse = jsonMqtt.getInt("service_order");
            int tripServerResponse = jsonMqtt.getInt("trip_server");
            boolean reassignment = jsonMqtt.getBoolean("automatic_finish");
            // This local variable shadows the stopTrip field; the field is not changed by a reply.
            boolean stopTrip = jsonMqtt.getBoolean("stop_trip");

            // Optional field; the previous isInZone5 value is kept when it is absent.
            if (jsonMqtt.has("in_zone_5")) {
                isInZone5 = jsonMqtt.getBoolean("in_zone_5");
            }

            // Runs for every parsed reply, before the branches below.
            dbHelper.syncTripData(devId);

            // Both flags must be true to close the trip; otherwise the reply can only correct ids.
            if (reassignment && stopTrip) {
                if (!this.stopServiceInProcess) {

                    this.stopServiceInProcess = true;

                    try {
                        stopTrip();
                    } catch (Exception ex) {
                        logAppRepository.newLogApp(TAG + "Error in reassigment process function: " + ex, ex);
                    } finally {
                        this.stopServiceInProcess = false;
                    }
                }
            } else {
                // Service order checking (SEARCH FOR REASIGMENT OR WRONG ASOSIGNMENT IN MQTT)
                if (serviceOrderResponse > 0 && serviceOrderId != serviceOrderResponse) {
                    serviceOrderId = serviceOrderResponse;
                    // Actualiza el ID de ruta para la siguiente grabación en curso
                    if (currentLocation != null) {
                        currentLocation.setServiceOrder(serviceOrderResponse);
                    }
                    editorFlutter.putLong(SharedPreferencesVariablesNav.inProgressSO, serviceOrderResponse);
                    editorFlutter.apply();
                }

                if (tripServerResponse > 0 && tripServer != tripServerResponse) {
                    tripServer = tripServerResponse;
                    // Actualiza el ID de ruta para la siguiente grabación en curso
                    if (currentLocation != null) {
                        currentLocation.setTripServer(tripServerResponse);
                    }
                    editorFlutter.putLong(SharedPreferencesVariablesNav.inProgressTripServer, tripServerResponse);
                    editorFlutter.apply();
                }
            }
        } catch (JSONException e) {
            logAppRepository.newLogApp(TAG + "Error parsing JSON MQTT response: " + e, e);
        }
        // Check if should send data always or not
        boolean hasRoute = (routeService != null && routeService.hasRoute()) || this.isInZone5;
        if (!hasRoute && this.highInterval) {
            this.highInterval = false;
            // nos alejamos de un rp, pasar el tiempo a LOW
            changeTimerSendMqtt(MILLISECOND_SEND_MQTT_LOW);
            changeLocationManagerConfig(LOCATION_MILLISECOND_INTERVAL_LOW);

        } else if (hasRoute && !this.highInterval) {
            this.highInterval = true;
            // nos acercamos a un rp, pasar el tiempo a HIGH
            changeTimerSendMqtt(MILLISECOND_SEND_MQTT_HIGH);
            changeLocationManagerConfig(LOCATION_MILLISECOND_INTERVAL_HIGH);
        }
    }

    /**
     * Uses its own LocationManager lookup, so it works before location updates start. A null
     * manager or any exception counts as disabled.
     */
    private boolean checkGpsStatus() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;

        if (locationManager != null) {
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                gpsEnabled = false;
            }
        }

        return gpsEnabled;
    }

    /**
     * Closes the local trip with the current time and zeroes the stored ids, so hasOS returns
     * false afterwards. Timers and location updates are stopped only by onDestroy.
     */
    private void stopTrip() {
        dbHelper.closeTrip(tripLocal, DateUtils.getDateTimeNow());
        // stop trip with this information
        editorFlutter = sharedPrefFlutter.edit();
        editorFlutter.putBoolean(SharedPreferencesVariablesNav.in_trip, false);
        editorFlutter.putLong(SharedPreferencesVariablesNav.inProgressSO, 0);
        editorFlutter.putLong(SharedPreferencesVariablesNav.inProgressTripLocal, 0);
        editorFlutter.putLong(SharedPreferencesVariablesNav.inProgressTripServer, 0);
        editorFlutter.putString(SharedPreferencesVariablesNav.delivery_service_date, "");
        editorFlutter.apply();

        // Notifies the other side through MainActivity.methodChannel; any failure there is
        // swallowed.
        try {
            //Invoque when entities have been reasigned
            MainActivity.methodChannel.invokeMethod("reasigmentServiceOrder", null);
        } catch (Exception ex) {
        }
    }

    /**
     * The continuous listeners pass true, one-shot answers pass false, and checkStatusGps passes
     * null to clear the record. Example: a 55 m fix from a listener triggers a one-shot request,
     * but a 55 m one-shot answer does not trigger another.
     */
    private void updateLocation(Location loc, boolean requestOnPoorFix) {
        try {
            if (loc == null) {
                currentLocation = null;
            } else {
                currentLocation = new TripDataNav(loc,
                        stopTrip,
                        tripLocal,
                        tripServer,
                        serviceOrderId,
                        id_device,
                        imei,
                        hasGps);

                // Add filtered location from the route service
                RouteServiceResponse response = routeService.newLocation(loc);
                // Without a route service response, the record keeps only the raw coordinates.
                if (response != null) {
                    currentLocation.setRpoint(response.getrPoint());
                    currentLocation.setLatitudeFiltered(response.getLatitude());
                    currentLocation.setLongitudeFiltered(response.getLongitude());
                }
                // Accuracy is in metres. A fix of 40 m or worse is kept, but a fresh one-shot fix
                // is also requested, unless this fix is itself the one-shot answer.
                if (requestOnPoorFix && loc.getAccuracy() >= 40) {
                    requestSingleLocation();
                }
            }
        } catch (Exception ex) {
            logAppRepository.newLogApp(TAG + "Error updateLocation: " + ex, ex);
        }
    }

    /**
     * Resets both counters so the next requestSingleLocation can issue new requests. A null answer
     * clears currentLocation through updateLocation.
     */
    private void requestSingleLocationListener(Location location) {
        // reset the request counters and use the received location
        requestLocationNumberGPS = 0;
        requestLocationNumberNetwork = 0;
        updateLocation(location, false);
    }

    /**
     * Tries GPS first when it is enabled. On API 30+ a GPS request returns at once, and the
     * network provider is asked only when a GPS request is already pending. Below API 30, both
     * providers get a single update. Example: on API 30 a first call sends a GPS request and
     * returns; a second call before the answer skips GPS and asks the network provider.
     */
    private void requestSingleLocation() {
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (this.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (this.mainExecutor == null) {
                            this.mainExecutor = context.getMainExecutor();
                        }
                        if (this.mainExecutor != null && requestLocationNumberGPS == 0) {
                            requestLocationNumberGPS++;
                            this.mLocationManager.getCurrentLocation(LocationManager.GPS_PROVIDER,
                                    cancellationLocation,
                                    this.mainExecutor,
                                    this::requestSingleLocationListener);
                            return;
                        }
                    } else {
                        requestSingleUpdateGPSOld(LocationManager.GPS_PROVIDER, mLocationListeners[0]);
                    }
                } catch (Exception err) {
                    logAppRepository.newLogApp(TAG + "error requestSingleLocation GPS_PROVIDER: " + err, err);
                }
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (this.mainExecutor == null) {
                        this.mainExecutor = context.getMainExecutor();
                    }
                    if (this.mainExecutor != null && requestLocationNumberNetwork == 0) {
                        requestLocationNumberNetwork++;

                        this.mLocationManager.getCurrentLocation(LocationManager.NETWORK_PROVIDER,
                                cancellationLocation,
                                this.mainExecutor,
                                this::requestSingleLocationListener);
                    }
                } else {
                    requestSingleUpdateGPSOld(LocationManager.NETWORK_PROVIDER, mLocationListeners[1]);
                }
            } catch (Exception err) {
                logAppRepository.newLogApp(TAG + "error requestSingleLocation NETWORK: " + err, err);
            }
        } catch (Exception err) {
            logAppRepository.newLogApp(TAG + "error requestSingleLocation: " + err, err);
        }
    }

    /**
     * Index 0 is the GPS listener and index 1 the network listener. The same objects serve
     * continuous and pre-API-30 single updates.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{new LocationListener(LocationManager.GPS_PROVIDER), new LocationListener(LocationManager.NETWORK_PROVIDER)};

    private void requestSingleUpdateGPSOld(String provider, LocationListener mLocationListener) {
        // A null Looper makes the callback arrive on the calling thread's looper.
        this.mLocationManager.requestSingleUpdate(provider, mLocationListener, null);
    }

    /**
     * Forwards each fix to updateLocation with requestOnPoorFix set, so a poor continuous fix can
     * start a one-shot request.
     */
    private class LocationListener implements android.location.LocationListener {
        private final Location mLastLocation;

        public LocationListener(String provider) {
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            mLastLocation.set(location);
            updateLocation(location, true);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Creates the criteria and manager only when they are null. The manager comes from the
     * application context, so it does not hold the given context.
     */
    private void initializeLocationManager() {
        if (criteria == null) {
            criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        if (this.mLocationManager == null) {
            this.mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            this.mLocationManager.getBestProvider(criteria, true);
        }
    }

    @SuppressLint("MissingPermission")
    private void initLocationService(int millisecondsInterval) {
        /** EMPEZAR A LEER LAS POSICIONES */
        initializeLocationManager();

        try {
            this.mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, millisecondsInterval, LOCATION_DISTANCE, mLocationListeners[1]);
        } catch (java.lang.SecurityException ex) {
            MainActivity.print(TAG + "fail to request location update, ignore" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            MainActivity.print(TAG + "network provider does not exist, " + ex.getMessage());
        }
        try {
            this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, millisecondsInterval, LOCATION_DISTANCE, mLocationListeners[0]);
        } catch (java.lang.SecurityException ex) {
            MainActivity.print(TAG + "fail to request location update, ignore" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            MainActivity.print(TAG + "gps provider does not exist " + ex.getMessage());
        }
    }

    /**
     * The client id is fixed at start from the loaded order, for example order 1234 gives
     * "Nav_1234"; later order changes from replies do not rename it. The reply key is the one the
     * preference listener watches.
     */
    public void startMqtt(String domain) {
        this.conn = new MqttService(this.context, "Nav_" + this.serviceOrderId, domain, "/traklok/",
                SharedPreferencesVariablesNav.jsonMqttResponse);
    }

    /**
     * If startMqtt failed and conn is null, the resulting exception is caught and logged like any
     * publish failure.
     */
    public void sendDataMQTT(TripDataNav trip_data) {
        try {
            String json = trip_data.getJsonString();
            MainActivity.print(TAG + "Sending mqtt data Orla NAV: " + json);
            this.conn.publishMessage(json, 1);
        } catch (Exception e) {
            logAppRepository.newLogApp(TAG + "error sendDataSensors: " + e, e);
        }
    }
}

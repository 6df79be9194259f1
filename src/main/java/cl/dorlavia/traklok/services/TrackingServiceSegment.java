/*
 * Tracks the device's position while a service order is in progress, stores each reading in a
 * local database and publishes it over MQTT on a fixed timer. onCreate starts the work only when
 * shared preferences show an order in progress. initService then loads the trip ids, registers
 * listeners on three location providers, schedules a 30-second GPS-status check and a 5-second
 * send tick, and opens the MQTT connection. Location callbacks only replace currentLocation; the
 * send tick later gives it a new id, stores it and publishes it. Replies written to a preference
 * key can update the service order and server trip, or close the trip; onDestroy cancels the
 * timers and releases the listeners and connection.
 */
package cl.dorlavia.traklok.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.TripData;
import cl.dorlavia.traklok.utils.DateUtils;
import cl.dorlavia.traklok.utils.MainUtils;
import cl.dorlavia.traklok.utils.SharedPreferencesVariables;

import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingServiceSegment {
    private static final String TAG = "TrackingServiceSegment: ";
    /**
     * Minimum time in milliseconds between updates, passed to every requestLocationUpdates call.
     */
    private static final int LOCATION_INTERVAL = 1000;
    private LocationManager mLocationManager = null;
    /**
     * Minimum movement in metres between updates; 0 delivers every update, and the constructor
     * raises it to 10 in production.
     */
    private float LOCATION_DISTANCE = 0f;

    /**
     * Preference store shared with the Flutter side, read for configuration and trip ids and
     * written for trip state; the editor is reused for writes, and stopTrip replaces it with a
     * fresh one.
     */
    SharedPreferences sharedPrefFlutter;
    SharedPreferences.Editor editorFlutter;
    private final DatabaseHelper dbHelper;
    /**
     * Copied into every TripData built here and set to true by onDestroy; the local variable of
     * the same name in reciveMqttData does not change it.
     */
    private boolean stopTrip;
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    /**
     * Blocks a second stopTrip call while one is still running; the finally block always clears
     * it.
     */
    boolean protectedData = false;
    /**
     * Last known GPS provider state; it starts true so that checkStatusGps can catch the first
     * change to off.
     */
    boolean hasGps = true;

    //datos para Post de trip service order
    private final String id_device;
    private final String imei;
    private int tripSection;
    private int tripLocal;
    private int tripServer;
    private int serviceOrder;
    private int id_user;
    /**
     * Latest fix built by updateLocation; it is never cleared, so each send tick stores and
     * republishes it with a new id until a newer fix replaces it.
     */
    private TripData currentLocation;
    private boolean sendGPS;
    private MqttService conn;
    /**
     * Counts send ticks with GPS on but no fix yet. Ticks 1 to 4 raise it from 0 to 4 and send
     * nothing; tick 5 sees 4 > 3 and sends an empty record, as does every tick after it until a
     * fix arrives.
     */
    int countNoGps;
    /**
     * Time GPS was last seen switching off, attached to every record stored afterwards; nothing
     * shown here clears it.
     */
    private DateTime offGps;
    /**
     * Stops onCreate from starting a second time, because a TimerTask can be scheduled only once.
     */
    private boolean trackingStarted = false;

    // booleano de producción, url de Mqtt, canal Mqtt
    boolean isProduction;
    String domainMqtt;
    String channelMqtt;
    /**
     * The timer tasks post their work here, so timerSendMQTT and checkStatusGps run on the main
     * thread and not on the Timer's background thread.
     */
    private final Handler handler; // Inicializar un Handler
    public Context context;
    //timer
    Timer timer = new Timer("Timer");
    TimerTask task_send_mqtt = new TimerTask() {
        @Override
        public void run() {
            try {
                // The catch covers only the post call; an exception thrown inside timerSendMQTT
                // happens later on the main thread.
                handler.post(() -> timerSendMQTT());
            } catch (Exception e) {
                MainActivity.print("Error in process GPS: " + e.getMessage());
            }
        }
    };

    // Timer function with timerGpsStatus task
    Timer timerGpsStatus = new Timer("Timer");
    TimerTask task_gps_status = new TimerTask() {
        @Override
        public void run() {
            try {
                handler.post(() -> checkStatusGps());
            } catch (Exception e) {
                MainActivity.print("Error in process GPS: " + e.getMessage());
            }
        }
    };

    /**
     * One listener per provider; each keeps its own copy of the last fix and forwards every fix to
     * updateLocation.
     */
    private class LocationListener implements android.location.LocationListener {
        private final Location mLastLocation;

        public LocationListener(String provider) {
            MainActivity.print(TAG + "LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            MainActivity.print(TAG + "onLocationChanged: " + location);
            mLastLocation.set(location);

            // All three providers write the same currentLocation, so the fix that arrives last
            // before a send tick is the one sent.
            updateLocation(location);
        }


        @Override
        public void onProviderDisabled(String provider) {
            MainActivity.print(TAG + "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            MainActivity.print(TAG + "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Order matters: initLocationService registers index 0 for GPS, 1 for network and 2 for fused.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER),
            new LocationListener(LocationManager.FUSED_PROVIDER)
    };

    // Indica si hay una orden de servicio en progreso
    public boolean hasOS() {
        // Any value of 0 or less counts as no order in progress.
        Long inProgressService = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressSO);
        return inProgressService >= 1;
    }


    /**
     * Reads configuration once; dbPath defaults to an empty string, and the MQTT domain and
     * channel default to empty, which later skips MQTT.
     */
    public TrackingServiceSegment(Context context) {
        this.context = context;
        countNoGps = 0;
        handler = new Handler(Looper.getMainLooper()); // Inicializar el Handler
        // flutter shared preferences
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);
        editorFlutter = sharedPrefFlutter.edit();
        stopTrip = false;
        String dbPath = sharedPrefFlutter.getString(SharedPreferencesVariables.dbPath, "");
        dbHelper = new DatabaseHelper(context, dbPath);

        sendGPS = sharedPrefFlutter.getBoolean(SharedPreferencesVariables.send_gps, true);
        isProduction = sharedPrefFlutter.getBoolean(SharedPreferencesVariables.isProduction, false);
        domainMqtt = sharedPrefFlutter.getString(SharedPreferencesVariables.domainMqtt, "");
        channelMqtt = sharedPrefFlutter.getString(SharedPreferencesVariables.channelMqtt, "");
        id_device = sharedPrefFlutter.getString(SharedPreferencesVariables.deviceId, "");
        imei = sharedPrefFlutter.getString(SharedPreferencesVariables.imei, "");

        // In production, updates are delivered only after the device moves at least 10 metres.
        if (isProduction) {
            LOCATION_DISTANCE = 10f;
        }
    }

    public void onCreate() {
        if (this.hasOS() && !trackingStarted) {
            initService();
        }
    }

    /**
     * Order: trip ids must be loaded before startMqtt, which uses id_user. The GPS-status timer
     * and location listeners start only when sendGPS is true, while the send tick always starts.
     * The preference reply listener is registered only when MQTT starts, so replies are ignored
     * without an MQTT domain and channel.
     */
    private void initService() {
        //get local trip
        loadTripData();
        //start location service
        if (sendGPS) {
            try {
                initLocationService();
            } catch (Exception ex) {
                MainActivity.print(TAG + "ERROR starting location service: " + ex);
            }
            // First check after 30 s, then every 30 s.
            try {
                // start task_gps_status timerGpsStatus
                timerGpsStatus.schedule(task_gps_status, 30000, 30000);
            } catch (Exception ex) {
                MainActivity.print(TAG + "ERROR starting gps hebra sending data: " + ex);
            }
        }

        try {
            // First send tick after 5 s, then every 5 s.
            timer.schedule(task_send_mqtt, 5000, 5000);
        } catch (Exception ex) {
            MainActivity.print(TAG + "ERROR starting task_send_mqtt sending data: " + ex);
        }

        //start mqtt service
        try {
            if (!domainMqtt.isEmpty() && !channelMqtt.isEmpty()) {
                startMqtt(domainMqtt, channelMqtt);
                sharedPrefListener();
            }
        } catch (Exception ex) {
            MainActivity.print(TAG + "ERROR starting mqtt service: " + ex);
        }
        // Set even if some steps above failed, so a later onCreate will not retry them.
        trackingStarted = true;
        //guardar estado en progreso
        editorFlutter.putBoolean(SharedPreferencesVariables.in_trip, true);
        editorFlutter.apply();
    }

    /**
     * Ids are stored as longs and narrowed with intValue, so a value above the int range would
     * wrap around.
     */
    private void loadTripData() {
        Long id_user = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.id_user);
        Long inProgressTripLocal = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripLocal);
        Long inProgressTripServer = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripServer);
        Long inProgressSO = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressSO);
        Long inProgressTripSection = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripSection);
        tripSection = inProgressTripSection.intValue();
        tripServer = inProgressTripServer.intValue();
        tripLocal = inProgressTripLocal.intValue();
        serviceOrder = inProgressSO.intValue();
        this.id_user = id_user.intValue();

        // Reloads the preference value; timerSendMQTT overwrites it on every tick with the live
        // GPS state.
        sendGPS = sharedPrefFlutter.getBoolean(SharedPreferencesVariables.send_gps, true);

        MainActivity.print(TAG + "INIT");
        MainActivity.print(TAG + "is production: " + isProduction);
        MainActivity.print(TAG + "domainMqtt: " + domainMqtt);
        MainActivity.print(TAG + "SERVICE ORDER IN SERVICE: " + serviceOrder);
        MainActivity.print(TAG + "TRIP LOCAL ID IN SERVICE: " + tripLocal);
        MainActivity.print(TAG + "SEND GPS: " + sendGPS);
    }

    public void onDestroy() {
        try {
            // Set first so that any record built while shutting down carries the stop flag.
            stopTrip = true;
            stopAllProcess();
            // Skipped if stopAllProcess throws, since both calls share one try block.
            cleanData();
        } catch (Exception ex) {
            MainActivity.print("Error onDestroy TrackingServiceSegment: " + ex.getMessage());
        }
    }

    private void stopAllProcess() {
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

        // stop task_gps_status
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

        //stop conections
        if (conn != null) {
            conn.disconnectClient();
        }
        if (listener != null) {
            sharedPrefFlutter.unregisterOnSharedPreferenceChangeListener(listener);
        }

        // Removes all three listeners even if registering some of them failed; each removal is
        // guarded on its own.
        if (mLocationManager != null) {
            for (LocationListener mLocationListener : mLocationListeners) {
                try {
                    mLocationManager.removeUpdates(mLocationListener);
                } catch (Exception ex) {
                    MainActivity.print(TAG + "fail to remove location listners, ignore: " + ex.getMessage());
                }
            }
        }
    }

    private void cleanData() {
        serviceOrder = 0;
        tripServer = 0;
        tripSection = 0;
        tripLocal = 0;
    }

    //TimerTask to schedule data sending
    public void timerSendMQTT() {
        // Picks the branch. GPS off sends an empty record with no id that is not stored. GPS on
        // with a location manager stores and sends the current fix, or an empty record after four
        // silent ticks. If sendGPS was false at start, mLocationManager stays null, so a tick with
        // GPS on sends nothing.
        sendGPS = checkGpsStatus();
        MainActivity.print("TrackingServiceSegment: SENDING DATA" + sendGPS);

        // Validate geoposition is on to send
        if (!sendGPS) {
            // This constructor takes no hasGps value, unlike the empty record built below.
            float batteryLevel = MainUtils.getBatteryLevel(context);
            // Re-read on each tick so the section set by the Flutter side is picked up without a
            // restart.
            Long inProgressTripSection = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripSection);
            tripSection = inProgressTripSection.intValue();
            //send empty data
            TripData emptyData = new TripData(stopTrip, tripLocal, tripServer, serviceOrder, id_user, id_device, imei, batteryLevel, tripSection);
            sendDataMQTT(emptyData);
        } else if (mLocationManager != null) {
            if (currentLocation != null) {
                countNoGps = 0; //reset count
                //add to db
                currentLocation.setId(generateTripDataId());
                currentLocation.offGpsDate = offGps;
                //insert to database db
                TripData insertTripData = dbHelper.insertTripData(currentLocation);
                if (insertTripData != null) {
                    currentLocation = insertTripData;
                }

                //send to mqtt
                sendDataMQTT(currentLocation);
            } else {
                if (countNoGps > 3) {
                    float batteryLevel = MainUtils.getBatteryLevel(context);
                    Long inProgressTripSection = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripSection);
                    tripSection = inProgressTripSection.intValue();
                    //send empty data
                    TripData emptyData = new TripData(stopTrip, tripLocal, tripServer, serviceOrder, id_user, id_device, imei, batteryLevel, hasGps, tripSection);
                    emptyData.setId(generateTripDataId());
                    emptyData.offGpsDate = offGps;
                    //insert to database
                    TripData insertTripData = dbHelper.insertTripData(emptyData);
                    //send to mqtt
                    sendDataMQTT(insertTripData == null ? emptyData : insertTripData);
                }
                countNoGps++;
            }
        }
    }

    /**
     * Only the change from on to off is recorded in the database. Off to on just sets hasGps back
     * to true and leaves offGps as it is.
     */
    public void checkStatusGps() {
        boolean gpsEnabled = checkGpsStatus();
        // record the moment the GPS went from on to off
        if (hasGps && !gpsEnabled) {
            offGps = DateUtils.getDateTimeNow();
            //update in DB
            dbHelper.updateTripStatusGPS(tripLocal, false, offGps);
            //update vars
            hasGps = false;
            if (currentLocation != null) {
                currentLocation.tripGpsStatus = false;
                currentLocation.offGpsDate = offGps;
            }
        } else {
            hasGps = gpsEnabled;
        }
    }

    /**
     * Example: if last_trip_data holds 41, this returns 42 and stores 42. apply updates memory at
     * once and writes to disk later, so the next call reads 42. The null checks rebuild the
     * preferences and editor if they are missing.
     */
    private int generateTripDataId() {
        if (sharedPrefFlutter == null) {
            sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);
        }
        if (editorFlutter == null) {
            editorFlutter = sharedPrefFlutter.edit();
        }
        // Obtener el último ID de trip data local
        Long lastTripData = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.last_trip_data);
        int newId = lastTripData.intValue() + 1;
        //update id in shared preferences
        editorFlutter.putLong(SharedPreferencesVariables.last_trip_data, newId);
        editorFlutter.apply();
        return newId;
    }

    private void sharedPrefListener() {
        // shared preferences FOR a trip
        listener = (prefs, key) -> {
            // The listener is called for every key change; only the MQTT reply key is handled.
            if (key.equals(SharedPreferencesVariables.jsonMqttResponse)) {
                String jsonResponse = sharedPrefFlutter.getString(SharedPreferencesVariables.jsonMqttResponse, "");
                reciveMqttData(jsonResponse);
            }
        };
        sharedPrefFlutter.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * All five keys are required; if any is missing, getInt or getBoolean throws JSONException and
     * nothing below runs, including the delete.
     */
    private void reciveMqttData(String jsonResponse) {
        try {
            JSONObject respObj = new JSONObject(jsonResponse);

            int deviceId = respObj.getInt("device_id");
            int serviceOrderResp = respObj.getInt("service_order");
            int tripServerResp = respObj.getInt("trip_server");
            boolean automaticFinish = respObj.getBoolean("automatic_finish");
            boolean stopTrip = respObj.getBoolean("stop_trip");

            // delete trip data
            dbHelper.deleteTripData(deviceId);

            //Validate if automaticFinish is true then stop trip
            if (automaticFinish && stopTrip) {
                // Stops only when the reply both finishes automatically and asks to stop; any
                // other combination falls through to the id updates.
                if (!protectedData) {
                    protectedData = true;
                    try {
                        stopTrip();
                    } catch (Exception ex) {
                        MainActivity.print("TrackingServiceSegment: Error in reassigment process function: " + ex.getMessage());
                    } finally {
                        protectedData = false;
                    }
                }
            } else {
                // Only positive values that differ are applied. Example: with order 10, a reply of
                // 12 updates the field, the current record and inProgressSO, while a reply of 0 or
                // 10 changes nothing.
                if (serviceOrderResp > 0 && serviceOrder != serviceOrderResp) {
                    serviceOrder = serviceOrderResp;
                    if (currentLocation != null) {
                        currentLocation.setServiceOrder(serviceOrderResp);
                    }
                    // Update shared preferences with new service order
                    editorFlutter.putLong(SharedPreferencesVariables.inProgressSO, serviceOrderResp);
                    editorFlutter.apply();
                }

                // Same rule for the server trip id, so a reply of 0 never clears a known trip.
                if (tripServerResp > 0 && tripServer != tripServerResp) {
                    tripServer = tripServerResp;
                    if (currentLocation != null) {
                        currentLocation.setTripServer(tripServerResp);
                    }
                    // Update shared preferences with new trip server
                    editorFlutter.putLong(SharedPreferencesVariables.inProgressTripServer, tripServerResp);
                    editorFlutter.apply();
                }
            }
        } catch (JSONException e) {
            MainActivity.print("TrackingServiceSegment: Error parsing JSON MQTT response");
            MainActivity.print("TrackingServiceSegment: " + e.getMessage());
        }
    }

    /**
     * Returns false when the location service is missing or the check throws, so the send tick
     * treats both cases as GPS off.
     */
    private boolean checkGpsStatus() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            try {
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                MainActivity.print("TrackingServiceSegment: Error checking GPS status: " + e.getMessage());
            }
        }
        return false;
    }

    private void stopTrip() {
        // Closes the local trip in the database at the current time before clearing its ids from
        // preferences.
        dbHelper.closeTrip(tripLocal, DateUtils.getDateTimeNow());
        editorFlutter = sharedPrefFlutter.edit();
        editorFlutter.putBoolean(SharedPreferencesVariables.in_trip, false);
        editorFlutter.putLong(SharedPreferencesVariables.inProgressSO, 0);
        // inProgressTripSection is not reset here, so the next trip reads the old section until
        // the Flutter side changes it.
        editorFlutter.putLong(SharedPreferencesVariables.inProgressTripLocal, 0);
        editorFlutter.putLong(SharedPreferencesVariables.inProgressTripServer, 0);
        editorFlutter.putString(SharedPreferencesVariables.delivery_service_date, "");
        editorFlutter.apply();
        try {
            // Tells the Flutter side over the method channel; a failure is only logged, and the
            // preference reset above still stands.
            MainActivity.methodChannel.invokeMethod("reasigmentServiceOrder", null);
        } catch (Exception e) {
            MainActivity.print("TrackingServiceSegment: " + e.getMessage());
        }
    }

    // GPS LOCATION SERVICE

    private void updateLocation(Location location) {
        //getting application info
        float batteryLevel = MainUtils.getBatteryLevel(context);
        // Section and battery level are read fresh for each fix, while the other ids come from the
        // fields loaded at start or updated by MQTT replies.
        Long inProgressTripSection = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripSection);
        tripSection = inProgressTripSection.intValue();
        // Carries the current hasGps state, which checkStatusGps may later set to false on this
        // same record.
        currentLocation = new TripData(location, stopTrip, tripLocal, tripServer, serviceOrder, id_user, id_device, imei, batteryLevel, hasGps, tripSection);
    }

    private void initializeLocationManager() {
        MainActivity.print(TAG + "initializeLocationManager");
        if (mLocationManager == null) {
            // Uses the application context, so the manager does not hold on to a shorter-lived
            // context.
            mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Each provider is requested in its own try block, so a missing permission or provider only
     * skips that one provider: network first, then GPS, then fused.
     */
    private void initLocationService() {
        initializeLocationManager();
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[1]);
        } catch (SecurityException ex) {
            MainActivity.print("TrackingServiceSegment: fail to request location update, ignore" + ex.getMessage());
        } catch (IllegalArgumentException e) {
            MainActivity.print("TrackingServiceSegment: network provider does not exist, " + e.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (SecurityException ex) {
            MainActivity.print("TrackingServiceSegment: fail to request location update, ignore" + ex.getMessage());
        } catch (IllegalArgumentException e) {
            MainActivity.print("TrackingServiceSegment: gps provider does not exist " + e.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.FUSED_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[2]);
        } catch (SecurityException ex) {
            MainActivity.print("TrackingServiceSegment: fail to request location update, ignore" + ex.getMessage());
        } catch (IllegalArgumentException e) {
            MainActivity.print("TrackingServiceSegment: gps provider does not exist " + e.getMessage());
        }
    }

    //sending data sensors mqtt
    public void startMqtt(String host, String channel) {
        // The client is named by the user id, so it must run after loadTripData, or the name would
        // be "0".
        this.conn = new MqttService(this.context, String.valueOf(this.id_user), host, channel);
        MainActivity.print(TAG + "------------------- StartMqtt");
    }

    public void sendDataMQTT(TripData data) {
        // Does nothing when MQTT was never started; publish errors are logged and the record is
        // dropped, though a stored copy stays in the database.
        try {
            if (this.conn != null) {
                String json = data.getJsonString();
                MainActivity.print(TAG + "SENDING mqtt data SEGMENT: " + json);
                this.conn.publishMessage(json, 1);
            }
        } catch (Exception e) {
            MainActivity.print(TAG + "sendDataSensors error: " + e);
        }
    }
}

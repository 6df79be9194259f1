/*
 * Records one trip-data point per call. sendCurrentGPS copies the trip context from preferences
 * into fields, then either registers network and GPS listeners or, with GPS disabled, goes
 * straight to updateLocation with no position. A non-null position from a listener runs
 * updateLocation, which builds a TripData, numbers it from a counter in preferences, inserts it
 * into the local database, posts it and removes the listeners. Every other method reads the fields
 * set there, so sendCurrentGPS must run first on each instance.
 */
package cl.dorlavia.traklok.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.TripData;
import cl.dorlavia.traklok.services.DatabaseHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One-shot sender. It reads the trip context from the Flutter preferences and takes one location
 * fix, or none when GPS is off. It stores the record locally, posts it, then unregisters the
 * listeners; with no fix by the next alarm, it only unregisters them.
 */
public class LocationSendUtils {
    /**
     * Rebuilt on every sendCurrentGPS call from the database path stored in preferences.
     */
    private DatabaseHelper dbHelper;
    /**
     * Minimum time between updates in milliseconds; with a distance of zero, updates are not
     * filtered by movement.
     */
    private static final  int LOCATION_INTERVAL = 1000;

    private  float LOCATION_DISTANCE = 0;

    private Context context;
    SharedPreferences sharedPrefFlutter;

    private String id_device,imei;
    /**
     * Only ever set to false, so false is what each TripData built here receives for it.
     */
    private boolean stopTrip;
    /**
     * Copied from preferences by sendCurrentGPS. Missing keys become 0, and intValue keeps only
     * the low 32 bits of larger stored longs.
     */
    private int tripLocal,tripServer,id_user,tripSection,serviceOrder;

    private static final String TAG = "LocationService: ";
    private LocationManager mLocationManager = null;

    boolean isProduction = false;
    /**
     * Never changed here, so records with a position always pass true; records without one pass
     * false directly.
     */
    boolean hasGps = true;

    /**
     * Index 0 is GPS and index 1 is network. initLocationService registers them by these
     * positions, and stopAll removes both.
     */
    LocationListener[] mLocationListeners = new LocationListener[] {
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    /**
     * Entry point. It stores the context and loads all trip fields before any location work
     * starts; missing string keys read as empty and missing numbers as 0.
     */
    public void sendCurrentGPS(Context context){
        this.context = context ;
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);
        stopTrip = false;

        String dbPath = sharedPrefFlutter.getString(SharedPreferencesVariables.dbPath,"");
        dbHelper = new DatabaseHelper(context, dbPath);
        isProduction = sharedPrefFlutter.getBoolean(SharedPreferencesVariables.isProduction,false);

        Long id_user_l = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.id_user);
        Long local_id = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripLocal);
        Long server_id = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripServer);
        Long section_nu_l = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressTripSection);
        Long serviceOrder_l = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.inProgressSO);

        id_device = sharedPrefFlutter.getString(SharedPreferencesVariables.deviceId,"");
        imei = sharedPrefFlutter.getString(SharedPreferencesVariables.imei,"");
        tripServer = server_id.intValue();
        tripSection = section_nu_l.intValue();
        tripLocal = local_id.intValue();
        serviceOrder = serviceOrder_l.intValue();
        this.id_user = id_user_l.intValue();

        // Only the GPS provider is checked. When it is off, the network provider is not tried
        // either, and a record without location is sent at once.
        if(checkGpsStatus()){
            initLocationService();
        }else{
            // GPS off: store and send a record without location
            updateLocation(null);
        }
    }

    /**
     * Builds, stores and sends one record, then removes the listeners so later updates produce no
     * more records. The section is read again because the value loaded at start may have changed
     * while waiting for a position.
     */
    private void updateLocation(Location mLastLocation) {
        TripData currentTrip;
        float batteryPorcentage = MainUtils.getBatteryLevel(context);
        tripSection = SharedPreferencesVariables.getLong(sharedPrefFlutter,SharedPreferencesVariables.inProgressTripSection).intValue();

        if(mLastLocation == null){
            currentTrip = new TripData(stopTrip,tripLocal, tripServer, serviceOrder,id_user,id_device,imei,batteryPorcentage,false,tripSection);
            // With no position, the current Santiago time is kept as the moment GPS was found off.
            currentTrip.offGpsDate = DateUtils.getDateTimeNow();

        }else{
            currentTrip = new TripData(mLastLocation,false, tripLocal,tripServer,serviceOrder,id_user,id_device,imei,batteryPorcentage,hasGps,tripSection);
        }

        // The id comes from the preference counter before the insert, so it is set even if the
        // insert fails.
        currentTrip.setId(generateTripDataId());

        TripData insertedTrip = dbHelper.insertTripData(currentTrip);

        // If the insert returns null, the record built here is still sent.
        sendLocation(insertedTrip != null ? insertedTrip : currentTrip);

        // When GPS was off no listener was registered and mLocationManager is null, so this does
        // nothing.
        stopAll();
    }

    /**
     * Fire-and-forget POST. The response body is ignored, errors are only logged, and nothing is
     * retried. The request's own queue is stopped once it is answered.
     */
    public void sendLocation(TripData trip_data){
        try {
            JSONObject jsonObject = trip_data.getJson();

            // The endpoint is the stored base URL with URL_ALARM_TRIP_DATA appended; with no
            // stored base URL only the relative path is used.
            final String url = sharedPrefFlutter.getString(SharedPreferencesVariables.baseUrl,"");
            String trip_url = Parameters.URL_ALARM_TRIP_DATA;
            final String token = sharedPrefFlutter.getString(SharedPreferencesVariables.token,"");
            // A fresh queue is made per request. Both callbacks stop it, so its worker threads do
            // not outlive the single request.
            RequestQueue queue = Volley.newRequestQueue(context);

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url+trip_url,
                    jsonObject,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    queue.stop();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    MainActivity.print("ERROR sending status notification: " + error.toString());
                    queue.stop();
                }
            }
            ) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // The token is sent as "Token <value>"; an empty stored token still produces
                    // the header.
                    headers.put("Authorization", "Token "+token);
                    headers.put("Content-Type","application/json; charset=utf-8");
                    return headers;
                }
            };

            queue.add(postRequest);

        } catch (Exception e) {
            MainActivity.print(TAG + "sendData error: " + e.toString());
        }
    }

    /**
     * Returns false when the location service is unavailable or the query throws, treating either
     * as GPS off.
     */
    private boolean checkGpsStatus() {
        LocationManager service = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        boolean enabled = false;

        try{
            if( service == null ) return false;
            enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER );
        }catch(Exception e){
        }

        return enabled;
    }

    /**
     * Increments the stored counter and returns the new value: a stored 41 gives 42 and saves 42.
     * apply writes to disk asynchronously, but the in-memory preferences see the new value at
     * once, so a following call gets 43.
     */
    private int generateTripDataId(){
        int id = 0;
        if(sharedPrefFlutter == null){
            sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor sharedPrefEditor = sharedPrefFlutter.edit();
        Long id_l = SharedPreferencesVariables.getLong(sharedPrefFlutter, SharedPreferencesVariables.last_trip_data);

        id = id_l.intValue() + 1;

        sharedPrefEditor.putLong(SharedPreferencesVariables.last_trip_data, id);
        sharedPrefEditor.apply();

        return id;
    }

    /**
     * Registers network first, then GPS, each in its own try, so a missing provider or denied
     * permission for one still lets the other be registered.
     */
    private void initLocationService() {

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[1]);
        } catch (java.lang.SecurityException ex) {
            MainActivity.print("LocationService: fail to request location update, ignore"+ ex.getMessage());
        } catch (IllegalArgumentException ex) {
            MainActivity.print("LocationService: network provider does not exist, " + ex.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (java.lang.SecurityException ex) {
            MainActivity.print("LocationService: fail to request location update, ignore"+ ex.getMessage());
        } catch (IllegalArgumentException ex) {
            MainActivity.print("LocationService: gps provider does not exist " + ex.getMessage());
        }
        // Without a fix, the listeners go when the next alarm starts a sender of its own.
        new Handler(Looper.getMainLooper()).postDelayed(this::stopAll, AlarmManager.INTERVAL_FIFTEEN_MINUTES);
    }

    /**
     * Removes both listeners, each in its own try, so one failure does not keep the other
     * registered.
     */
    private void stopAll(){
        if (mLocationManager != null) {
            for(LocationListener li : mLocationListeners){
                try {
                    mLocationManager.removeUpdates(li);
                } catch (Exception ex) {
                    MainActivity.print("LocationService: fail to remove location listners, ignore: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Keeps a copy of each position it receives and hands every non-null one to updateLocation.
     */
    private class LocationListener implements android.location.LocationListener
    {
        private Location mLastLocation;

        public LocationListener(String provider)
        {
            // Seeded with an empty Location for its provider so set has an object to copy into.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location)
        {
            mLastLocation.set(location);

            if (location != null) {
                updateLocation(location);

            }
        }

        /**
         * Provider on/off and status changes are ignored; the timed stopAll in initLocationService
         * still removes the listeners.
         */
        @Override
        public void onProviderDisabled(String provider)
        {

        }

        @Override
        public void onProviderEnabled(String provider)
        {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }
    }
}

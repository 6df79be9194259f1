/*
 * One location record for a trip, built either from an Android Location fix or as a placeholder
 * with no fix. It is written out as JSON by getJson or as ContentValues for a local table row by
 * getContentValue. The two forms use different key names for some fields and different subsets of
 * fields. Values set through the setters appear only in output built after the call. Both forms
 * stamp the date at the moment they are built, not when the fix was taken.
 */
package cl.dorlavia.traklok.models.nav;

import android.content.ContentValues;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import cl.dorlavia.traklok.utils.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class TripDataNav {
    private int id;
    private double latitude;
    private double longitude;
    private double accuracy;
    private double speed;
    private double accuracySpeed;
    private double altitude;
    private boolean finishTrip;
    private int tripServer;
    private int serviceOrder;
    private int tripLocal;
    private String deviceId;
    private int syncro;
    private int idServer;
    /**
     * Public and written only from outside this class; getJson includes it when it is non-null.
     */
    public DateTime offGpsDate;
    private String imei;
    public boolean tripGpsStatus;
    private double battery;
    private int voidGps;
    /**
     * Included in the output only when set; getJson also requires a nonzero id.
     */
    private RPoint rpoint = null;
    private double latitudeFiltered, longitudeFiltered;
    private DateTime currentTime;
    private boolean notGPS;

    /**
     * Location speed is in m/s and is stored in km/h, so 10 m/s becomes 36. Speed accuracy stays
     * -1 below Android O, where Location lacks that getter. syncro and battery start at 0.
     */
    public TripDataNav(Location lastLocation, boolean finishTrip, int tripLocal, int tripServer, int serviceOrder, String deviceId, String imei, boolean tripGpsStatus){
        this.accuracy = lastLocation.getAccuracy();
        this.altitude = lastLocation.getAltitude();
        this.longitude = lastLocation.getLongitude();
        this.latitude = lastLocation.getLatitude();
        this.speed = ((lastLocation.getSpeed() * 3.6));
        this.finishTrip = finishTrip;
        this.tripLocal = tripLocal;
        this.tripServer =tripServer;
        this.serviceOrder = serviceOrder;
        this.deviceId = deviceId;
        this.imei = imei;
        this.tripGpsStatus = tripGpsStatus;
        this.voidGps = 0;
        this.accuracySpeed = -1.0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            this.accuracySpeed = lastLocation.getSpeedAccuracyMetersPerSecond();
        }
        this.syncro = 0;
        this.idServer = 0;
        this.notGPS = false;
    }

    /**
     * Fix-less record: coordinates, accuracy and speed are 0, void_gps is 1 and not_gps is true.
     * tripGpsStatus stays false.
     */
    public TripDataNav(boolean finishTrip, int tripLocal, int tripServer, int serviceOrder, String deviceId, String imei, double battery) {
        this.accuracy = 0.0;
        this.altitude = 0.0;
        this.longitude = 0.0;
        this.latitude = 0.0;
        this.accuracySpeed = -1.0;
        this.speed = 0.0;
        this.finishTrip = finishTrip;
        this.tripLocal = tripLocal;
        this.tripServer =tripServer;
        this.serviceOrder = serviceOrder;
        this.deviceId = deviceId;
        this.imei = imei;
        this.battery = battery;
        // syncro starts at 1 here, while the fix constructor uses 0; only getContentValue writes
        // it.
        this.syncro = 1;
        this.idServer = 0;
        this.voidGps = 1;
        this.notGPS = true;
    }

    /**
     * Same placeholder as the constructor above, except that the GPS status comes from the
     * argument and not_gps stays false.
     */
    public TripDataNav(boolean finishTrip, int tripLocal, int tripServer, int serviceOrder, String deviceId, String imei, double battery, boolean gpsStatus) {
        this.accuracy = 0.0;
        this.altitude = 0.0;
        this.longitude = 0.0;
        this.latitude = 0.0;
        this.accuracySpeed = -1.0;
        this.speed = 0.0;
        this.finishTrip = finishTrip;
        this.tripLocal = tripLocal;
        this.tripServer =tripServer;
        this.serviceOrder = serviceOrder;
        this.deviceId = deviceId;
        this.imei = imei;
        this.battery = battery;
        this.syncro = 1;
        this.idServer = 0;
        this.tripGpsStatus = gpsStatus;
        this.voidGps = 1;
        this.notGPS = false;
    }


    public JSONObject getJson() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("latitude", this.latitude);
            jsonData.put("longitude", this.longitude);
            jsonData.put("accuracy", this.accuracy);
            jsonData.put("speed", this.speed);
            jsonData.put("speed_accuracy", this.accuracySpeed);
            jsonData.put("altitude", this.altitude);
            // The later put of this.battery replaces this null, so the key ends up holding the
            // battery value.
            jsonData.put("battery", null);
            jsonData.put("trip", this.tripServer);
            // Each call reads the current time, so the date reflects when the JSON is built.
            jsonData.put("device_date", getDateString());
            jsonData.put("device_data_id", this.id);
            jsonData.put("is_trip_data", true);
            jsonData.put("service_order_id", this.serviceOrder);
            jsonData.put("device_trip_id", this.tripLocal);
            jsonData.put("finish_trip", this.finishTrip);
            jsonData.put("device_id", this.deviceId);
            jsonData.put("imei", this.imei);
            jsonData.put("battery", this.battery);
            jsonData.put("gps_status", tripGpsStatus);
            jsonData.put("void_gps", this.voidGps);
            jsonData.put("not_gps", this.notGPS);
            if (this.offGpsDate != null){
                jsonData.put("off_gps_date", this.offGpsDate);
            }
            if (this.rpoint != null && this.rpoint.getId() != 0){
                jsonData.put("route_point", this.rpoint.getId());
            }
            // Zero means unset here, so a filtered coordinate of exactly 0 is never sent.
            if (this.latitudeFiltered != 0){
                jsonData.put("latitude_filtered", this.latitudeFiltered);
            }
            if (this.longitudeFiltered != 0){
                jsonData.put("longitude_filtered", this.longitudeFiltered);
            }
        } catch (Exception e) {
            // On failure, the keys added so far are still returned.
            Log.d("LOCATION DATA", "error in creation json");
        }
        return jsonData;
    }

    public String getJsonString(){
        JSONObject jsonData = getJson();
        return jsonData != null ? jsonData.toString() : "";
    }

    /**
     * Key names differ from getJson: speedAccuracy, date, trip_local and id_api. syncro is added,
     * and route_point is written whenever a point is set, even with id 0. finish_trip, service
     * order, gps status and not_gps are not stored.
     */
    public ContentValues getContentValue(){
        ContentValues tripData = new ContentValues();
        tripData.put("id", this.id);
        tripData.put("latitude", this.latitude);
        tripData.put("longitude", this.longitude);
        tripData.put("accuracy", this.accuracy);
        tripData.put("speed", this.speed);
        tripData.put("speedAccuracy", this.accuracySpeed);
        tripData.put("altitude", this.altitude);
        tripData.put("trip", this.tripServer);
        tripData.put("date", getDateString());
        tripData.put("trip_local", this.tripLocal);
        tripData.put("device_id", this.deviceId);
        tripData.put("syncro", this.syncro);
        tripData.put("id_api", this.idServer);
        tripData.put("imei", this.imei);
        tripData.put("battery", this.battery);
        tripData.put("void_gps", this.voidGps);
        if (this.latitudeFiltered != 0) {
            tripData.put("latitude_filtered", this.latitudeFiltered);
        }
        if (this.longitudeFiltered != 0) {
            tripData.put("longitude_filtered", this.longitudeFiltered);
        }
        if (rpoint != null){
            tripData.put("route_point", this.rpoint.getId());
        }
        return tripData;
    }

    /**
     * Also overwrites currentTime, so every JSON or row build restamps it.
     */
    public String getDateString(){
        currentTime = DateUtils.getDateTimeNow();
        return this.currentTime.toString();
    }

    public int getId() {
        return this.id;
    }

    /**
     * Sent as device_data_id and stored as the row id; it stays 0 until set.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setTripServer(int tripServer) {
        this.tripServer = tripServer;
    }

    public void setServiceOrder(int serviceOrder) {
        this.serviceOrder = serviceOrder;
    }

    public void setRpoint(RPoint rPoint) {
        this.rpoint = rPoint;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitudeFiltered(double longitudeFiltered) {
        this.longitudeFiltered = longitudeFiltered;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    public void setLatitudeFiltered(double latitudeFiltered) {
        this.latitudeFiltered = latitudeFiltered;
    }
}

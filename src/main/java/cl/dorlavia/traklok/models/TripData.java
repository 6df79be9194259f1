/*
 * Holds one tracking sample tied to a trip, a trip section and a service order, and turns it into
 * the JSON sent to the server and the ContentValues row stored locally. Three constructors cover a
 * real Location fix, a sample with zeroed coordinates, and a sample marked not_gps. They differ in
 * the coordinates, voidGps, syncro, notGPS and gps status they set. currentTime is filled lazily
 * by getDateString, which both serializers call, so the first serialization fixes the timestamp
 * unless setCurrentTime ran before it.
 */
package cl.dorlavia.traklok.models;

import android.content.ContentValues;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import cl.dorlavia.traklok.utils.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class TripData {
    private int id;
    /**
     * speed is kept in km/h. accuracySpeed stays -1 whenever no speed accuracy was read from a
     * fix.
     */
    private double altitude, latitude, longitude, speed, accuracy, accuracySpeed;
    private boolean has_speed_accuracy;
    private DateTime currentTime;
    /**
     * syncro is 0 for a record built from a Location and 1 for both constructors without one.
     * idServer starts at 0 in all three.
     */
    private int tripServer, tripLocal, idUser, serviceOrder, syncro, idServer, tripSection, voidGps;
    private String deviceId;
    private boolean finishTrip, notGPS;
    private String imei;
    private double battery;
    public boolean tripGpsStatus;
    public DateTime offGpsDate;

    /**
     * Example: a fix reporting 5 m/s stores a speed of 18.0. This is the only constructor that
     * leaves voidGps at 0 and copies the fix's accuracy and altitude.
     */
    public TripData(Location location, boolean finishTrip, int tripLocal, int tripServer,
                    int serviceOrder, int idUser, String deviceId, String imei, double battery, boolean tripGpsStatus, int tripSection) {
        this.accuracy = location.getAccuracy();
        this.altitude = location.getAltitude();
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        this.accuracySpeed = -1;
        // m/s to km/h
        this.speed =  (location.getSpeed() * 3.6);
        this.finishTrip = finishTrip;
        this.tripLocal = tripLocal;
        this.tripServer = tripServer;
        this.tripSection = tripSection;
        this.serviceOrder = serviceOrder;
        this.idUser = idUser;
        this.deviceId = deviceId;
        this.imei = imei;
        this.battery = battery;
        this.tripGpsStatus = tripGpsStatus;
        this.voidGps = 0;
        // Speed accuracy can only be read from Android O on. On older versions, or when the fix
        // has none, has_speed_accuracy stays false and accuracySpeed stays -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.has_speed_accuracy = location.hasSpeedAccuracy();
            if (this.has_speed_accuracy) {
                this.accuracySpeed = location.getSpeedAccuracyMetersPerSecond();
            }
        }
        this.syncro = 0;
        this.idServer = 0;
        this.notGPS = false;
    }

    /**
     * Builds a sample with every coordinate at 0 and voidGps 1. It keeps the given gps status and
     * leaves notGPS false.
     */
    public TripData(boolean finishTrip, int tripLocal, int tripServer,
                    int serviceOrder, int idUser, String deviceId, String imei, double battery, boolean tripGpsStatus, int tripSection) {
        this.accuracy = 0;
        this.altitude = 0;
        this.longitude = 0;
        this.latitude = 0;
        this.accuracySpeed = -1;
        this.speed = 0;
        this.finishTrip = finishTrip;
        this.tripLocal = tripLocal;
        this.tripServer = tripServer;
        this.serviceOrder = serviceOrder;
        this.idUser = idUser;
        this.deviceId = deviceId;
        this.imei = imei;
        this.battery = battery;
        this.tripSection = tripSection;
        this.syncro = 1;
        this.idServer = 0;
        this.tripGpsStatus = tripGpsStatus;
        this.voidGps = 1;
        this.notGPS = false;
    }
    /**
     * Like the constructor above, but it sets notGPS to true and takes no gps status, so
     * tripGpsStatus keeps its default of false and tripSection is still recorded.
     */
    public TripData(boolean finishTrip, int tripLocal, int tripServer,
                    int serviceOrder, int idUser, String deviceId, String imei, double battery, int tripSection) {
        this.accuracy = 0;
        this.altitude = 0;
        this.longitude = 0;
        this.latitude = 0;
        this.accuracySpeed = -1;
        this.speed = 0;
        this.finishTrip = finishTrip;
        this.tripLocal = tripLocal;
        this.tripServer = tripServer;
        this.serviceOrder = serviceOrder;
        this.idUser = idUser;
        this.deviceId = deviceId;
        this.imei = imei;
        this.battery = battery;
        this.tripSection = tripSection;
        this.syncro = 1;
        this.idServer = 0;
        this.voidGps = 1;
        this.notGPS = true;
    }

    /**
     * JSONObject.put throws for NaN or infinite doubles. The catch below then logs, and the method
     * returns the object filled up to the failing key; it never returns null. trip carries the
     * server trip id and device_trip_id the local one.
     */
    public JSONObject getJson() {
        JSONObject staff = new JSONObject();
        try {
            staff.put("latitude", this.latitude);
            staff.put("longitude", this.longitude);
            staff.put("accuracy", this.accuracy);
            staff.put("speed", this.speed);
            staff.put("speed_accuracy", this.accuracySpeed);
            staff.put("altitude", this.altitude);
            staff.put("battery", null);
            staff.put("trip", this.tripServer);
            staff.put("trip_section", this.tripSection);
            // getDateString stamps the current time only when the record has none yet, so the
            // JSON carries the time the record was stored or loaded with.
            staff.put("device_date", this.getDateString());
            staff.put("device_data_id", this.id);
            staff.put("is_trip_data", true);
            staff.put("service_order_id", this.serviceOrder);
            staff.put("device_trip_id", this.tripLocal);
            staff.put("finish_trip", finishTrip);
            staff.put("user_id", this.idUser);
            staff.put("device_id", this.deviceId);
            staff.put("imei", this.imei);
            staff.put("battery", this.battery);
            staff.put("gps_status", this.tripGpsStatus);
            staff.put("void_gps", this.voidGps);
            staff.put("not_gps", this.notGPS);

            // off_gps_date is added only when a caller has set the public field; none of the
            // constructors sets it.
            if(this.offGpsDate != null) staff.put("off_gps_date", this.offGpsDate);

        } catch (Exception e) {
            Log.d("LOCATION DATA", "error in creation json");
        }
        return staff;
    }

    /**
     * getJson never returns null, so this always yields JSON text. Calling it also stamps
     * currentTime when it is still unset.
     */
    public String getJsonString() {
        String s = "";
        JSONObject json = this.getJson();
        if (json != null) {
            s = json.toString();
        }
        return s;
    }

    /**
     * id is 0 until setId is called, since no constructor sets it. The row holds fewer fields than
     * the JSON: finish_trip, the service order, gps status and not_gps are left out, while syncro
     * and id_api appear only here.
     */
    public ContentValues getContentValue() {

        ContentValues value = new ContentValues();
        value.put("id", this.id);
        value.put("latitude", this.latitude);
        value.put("longitude", this.longitude);
        value.put("accuracy", this.accuracy);
        value.put("speed", this.speed);
        value.put("speedAccuracy", this.accuracySpeed);
        value.put("altitude", this.altitude);
        value.put("trip", this.tripServer);
        value.put("trip_section", this.tripSection);
        // Like the JSON, the date is the record's time, stamped here when it has none yet.
        value.put("date", this.getDateString());
        value.put("trip_local", this.tripLocal);
        value.put("device_id", this.deviceId);
        value.put("user_id", this.idUser);
        value.put("syncro", this.syncro);
        value.put("id_api", this.idServer);
        value.put("imei", this.imei);
        value.put("battery", this.battery);
        value.put("void_gps", this.voidGps);

        return value;
    }

    /**
     * This has a side effect: a record with no currentTime yet gets now. The ISO-8601 text it
     * returns can be read back by setCurrentTime(String).
     */
    public String getDateString() {
        if (this.currentTime == null) this.currentTime = DateUtils.getDateTimeNow();
        return this.currentTime.toString();
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }
    public double getAccuracySpeed() {
        return accuracySpeed;
    }

    public void setAccuracySpeed(double accuracySpeed) {
        this.accuracySpeed = accuracySpeed;
    }
    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean isHas_speed_accuracy() {
        return has_speed_accuracy;
    }

    public void setHas_speed_accuracy(boolean has_speed_accuracy) {
        this.has_speed_accuracy = has_speed_accuracy;
    }

    public DateTime getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(DateTime currentTime) {
        this.currentTime = currentTime;
    }
    /**
     * Joda parses the ISO-8601 text that getDateString produces. Text it cannot parse throws
     * IllegalArgumentException.
     */
    public void setCurrentTime(String currentTime) {
        this.currentTime = new DateTime(currentTime);
    }

    public int getTripServer() {
        return tripServer;
    }

    public void setTripServer(int tripServer) {
        this.tripServer = tripServer;
    }

    public int getTripSection() {
        return tripSection;
    }

    public void setTripSection(int tripSection) {
        this.tripSection = tripSection;
    }

    public int getServiceOrder() {
        return serviceOrder;
    }

    public void setServiceOrder(int serviceOrder) {
        this.serviceOrder = serviceOrder;
    }

    public int getTripLocal() {
        return tripLocal;
    }

    public void setTripLocal(int tripLocal) {
        this.tripLocal = tripLocal;
    }

    public boolean isFinishTrip() {
        return finishTrip;
    }

    public void setFinishTrip(boolean finishTrip) {
        this.finishTrip = finishTrip;
    }

    public int getSyncro() {
        return syncro;
    }

    public void setSyncro(int syncro) {
        this.syncro = syncro;
    }

    public int getIdServer() {
        return idServer;
    }

    public void setIdServer(int idServer) {
        this.idServer = idServer;
    }
}

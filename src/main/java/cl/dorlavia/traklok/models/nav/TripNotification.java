/*
 * Holds one trip notification and serializes it three ways: a JSON body for the server,
 * ContentValues for the local database, and a short JSON string carrying only id, position and
 * message. New instances start with sounded and syncro false. The id stays 0 until setId is
 * called, and both the server body and the ContentValues carry whatever id is set.
 */
package cl.dorlavia.traklok.models.nav;

import android.content.ContentValues;
import android.util.Log;

import cl.dorlavia.traklok.MainActivity;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class TripNotification {

    private int id;
    private String message;
    private int serviceOrder;
    private int signInstance;
    private double latitude;
    private double longitude;
    private DateTime dateActivate;
    private boolean sounded;
    private boolean syncro;

    public TripNotification(String message, int serviceOrder, int signInstance, double latitude, double longitude, DateTime dateActivate){
        this.message = message;
        this.serviceOrder = serviceOrder;
        this.signInstance = signInstance;
        this.longitude = longitude;
        this.latitude = latitude;
        this.dateActivate = dateActivate;

        this.sounded = false;
        this.syncro = false;
    }

    /**
     * This shorter constructor leaves signInstance, latitude and longitude at 0, so getJson omits
     * sign_instance and sends both coordinates as 0.0.
     */
    public TripNotification(String message, int serviceOrder, DateTime dateActivate){
        this.message = message;
        this.serviceOrder = serviceOrder;
        this.dateActivate = dateActivate;

        this.sounded = false;
        this.syncro = false;
    }

    /**
     * The local id is sent under the key id_device; TripNotificationRepository's response handler
     * reads id_device back together with id_server. sign_instance is added only when it is
     * nonzero. If any put throws, the error is logged and the partly filled object is still
     * returned.
     */
    public JSONObject getJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id_device", id);
            jsonObject.put("message", message);
            jsonObject.put("service_order", serviceOrder);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            // A null dateActivate makes getDateString throw; the catch below swallows it, so the
            // keys put before this one are still returned.
            jsonObject.put("date_activate", getDateString());
            jsonObject.put("sounded", sounded);

            if(signInstance != 0){
                jsonObject.put("sign_instance", signInstance);
            }

        } catch (Exception e) {
            Log.d("TripNotification", "error in creation json");
        }
        return jsonObject;
    }

    /**
     * id is written only when it is nonzero, so an object that never had setId called adds no id
     * column. The two booleans are stored as 1 or 0, matching the integer flag columns used
     * elsewhere.
     */
    public ContentValues getContentValue(){
            ContentValues values = new ContentValues();

            if(id !=0){
                values.put("id", id);
            }
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("message", message);
            values.put("service_order", serviceOrder);
            values.put("sign_instance", signInstance);
            values.put("date_activate", this.getDateString());

            if(sounded){
                values.put("sounded", 1);
            }else {
                values.put("sounded", 0);
            }

            if(syncro){
                values.put("syncro", 1);
            }else {
                values.put("syncro", 0);
            }

            return values;
    }

    /**
     * Unlike getJson, this form has no service order, date, sign instance or flags, and it uses
     * the key id rather than id_device.
     */
    public String getJsonString(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("message", message);

        } catch (Exception e) {
            MainActivity.print("SIGN POINT DATA error in creation json: " + e.toString());
        }
        return jsonObject.toString();
    }

    /**
     * Joda's DateTime.toString gives ISO 8601 text with milliseconds and the zone offset. The same
     * text goes to both the server and the database.
     */
    public String getDateString(){
        return dateActivate.toString();
    }

    public void setId(int id_){
        this.id = id_;
    }

    public String getMessage(){
        return this.message;
    }

    public void setSounded(boolean value){
        this.sounded = value;
    }
}

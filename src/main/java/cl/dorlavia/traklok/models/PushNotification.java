/*
 * Builds an in-app notification record from the JSON data of a push message and turns it into a
 * database row. The constructor copies the keys that are present, fills defaults for some missing
 * ones and records the arrive type it is given. isSoundType reads an optional flag from the stored
 * extra JSON text whenever it is asked. getContentValue maps the fields to column names, writing
 * booleans as 1 or 0 through three small helpers.
 */
package cl.dorlavia.traklok.models;

import android.content.ContentValues;
import android.util.Log;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.utils.DateUtils;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification {


    /**
     * The constructor stores whatever arriveType it receives without checking it against these
     * values, and it is written unchanged to the arrive_type column.
     */
    final static public int CLOSE_APP_ARRIVE_TYPE = 1;
    final static public int BACKGROUND_ARRIVE_TYPE = 2;
    final static public int FOREGROUND_ARRIVE_TYPE = 3;
    final static public int DEVICE_WITH_NO_OPTIMIZATION = 3;
    final static public int CLOSE_APP_AND_SERVICE_CLOSED_TYPE = 6;
    final static public int BACKGROUND_ARRIVE_AND_SERVICE_CLOSED_TYPE = 7;
    final static public int FOREGROUND_ARRIVE_AND_SERVICE_CLOSED_TYPE = 5;
    final static public int FORCE_RELOAD_TRIP_TYPE = 8;
    final static public int RESET_SERVICE_ORDER_TYPE = 12;
    final static public int OPTIMIZATION_EXCEPTION_ACTIVATE = 1;
    final static public int OPTIMIZATION_EXCEPTION_DEACTIVATE = 2;
    final static public int AUTHORIZE_MILESTONE_OS = 13;
    final static public int CANCEL_MILESTONE_OS = 14;
    final static public int AUTHORIZE_TAC_USER = 16;


    final private String TAG = "PushNotification";
    /**
     * Fields the payload does not supply keep Java defaults: 0 for ints and null for strings.
     */
    public int id,status, category, arriveType,serviceOrder,tripLocalId,tripServerId,syncro;
    public String title, subtitle, extraDataJson;
    public DateTime date;
    public boolean showNotification;
    public boolean showList,isMedlog;

    /**
     * Each key is optional and is checked with has before it is read. If a present key has the
     * wrong type, the JSONException ends the whole block: later fields keep their defaults, and
     * arriveType and syncro, which are set last, stay 0. For example, an id of "abc" leaves title,
     * date and every field after it unset.
     */
    public PushNotification(JSONObject notificationData, int arriveType) {
        super();
        try {
            if (notificationData.has("id"))
                this.id = notificationData.getInt("id");
            if (notificationData.has("message_title"))
                this.title = notificationData.getString("message_title");
            if (notificationData.has("message_body"))
                this.subtitle = notificationData.getString("message_body");
            if (notificationData.has("status"))
                this.status = notificationData.getInt("status");
            if (notificationData.has("category"))
                this.category = notificationData.getInt("category");
            if (notificationData.has("service_order"))
                this.serviceOrder = notificationData.getInt("service_order");
            // Without creation_date, the record is dated at the moment it is constructed.
            if (notificationData.has("creation_date"))
                this.date = DateUtils.StringToDateTime(notificationData.getString("creation_date"));
            else
                this.date = DateUtils.getDateTimeNow();
            // A missing show_notification means the notification is shown. A missing
            // show_list_mobile or is_medlog means false.
            if (notificationData.has("show_notification"))
                this.showNotification = notificationData.getBoolean("show_notification");
            else
                this.showNotification = true;
            if (notificationData.has("show_list_mobile"))
                this.showList = notificationData.getBoolean("show_list_mobile");
            else
                this.showList = false;
            // trip_data holds JSON encoded as a string, so it is parsed a second time. A failure
            // here is caught locally and loses only the two trip ids, not the fields that follow.
            if (notificationData.has("trip_data")) {
                try {
                    String tripDataJson = notificationData.getString("trip_data");
                    JSONObject tripDataObject = new JSONObject(tripDataJson);
                    this.tripServerId = tripDataObject.getInt("id");
                    this.tripLocalId = tripDataObject.getInt("device_id");

                } catch (Exception ex) {
                    Log.e(TAG, "Exception getting TripData: " + ex.getMessage());
                }
            }
            if (notificationData.has("extra_data_json"))
                this.extraDataJson = notificationData.getString("extra_data_json");
            if (notificationData.has("is_medlog"))
                this.isMedlog = notificationData.getBoolean("is_medlog");
            else
                this.isMedlog = false;
            this.arriveType = arriveType;
            this.syncro = 1;
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex.getMessage());
        }
    }




    /**
     * The extra JSON text is parsed again on every call. The result is false when there is no
     * extra data, the key is missing or JSON null, or the text or value cannot be read as JSON.
     * Only a true value yields true.
     */
    public boolean isSoundType(){
        boolean isSoundType = false;
        try{
            if(this.extraDataJson != null){
                JSONObject extraDataJson = new JSONObject(this.extraDataJson);
                if(extraDataJson.has("sound_type") && !extraDataJson.isNull("sound_type")){
                    isSoundType = extraDataJson.getBoolean("sound_type");
                }
            }
        }catch (Exception ex){
            MainActivity.print("PushNotification Exception isSoundType: " + ex.getMessage());
            isSoundType = false;
        }
        return isSoundType;
    }

    /**
     * tripServerId, tripLocalId and showList's source key names differ from the columns here; the
     * two trip ids are not written to the row at all.
     */
    public ContentValues getContentValue() {

        ContentValues value = new ContentValues();
        value.put("id", this.id);
        value.put("title", this.title);
        value.put("subtitle", this.subtitle);
        value.put("status", this.status);
        value.put("category", this.category);
        value.put("date", DateUtils.dateTimeToString(this.date));
        value.put("arrive_type", this.arriveType);
        value.put("service_order", this.serviceOrder);
        value.put("extra_data_json", this.extraDataJson);
        value.put("show_notification", this.getShowNotificationInt());
        value.put("show_list_mobile", this.getShowListInt());
        value.put("is_medlog", this.getIsMedlogInt());
        value.put("syncro", this.syncro);

        return value;
    }

    private int getIsMedlogInt() {
        if (this.isMedlog) {
            return 1;
        } else {
            return 0;
        }
    }

    private int getShowListInt() {
        if (this.showList) {
            return 1;
        } else {
            return 0;
        }
    }

    private int getShowNotificationInt() {
        if (this.showNotification) {
            return 1;
        } else {
            return 0;
        }
    }


}

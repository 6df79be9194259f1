/*
 * Names the preference file and the "flutter."-prefixed keys under which trip, session, MQTT and
 * notification values are stored, plus a reader for long values that does not throw.
 * LocationSendUtils reads the trip context, base URL and token through these names and writes
 * last_trip_data as its id counter.
 */
package cl.dorlavia.traklok.utils;

import android.content.SharedPreferences;

public class SharedPreferencesVariables {

    // Share preferences
    public static String flutterSharedPref = "FlutterSharedPreferences";
    public static String token = "flutter.token";
    public static String baseUrl = "flutter.base_url";
    public static String id_user = "flutter.id_user";
    public static String isProduction = "flutter.is_production";
    public static String inProgressSO = "flutter.in_progress_so";
    public static String inProgressTS = "flutter.in_progress_ts";
    public static String inProgressTripLocal = "flutter.in_progress_trip_local";
    public static String inProgressTripSection = "flutter.in_progress_trip_section";
    public static String inProgressTripServer = "flutter.in_progress_trip_server";
    public static String in_trip = "flutter.in_trip";
    /**
     * Holds the last trip-data id handed out; LocationSendUtils increments it for each record.
     */
    public static String last_trip_data = "flutter.last_trip_data";
    public static String delivery_service_date = "flutter.delivery_date";
    public static String dbPath = "flutter.path_db";
    public static String is_program = "flutter.is_program";
    public static String send_gps = "flutter.send_gps";
    public static String deviceId = "flutter.device_id";
    public static String imei = "flutter.imei";
    public static String notification_clicked = "flutter.notification_clicked";
    public static String notification_cancel_os = "flutter.notification_cancel_os";

    //MQTT
    public static String domainMqtt="flutter.domain_mqtt";
    public static String channelMqtt="flutter.channel_mqtt";
    public static String jsonMqttResponse="flutter.mqtt_json_response";

    //services with database
    public static String noti_authorize_tac_id = "flutter.noti_authorize_tac_id";

    //NOTIFICATIONS
    public static String notificationStatusUrl="flutter.notification_status_url";
    public static String notificationMessage="flutter.notification_message_milestone";
    public static String notificationRedirectStart="flutter.notification_redirect_start_milestone";

    /**
     * Returns the stored value, or 0 when the key is missing or the read throws, such as a
     * ClassCastException when the key holds a non-long. The result is never null.
     */
    public static Long getLong(SharedPreferences prefs, String key){
        Long value = 0L;
        try {
            value = prefs.getLong(key, 0L);
        }catch (Exception e){}

        return value;
    }

}

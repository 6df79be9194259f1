/*
 * A second set of key names in the same preference file, each ending in "_nav", so its values
 * never collide with the keys in SharedPreferencesVariables. getLong behaves the same way there,
 * returning 0 for a missing key or a failed read.
 */
package cl.dorlavia.traklok.utils;

import android.content.SharedPreferences;

public class SharedPreferencesVariablesNav {

    // Share preferences NavApp
    public static String flutterSharedPref = "FlutterSharedPreferences";
    /**
     * Key names differ from their SharedPreferencesVariables counterparts only by the suffix, as
     * with token versus token_nav; the file name is identical.
     */
    public static String token = "flutter.token_nav";
    public static String baseUrl = "flutter.base_url_nav";
    public static String current_so ="flutter.current_so_nav";
    public static String inProgressSO = "flutter.in_progress_so_nav";
    public static String inProgressTripLocal = "flutter.in_progress_trip_local_nav";
    public static String inProgressTripServer = "flutter.in_progress_trip_server_nav";
    public static String in_trip = "flutter.in_trip_nav";
    public static String last_trip_data = "flutter.last_trip_data_nav";
    public static String delivery_service_date = "flutter.delivery_date_nav";
    public static String dbPath = "flutter.path_db_nav";
    public static String send_gps = "flutter.send_gps_nav";
    public static String deviceId = "flutter.device_id_nav";
    public static String imei = "flutter.imei_nav";
    //MQTT
    public static String domainMqtt="flutter.domain_mqtt_nav";
    public static String jsonMqttResponse="flutter.mqtt_json_response_nav";

    public static Long getLong(SharedPreferences prefs, String key){
        Long value = 0L;
        try {
            value = prefs.getLong(key, 0L);
        }catch (Exception e){}

        return value;
    }

}

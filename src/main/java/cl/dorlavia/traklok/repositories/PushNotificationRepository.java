/*
 * Stores incoming push notifications in the local database and reports back to the server how each
 * one arrived. The report path picks one of two senders by the notification's isMedlog flag. Both
 * senders read a base URL and a token from the preferences file opened in the constructor, add the
 * device's battery-optimization status, and POST the same body to the same relative path. The
 * database helper's path also comes from that file and is read once, when the repository is built.
 */
package cl.dorlavia.traklok.repositories;

import android.content.Context;
import android.content.SharedPreferences;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.PushNotification;
import cl.dorlavia.traklok.services.DatabaseHelper;
import cl.dorlavia.traklok.utils.BatteryUtils;
import cl.dorlavia.traklok.utils.SharedPreferencesVariables;
import cl.dorlavia.traklok.utils.SharedPreferencesVariablesNav;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationRepository {

    private final Context context;
    private final SharedPreferences sharedPrefFlutter;
    private final DatabaseHelper dbHelper;

    /**
     * The preferences file and the database path both come from SharedPreferencesVariables keys. A
     * missing dbPath is passed to the helper as an empty string.
     */
    public PushNotificationRepository(Context context){
        this.context = context;
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelper(context, sharedPrefFlutter.getString(SharedPreferencesVariables.dbPath, ""));
    }

    /**
     * The helper is closed right after each save.
     */
    public void saveNotificationDB(PushNotification pushNotification){
        dbHelper.savePushNotification(pushNotification);
        dbHelper.close();
    }

    /**
     * isMedlog decides only which preference keys supply the server address and token. The body
     * and the path are the same for both branches.
     */
    public void sendArriveTypeNotification(PushNotification pushNotification){
        if(pushNotification.isMedlog){
            sendArriveTypeNotificationMedlog(pushNotification);
        }else {
            sendArriveTypeNotificationNav(pushNotification);
        }
    }

    private void sendArriveTypeNotificationNav(PushNotification pushNotification)  {
        try {

            // These keys come from SharedPreferencesVariablesNav but are read from the same
            // preferences file. A missing value gives an empty string, so url becomes just the
            // relative path and the header becomes "Token " with nothing after it.
            String dns = sharedPrefFlutter.getString(SharedPreferencesVariablesNav.baseUrl, "");
            String token = sharedPrefFlutter.getString(SharedPreferencesVariablesNav.token, "");
            // BatteryUtils is created on every call, so the reported status is the one at the
            // moment the report is built.
            int status_battery_optimization = (new BatteryUtils(context)).getStatusBatteryOptimization();
            String url = dns + "notifications/api/set_push_notification_status/";

            JSONObject body = new JSONObject();
            body.put("id", pushNotification.id);
            body.put("arrive_type", pushNotification.arriveType);
            body.put("battery_optimization_status", status_battery_optimization);
            JsonObjectRequest jsonRequest;
            RequestQueue requestQueue;
            // A new RequestQueue is created on each call and stopped once its request is answered.
            // The request runs asynchronously, so this method returns before any response arrives.
            // A success response is ignored, and a failure is only printed.
            requestQueue = Volley.newRequestQueue(context);
            jsonRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                    response -> {
                        requestQueue.stop();
                    }, error -> {
                        requestQueue.stop();
                        MainActivity.print("ERROR sending status notification NAV: " + error.toString());

                    }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    // token is the value captured when the method ran, not a fresh read at send
                    // time.
                    params.put("Authorization", "Token " + token);
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
            requestQueue.add(jsonRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the Nav sender but reads the base URL and token through SharedPreferencesVariables
     * keys. These are the same key set the constructor uses for the database path.
     */
    private void sendArriveTypeNotificationMedlog(PushNotification pushNotification)  {
        try {
            String dns = sharedPrefFlutter.getString(SharedPreferencesVariables.baseUrl, "");
            String token = sharedPrefFlutter.getString(SharedPreferencesVariables.token, "");
            int status_battery_optimization = (new BatteryUtils(context)).getStatusBatteryOptimization();
            String url = dns + "notifications/api/set_push_notification_status/";

            JSONObject body = new JSONObject();
            body.put("id", pushNotification.id);
            body.put("arrive_type", pushNotification.arriveType);
            body.put("battery_optimization_status", status_battery_optimization);

            JsonObjectRequest jsonRequest;
            RequestQueue requestQueue;
            // Each call gets its own queue, and either listener stops it once the single request
            // has finished.
            requestQueue = Volley.newRequestQueue(context);
            jsonRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                    response -> {
                        requestQueue.stop();
                    }, error -> {
                        requestQueue.stop();
                        MainActivity.print("ERROR sending status notification MEDLOG: " + error.toString());
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Token " + token);
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
            requestQueue.add(jsonRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

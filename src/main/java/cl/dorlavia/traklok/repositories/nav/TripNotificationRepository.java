/*
 * Saves a new trip notification locally and then posts it to the server, recording the server's id
 * on success. The local insert runs first, and if it returns a stored copy, that copy is the one
 * sent, so its local id goes out as id_device. When the server answers valid, the device and
 * server ids are passed to setSyncTable for trip_notification. Errors at any stage are written to
 * the app log through LogAppRepository instead of being thrown.
 */
package cl.dorlavia.traklok.repositories.nav;

import android.content.Context;
import android.content.SharedPreferences;

import cl.dorlavia.traklok.models.nav.TripNotification;
import cl.dorlavia.traklok.services.DatabaseHelperNav;
import cl.dorlavia.traklok.utils.SharedPreferencesVariablesNav;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripNotificationRepository {

    private final Context context;
    private final SharedPreferences sharedPrefFlutter;
    private final DatabaseHelperNav dbHelper;
    private final LogAppRepository logAppRepository;


    public TripNotificationRepository(Context context){
        this.context = context;
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariablesNav.flutterSharedPref, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelperNav(context, sharedPrefFlutter.getString(SharedPreferencesVariablesNav.dbPath,""));

        this.logAppRepository = new LogAppRepository(context);
    }


    /**
     * A failed or null local insert does not stop the upload. The object as passed in is sent
     * instead, with whatever id it carries, which is 0 unless setId was called.
     */
    public void sendNewTripNotification(TripNotification tripNotification){
        try {
            try {
                TripNotification tripNotificationDB = dbHelper.insertTripNotification(tripNotification);
                if(tripNotificationDB != null){
                    tripNotification = tripNotificationDB;
                }
            }catch (Exception e){
                logAppRepository.newLogApp("Error savedTripNotification " + e.getMessage(), e);
            }

            // Missing preferences give empty strings, which leave url as just the relative path.
            String dns = sharedPrefFlutter.getString(SharedPreferencesVariablesNav.baseUrl, "");
            String token = sharedPrefFlutter.getString(SharedPreferencesVariablesNav.token, "");
            String url = dns + "viajes/api/save_trip_notification/";

            JSONObject body = tripNotification.getJson();

            JsonObjectRequest jsonRequest;
            RequestQueue requestQueue;
            requestQueue = Volley.newRequestQueue(context);
            // The request runs asynchronously, so this method returns before the response arrives.
            // Its queue is stopped once it is answered.
            jsonRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                    response -> {
                        requestQueue.stop();
                        try {
                            // A missing valid, id_device or id_server key throws a JSONException
                            // that is only printed. When valid is false, setSyncTable is not
                            // called.
                            if(response.getBoolean("valid")){
                                int idDevice = response.getInt("id_device");
                                int idServer = response.getInt("id_server");
                                dbHelper.setSyncTable(idDevice, idServer, "trip_notification");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                requestQueue.stop();
                // The VolleyError is passed as the exception, so its stack trace is stored with
                // the log entry.
                logAppRepository.newLogApp("ERROR sending trip notification: " + error.getMessage(), error);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    // When no token is stored, the Authorization header is left out entirely
                    // rather than sent empty.
                    if(!token.isEmpty()){params.put("Authorization", "Token " + token);}
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
            requestQueue.add(jsonRequest);


        }catch (Exception e){
            logAppRepository.newLogApp("Error sendNewTripNotification "+ e.getMessage(), e);
        }

    }
}

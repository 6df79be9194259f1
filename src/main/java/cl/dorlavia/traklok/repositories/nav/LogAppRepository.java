/*
 * Builds application log entries as ContentValues and passes them, with the table name log_app, to
 * the nav database helper's createTable. Each entry is tagged with the current service order id
 * from shared preferences and a timestamp from DateUtils. Both overloads catch their own errors
 * and only print them, so logging never throws to the caller.
 */
package cl.dorlavia.traklok.repositories.nav;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.services.DatabaseHelperNav;
import cl.dorlavia.traklok.utils.DateUtils;
import cl.dorlavia.traklok.utils.SharedPreferencesVariablesNav;

public class LogAppRepository {

    private Context context;
    private SharedPreferences sharedPrefFlutter;
    private DatabaseHelperNav dbHelper;


    public LogAppRepository(Context context){
        this.context = context;
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariablesNav.flutterSharedPref, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelperNav(context, sharedPrefFlutter.getString(SharedPreferencesVariablesNav.dbPath,""));
    }

    /**
     * Also prints the message to the console. Log.getStackTraceString returns an empty string for
     * a null exception, so passing null stores an empty stack trace.
     */
    public void newLogApp(String message, Exception e){
        try {
            MainActivity.print("newLogApp: " + message);
            ContentValues values = new ContentValues();
            values.put("message", "ANDROID: " + message);
            values.put("stackTrace", Log.getStackTraceString(e));
            values.put("service_order_id", SharedPreferencesVariablesNav.getLong(sharedPrefFlutter, SharedPreferencesVariablesNav.current_so));
            values.put("version_app", "5.4.5");
            // The timestamp is the DateTime from DateUtils.getDateTimeNow, rendered with toString.
            values.put("date", DateUtils.getDateTimeNow().toString());

            dbHelper.createTable("log_app", values );
        }catch (Exception error){
            MainActivity.print("Error in newLogApp: " + error.getMessage());
        }

    }

    /**
     * Unlike the other overload, this one adds no prefix, stores an empty stack trace and no
     * version_app. current_so is read as a long, as the Flutter side stores it.
     */
    public void newLogApp(String message){
        try {

            // Unlike the other overload, this one prints nothing unless the write fails.
            ContentValues values = new ContentValues();
            values.put("message", message);
            values.put("stackTrace","");
            values.put("service_order_id", SharedPreferencesVariablesNav.getLong(sharedPrefFlutter, SharedPreferencesVariablesNav.current_so));
            values.put("date", DateUtils.getDateTimeNow().toString());

            dbHelper.createTable("log_app", values );
        }catch (Exception e){
            MainActivity.print("Error in newLogApp: " + e.getMessage());
        }

    }
}

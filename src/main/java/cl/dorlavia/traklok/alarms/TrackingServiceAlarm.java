/*
 * A broadcast receiver that also schedules its own repeating alarm. setAlarm clears any earlier
 * alarm and registers one that fires right away and then about every fifteen minutes. Each firing
 * runs onAlarm, which reads the trip flag, the in-progress service order and the delivery date
 * from shared preferences. Only when a trip is active and still inside its delivery window does
 * onAlarm start TrackingService again and, if enabled, send the current GPS position. setAlarm and
 * cancelAlarm build identical PendingIntents so that a cancel finds the registered alarm.
 */
package cl.dorlavia.traklok.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.os.Build;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.services.TrackingService;
import cl.dorlavia.traklok.utils.DateUtils;
import cl.dorlavia.traklok.utils.LocationSendUtils;
import cl.dorlavia.traklok.utils.SharedPreferencesVariables;

import org.joda.time.DateTime;

public class TrackingServiceAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onAlarm(context);
    }

    private void onAlarm(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);
        boolean activeTrip = prefs.getBoolean(SharedPreferencesVariables.in_trip, false);
        // The stored long is narrowed to int. A value of 0 or less means there is no service
        // order, so nothing is restarted.
        int serviceOrder = SharedPreferencesVariables.getLong(prefs, SharedPreferencesVariables.inProgressSO).intValue();

        MainActivity.print("------------------------------- active trip: " + activeTrip);
        MainActivity.print("------------------------------- in progress service order: " + serviceOrder);

        if (activeTrip && serviceOrder > 0) {
            // The trip is only restarted up to two hours after the delivery date
            boolean validToReset;
            // Every path out of this block leaves validToReset false, except one: a parsed date
            // whose two-hour cutoff DateUtils reports as after now. Example: a delivery date of
            // 10:00 gives a cutoff of 12:00, so an alarm at 11:45 restarts the trip and one at
            // 12:15 does not. Empty text, a null parse result and any exception all count as
            // outside the window.
            try {
                String delivery_service_date = prefs.getString(SharedPreferencesVariables.delivery_service_date, "");
                if(!delivery_service_date.isEmpty()){
                    DateTime dt = DateUtils.StringToDateTime(delivery_service_date);
                    if(dt != null){
                        DateTime dtMax = dt.plusHours(2);
                        MainActivity.print("deliveryDateMax: " + dtMax);
                        validToReset = DateUtils.dateTimeIsAfterNow(dtMax);
                    }else {
                        validToReset = false;
                    }
                }else {
                    validToReset = false;
                }
            } catch (Exception e) {
                MainActivity.print("Error in reset tracking service: " + e.getMessage());
                validToReset = false;
            }

            if (validToReset) {
                MainActivity.print("------------------------------- restarting trip ");
                try {
                    Intent startIntent = new Intent(context, TrackingService.class);
                    // From Android O on, a service started from the background has to be started
                    // as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(startIntent);
                    } else {
                        context.startService(startIntent);
                    }
                } catch (Exception e) {
                    MainActivity.print("Error restarting tracking service: " + e.getMessage());
                }


                // This has its own try block, so a failed service start does not block the GPS
                // send, and a failed send is only logged.
                boolean sendGPS = prefs.getBoolean(SharedPreferencesVariables.send_gps, false);
                if(sendGPS) {
                    try {
                        LocationSendUtils locationSendUtils = new LocationSendUtils();
                        locationSendUtils.sendCurrentGPS(context);
                    } catch (Exception e) {
                        MainActivity.print("Error sending trip data alarm: " + e.getMessage());
                    }
                }
            }

        }else {
            MainActivity.print("There is no active trip to reset -------------------");
        }
    }

    public void setAlarm(Context context) {
        // Cancelling first leaves at most one repeating alarm for this receiver when setAlarm is
        // called again.
        cancelAlarm(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, TrackingServiceAlarm.class);
        PendingIntent pi;
        // Request code 0, the same explicit intent and the same flags must match cancelAlarm
        // exactly, or the cancel would miss this alarm. FLAG_IMMUTABLE exists only from Android M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getBroadcast(context, 0, i, 0);
        }
        // android.icu.util.Calendar exists only from Android N, hence the split. Both branches
        // start at the current time, then repeat every fifteen minutes with RTC_WAKEUP, which
        // wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            calendar.add(Calendar.SECOND, 0);
            calendar.add(Calendar.MILLISECOND, 0);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        }else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        }
    }

    public void cancelAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, TrackingServiceAlarm.class);
            PendingIntent pi;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getBroadcast(context, 0, i, 0);
            }
            // Cancelling an alarm that was never set has no effect, and any exception is only
            // logged.
            alarmManager.cancel(pi);
        }catch (Exception e) {
            MainActivity.print("Error canceling alarm");
        }
    }
}

/*
 * Handles data messages from the Huawei push kit. Each message is stored, may be shown as a system
 * notification, is passed as raw JSON to MainActivity, and, if marked medlog, triggers a
 * category-specific action. onMessageReceived turns the data map into a JSONObject for
 * handleDataMessage. That method records whether the app and tracking service are running, saves
 * the message through PushNotificationRepository, then dispatches. The sharedPrefFlutter field is
 * assigned in handleDataMessage, and the preference-writing helpers and reloadTrackingService read
 * it afterwards, so they depend on that method having run first.
 */
package cl.dorlavia.traklok.services;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.R;
import cl.dorlavia.traklok.alarms.TrackingServiceAlarm;
import cl.dorlavia.traklok.models.PushNotification;
import cl.dorlavia.traklok.models.nav.TripNotification;
import cl.dorlavia.traklok.repositories.PushNotificationRepository;
import cl.dorlavia.traklok.repositories.nav.TripNotificationRepository;
import cl.dorlavia.traklok.utils.DateUtils;
import cl.dorlavia.traklok.utils.SharedPreferencesVariables;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHuaweiService extends HmsMessageService {
    private final static String TAG = "PushTokenLog";
    /**
     * Flutter-side preferences file, assigned on every handled message and read by the redirect
     * helpers and by the service-order lookup in reloadTrackingService.
     */
    private SharedPreferences sharedPrefFlutter;

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);

        MainActivity.print("receive token:" + token);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Messages without a data map are logged by sender and otherwise ignored.
        if (remoteMessage.getData() != null) {
            try {
                // Any exception from building the JSON or from the whole handling chain is caught
                // and logged here, so one bad message ends its own handling without escaping the
                // callback.
                JSONObject jObject = new JSONObject(remoteMessage.getData());
                handleDataMessage(jObject);

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());

            }
        }
    }

    private void handleDataMessage(JSONObject json) {
        // The arrival status is computed before the model is built, so the saved PushNotification
        // records the app and service state at the moment the message arrived.
        int statusNotification = getStatusNotification();

        // Must be assigned before the redirect helpers below, which call edit() on this field.
        sharedPrefFlutter = getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, MODE_PRIVATE);

        PushNotificationRepository pushNotificationRepository = new PushNotificationRepository(this);
        PushNotification pushNotification = new PushNotification(json, statusNotification);

        pushNotificationRepository.saveNotificationDB(pushNotification);

        boolean showNotification = false;
        // A missing or non-boolean show_notification leaves the flag false; a notification is
        // still posted if the model's own showNotification is true.
        if (json.has("show_notification")) {
            try {
                showNotification = json.getBoolean("show_notification");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (pushNotification.showNotification || showNotification) {
            startNotification(pushNotification);
        }

        MainActivity.print("Se envía la notificación a Flutter ???????????? ");
        MainActivity.print(json.toString());
        MainActivity.print("Se envía la notificación a Flutter ???????????? ");
        // The JSON goes to MainActivity whether or not a system notification was shown.
        MainActivity.newNotification(json.toString());

        boolean isSoundType = pushNotification.isSoundType();

        MainActivity.print("NOTIFICATION isMedlog: "+pushNotification.isMedlog);

        boolean isMedlog = false;
        if (json.has("is_medlog")) {
            try {
                isMedlog = json.getBoolean("is_medlog");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // As with show_notification, either the model flag or the JSON is_medlog flag enables the
        // category actions. The categories are checked in order and only one runs; any other
        // category does nothing here.
        if (pushNotification.isMedlog || isMedlog) {
            if (pushNotification.category == PushNotification.FORCE_RELOAD_TRIP_TYPE) {
                reloadTrackingService();
            } else if (pushNotification.category == PushNotification.RESET_SERVICE_ORDER_TYPE) {
                restartTrackingService(pushNotification);
            } else if (pushNotification.category == PushNotification.AUTHORIZE_MILESTONE_OS) {
                redirectToStartApp(pushNotification);
            } else if (pushNotification.category == PushNotification.CANCEL_MILESTONE_OS) {
                MainActivity.print("redirectToStartCancelApp ???//////??????????");
                redirectToStartCancelApp(pushNotification);
            } else if (pushNotification.category == PushNotification.AUTHORIZE_TAC_USER) {
                redirectToStartAppAuthorizeTac(pushNotification);
            }
        }

        // Sound-type handling runs for every such message, independent of the medlog check above.
        if (isSoundType) {
            newSoundNotification(pushNotification);
        }

        // Called last, after the save, display and category actions for this message.
        pushNotificationRepository.sendArriveTypeNotification(pushNotification);

    }


    private void newSoundNotification(PushNotification notification) {
        try {
            // The trip notification is stamped with the current time, and its sounded flag is
            // whatever speakText reports. Any failure is only logged, so the arrival report in
            // handleDataMessage still runs.
            TripNotification tripNotification = new TripNotification(notification.subtitle, notification.serviceOrder, DateUtils.getDateTimeNow());
            //to be able to manage text to speech sound.
            boolean textToSpeechSpoke = MainActivity.speakText(notification.subtitle,getApplicationContext());
            tripNotification.setSounded(textToSpeechSpoke);
            TripNotificationRepository tripNotificationRepository = new TripNotificationRepository(getApplicationContext());
            tripNotificationRepository.sendNewTripNotification(tripNotification);
        } catch (Exception ex) {
            MainActivity.print("Error newSoundNotification: " + ex.getMessage());
        }
    }



    /**
     * Only stores the notification id for the Flutter side to read later; apply() writes to disk
     * asynchronously.
     */
    private void redirectToStartAppAuthorizeTac(PushNotification notification) {
        SharedPreferences.Editor editor = sharedPrefFlutter.edit();
        editor.putInt(SharedPreferencesVariables.noti_authorize_tac_id, notification.id);
        editor.apply();
    }

    /**
     * Sets a message and a redirect flag that the Flutter side is expected to pick up on its next
     * read of these preferences.
     */
    private void redirectToStartApp(PushNotification notification) {
        SharedPreferences.Editor editor = sharedPrefFlutter.edit();
        editor.putString(SharedPreferencesVariables.notificationMessage, notification.subtitle);
        editor.putBoolean(SharedPreferencesVariables.notificationRedirectStart, true);
        MainActivity.print(editor.toString());
        MainActivity.print("notification.subtitle: " + notification.subtitle);

        editor.apply();
    }


    /**
     * Sets only the cancel flag; the subtitle is logged but not stored.
     */
    private void redirectToStartCancelApp(PushNotification notification) {
        SharedPreferences.Editor editor = sharedPrefFlutter.edit();
        editor.putBoolean(SharedPreferencesVariables.notification_cancel_os, true);
        MainActivity.print(editor.toString());
        MainActivity.print("notification.subtitle: " + notification.subtitle);

        editor.apply();
    }

    /**
     * The notification id is used three times: as an extra, as the PendingIntent request code and
     * as the system notification id. A later message with the same id therefore replaces the
     * earlier one instead of adding a second entry.
     */
    private void startNotification(PushNotification notification) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Pass data to Intent's Extras
        intent.putExtra("id_notification", notification.id);
        intent.putExtra("category", notification.category);

        showNotification(getApplicationContext(), notification.title, notification.subtitle, intent, notification.id);
    }

    private void showNotification(Context context, String title, String body, Intent intent, int notificationId) {

        String notificationChannel = "channel_name";
        int flag;
        // API 23 and above get an immutable PendingIntent; older versions lack that flag and use a
        // one-shot intent instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_ONE_SHOT;
        }
        // Using notificationId as the request code keeps intents for different ids apart even
        // though they all target MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, flag);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, notificationChannel)
                        .setSmallIcon(R.mipmap.launcher_icon2)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setColor(ContextCompat.getColor(context, R.color.green_traklok))
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationChannel,
                    "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    //Status is being -> 1: Closed service but location, 2: background, 3: foreground
    private int getStatusNotification() {
        // Six outcomes come from three app states times two service states. For example, app
        // running but not foregrounded with the service stopped gives
        // BACKGROUND_ARRIVE_AND_SERVICE_CLOSED_TYPE.
        boolean isRunningService = isTrackingServiceRunning();
        boolean runningApp = isAppRunning();
        int statusNotification;
        if (runningApp) {
            boolean foregrounded = foregrounded();
            if (foregrounded)
                statusNotification = isRunningService ? PushNotification.FOREGROUND_ARRIVE_TYPE : PushNotification.FOREGROUND_ARRIVE_AND_SERVICE_CLOSED_TYPE;
            else
                statusNotification = isRunningService ? PushNotification.BACKGROUND_ARRIVE_TYPE : PushNotification.BACKGROUND_ARRIVE_AND_SERVICE_CLOSED_TYPE;
        } else
            statusNotification = isRunningService ? PushNotification.CLOSE_APP_ARRIVE_TYPE : PushNotification.CLOSE_APP_AND_SERVICE_CLOSED_TYPE;

        return statusNotification;
    }

    private boolean foregrounded() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills in the importance of this app's own process; both foreground and visible
        // importance count as foregrounded.
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * Up to 10 tasks are listed, only the app's own from Android 5.0. No task means not running.
     * One or more tasks, or an exception, return true.
     */
    private boolean isAppRunning() {

        try {
            ActivityManager activityManager = (ActivityManager) this.getSystemService (ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(10);

            int i = 0;
            for (ActivityManager.RunningTaskInfo info : list) {
                i++;
            }

            if (i == 0)
                return false;
        } catch (Exception ex) {
            MainActivity.print("Error isAppRunning: " + ex.getMessage());
        }

        return true;
    }

    private boolean isTrackingServiceRunning() {

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        try {
            // Integer.MAX_VALUE asks for every running service. A match is by fully qualified
            // class name of TrackingService, and an exception falls through to returning false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (TrackingService.class.getName().equals(service.service.getClassName())) {
                    Log.i ("Service already", "running");
                    return true;
                }
            }
        } catch (Exception ex) {
            MainActivity.print("Error isTrackingServiceRunning: " + ex.getMessage());
        }

        Log.i ("Service not", "running");
        return false;
    }

    /**
     * Restarts tracking only when in_trip is true and the stored in-progress service order is
     * positive. For example, in_trip true with inProgressSO of 0 just logs that there is no active
     * trip.
     */
    public void reloadTrackingService() {
        MainActivity.print("------------------------------- RESET TRACKING SERVICE");
        //Checking if there is any active trip
        SharedPreferences sharedPrefFlutter = getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);
        boolean activeTrip = sharedPrefFlutter.getBoolean(SharedPreferencesVariables.in_trip, false);
        int inProgressServiceOrder = SharedPreferencesVariables.getLong(this.sharedPrefFlutter, SharedPreferencesVariables.inProgressSO).intValue();

        MainActivity.print("------------------------------- active trip: " + activeTrip);
        MainActivity.print("------------------------------- in progress service order: " + inProgressServiceOrder);

        if (activeTrip && inProgressServiceOrder > 0) {

            TrackingServiceAlarm trackingServiceAlarm = new TrackingServiceAlarm();
            // The alarm is cancelled before the service stops and is set again only after the
            // restart, so it cannot fire during the restart.
            trackingServiceAlarm.cancelAlarm(this);

            stopService(new Intent(this, TrackingService.class));

            // Oreo and later require startForegroundService for starting this service from here;
            // older versions use a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(new Intent(this, TrackingService.class));
            else
                startService(new Intent(this, TrackingService.class));

            trackingServiceAlarm.setAlarm(this);
        } else
            MainActivity.print("There is no active trip to reset -------------------");
    }

    public void restartTrackingService(PushNotification notification) {
        MainActivity.print("------------------------------- RESET TRACKING SERVICE");
        SharedPreferences sharedPrefFlutter = getSharedPreferences(SharedPreferencesVariables.flutterSharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefFlutter.edit();

        // Trip and service-order values are written only when the server trip id is positive;
        // otherwise the reload uses whatever is already stored.
        if (notification.tripServerId > 0) {
            editor.putLong(SharedPreferencesVariables.inProgressTripLocal, notification.tripLocalId);
            editor.putLong(SharedPreferencesVariables.inProgressTripServer, notification.tripServerId);
            editor.putLong(SharedPreferencesVariables.inProgressSO, notification.serviceOrder);
            editor.putBoolean(SharedPreferencesVariables.in_trip, true);
            editor.apply();
        }

        // apply() updates the in-memory preferences at once, so the reload below reads the values
        // just written even before they reach disk.
        reloadTrackingService();
    }

}

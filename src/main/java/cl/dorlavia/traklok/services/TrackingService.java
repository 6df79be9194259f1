/*
 * Hosts the navigation and segment trackers inside one Android service, kept in the foreground
 * while either tracker has a service order. onCreate builds both trackers and stops itself when
 * neither has an order; otherwise it shows an ongoing notification. Each start command starts
 * every tracker that has an order, and START_STICKY asks the system to recreate the service after
 * it is killed. Clients in the same process bind through LocalBinder to reach the instance and can
 * stop each tracker on its own.
 */
package cl.dorlavia.traklok.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.R;

public class TrackingService extends Service {
    private static final String TAG = "TrackingService: ";
    private static final int NOTIFICATION_ID = 13;
    /**
     * Returned by onBind; it hands back this instance directly, so binding is usable only within
     * the app's process.
     */
    private final IBinder mBinder = new LocalBinder();
    private TrackingServiceSegment trackingServiceSegment;
    private TrackingServiceNav trackingServiceNav;
    public static final String CHANNEL_ID = "default";
    /**
     * Set in onCreate and used when building the notification, so startNotification must run after
     * it is assigned.
     */
    public Context context;

    public class LocalBinder extends Binder {
        public TrackingService getServerInstance() {
            return TrackingService.this;
        }
    }

    /**
     * Tears down only the navigation tracker; the service and its notification keep running, and
     * the service's onDestroy calls the tracker's onDestroy again later.
     */
    public void stopNavService(){
        MainActivity.print("stopNavService");
        if(trackingServiceNav != null){
            trackingServiceNav.onDestroy();
        }
    }

    public void stopSegmentService(){
        MainActivity.print("stopSegmentService");
        if(trackingServiceSegment != null){
            trackingServiceSegment.onDestroy();
        }
    }

    @Override
    public void onCreate() {
        MainActivity.print( TAG + "-------------------------------- CREATION OF TRACKING SERVICE --------------------------------");
        context = this;
        this.trackingServiceSegment = new TrackingServiceSegment(context);
        this.trackingServiceNav = new TrackingServiceNav(context);

        boolean wasStarted = false;
        if(this.trackingServiceSegment.hasOS()){
            wasStarted = true;
        }

        if(this.trackingServiceNav.hasOS()){
            wasStarted = true;
        }

        // Goes foreground only when a tracker has work. A failure to post the notification is
        // printed and the service carries on.
        if(wasStarted){
            try{
                startNotification();
            }catch (Exception e) {
                MainActivity.print(TAG + "ERROR starting notification: " + e);
            }
        }else{
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if(this.trackingServiceSegment != null){
            this.trackingServiceSegment.onDestroy();
        }
        if(this.trackingServiceNav != null){
            this.trackingServiceNav.onDestroy();
        }
        // Passing true removes the ongoing notification along with the foreground state.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(this.trackingServiceNav != null && this.trackingServiceNav.hasOS()){
            this.trackingServiceNav.onCreate();
        }

        if(this.trackingServiceSegment != null && this.trackingServiceSegment.hasOS()){
            this.trackingServiceSegment.onCreate();
        }

        return START_STICKY;
    }

    private void startNotification() {
        createNotificationChannel();
        Notification notification = createNotification();
        startForeground(NOTIFICATION_ID, notification);
    }

    private Notification createNotification() {


        Intent intent = new Intent(this, MainActivity.class);

        int mFlag = 0;
        // API 23 and above get an immutable PendingIntent; older versions use a one-shot one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFlag |= PendingIntent.FLAG_IMMUTABLE;
        } else {
            mFlag |= PendingIntent.FLAG_ONE_SHOT;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, mFlag);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Orden de servicio en proceso")
                .setContentText("Viaje en curso")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.launcher_icon2)
                .setTicker(context.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setColor(ContextCompat.getColor(context, R.color.green_traklok));

        return builder.build();
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26. There this channel must be registered before
        // startForeground posts a notification on it, and its sound is cleared so the ongoing
        // notification is silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", importance);
            channel.setSound(null, null);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}

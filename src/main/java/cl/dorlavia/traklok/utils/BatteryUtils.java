/*
 * Reports whether the operating system exempts this app from battery optimization, as one of three
 * PushNotification codes, using the context given to the constructor.
 */
package cl.dorlavia.traklok.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import cl.dorlavia.traklok.models.PushNotification;

public class BatteryUtils {
    private Context context;
        /* Estados de ahorro de bateria en los smartphones:
        *   1 => No Optimizado para la aplicación,
        *   2 => Optimizado para la aplicación,
        *   3 => No Soporta Optimización
        */

    public BatteryUtils(Context context){
        this.context = context;
    }

    /**
     * On API 23 and above it asks PowerManager about this package. Older versions lack that call,
     * so they always get the no-optimization code.
     */
    public int getStatusBatteryOptimization(){

        String nombreApp = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            boolean ignoreBattery = powerManager.isIgnoringBatteryOptimizations(nombreApp);
            if(ignoreBattery)
                return PushNotification.OPTIMIZATION_EXCEPTION_ACTIVATE;
            return PushNotification.OPTIMIZATION_EXCEPTION_DEACTIVATE;
        }
        return PushNotification.DEVICE_WITH_NO_OPTIMIZATION;
    }
}

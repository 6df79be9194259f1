/*
 * Reads the battery level on demand without registering anything: registerReceiver with a null
 * receiver only returns the last sticky ACTION_BATTERY_CHANGED intent.
 */
package cl.dorlavia.traklok.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class MainUtils {

    /**
     * Battery charge in percent, read from the sticky battery broadcast; -1 when there is none.
     */
    public static float getBatteryLevel(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Scales the level to percent, so level 45 of scale 50 gives 90; the check above keeps
        // scale from being zero.
        return level * 100f / scale;
    }
}

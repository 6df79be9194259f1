/*
 * Loads one zone row by id from the nav database and wraps it in ZoneNav. The zone's polygon is
 * parsed later, on the first containment check.
 */
package cl.dorlavia.traklok.repositories.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.nav.ZoneNav;
import cl.dorlavia.traklok.services.DatabaseHelperNav;
import cl.dorlavia.traklok.utils.SharedPreferencesVariablesNav;

public class ZoneNavRepository {

    private Context context;
    private SharedPreferences sharedPrefFlutter;
    private DatabaseHelperNav dbHelper;

    public ZoneNavRepository(Context context){
        this.context = context;
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariablesNav.flutterSharedPref, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelperNav(context, sharedPrefFlutter.getString(SharedPreferencesVariablesNav.dbPath,""));
    }

    /**
     * Returns null when the helper gives no cursor or the query throws. ZoneNav reads id, initials
     * and area from the cursor as soon as it is constructed.
     */
    public ZoneNav getZone(int zoneId){
        try {
            Cursor cursor = dbHelper.selectFirstWhere("zone", " WHERE id = " + zoneId);
            if (cursor != null) {
                return new ZoneNav(cursor);
            }

        } catch (Exception e) {
            MainActivity.print("Error getFromSOId: " + e.getMessage());
        }

        return null;
    }
}

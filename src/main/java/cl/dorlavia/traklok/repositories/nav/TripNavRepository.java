/*
 * Reads trip rows from the nav database as TripNav objects and updates the trip's three flags one
 * column at a time. Every update also writes syncro = 0 for the same row. Each update method
 * returns true when updateTable does not throw, and false after printing the error. A true result
 * does not confirm that a row with that id existed.
 */
package cl.dorlavia.traklok.repositories.nav;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.nav.TripNav;
import cl.dorlavia.traklok.services.DatabaseHelperNav;
import cl.dorlavia.traklok.utils.SharedPreferencesVariablesNav;

public class TripNavRepository {

    private Context context;
    private SharedPreferences sharedPrefFlutter;
    private DatabaseHelperNav dbHelper;

    public TripNavRepository(Context context){
        this.context = context;
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariablesNav.flutterSharedPref, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelperNav(context, sharedPrefFlutter.getString(SharedPreferencesVariablesNav.dbPath,""));
    }

    /**
     * Returns null when the helper returns no cursor. This method has no catch, so a query error
     * reaches the caller.
     */
    public TripNav getTripFromLocalId(int localId){
        Cursor cursor = dbHelper.selectFirstWhere("trip", "WHERE id = " + localId);
        if (cursor != null) {
            return new TripNav(cursor);
        }
        return null;
    }

    /**
     * The flag is stored as 1 or 0; TripNav later reads it back as true only for 1.
     */
    public boolean updateTripArriveBay(int LocalIdTrip, boolean arriveBay){
        try {
            ContentValues values = new ContentValues();
            values.put("arrived_bay", arriveBay ? 1 : 0);
            values.put("syncro", 0);

            dbHelper.updateTable(LocalIdTrip, "trip", values);

            return true;
        }catch (Exception e){
            MainActivity.print("Error in updateTripArriveBay: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same pattern as the arrive-bay update, applied to the is_route_completed column.
     */
    public boolean updateFinishRoute(int LocalIdTrip, boolean routeCompleted){
        try {
            ContentValues values = new ContentValues();
            values.put("is_route_completed", routeCompleted ? 1 : 0);
            values.put("syncro", 0);

            dbHelper.updateTable(LocalIdTrip, "trip", values);

            return true;
        }catch (Exception e){
            MainActivity.print("Error in updateTripArriveBay: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same pattern again, applied to the notificathed_stacking_zone column that TripNav exposes
     * through isNotificathedStackingZone.
     */
    public boolean updateTripArriveStackingZone(int LocalIdTrip, boolean arriveStacking){
        try {
            ContentValues values = new ContentValues();
            values.put("notificathed_stacking_zone", arriveStacking ? 1 : 0);
            values.put("syncro", 0);

            dbHelper.updateTable(LocalIdTrip, "trip", values);

            return true;
        }catch (Exception e){
            MainActivity.print("Error in updateTripArriveBay: " + e.getMessage());
            return false;
        }
    }

}

/*
 * Looks up one bay row by id in the nav database and wraps it in a Bay model. The database path
 * comes from shared preferences, read when the repository is constructed.
 */
package cl.dorlavia.traklok.repositories.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.nav.Bay;
import cl.dorlavia.traklok.services.DatabaseHelperNav;
import cl.dorlavia.traklok.utils.SharedPreferencesVariablesNav;

public class BayRepository {

    private Context context;
    private SharedPreferences sharedPrefFlutter;
    private DatabaseHelperNav dbHelper;

    public BayRepository(Context context){
        this.context = context;
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariablesNav.flutterSharedPref, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelperNav(context, sharedPrefFlutter.getString(SharedPreferencesVariablesNav.dbPath,""));
    }

    /**
     * An id of 0 returns null without running a query. Null is also returned when the helper gives
     * no cursor, or when the query or the Bay constructor throws. The int id is concatenated
     * directly into the WHERE clause.
     */
    public Bay getFromId(int id){
        try {
            if(id != 0){
                Cursor cursor = dbHelper.selectFirstWhere("bay", " WHERE id = " + id);
                if (cursor != null) {
                    return new Bay(cursor);
                }
            }

        } catch (Exception e) {
            MainActivity.print("Error getFromSOId: " + e.getMessage());
        }

        return null;
    }

}

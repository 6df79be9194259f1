/*
 * Resolves the container linked to a service order with two queries against the nav database. The
 * first reads the service order row's container_n4 column, and the second loads the container_n4
 * row whose id matches it.
 */
package cl.dorlavia.traklok.repositories.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.nav.ContainerN4;
import cl.dorlavia.traklok.services.DatabaseHelperNav;
import cl.dorlavia.traklok.utils.SharedPreferencesVariablesNav;

public class ContainerN4Repository {

    private Context context;
    private SharedPreferences sharedPrefFlutter;
    private DatabaseHelperNav dbHelper;

    public ContainerN4Repository(Context context){
        this.context = context;
        sharedPrefFlutter = context.getSharedPreferences(SharedPreferencesVariablesNav.flutterSharedPref, Context.MODE_PRIVATE);
        dbHelper = new DatabaseHelperNav(context, sharedPrefFlutter.getString(SharedPreferencesVariablesNav.dbPath,""));
    }

    /**
     * Returns null when the order row is missing, its container_n4 is 0, no container row matches,
     * or any step throws. Example: service order 12 with container_n4 = 7 leads to a query for
     * container row 7, which is returned as a ContainerN4.
     */
    public ContainerN4 getFromSOId(int serviceOrderId){

         try {

             Cursor cursor = dbHelper.selectFirstWhere("service_order", " WHERE id = " + serviceOrderId);
             if(cursor != null){
                 int containerN4Id = cursor.getInt(cursor.getColumnIndex("container_n4"));
                 // The first cursor is closed before the second query runs. The second cursor is
                 // closed only after ContainerN4 has read its values.
                 cursor.close();

                 if(containerN4Id != 0){
                     Cursor cursorContainer = dbHelper.selectFirstWhere("container_n4", " WHERE id = " + containerN4Id);
                     if(cursorContainer != null){
                         ContainerN4 containerN4 = new ContainerN4(cursorContainer);
                         cursorContainer.close();
                         return containerN4;
                     }
                 }
             }

         } catch (Exception e) {
             MainActivity.print("Error getFromSOId: " + e.getMessage());
         }

        return null;
    }

}

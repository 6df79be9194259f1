/*
 * Builds an in-memory view of one local trip row from a database cursor, turning its integer flag
 * columns into booleans where only the value 1 counts as true. The setters change only this
 * object; writing the flags back to the database goes through TripNavRepository.
 */
package cl.dorlavia.traklok.models.nav;

import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;

public class TripNav {

    private int idLocal;

    private boolean notificathedStackingZone;
    private boolean arrivedBay;
    private boolean isRouteCompleted;

    /**
     * The cursor must already sit on a row. If any column lookup throws, the error is printed and
     * every field not yet read keeps its default of 0 or false.
     */
    public TripNav(Cursor cursor){
        try {
            this.idLocal = cursor.getInt(cursor.getColumnIndex("id"));

            this.notificathedStackingZone = cursor.getInt(cursor.getColumnIndex("notificathed_stacking_zone")) == 1;
            this.arrivedBay = cursor.getInt(cursor.getColumnIndex("arrived_bay")) == 1;
            this.isRouteCompleted = cursor.getInt(cursor.getColumnIndex("is_route_completed")) == 1;

        }catch (Exception error) {
            MainActivity.print("ERROR CREATING Trip: " + error.toString());
        }
    }

    public void setArrivedBay(boolean value){
        this.arrivedBay = value;
    }

    public void setNotificathedStackingZone(boolean value){
        this.notificathedStackingZone = value;
    }

    public boolean isNotificathedStackingZone(){return this.notificathedStackingZone;}

    public boolean isArrivedBay(){
        return arrivedBay;
    }

    public void setRouteCompleted(boolean value){
        this.isRouteCompleted = value;
    }
    public boolean isRouteCompleted(){
        return this.isRouteCompleted;
    }

    public int getIdLocal(){
        return this.idLocal;
    }
}

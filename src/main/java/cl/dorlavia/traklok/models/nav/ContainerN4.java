/*
 * Reads one database cursor row into a container record and exposes its ids plus a two-character
 * slice of its clean position. If any column lookup or read throws, the error is logged and fields
 * not yet assigned keep their defaults (0 or null).
 */
package cl.dorlavia.traklok.models.nav;

import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;

public class ContainerN4 {
    private int id;
    private int zoneStackingId;
    private String cleanPosition ;
    private int bayId;


    public ContainerN4(Cursor cursor) {
        try{
            this.id = cursor.getInt(cursor.getColumnIndex("id"));
            this.zoneStackingId = cursor.getInt(cursor.getColumnIndex("delivery_zone"));
            this.cleanPosition = cursor.getString(cursor.getColumnIndex("clean_position"));
            this.bayId = cursor.getInt(cursor.getColumnIndex("bay_id"));
        } catch (Exception e){
            MainActivity.print("ERROR CREATING ContainerN4: " + e);
        }
    }


    public int getBayId() {
        return this.bayId;
    }
    public int getZoneStackingId() {
        return this.zoneStackingId;
    }


    public String getBayInitials() {
        // Returns characters 2 and 3: "AB12CD" gives "12". A null or shorter value gives "".
        if (this.cleanPosition != null && this.cleanPosition.length() >= 4){
            return this.cleanPosition.substring(2,4);
        }
        return "";
    }

    public int getId() {
        return this.id;
    }
}

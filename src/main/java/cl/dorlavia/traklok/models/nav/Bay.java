/*
 * Holds one bay row as a plain value. The constructor reads the cursor's current row by column
 * name without moving the cursor, and the getters only return what it read; read errors become a
 * print sent to the Dart side instead of an exception.
 */
package cl.dorlavia.traklok.models.nav;

import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;

public class Bay {
    private int id;
    private String name;
    private double latitude;
    private double longitude;
    private double distanceEvent;
    private String message;

    /**
     * Reads columns by name. Any failure is only logged, and fields not yet read stay 0 or null.
     */
    public Bay(Cursor cursor) {
        try {
            // The caller must already have positioned the cursor on a row. Columns are read in
            // this order, so a failure at latitude leaves latitude, longitude, distanceEvent and
            // message unset.
            this.id = cursor.getInt(cursor.getColumnIndex("id"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
            this.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            this.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            this.distanceEvent = cursor.getDouble(cursor.getColumnIndex("distance_event"));
            this.message = cursor.getString(cursor.getColumnIndex("message"));
        } catch (Exception e) {
            MainActivity.print("ERROR CREATING Bay: " + e);
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Metres from the bay at which its arrival is announced.
     */
    public double getDistanceEvent() {
        return distanceEvent;
    }

    public String getMessage() {
        return message;
    }
}

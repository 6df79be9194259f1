/*
 * Represents one zone row whose boundary is stored as JSON array text, and answers whether a
 * coordinate lies inside that boundary. The text is parsed lazily on first use into a list of
 * points and a Polygon. Both are cached in fields, so later checks do no parsing.
 */
package cl.dorlavia.traklok.models.nav;

import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.packages.polygon_contains_point.Point;
import cl.dorlavia.traklok.packages.polygon_contains_point.Polygon;

import java.util.ArrayList;

import org.json.JSONArray;

public class ZoneNav {

    private int id;
    private String initials;

    private String areaJson;

    private ArrayList<LatLngBase> areaArray;

    private Polygon areaPolygon;

    /**
     * The cursor must sit on a row. A read failure leaves the remaining fields null or 0, and a
     * null area then makes containPoint always return false.
     */
    public ZoneNav(Cursor cursor){
        try {

            this.id = cursor.getInt(cursor.getColumnIndex("id"));
            this.initials = cursor.getString(cursor.getColumnIndex("initials"));
            this.areaJson = cursor.getString(cursor.getColumnIndex("area"));

        } catch (Exception error) {
            MainActivity.print("Error parsing zone from database: " + error.getMessage());
        }
    }


    /**
     * Calls getAreaArray first so that the lazy parse runs. A zone with no area text, or whose
     * parse failed, contains no point. Point is built with latitude first, the same order used for
     * the vertices.
     */
    public boolean containPoint(double latitude, double longitude){
        if(getAreaArray() != null && areaPolygon != null){
            return areaPolygon.contains(new Point(latitude, longitude));
        }else {
            return false;
        }
    }


    public ArrayList<LatLngBase> getAreaArray(){

        if(areaArray == null && areaJson != null){

            try {

                Polygon.Builder polygonBuilder = new Polygon.Builder();

                ArrayList<LatLngBase> points = new ArrayList<>();

                JSONArray array = new JSONArray(areaJson);
                int count = array.length();
                for (int i = 0; i < count; i++) {

                    // Each array element is itself a string handed to LatLngBase. An unreadable
                    // element is skipped, so the polygon can end up with fewer vertices than the
                    // array has elements.
                    try { // avoid error on a coordinate
                        LatLngBase point = new LatLngBase(array.getString(i));
                        points.add(point);

                        polygonBuilder.addVertex(new Point(point.getLatitude(), point.getLongitude()));
                    }catch (Exception e){
                        MainActivity.print("Error getAreaArray element: " + e);
                    }

                }

                areaArray = points;
                areaPolygon = polygonBuilder.build();

            }catch (Exception e){
               MainActivity.print("Error getAreaArray: " + e);
            }
        }
        return areaArray;
    }

    public String getInitials(){
        return this.initials;
    }

    public int getId(){
        return this.id;
    }
}

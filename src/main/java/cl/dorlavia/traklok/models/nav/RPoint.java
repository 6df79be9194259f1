/*
 * Holds one route point, built either from a JSON object string or directly from values: an id,
 * coordinates, a sequence order and a kilometer mark.
 */
package cl.dorlavia.traklok.models.nav;

import org.json.JSONException;
import org.json.JSONObject;

public class RPoint {
    private int id;
    private double latitude;
    private double longitude;
    private int order;
    private double kilometer;

    /**
     * id, longitude and latitude are required and are read in that order; if one is missing, the
     * exception is printed and that field and the later ones stay 0. order and kilometer are
     * optional and default to 0.
     */
    public RPoint(String jsonString) {
        try {
            JSONObject conf = new JSONObject(jsonString);
            this.id = conf.getInt("id");
            this.longitude = conf.getDouble("longitude");
            this.latitude = conf.getDouble("latitude");
            if (conf.has("order")) {
                this.order = conf.getInt("order");
            }
            if (conf.has("kilometer")) {
                this.kilometer = conf.getDouble("kilometer");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * kilometer is not set here, so it stays 0.
     */
    public RPoint(int id, double latitude, double longitude, int order) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOrder() {
        return order;
    }

    public double getKilometer() {
        return kilometer;
    }

    /**
     * Leaves out order and kilometer.
     */
    @Override
    public String toString() {
        return "RPoint{" +
                "id=" + id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}

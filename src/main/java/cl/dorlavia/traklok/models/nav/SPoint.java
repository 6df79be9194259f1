/*
 * A sign point parsed from a JSON object string: a position with a message, a trigger distance and
 * a category. It also carries runtime state, such as played and the distance from the last
 * position, which is set while signs are picked. getJsonString writes the fields and that state
 * back out as JSON.
 */
package cl.dorlavia.traklok.models.nav;

import cl.dorlavia.traklok.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SPoint {
    private int id;
    private double longitude;
    private double latitude;
    private String message;
    private double distance_event;
    private boolean played = false;
    private boolean showTextNotification = true;
    private double distanceFromLocation;
    private boolean toDirection = false;

    /**
     * RouteTrip uses these categories to filter signs by direction. A sign without a category
     * keeps 0, which matches none of them, so it is never filtered out.
     */
    public static final int NORMAL_SIGN = 1;
    public static final int GOING_TO_SIGN = 2;
    public static final int OUT_SIGN = 3;

    private int countToDirection;
    private int category;

    /**
     * id, longitude, latitude, message, distance_event and show_text_notification are required. If
     * one is missing, the exception is printed and that field and the later ones keep their
     * defaults. distance_event is read as an int.
     */
    public SPoint(String jsonString) {
        try {
            JSONObject conf = new JSONObject(jsonString);
            this.id = conf.getInt("id");
            this.longitude = conf.getDouble("longitude");
            this.latitude = conf.getDouble("latitude");
            this.message = conf.getString("message");
            this.distance_event = conf.getInt("distance_event");
            this.showTextNotification = conf.getBoolean("show_text_notification");
            if (conf.has("category")){
                this.category = conf.getInt("category");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so every new sign starts unplayed.
        this.played = false;
    }

    /**
     * The output differs from the constructor's input: it adds runtime state and leaves out
     * show_text_notification.
     */
    public String getJsonString() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("id", this.id);
            jsonData.put("latitude", this.latitude);
            jsonData.put("longitude", this.longitude);
            jsonData.put("message", this.message);
            jsonData.put("distance_event", this.distance_event);
            jsonData.put("played", this.played);
            jsonData.put("count_to_direction", this.countToDirection);
            jsonData.put("distance_from_location", this.distanceFromLocation);
            jsonData.put("to_direction", this.toDirection);
            jsonData.put("category", this.category);
        } catch (Exception e) {
            MainActivity.print("SIGN POINT DATA error in creation json: " + e.toString());
        }
        return jsonData.toString();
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

    public double getDistance_event() {
        // Widens the stored trigger distance by 20%: a distance_event of 50 gives 60.
        return distance_event * 1.2;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public void setDistanceFromLocation(double distance) {
        this.distanceFromLocation = distance;
    }

    public int getCategory() {
        return category;
    }

    public void setToDirection(boolean toDirection) {
        this.toDirection = toDirection;
    }

    public boolean isShowTextNotification() {
        return showTextNotification;
    }

    @Override
    public String toString() {
        return "SPoint{" +
                "id=" + id +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", message='" + message + '\'' +
                '}';
    }


}

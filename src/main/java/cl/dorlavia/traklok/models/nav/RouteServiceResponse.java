/*
 * Immutable pairing of a reported position and its accuracy with a route point; it only stores
 * what its constructor receives.
 */
package cl.dorlavia.traklok.models.nav;

public class RouteServiceResponse {
    private double latitude;
    private double longitude;
    private RPoint rPoint;
    private float accuracy;

    public RouteServiceResponse(double latitude, double longitude, float accuracy, RPoint rPoint) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.rPoint = rPoint;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public RPoint getrPoint() {
        return rPoint;
    }

    public float getAccuracy() {
        return accuracy;
    }
}

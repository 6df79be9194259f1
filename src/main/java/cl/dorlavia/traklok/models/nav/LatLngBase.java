/*
 * Holds a coordinate pair given as numbers or parsed from text. The String constructor splits on
 * commas and trims each part, so "-33.45, -70.66" gives latitude -33.45 and longitude -70.66.
 * Parts after the second are ignored, and a string with no comma throws
 * ArrayIndexOutOfBoundsException.
 */
package cl.dorlavia.traklok.models.nav;

/**
 * A plain coordinate. The String form is one element of a zone's area: "latitude,longitude".
 */
public class LatLngBase {
    public double latitude;
    public double longitude;

    public LatLngBase(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLngBase(String coordinates) {
        String[] parts = coordinates.split(",");
        this.latitude = Double.parseDouble(parts[0].trim());
        this.longitude = Double.parseDouble(parts[1].trim());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

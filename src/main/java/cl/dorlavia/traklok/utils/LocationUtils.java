/*
 * Measures distance and heading between latitude/longitude pairs given in degrees, and answers two
 * position questions: whether a series of points closes in on a target, and whether a point lies
 * inside a polygon. Distance uses a sphere in meters, while heading uses an iterative ellipsoid
 * solution, then is shifted into compass degrees. All methods are static and share no state beyond
 * the radius constant.
 */
package cl.dorlavia.traklok.utils;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.nav.LatLngBase;
import cl.dorlavia.traklok.packages.polygon_contains_point.Point;
import cl.dorlavia.traklok.packages.polygon_contains_point.Polygon;

import java.util.ArrayList;

public class LocationUtils {

    /**
     * Mean Earth radius in meters, so distances come out in meters.
     */
    private static final double earthRadius = 6371000;

    /**
     * Haversine formula on a sphere. Two points one degree of latitude apart on the same meridian
     * give c = π/180 ≈ 0.017453 rad, which is about 111,195 m.
     */
    public static double calculateDistance(double sourceLat, double sourceLng, double destLat, double destLng){
        double dLat = Math.toRadians(destLat - sourceLat);
        double dLng = Math.toRadians(destLng - sourceLng);

        double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.cos(Math.toRadians(sourceLat)) *
                Math.cos(Math.toRadians(destLat)) * Math.sin(dLng/2) * Math.sin(dLng/2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        double distance = earthRadius * c;

        if(distance < 0)
            distance *= -1;

        return distance;
    }

   /**
    * Shifts computeBearing's [-180, 180] result into [0, 360], so -90 (west) becomes 270. -1
    * signals an exception, which no shifted bearing can equal.
    */
   public static float getDirectionLocation(double sourceLat, double sourceLng, double destLat, double destLng){
       float direction;
       try{
           direction = computeBearing(sourceLat, sourceLng, destLat, destLng);

           //Hay que rectificar
           if(direction < 0){
              direction += 360;
           }
           return direction;
       }catch(Exception e){
           MainActivity.print("Error getDirectionLocation: " + e.getMessage());
       }
       return -1;
   }

    /**
     * @param lat1 from point
     * @param lng1 from point
     * @param lat2 to point
     * @param lng2 to point
     * @return bearing (angle) between two points in degrees. Values are [ -180, 180 ]
     */

    private static float computeBearing(double lat1, double lng1, double lat2, double lng2){

        double PI_180 = Math.PI / 180,
                _180_PI = 180 / Math.PI;
        // Convert lat/long to radians
        lat1 *= PI_180;
        lng1 *= PI_180;
        lat2 *= PI_180;
        lng2 *= PI_180;

        // f is the WGS-84 flattening. U1 and U2 are the reduced latitudes, and iterLimit caps the
        // loop at 20 passes.
        double f = 1 / 298.257223563,
                L = lng2 - lng1,
                tanU1 = (1 - f) * Math.tan(lat1),
                cosU1 = 1 / Math.sqrt((1 + tanU1 * tanU1)), sinU1 = tanU1 * cosU1,
                tanU2 = (1 - f) * Math.tan(lat2),
                cosU2 = 1 / Math.sqrt((1 + tanU2 * tanU2)), sinU2 = tanU2 * cosU2,
                lambda = L, lambdaP,
                iterLimit = 20;

        double sinLambda = 0, cosLambda = 0, sinSigma = 0, cosSigma = 0, sigma = 0,
                sinAlpha = 0, cosSqAlpha = 0, cos2SigmaM = 0, C = 0;
        // Vincenty iteration, stops once lambda converges (relative change)
        while (iterLimit-- > 0) {
            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);
            sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda) +
                    (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));

            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            sinAlpha = sinSigma == 0 ? 0 : cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;
            cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            lambdaP = lambda;
            lambda = L + (1 - C) * f * sinAlpha *
                    (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1+ 2 * cos2SigmaM * cos2SigmaM)));
            if (Math.abs((lambda - lambdaP) / lambda) < 1e-12) {
                break;
            }

        }

        // The initial bearing uses the lambda from the last pass, whether or not it converged. Due
        // north on one meridian gives sinLambda 0, and atan2(0, positive) = 0°.
        float bearing = (float) Math.atan2(cosU2 * sinLambda,
                cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
        bearing *= _180_PI;
        return bearing;
    }

    /**
     * contAdvance counts every step where the distance to the target shrank and never resets, so
     * gaps between decreases still count. lastDistance starts at -1, so the first point never
     * counts, and five decreases return true at once.
     */
    public static boolean checkDirectionToPoint(ArrayList<LatLngBase> pointsTemp, double nextPointLatitude, double nextPointLongitude){
        boolean direction = false;
        if(pointsTemp != null){
            int contAdvance = 0;
            double lastDistance = -1;
            for(LatLngBase data: pointsTemp){
                double locationDistance = LocationUtils.calculateDistance(data.getLatitude(), data.getLongitude(), nextPointLatitude, nextPointLongitude);
                if(locationDistance < 0)
                    locationDistance *= -1;

                if(lastDistance > locationDistance){
                    contAdvance ++;
                }

                if(contAdvance >= 5){
                    direction = true;
                    break;
                }

                lastDistance = locationDistance;

            }

            // Fallback for 5 to 9 points: true when decreases are at least half the list, so 3 of
            // 6 gives 300/6 = 50. Null lists, shorter lists, and lists of ten or more without five
            // decreases give false.
            if(!direction){
                int size = pointsTemp.size();
                if (size >= 5 && size < 10){
                    int percent = (contAdvance*100)/size;
                    if(percent >= 50){
                        return true;
                    }
                }
            }
        }

        return direction;

    }

    /**
     * Builds a planar polygon from the vertices in list order, with latitude as the first
     * coordinate, and tests the point on the same axes. vertices must not be null.
     */
    public static boolean isPointInPolygon(LatLngBase point, ArrayList<LatLngBase> vertices) {

        Polygon.Builder builder = new Polygon.Builder();

        for (int i = 0; i < vertices.size(); i++) {

            LatLngBase p = vertices.get(i);

            builder.addVertex(new Point(p.latitude, p.longitude));

        }

        Polygon polygon = builder.build();

        return polygon.contains(new Point(point.latitude, point.longitude));

    }

}

/*
 * Models one route trip loaded from a database row. Route points and sign points arrive as JSON
 * array text and are parsed lazily into cached lists on first use. When out_route_point_init is
 * positive, the route splits into an inbound part and an outbound part: by order if
 * out_route_point_init_order is positive, otherwise by point id. getNearestRPointByTripData
 * matches a position to the closest route point and remembers it, so later calls search a window
 * around it. getNearestSignByCoordinates picks the nearest unplayed sign for the current
 * direction.
 */
package cl.dorlavia.traklok.models.nav;

import android.database.Cursor;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.utils.LocationUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class RouteTrip {
    private int id;
    private String pointsJson;
    private String signsJson;
    private ArrayList<RPoint> routePointsArray;
    private ArrayList<RPoint> routePointsArrayIn;
    private ArrayList<RPoint> routePointsArrayOut;
    private ArrayList<SPoint> signPointsArray;
    /**
     * The last point matched by getNearestRPointByTripData; it is not the local variable of the
     * same name in that method.
     */
    private RPoint lastRPoint;

    private ArrayList<Integer> finalPointIds;
    private ArrayList<RPoint> finalRPoints;
    /**
     * Set by the first outbound call to getNearestRPointByTripData and never cleared in this
     * class, so the remembered point is dropped only on that first switch.
     */
    private boolean isOutRouteFirstTime = false;
    private int outRoutePointInitId;
    private int outRoutePointInitOrder;

    /**
     * A read failure is logged and the later fields stay at their defaults; an outRoutePointInitId
     * of 0 turns off the inbound/outbound split.
     */
    public RouteTrip(Cursor cursor) {
        try {
            this.id = cursor.getInt(cursor.getColumnIndex("id"));
            this.pointsJson = cursor.getString(cursor.getColumnIndex("route_points"));
            this.signsJson = cursor.getString(cursor.getColumnIndex("sign_points"));
            this.outRoutePointInitId = cursor.getInt(cursor.getColumnIndex("out_route_point_init"));
            this.outRoutePointInitOrder = cursor.getInt(cursor.getColumnIndex("out_route_point_init_order"));
        } catch (Exception e) {
            MainActivity.print("ERROR CREATING RouteTrip: " + e.toString());
        }
    }

    public int getId() {
        return id;
    }

    public ArrayList<RPoint> getRoutePointsArray() {
        // Parsed once. If the whole JSON text fails to parse, the field stays null and the next
        // call tries again. Entries whose parsing throws are logged and skipped.
        if (routePointsArray == null) {
            try {
                ArrayList<RPoint> mRoutePointsArray = new ArrayList<>();
                JSONArray pointsArray = new JSONArray(pointsJson);
                int length = pointsArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        RPoint mRPoint = new RPoint(pointsArray.getString(i));
                        mRoutePointsArray.add(mRPoint);
                    } catch (Exception e) {
                        MainActivity.print("Error adding route point: " + e.toString());
                    }
                }
                routePointsArray = mRoutePointsArray;
            } catch (Exception e) {
                MainActivity.print("Error parsing RoutePoints json: " + e.toString());
            }
        }
        return routePointsArray;
    }

    public ArrayList<RPoint> getRoutePointsArrayOut() {
        if (routePointsArrayOut == null) {
            // Without a positive split point, this list is never built and null is returned.
            if (outRoutePointInitId > 0) {
                try {
                    ArrayList<RPoint> mRoutePointsArray = new ArrayList<>();
                    JSONArray pointsArray = new JSONArray(pointsJson);
                    int length = pointsArray.length();
                    for (int i = 0; i < length; i++) {
                        try {
                            RPoint mRPoint = new RPoint(pointsArray.getString(i));
                            // Example: with init order 50, points of order 50 and up belong here.
                            // With init order 0 the id is compared instead, so init id 120 keeps
                            // ids from 120 upward.
                            if (outRoutePointInitOrder > 0) {
                                if (mRPoint.getOrder() >= outRoutePointInitOrder) {
                                    mRoutePointsArray.add(mRPoint);
                                }
                            } else {
                                if (mRPoint.getId() >= outRoutePointInitId) {
                                    mRoutePointsArray.add(mRPoint);
                                }
                            }

                        } catch (Exception e) {
                            MainActivity.print("Error adding route point: " + e.toString());
                        }
                    }
                    routePointsArrayOut = mRoutePointsArray;
                } catch (Exception e) {
                    MainActivity.print("Error parsing RoutePoints json: " + e.toString());
                }
            }
        }
        return routePointsArrayOut;
    }


    public ArrayList<RPoint> getRoutePointsArrayIn() {
        if (routePointsArrayIn == null) {
            // Uses the same split value as getRoutePointsArrayOut but keeps the points strictly
            // below it; null when there is no positive split point.
            if (outRoutePointInitId > 0) {
                try {
                    ArrayList<RPoint> mRoutePointsArray = new ArrayList<>();
                    JSONArray pointsArray = new JSONArray(pointsJson);
                    int length = pointsArray.length();
                    for (int i = 0; i < length; i++) {
                        try {
                            RPoint mRPoint = new RPoint(pointsArray.getString(i));
                            if (outRoutePointInitOrder > 0) {
                                if (mRPoint.getOrder() < outRoutePointInitOrder) {
                                    mRoutePointsArray.add(mRPoint);
                                }
                            } else {
                                if (mRPoint.getId() < outRoutePointInitId) {
                                    mRoutePointsArray.add(mRPoint);
                                }
                            }

                        } catch (Exception e) {
                            MainActivity.print("Error adding route point: " + e.toString());
                        }
                    }
                    routePointsArrayIn = mRoutePointsArray;
                } catch (Exception e) {
                    MainActivity.print("Error parsing RoutePoints json: " + e.toString());
                }
            }
        }
        return routePointsArrayIn;
    }

    public ArrayList<SPoint> getSignPointsArray() {
        // Cached like the route points, so the same SPoint objects come back on each call and
        // their played state persists.
        if (signPointsArray == null) {
            try {
                ArrayList<SPoint> mSignPointsArray = new ArrayList<>();
                JSONArray pointsArray = new JSONArray(signsJson);
                int length = pointsArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        SPoint mSPoint = new SPoint(pointsArray.getString(i));
                        mSignPointsArray.add(mSPoint);
                    } catch (Exception e) {
                        MainActivity.print("Error adding sign point: " + e.toString());
                    }
                }
                signPointsArray = mSignPointsArray;
            } catch (Exception e) {
                MainActivity.print("Error parsing SignPointsArray json: " + e.toString());
            }
        }
        return signPointsArray;
    }


    /**
     * Finds lastRPoint by id in the full route and returns the entry after it. Returns null when
     * the list is empty, the id is absent or the point is the last entry. lastRPoint must be
     * non-null whenever the list has points.
     */
    public RPoint getNextPoint(RPoint lastRPoint) {
        RPoint nextPoint = null;
        getRoutePointsArray();
        if (routePointsArray != null && routePointsArray.size() > 0) {
            int indexPoint;
            int length = routePointsArray.size();
            indexPoint = -1;
            for (int i = 0; i < length; i++) {
                if (routePointsArray.get(i).getId() == lastRPoint.getId()) {
                    indexPoint = i + 1;
                    break;
                }
            }
            if (indexPoint >= 0 && indexPoint < length) {
                try {
                    nextPoint = routePointsArray.get(indexPoint);
                } catch (Exception e) {
                    MainActivity.print("Error getNextPoint: " + e.getMessage());
                }
            }
        }
        return nextPoint;
    }


    public RPoint getNearestRPointByTripData(double resLatitude, double resLongitude, boolean isOutRoute, double accuracy) {
        // Match radius: 20 by default, or accuracy plus 5 capped at 40. Accuracy 12 gives 20, 30
        // gives 35 and 50 gives 40.
        double distanceCompare = 20;
        if (accuracy > 20){
            distanceCompare = accuracy + 5d;
            if (distanceCompare > 40d){
                distanceCompare = 40d;
            }
        }

        double distanceOrig = 0;
        double distance;
        RPoint lastRPoint = null;
        boolean isNear = true;

        // On the first outbound call the remembered point is dropped, so the search scans the
        // whole outbound list instead of a window around an inbound point.
        if (!isOutRouteFirstTime && isOutRoute){
            isOutRouteFirstTime = true;
            this.lastRPoint = null;
        }

        if (this.lastRPoint != null) {
            // The distance to the remembered point, divided by 1000, plus 0.03. It gates the
            // windowed search below (under 0.5) and bounds the kilometer difference of candidates.
            distanceOrig = (LocationUtils.calculateDistance(resLatitude, resLongitude, this.lastRPoint.getLatitude(), this.lastRPoint.getLongitude()) / 1000) + 0.03;
            // Once the remembered point is a final one, a distanceOrig above 5 returns null and
            // leaves lastRPoint unchanged.
            if (isFinalPoint(this.lastRPoint)) {
                if (distanceOrig > 5) {
                    return null;
                }
            }
        }


        ArrayList<RPoint> rPointArrayList;
        // Only a positive split point selects the outbound or inbound list; otherwise the full
        // route is searched in either direction.
        if (outRoutePointInitId > 0){
            if (isOutRoute){
                rPointArrayList = getRoutePointsArrayOut();
            } else {
                rPointArrayList = getRoutePointsArrayIn();
            }
        } else {
            rPointArrayList = getRoutePointsArray();
        }



        if (rPointArrayList != null) {
            // Windowed search: skips candidates more than 15 orders behind the remembered point,
            // or whose kilometer differs from it by more than distanceOrig. Example: a remembered
            // order of 40 skips orders below 25.
            if (this.lastRPoint != null && distanceOrig < 0.5) {
                for (RPoint rPoint : rPointArrayList) {
                    if(rPoint.getOrder() < this.lastRPoint.getOrder() - 15 || (Math.abs(rPoint.getKilometer() - this.lastRPoint.getKilometer()) > distanceOrig)){
                        continue;
                    }
                    distance = LocationUtils.calculateDistance(resLatitude, resLongitude, rPoint.getLatitude(), rPoint.getLongitude());
                    // Each hit shrinks the radius to its own distance, so the result is the
                    // nearest point within the radius. On equal distances, the later point in the
                    // list wins.
                    if(distance <= distanceCompare){
                        if (isNear || distance <= distanceCompare){
                            lastRPoint = rPoint;
                            isNear = false;
                            distanceCompare = distance;
                        }
                    }

                }
            } else {
                // With no remembered point, or one 0.5 or more away, the whole list is scanned by
                // the same nearest-within-radius rule.
                for (RPoint rPoint : rPointArrayList) {
                    distance = LocationUtils.calculateDistance(resLatitude, resLongitude, rPoint.getLatitude(), rPoint.getLongitude());
                    if(distance <= distanceCompare){
                        if (isNear || distance <= distanceCompare){
                            lastRPoint = rPoint;
                            isNear = false;
                            distanceCompare = distance;
                        }
                    }
                }
            }
        }


        // A miss returns null but keeps the previous remembered point for the next call.
        if (lastRPoint != null){
            this.lastRPoint = lastRPoint;
        }
        return lastRPoint;
    }


    /**
     * Skips played signs and signs for the other direction: outbound skips GOING_TO_SIGN, inbound
     * skips OUT_SIGN, and any other category is always eligible. A sign qualifies within its own
     * getDistance_event radius. The nearest one is returned with its distance stored on it, or
     * null if none qualifies.
     */
    public SPoint getNearestSignByCoordinates(double resLatitude, double resLongitude, boolean isOutRoute) {
        double distanceCompare = -1;
        double distance;
        SPoint lastSPoint = null;
        boolean isNear = true;
        ArrayList<SPoint> signPointsArray = getSignPointsArray();
        if (signPointsArray == null) {
            return lastSPoint;
        }
        for (SPoint sPoint : signPointsArray) {
            if (!sPoint.isPlayed()) {
                if (isOutRoute){
                    if(sPoint.getCategory() == SPoint.GOING_TO_SIGN){
                        continue;
                    }
                } else {
                    if(sPoint.getCategory() == SPoint.OUT_SIGN){
                        continue;
                    }
                }
                distance = LocationUtils.calculateDistance(sPoint.getLatitude(), sPoint.getLongitude(), resLatitude, resLongitude);
                if(distance <= sPoint.getDistance_event()){
                    // distanceCompare starts at -1, so isNear alone admits the first hit. Later
                    // hits must be no farther, and on a tie the later sign wins.
                    if (isNear || distance <= distanceCompare){
                        sPoint.setDistanceFromLocation(distance);
                        lastSPoint = sPoint;
                        isNear = false;
                        distanceCompare = distance;
                    }
                }
            }
        }

        return lastSPoint;
    }


    public boolean isFinalPoint(RPoint mPoint) {
        // The id list is rebuilt while it is empty, so a route without points repeats the rebuild
        // on every call.
        if (finalPointIds == null || finalPointIds.isEmpty()) {
            generateFinalsPointIds();
        }
        if (finalPointIds != null && finalPointIds.contains(mPoint.getId())) {
            return true;
        }
        return false;
    }


    /**
     * Copies the ids of finalRPoints into a new list, which stays empty when there are no route
     * points.
     */
    private void generateFinalsPointIds() {
        if (finalRPoints == null || finalRPoints.isEmpty()) {
            generateFinalRPoints();
        }
        finalPointIds = new ArrayList<>();
        if (finalRPoints != null && finalRPoints.size() > 0) {
            int lastRPointsSize = finalRPoints.size();
            for (int n = 0; n < lastRPointsSize; n++) {
                finalPointIds.add(finalRPoints.get(n).getId());
            }
        }
    }


    // The last six route points count as final points.
    private void generateFinalRPoints() {
        if (this.routePointsArray == null || this.routePointsArray.size() == 0) {
            getRoutePointsArray();
        }
        if (this.routePointsArray != null && this.routePointsArray.size() > 0) {
            this.finalRPoints = new ArrayList<>();
            int count = this.routePointsArray.size();
            // Math.max keeps the start at 0 for short routes: 10 points give indices 4 to 9, while
            // 4 points give all of 0 to 3.
            for (int i = Math.max(0, count - 6); i < count; i++) {
                this.finalRPoints.add(this.routePointsArray.get(i));
            }
        }
    }



}

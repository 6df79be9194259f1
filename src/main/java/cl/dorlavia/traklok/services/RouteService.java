/*
 * Turns each GPS fix for one service-order trip into a smoothed, route-snapped position, raises
 * voice and map notifications along the way, and pushes a live JSON update to MainActivity.
 * newLocation is the entry point. It drops poor fixes, runs the rest through a Kalman filter and
 * snaps them to the nearest route point. It then records the point in a short history and checks
 * signs, the bay and the stacking zone in that order. The trip, route, container, bay and zone are
 * loaded by updateDependencies at construction and again every 30 seconds on the main thread;
 * cancel stops that refresh.
 */
package cl.dorlavia.traklok.services;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import cl.dorlavia.traklok.MainActivity;
import cl.dorlavia.traklok.models.nav.Bay;
import cl.dorlavia.traklok.models.nav.ContainerN4;
import cl.dorlavia.traklok.models.nav.LatLngBase;
import cl.dorlavia.traklok.models.nav.RPoint;
import cl.dorlavia.traklok.models.nav.RouteServiceResponse;
import cl.dorlavia.traklok.models.nav.RouteTrip;
import cl.dorlavia.traklok.models.nav.SPoint;
import cl.dorlavia.traklok.models.nav.TripNav;
import cl.dorlavia.traklok.models.nav.TripNotification;
import cl.dorlavia.traklok.models.nav.ZoneNav;
import cl.dorlavia.traklok.repositories.nav.BayRepository;
import cl.dorlavia.traklok.repositories.nav.ContainerN4Repository;
import cl.dorlavia.traklok.repositories.nav.LogAppRepository;
import cl.dorlavia.traklok.repositories.nav.TripNavRepository;
import cl.dorlavia.traklok.repositories.nav.TripNotificationRepository;
import cl.dorlavia.traklok.repositories.nav.ZoneNavRepository;
import cl.dorlavia.traklok.utils.DateUtils;
import cl.dorlavia.traklok.utils.KalmanLatLong;
import cl.dorlavia.traklok.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class RouteService {
    /**
     * Number of fixes that got past the accuracy filter; sent as count_gps in the live JSON.
     */
    private int countGps = 0;
    private final SPoint nearestSignTest = null;
    /**
     * Last bearing returned by getNewRotationMap, so a rotation is reported only when it changes.
     */
    private float lastRotation = 0;
    private final int serviceOrderId, tripLocal;
    private final DatabaseHelperNav dbHelper;
    private RouteTrip route;
    private TripNav trip;
    private final Handler handler;
    /**
     * Consecutive fixes with accuracy worse than 100 m; the first better fix resets it to zero.
     */
    private int countBadAccuracy;
    private final KalmanLatLong kalmanFilter;
    private ContainerN4 containerN4;
    private Bay bay;
    private ZoneNav stackingZone;
    /**
     * Recent positions, at most 11, oldest first, with no two consecutive entries equal;
     * LocationUtils.checkDirectionToPoint reads it to judge whether the device is heading toward a
     * sign or the bay.
     */
    private final ArrayList<LatLngBase> lastDatas;
    private final TripNavRepository tripRepository;
    private final LogAppRepository logAppRepository;
    private final ContainerN4Repository containerN4Repository;
    private final BayRepository bayRepository;
    private final ZoneNavRepository zoneRepository;
    private final Context context;
    private RPoint lastRoutePoint;
    /**
     * Runs update_dependencies on its own thread; cancel sets it to null.
     */
    Timer timer_dependencies = new Timer("Timer");

    public RouteService(int serviceOrderId, DatabaseHelperNav dbHelper, Context context, int tripLocal) {
        this.serviceOrderId = serviceOrderId;
        this.dbHelper = dbHelper;
        this.context = context;
        this.tripLocal = tripLocal;
        this.handler = new Handler(Looper.getMainLooper());
        this.countBadAccuracy = 0;
        this.kalmanFilter = new KalmanLatLong(10);
        this.lastDatas = new ArrayList<>();
        this.tripRepository = new TripNavRepository(context);
        this.logAppRepository = new LogAppRepository(context);
        this.containerN4Repository = new ContainerN4Repository(context);
        this.bayRepository = new BayRepository(context);
        this.zoneRepository = new ZoneNavRepository(context);

        try {
            // The first timed refresh comes after 30 s and then every 30 s, so the direct call
            // below loads the trip and route before the constructor returns. update_dependencies
            // is already assigned here because field initializers run before the constructor body.
            timer_dependencies.schedule(update_dependencies, 30000, 30000);
        } catch (Exception e) {
            logAppRepository.newLogApp("ERROR starting timer update dependencies route service: " + e.getMessage(), e);
        }

        updateDependencies();
    }

    /**
     * Returns null, changing nothing, when no trip is loaded or the fix is dropped for bad
     * accuracy. Otherwise it returns the final position, which is the route point's coordinates
     * when one matched.
     */
    public RouteServiceResponse newLocation(Location location) {
        if (trip == null) {
            return null;
        }

        // Tolerates short bursts of poor accuracy. With accuracies 150, 150, 150 m, the first two
        // calls return null (count 1 and 2) and the third is processed (count 3). Every further
        // bad fix is processed too, until a fix of 100 m or better resets the count.
        if (location.getAccuracy() > 100) {
            countBadAccuracy++;
            if (countBadAccuracy <= 2) {
                return null;
            }
        } else {
            if (countBadAccuracy > 0) {
                countBadAccuracy = 0;
            }
        }


        // Bad-accuracy fixes that got through are also fed to the filter, and its smoothed output
        // replaces the raw coordinates from here on.
        kalmanFilter.Process(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
        double lat = kalmanFilter.get_lat();
        double lng = kalmanFilter.get_lng();
        float acc = kalmanFilter.get_accuracy();

        // Verify route
        RPoint routePoint = null;
        float newRotation = -1;
        if (route != null) {
            // The lookup gets the arrived-bay flag and the raw accuracy, not the filtered one.
            // When a point matches, its coordinates replace the filtered ones, so the rest of the
            // method works on the snapped position.
            routePoint = route.getNearestRPointByTripData(
                    lat, lng,
                    trip.isArrivedBay(),
                    location.getAccuracy()
            );

            if (routePoint != null) {
                lat = routePoint.getLatitude();
                lng = routePoint.getLongitude();

                newRotation = getNewRotationMap(routePoint);

                // Completed the routePoints
                if(!trip.isRouteCompleted() && route.isFinalPoint(routePoint)){
                    trip.setRouteCompleted(true);
                    tripRepository.updateFinishRoute(trip.getIdLocal(), true);
                }
            }
        }

        // The history is updated before the checks below because they use it to judge direction,
        // so the current position is already its last entry unless it repeats the previous one.
        updateLastDatas(lat, lng);
        countGps += 1;

        playNearestSign(lat, lng);
        playBay(lat, lng);
        playOnStackingZone(lat, lng);

        // Rotation is -1 here when the heading did not change or no route point matched.
        JSONObject json = generateJson(lat, lng, acc, DateUtils.getDateTimeNow(), countGps, nearestSignTest, routePoint, newRotation);
        MainActivity.newLiveLocation(json.toString());

        return new RouteServiceResponse(lat, lng, acc, routePoint);
    }

    public boolean hasRoute() {
        return route != null;
   }

    /**
     * Returns the bearing from the matched route point to the next one, or -1 when there is
     * nothing new to report. That covers no point, the same point as last time, no next point, a
     * negative bearing, or a bearing equal to lastRotation. For example, the first fix snapped to
     * a point gets the bearing toward its next point, and later fixes on that same point get -1.
     */
    private float getNewRotationMap(RPoint routePoint){
        if (routePoint != null) {
            if (lastRoutePoint == null || routePoint.getId() != lastRoutePoint.getId()) {
                RPoint newPoint = route.getNextPoint(routePoint);
                if (newPoint != null) {
                    float newDirection = LocationUtils.getDirectionLocation(
                            routePoint.getLatitude(),
                            routePoint.getLongitude(),
                            newPoint.getLatitude(),
                            newPoint.getLongitude()
                    );

                    if (newDirection >= 0) {
                        if (lastRotation != newDirection) {
                            lastRotation = newDirection;
                            return newDirection;
                        }
                    }
                }
            }
        }
        // Reached on every -1 path, recording the point so a following call with the same point
        // skips the bearing computation.
        lastRoutePoint = routePoint;
        return -1;
    }


    /**
     * Stops future refreshes. purge drops the cancelled task, and nulling the field makes a second
     * call do nothing. A refresh already posted to the handler can still run.
     */
    public  void cancel(){
        try {
            if(timer_dependencies != null){
                timer_dependencies.cancel();
                timer_dependencies.purge();
                timer_dependencies = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDependencies(){
        // The trip is re-read on every refresh. The flags this class sets on it (arrived bay,
        // route completed, stacking zone) are also written through tripRepository when set. A null
        // result leaves trip null, which makes newLocation return null until a later refresh finds
        // it.
        this.trip = tripRepository.getTripFromLocalId(tripLocal);
        if(this.trip == null) logAppRepository.newLogApp("Error no trip in RouteService with ID " + tripLocal);

        // An existing route object is kept while the service order still maps to the same route
        // ID, so state set on objects it returned during the trip is not lost. It is replaced when
        // the ID changes or when the lookup returns null, which clears the route.
        if (this.route == null) {
            this.route = dbHelper.getRouteIDBySO(this.serviceOrderId);
        } else {
            RouteTrip routeUpdated = dbHelper.getRouteIDBySO(this.serviceOrderId);
            if(routeUpdated == null || routeUpdated.getId() != this.route.getId()) {
                this.route = routeUpdated;
            }
        }



        // Bay and stacking zone both come from the container record; without a container both are
        // cleared, which turns off playBay and playOnStackingZone.
        this.containerN4 = containerN4Repository.getFromSOId(this.serviceOrderId);
        if(this.containerN4 != null){
            this.bay = bayRepository.getFromId(this.containerN4.getBayId());
            this.stackingZone = zoneRepository.getZone(this.containerN4.getZoneStackingId());
        }else{
            this.bay = null;
            this.stackingZone = null;
        }
    }
    /**
     * Runs on the timer thread and only posts the refresh, so updateDependencies runs on the main
     * looper. The catch covers only the post; an exception inside updateDependencies surfaces on
     * the main thread instead.
     */
    TimerTask update_dependencies = (new TimerTask() {
        public void run() {
            try {
                handler.post(() -> {
                    updateDependencies();
                });
            } catch (Exception e) {
                MainActivity.print( "Error in process GPS: " + e.getMessage());
                logAppRepository.newLogApp("Error in process GPS: " + e.getMessage(), e);
            }
        }
    });

    /**
     * Keeps a sliding window of at most 11 positions. With 11 stored, the oldest is removed first,
     * leaving 10. The new point is appended only if it differs from the last stored one, so a
     * repeated position shrinks the window to 10.
     */
    private void updateLastDatas(double lat, double lng) {
        boolean newPoint = false;
        LatLngBase point = new LatLngBase(lat, lng);
        int size = lastDatas.size();
        if (size >= 11) {
            lastDatas.remove(0);
            size -= 1;
        }

        if (size > 0) {
            try {
                LatLngBase lastPoint = lastDatas.get(size - 1);
                // Exact comparison: consecutive fixes snapped to the same route point give
                // identical coordinates and are stored once.
                if (lastPoint == null || !(lastPoint.getLatitude() == lat && lastPoint.getLongitude() == lng)) {
                    newPoint = true;
                }
            } catch (Exception e){
                newPoint = true;
                logAppRepository.newLogApp("Error updateLastDatas: " + e.getMessage(), e);
            }
        } else {
            newPoint = true;
        }
        if (newPoint) {
            lastDatas.add(point);
        }
    }

    /**
     * Looks up the nearest sign for the current phase, before or after the bay, and announces it
     * only if the recent history shows movement toward it. The text is shown on the map only for
     * signs flagged for it, but is always passed to speakText. It is then sent as a
     * TripNotification that records the speech result. Any exception is logged rather than thrown.
     */
    private void playNearestSign(double lat, double lng) {
        try {
            if (this.route != null) {
                SPoint nearestSign = this.route.getNearestSignByCoordinates(lat, lng, trip.isArrivedBay());
                if (nearestSign != null) {
                    boolean closeToSign = LocationUtils.checkDirectionToPoint(lastDatas, nearestSign.getLatitude(), nearestSign.getLongitude());
                    nearestSign.setToDirection(closeToSign);
                    if (closeToSign) {
                        TripNotification nav = new TripNotification(nearestSign.getMessage(),
                                this.serviceOrderId, nearestSign.getId(), lat, lng, DateUtils.getDateTimeNow());

                        if (nearestSign.isShowTextNotification()) {
                            MainActivity.newSignMap(nav.getJsonString());
                        }
                        nav.setSounded(MainActivity.speakText(nearestSign.getMessage(), this.context));
                        nearestSign.setPlayed(true);
                        TripNotificationRepository notificationRepository = new TripNotificationRepository(context);
                        notificationRepository.sendNewTripNotification(nav);
                    }
                }
            }
        } catch (Exception e){
            logAppRepository.newLogApp("Error playNearestSign: " + e.getMessage(), e);
        }
    }

    /**
     * Fires at most once per trip. When the position is within the bay's event distance and
     * heading toward it, the arrived flag is set in memory and in the repository. That stops this
     * check, is reported as arrive_bay in this fix's JSON, and is passed to the route lookup from
     * the next fix on. The notification carries sign ID 0.
     */
    private void playBay(double lat, double lng){
        if(this.bay != null && !trip.isArrivedBay()){
            try {
                double dist = LocationUtils.calculateDistance(
                        bay.getLatitude(), bay.getLongitude(),
                        lat, lng);
                if (dist <= bay.getDistanceEvent()) {
                    if (LocationUtils.checkDirectionToPoint(lastDatas, bay.getLatitude(), bay.getLongitude())) {
                        this.trip.setArrivedBay(true);
                        this.tripRepository.updateTripArriveBay(this.trip.getIdLocal(), true);

                        TripNotification nav = new TripNotification(this.bay.getMessage(), this.serviceOrderId,
                                0, lat, lng, DateUtils.getDateTimeNow());
                        MainActivity.newSignMap(nav.getJsonString());
                        // A speech failure is logged on its own so the notification is still sent,
                        // just without setSounded being called.
                        try{
                            boolean sounded = MainActivity.speakText(nav.getMessage(), this.context);
                            nav.setSounded(sounded);
                        } catch (Exception e){
                            logAppRepository.newLogApp("Error playBay sound: " + e.getMessage(), e);
                        }
                        TripNotificationRepository notificationRepository = new TripNotificationRepository(context);
                        notificationRepository.sendNewTripNotification(nav);
                    }
                }
            } catch (Exception e){
                logAppRepository.newLogApp("Error playBay general function: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Fires once per trip, the first time the position falls inside the stacking zone. The flag is
     * set in memory and persisted before the message is built. The bay name comes from the Bay
     * record, or from the container's bay initials when no Bay was loaded.
     */
    private void playOnStackingZone(double lat, double lng){
        if(this.stackingZone != null){
            if(!trip.isNotificathedStackingZone()){
                try {
                    if(this.stackingZone.containPoint(lat, lng)){
                        trip.setNotificathedStackingZone(true);
                        this.tripRepository.updateTripArriveStackingZone(this.trip.getIdLocal(), true);

                        String bayName = "";
                        if(bay != null){
                            bayName = bay.getName();
                        } else if(containerN4 != null){
                            bayName = containerN4.getBayInitials();
                        }

                        // The same text is shown on the map and spoken, combining the zone
                        // initials and the bay name.
                        String message = "Llegó a zona " + this.stackingZone.getInitials() + ", identifique bay " + bayName;
                        TripNotification nav = new TripNotification(message, this.serviceOrderId,
                                0, lat, lng, DateUtils.getDateTimeNow());
                        MainActivity.newSignMap(nav.getJsonString());
                        try{
                            boolean sounded = MainActivity.speakText(nav.getMessage(), this.context);
                            nav.setSounded(sounded);
                        } catch (Exception e){
                            logAppRepository.newLogApp("Error playOnStackingZone sound: " + e.getMessage(), e);
                        }
                        TripNotificationRepository notificationRepository = new TripNotificationRepository(context);
                        notificationRepository.sendNewTripNotification(nav);
                    }
                } catch (Exception e){
                    logAppRepository.newLogApp("Error playOnStackingZone general function: " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Builds the live-location payload; trip must be non-null, which newLocation checks first. The
     * route point keys are present only when a point matched. On a JSON error, the keys added so
     * far are returned after logging.
     */
    private JSONObject generateJson(double latitude, double longitude, float accuracy, DateTime datetime, int countGps, SPoint nearestSign, RPoint routePoint, float rotation) {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("accuracy", accuracy);
            json.put("direction_rotation", rotation);
            json.put("datetime", datetime.toString());
            json.put("count_gps", countGps);
            json.put("arrive_bay", this.trip.isArrivedBay()?1:0);
            if (nearestSign!=null) {
                json.put("nearest_sign", nearestSign.getJsonString());
            }
            if (routePoint!=null) {
                json.put("route_point_id", routePoint.getId());
                json.put("route_point_order", routePoint.getOrder());
            }
        } catch (Exception e) {
            MainActivity.print( "ROUTE SERVICE error in creation json: " + e.toString());
            logAppRepository.newLogApp("ROUTE SERVICE error in creation json: " + e.getMessage(), e);
        }
        return json;
    }
}

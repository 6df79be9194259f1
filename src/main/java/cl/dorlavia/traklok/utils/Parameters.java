/*
 * Shared constants: numeric status codes for service orders and trips, the trip-data endpoint
 * path, and the date pattern for stored timestamps. All are public static and not final.
 */
package cl.dorlavia.traklok.utils;

public class Parameters {
    public static int SO_CREATED = 0;
    public static int SO_ASSIGNED = 1;
    public static int SO_CONFIRMED = 2;
    public static int SO_IN_PROCESS = 3;
    public static int SO_FINISHED = 4;
    public static int SO_CANCELLED = 5;
    public static int SO_DELAYED = 6;
    public static int SO_STANDBY = 7;

    //TripData
    public static int TRIP_STANDBY = 1;
    public static int TRIP_IN_PROGRESS = 2;
    public static int TRIP_FINISHED = 3;

    //Microservice data
    public static String URL_ALARM_TRIP_DATA = "viajes/api/trip_data_alarm_mobile/";
    /**
     * This is the same pattern DateUtils.dateTimeToString writes.
     */
    public static String FormatDateDB = "yyyy/MM/dd HH:mm:ss";




}

/*
 * Joda-Time helpers that pin times to the America/Santiago zone and convert them to and from
 * strings, logging and falling back instead of throwing.
 */
package cl.dorlavia.traklok.utils;

import android.util.Log;

import cl.dorlavia.traklok.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateUtils {
    private static final String TAG = "Date Utils";
    /**
     * If building the zone fails, the catch returns the current time in the default zone. Either
     * way the instant is the same and only the zone differs.
     */
    public static DateTime getDateTimeNow(){
        try {
            DateTime dateTime = DateTime.now();
            DateTimeZone dateTimeZone = DateTimeZone.forID("America/Santiago");
            dateTime = dateTime.withZone(dateTimeZone);
            return dateTime;
        }catch (Exception e){
            Log.e(TAG, "Exception getting DATETIME NOW: " + e.getMessage());
            return DateTime.now();
        }
    }

    /**
     * isAfter compares instants, so the zone of either value does not change the result; a null
     * argument throws.
     */
    public static boolean dateTimeIsAfterNow(DateTime datetimeToCompare){
        if(datetimeToCompare.isAfter(getDateTimeNow())){
            return true;
        }
        return false;
    }

    /**
     * Returns null when parsing throws, so callers must check for null.
     */
    public static DateTime StringToDateTime(String stringDatetime){
        try {
            DateTime dateTime = DateTime.parse(stringDatetime);
            dateTime = dateTime.withZone(DateTimeZone.forID("America/Santiago"));

            return dateTime;

        }catch (Exception e){
            Log.e(TAG, "Exception StringToDateTime: " + e.getMessage());
            return null;
        }
    }

    /**
     * toDate drops the zone, and SimpleDateFormat formats in the device's default zone, so the
     * text shows device-local time in the same pattern as Parameters.FormatDateDB. A null argument
     * yields null.
     */
    public static String dateTimeToString(DateTime dateTime){
        try {
            Date date = dateTime.toDate();
            String dateString = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);

            MainActivity.print("-------------------------------------------");
            MainActivity.print("-------------------------------------------");
            MainActivity.print("date final to DB: "  + dateString);
            MainActivity.print("-------------------------------------------");
            MainActivity.print("-------------------------------------------");

            return dateString;
        }catch (Exception e){
            Log.e(TAG, "Exception dateTimeToString: " + e.getMessage());
            return null;
        }
    }
}

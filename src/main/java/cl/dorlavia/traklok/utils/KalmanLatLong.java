/*
 * Each Process call first widens the variance for elapsed time. It then moves the estimate toward
 * the measurement by the gain variance / (variance + accuracy²) and shrinks the variance by the
 * same factor.
 */
package cl.dorlavia.traklok.utils;

/**
 * One-dimensional Kalman filter applied to latitude and longitude together. The variance grows
 * with the time since the last fix at Q metres per second, and each fix is weighted by its
 * accuracy in metres.
 */
public class KalmanLatLong {
    /**
     * Raising accuracy to at least one metre keeps the gain's denominator above zero.
     */
    private static final float MIN_ACCURACY = 1;

    private final float Q_metres_per_second;
    private long TimeStamp_milliseconds;
    private double lat;
    private double lng;
    private float variance; // negative means no fix yet

    public KalmanLatLong(float Q_metres_per_second) {
        this.Q_metres_per_second = Q_metres_per_second;
        this.variance = -1;
    }

    public double get_lat() {
        return lat;
    }

    public double get_lng() {
        return lng;
    }

    public float get_accuracy() {
        // Before the first measurement the variance is -1, so this returns NaN.
        return (float) Math.sqrt(variance);
    }

    public void Process(double lat_measurement, double lng_measurement, float accuracy, long TimeStamp_milliseconds) {
        if (accuracy < MIN_ACCURACY) {
            accuracy = MIN_ACCURACY;
        }
        if (variance < 0) {
            // first fix: take it as it is
            this.TimeStamp_milliseconds = TimeStamp_milliseconds;
            lat = lat_measurement;
            lng = lng_measurement;
            variance = accuracy * accuracy;
        } else {
            long timeInc = TimeStamp_milliseconds - this.TimeStamp_milliseconds;
            if (timeInc > 0) {
                // With Q = 3, a gap of 2000 ms adds 2000 × 9 / 1000 = 18. A measurement no newer
                // than the last adds nothing and keeps the stored timestamp.
                variance += timeInc * Q_metres_per_second * Q_metres_per_second / 1000;
                this.TimeStamp_milliseconds = TimeStamp_milliseconds;
            }
            // Variance 25 and accuracy 5 give a gain of 0.5: the estimate moves halfway to the
            // measurement, and the variance becomes 12.5.
            float gain = variance / (variance + accuracy * accuracy);
            lat += gain * (lat_measurement - lat);
            lng += gain * (lng_measurement - lng);
            variance = (1 - gain) * variance;
        }
    }
}

// Small working replacement for the unserved ChronometerPersist library: drives a Chronometer
// and keeps its state in the given SharedPreferences, so that the elapsed time outlives the
// screen.
package library.minimize.com.chronometerpersist;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.Chronometer;

public class ChronometerPersist {
    private static final String KEY_BASE = "chronometer_base";
    private static final String KEY_ELAPSED = "chronometer_elapsed";
    private static final String KEY_RUNNING = "chronometer_running";

    private final Chronometer chronometer;
    private final SharedPreferences preferences;

    private ChronometerPersist(Chronometer chronometer, SharedPreferences preferences) {
        this.chronometer = chronometer;
        this.preferences = preferences;
    }

    public static ChronometerPersist getInstance(Chronometer chronometer, SharedPreferences preferences) {
        return new ChronometerPersist(chronometer, preferences);
    }

    /** Starts counting, resuming from the elapsed time kept by the last pause. */
    public void startChronometer() {
        long base = SystemClock.elapsedRealtime() - preferences.getLong(KEY_ELAPSED, 0);
        chronometer.setBase(base);
        chronometer.start();
        preferences.edit().putLong(KEY_BASE, base).putBoolean(KEY_RUNNING, true).apply();
    }

    /** Stops counting and keeps the elapsed time for the next start. */
    public void pauseChronometer() {
        chronometer.stop();
        if (preferences.getBoolean(KEY_RUNNING, false)) {
            long elapsed = SystemClock.elapsedRealtime() - preferences.getLong(KEY_BASE, 0);
            preferences.edit().putLong(KEY_ELAPSED, elapsed).putBoolean(KEY_RUNNING, false).apply();
        }
    }

    /** Stops counting and resets the elapsed time to zero. */
    public void stopChronometer() {
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        preferences.edit().putLong(KEY_ELAPSED, 0).putBoolean(KEY_RUNNING, false).apply();
    }
}

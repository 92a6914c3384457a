/*
 * Builds the analytics tracker from the configured id on the first call to tracker() and returns
 * that same instance after that. The method is synchronized so that two threads making the first
 * call cannot each build a tracker.
 */
package sunrise.gujarati.recipes;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the one analytics Tracker that every screen reports to.
 */
public class SunriseApplication extends Application {

    private Tracker mTracker;

    public synchronized Tracker tracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.google_analytics_id));
        }
        return mTracker;
    }
}

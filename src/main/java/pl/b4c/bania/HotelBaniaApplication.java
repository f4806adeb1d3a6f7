/*
 * Sets the default font for the app at startup and lazily builds one shared analytics tracker for
 * the screens to use.
 */
package pl.b4c.bania;

import android.app.Application;
import android.util.Log;

import java.net.MalformedURLException;

import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class HotelBaniaApplication extends Application {

    /**
     * Stays null until `getTracker` first succeeds; after that, every caller receives this same
     * instance.
     */
    Tracker piwikTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/TrebuchetMS.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker. On a malformed URL it
     * logs and returns null, leaving the field null so that the next call tries again.
     */
    synchronized Tracker getTracker() {
        if (piwikTracker != null) {
            return piwikTracker;
        }
        String siteUrl = "http://tracker.example/piwik/piwik.php";
        try {
            piwikTracker = Piwik.getInstance(this).newTracker(siteUrl, 2);
        } catch (MalformedURLException e) {
            Log.w("Tracker", "url is malformed", e);
            return null;
        }
        return piwikTracker;
    }

}

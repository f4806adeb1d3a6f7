// Stand-in for org.piwik.sdk.Piwik, the entry point of the Piwik analytics SDK (not served).
// It only hands out Tracker stand-ins, which log what they are given; nothing is sent anywhere.
package org.piwik.sdk;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

public class Piwik {

    private static Piwik instance;

    private final Context context;

    private Piwik(Context context) {
        this.context = context;
    }

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param trackerUrl address of the tracking script; a malformed one throws, as in the SDK
     * @param siteId     id of the tracked site
     */
    public Tracker newTracker(String trackerUrl, int siteId) throws MalformedURLException {
        return new Tracker(new URL(trackerUrl), siteId);
    }
}

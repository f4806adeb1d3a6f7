// Stand-in for org.piwik.sdk.Tracker of the Piwik analytics SDK (not served).
// Each call only logs what it is given with android.util.Log under the tag "Piwik".
package org.piwik.sdk;

import android.util.Log;

import java.net.URL;

public class Tracker {

    private static final String TAG = "Piwik";

    private final URL trackerUrl;
    private final int siteId;

    Tracker(URL trackerUrl, int siteId) {
        this.trackerUrl = trackerUrl;
        this.siteId = siteId;
        Log.i(TAG, "tracker " + trackerUrl + " site " + siteId);
    }

    public Tracker trackScreenView(String path) {
        Log.i(TAG, "screen " + path);
        return this;
    }

    public Tracker trackScreenView(String path, String title) {
        Log.i(TAG, "screen " + path + " \"" + title + "\"");
        return this;
    }

    public Tracker trackEvent(String category, String action, String label, float value) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label + " = " + value);
        return this;
    }

    public Tracker setVisitCustomVariable(int index, String name, String value) {
        Log.i(TAG, "visit variable " + index + ": " + name + " = " + value);
        return this;
    }
}

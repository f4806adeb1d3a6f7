/*
 * Holds the base folder addresses for each section's thumbnail images and parses the device's
 * Android release string into a number. getAPIVerison reads Build.VERSION.RELEASE and returns 1
 * when it cannot be parsed.
 */
package pl.b4c.bania.helper;

import android.os.Build;
import android.util.Log;

public class BaniaHelper
{
    // Sciezka do folderu z miniaturkami w galerii.
    public static final String GALLERY_THUMBS_FOLDER = "http://thermal-app.example/assets/gallery_thumbs/";
    /**
     * Each folder address ends with a slash, so a file name can be appended directly.
     */
    public static final String INFO_THUMBS_FOLDER = "http://thermal-app.example/assets/info_thumbs/";
    public static final String MAP_THUMBS_FOLDER = "http://thermal-app.example/assets/maps_thumbs/";
    public static final String VOUCHER_THUMBS_FOLDER = "http://thermal-app.example/assets/vouchers_thumbs/";

    public static final String PODCHODY_THUMBS_FOLDER = "http://thermal-app.example/assets/chase_thumbs/";
    public static final String EVENTS_THUMBS_FOLDER = "http://thermal-app.example/assets/events_thumbs/";

    public static final String FAMILY_THUMBS_FOLDER = "http://thermal-app.example/assets/family_thumbs/";
    public static final String PROFITS_THUMBS_FOLDER = "http://thermal-app.example/assets/profits_thumbs/";

    // Metoda zwraca wersje API urzadzenia.
    public static float getAPIVerison()
    {
        // Default returned when parsing fails.
        float apiVerison = 1;
        String verison = "";
        try
        {
            // Wersja moze miec tylko jeden znak (np. "9").
            verison = Build.VERSION.RELEASE.substring(0, Math.min(2, Build.VERSION.RELEASE.length()));
            // Only the first two characters are parsed, which keeps the major version: "4.4"
            // becomes "4." and then 4.0, "5.1.1" becomes 5.0, and "10" becomes 10.0.
            apiVerison = Float.valueOf(verison);
        }
        catch (NumberFormatException ex)
        {
            // The error is only logged, and the default of 1 is returned.
            Log.e("Bania+", "error retriving api version" + ex.getMessage());
        }

        return apiVerison;
    }
}

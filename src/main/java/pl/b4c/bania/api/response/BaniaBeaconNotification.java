package pl.b4c.bania.api.response;

/**
 * One notification. Type 1 is shown once, type 3 when the user is within distance (km) of the
 * hotel. beacon_id names the beacon that a beacon notification belongs to, and fb_button/fb_text
 * set up the Facebook button of the notification screen.
 */
public class BaniaBeaconNotification {

    private int id;
    private int beacon_id;
    private int type;
    private String name;
    private String description;
    private int fb_button;
    private String fb_text;
    private int distance;

    public int getId() {
        return id;
    }

    public int getBeacon_id() {
        return beacon_id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getFb_button() {
        return fb_button;
    }

    public String getFb_text() {
        return fb_text;
    }

    public int getDistance() {
        return distance;
    }
}

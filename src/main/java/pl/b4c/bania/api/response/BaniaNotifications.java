package pl.b4c.bania.api.response;

import java.util.List;

/**
 * Notifications list: the status and the BaniaBeaconNotification items.
 */
public class BaniaNotifications {

    private int status;
    private List<BaniaBeaconNotification> data;

    public int getStatus() {
        return status;
    }

    public List<BaniaBeaconNotification> getData() {
        return data;
    }
}

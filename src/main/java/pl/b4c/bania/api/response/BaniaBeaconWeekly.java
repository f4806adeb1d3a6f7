package pl.b4c.bania.api.response;

import java.util.List;

/**
 * Weekly notifications of one beacon: the status and the BaniaBeaconNotification items.
 */
public class BaniaBeaconWeekly {

    private int status;
    private List<BaniaBeaconNotification> data;

    public int getStatus() {
        return status;
    }

    public List<BaniaBeaconNotification> getData() {
        return data;
    }
}

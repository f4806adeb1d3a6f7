package pl.b4c.bania.api.response;

import java.util.List;

/**
 * Beacon list: the status and the BaniaBeaconData items.
 */
public class BaniaBeaconList {

    private int status;
    private List<BaniaBeaconData> data;

    public int getStatus() {
        return status;
    }

    public List<BaniaBeaconData> getData() {
        return data;
    }
}

package pl.b4c.bania.api.response;

/**
 * Reply to sending a new ride: the status and the stored record, whose distance becomes the last
 * distance.
 */
public class BaniaRecordNew {

    private int status;
    private RecordUserData record;

    public int getStatus() {
        return status;
    }

    public RecordUserData getRecord() {
        return record;
    }
}

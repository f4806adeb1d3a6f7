package pl.garbevik.bania.api.response;

import java.util.List;

import pl.garbevik.bania.api.response.model.BeaconData;

/**
 * Reply of api/v2/beacons/all: the status and every beacon with its type and notifications.
 */
public class ResponseAllBeacons
{
    private int status;
    private List<BeaconData> data;

    public int getStatus()
    {
        return status;
    }

    public List<BeaconData> getData()
    {
        return data;
    }
}

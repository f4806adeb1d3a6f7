package pl.garbevik.bania.api.response.model;

import java.io.Serializable;

/**
 * One weekly notification of a beacon: its id, the beacon's id, the title and text, and the
 * Facebook button flag and text of the notification screen.
 */
public class DayData implements Serializable
{
    private int id;
    private int beacon_id;
    private String name;
    private String description;
    private int fb_button;
    private String fb_text;

    public int getId()
    {
        return id;
    }

    public int getBeacon_id()
    {
        return beacon_id;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public int getFb_button()
    {
        return fb_button;
    }

    public String getFb_text()
    {
        return fb_text;
    }
}

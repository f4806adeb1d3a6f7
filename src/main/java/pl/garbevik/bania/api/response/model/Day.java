package pl.garbevik.bania.api.response.model;

import java.io.Serializable;
import java.util.List;

/**
 * The notifications of one day of the week.
 */
public class Day implements Serializable
{
    private List<DayData> data;

    public List<DayData> getData()
    {
        return data;
    }
}

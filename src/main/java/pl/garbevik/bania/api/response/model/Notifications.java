package pl.garbevik.bania.api.response.model;

import java.io.Serializable;

/**
 * A beacon's notifications for each day of the week: day1 is Monday, day7 Sunday.
 * Serializable so that BeaconData can carry it through a Parcel.
 */
public class Notifications implements Serializable
{
    private Day day1;
    private Day day2;
    private Day day3;
    private Day day4;
    private Day day5;
    private Day day6;
    private Day day7;

    public Day getDay1()
    {
        return day1;
    }

    public Day getDay2()
    {
        return day2;
    }

    public Day getDay3()
    {
        return day3;
    }

    public Day getDay4()
    {
        return day4;
    }

    public Day getDay5()
    {
        return day5;
    }

    public Day getDay6()
    {
        return day6;
    }

    public Day getDay7()
    {
        return day7;
    }
}

package pl.garbevik.bania.api.response.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One beacon: minor and major numbers (strings), type (1 weekly notifications, 2 ride start,
 * 3 ride stop), the beacon's number and its weekly notifications.
 */
public class BeaconData implements Parcelable
{
    private String minor;
    private String major;
    private int type;
    private int beacon_number;
    private Notifications notifications;

    /**
     * Fields are read in the order writeToParcel writes them: minor, major, type, beacon_number,
     * notifications (serialized, null stays null).
     */
    public BeaconData(Parcel in)
    {
        minor = in.readString();
        major = in.readString();
        type = in.readInt();
        beacon_number = in.readInt();
        notifications = (Notifications) in.readSerializable();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(minor);
        dest.writeString(major);
        dest.writeInt(type);
        dest.writeInt(beacon_number);
        dest.writeSerializable(notifications);
    }

    public static final Parcelable.Creator<BeaconData> CREATOR = new Parcelable.Creator<BeaconData>()
    {
        public BeaconData createFromParcel(Parcel in)
        {
            return new BeaconData(in);
        }

        public BeaconData[] newArray(int size)
        {
            return new BeaconData[size];
        }
    };

    public String getMinor()
    {
        return minor;
    }

    public String getMajor()
    {
        return major;
    }

    public int getType()
    {
        return type;
    }

    public Notifications getNotifications()
    {
        return notifications;
    }

    public int getBeacon_number()
    {
        return beacon_number;
    }
}

package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One beacon of the beacon list: its id, minor and major numbers and type (1 notification,
 * 2 ride start, 3 ride stop).
 */
public class BaniaBeaconData implements Parcelable {

    private int id;
    private int minor;
    private int major;
    private int type;

    /**
     * Fields are read in the order writeToParcel writes them: id, minor, major, type.
     */
    public BaniaBeaconData(Parcel in) {
        id = in.readInt();
        minor = in.readInt();
        major = in.readInt();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(minor);
        dest.writeInt(major);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<BaniaBeaconData> CREATOR = new Parcelable.Creator<BaniaBeaconData>() {
        public BaniaBeaconData createFromParcel(Parcel in) {
            return new BaniaBeaconData(in);
        }

        public BaniaBeaconData[] newArray(int size) {
            return new BaniaBeaconData[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getMinor() {
        return minor;
    }

    public int getMajor() {
        return major;
    }

    public int getType() {
        return type;
    }
}

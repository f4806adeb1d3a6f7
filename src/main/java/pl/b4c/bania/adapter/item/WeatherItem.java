/*
 * Weather row value with no setters that travels between components as a Parcelable. writeToParcel
 * stores the name, the value and the day flag, and the Parcel constructor reads them back in that
 * same order.
 */
package pl.b4c.bania.adapter.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the weather list: a label, its value with unit and whether the day colours apply.
 */
public class WeatherItem implements Parcelable {

    private String name;
    private String value;
    private boolean day;

    public WeatherItem(String name, String value, boolean day) {
        this.name = name;
        this.value = value;
        this.day = day;
    }

    public WeatherItem(Parcel in) {
        name = in.readString();
        value = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false. Any non-zero byte reads as
        // true.
        day = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeByte((byte) (day ? 1 : 0));
    }

    /**
     * Android looks up this static field by name to recreate items, for example when a list of
     * them is put in a Bundle.
     */
    public static final Parcelable.Creator<WeatherItem> CREATOR = new Parcelable.Creator<WeatherItem>() {
        public WeatherItem createFromParcel(Parcel in) {
            return new WeatherItem(in);
        }

        public WeatherItem[] newArray(int size) {
            return new WeatherItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isDay() {
        return day;
    }
}

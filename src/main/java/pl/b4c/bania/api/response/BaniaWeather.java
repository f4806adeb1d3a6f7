/*
 * Holds the fields of a weather response, namely status, snow, conditions, timeOfDay, a nested
 * Weather object and error, and moves them through an Android Parcel. The constructor and
 * writeToParcel must list the fields in the same order, because a Parcel stores bare values with
 * no names.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BaniaWeather implements Parcelable {

    private int status;
    private int snow;
    private String conditions;
    private int timeOfDay;
    private Weather weather;
    private String error;

    public BaniaWeather(Parcel in) {
        // Reads in exactly the order writeToParcel writes: status, snow, conditions, timeOfDay,
        // weather, error. Swapping the status and snow reads would not fail; it would silently
        // exchange the two ints.
        status = in.readInt();
        snow = in.readInt();
        conditions = in.readString();
        timeOfDay = in.readInt();
        // The nested Weather is rebuilt from its stored class name with its own class loader; a
        // null written here comes back as null.
        weather = in.readParcelable(Weather.class.getClassLoader());
        error = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(snow);
        dest.writeString(conditions);
        dest.writeInt(timeOfDay);
        // The flags are passed on so the nested Weather writes itself under the same conditions as
        // this object.
        dest.writeParcelable(weather, flags);
        dest.writeString(error);
    }


    public static final Parcelable.Creator<BaniaWeather> CREATOR = new Parcelable.Creator<BaniaWeather>() {
        public BaniaWeather createFromParcel(Parcel in) {
            return new BaniaWeather(in);
        }

        public BaniaWeather[] newArray(int size) {
            return new BaniaWeather[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public int getSnow() {
        return snow;
    }

    public void setSnow(final int snow) {
        this.snow = snow;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(final String conditions) {
        this.conditions = conditions;
    }

    public int getTimeOfDay() {
        return timeOfDay;
    }

    public void setTimeOfDay(final int timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(final Weather weather) {
        this.weather = weather;
    }

    public String getError() {
        return error;
    }

    public void setError(final String error) {
        this.error = error;
    }
}

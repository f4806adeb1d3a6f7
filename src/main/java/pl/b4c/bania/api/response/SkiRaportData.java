/*
 * Holds the ski report texts nested in BaniaSkiRaport and makes them Parcelable. BaniaSkiRaport
 * writes it with writeParcelable and restores it through this class's loader. writeToParcel writes
 * six strings, background first, and the Parcel constructor reads them back in the same order.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ski report texts: background image URL, temperature, conditions, snow, runs and lifts.
 */
public class SkiRaportData implements Parcelable {

    private String background;
    private String temp;
    private String conditions;
    private String snow;
    private String runs;
    private String lifts;

    /**
     * Reads the fields in the order writeToParcel writes them: background, temp, conditions, snow,
     * runs, lifts.
     */
    public SkiRaportData(Parcel in) {
        // Reads are matched to writes only by position. If the order drifted, for example with
        // snow and runs swapped, getSnow would return the runs text and no error would be raised.
        background = in.readString();
        temp = in.readString();
        conditions = in.readString();
        snow = in.readString();
        runs = in.readString();
        lifts = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(background);
        dest.writeString(temp);
        dest.writeString(conditions);
        dest.writeString(snow);
        dest.writeString(runs);
        dest.writeString(lifts);
    }

    /**
     * readParcelable in BaniaSkiRaport uses this to rebuild the report.
     */
    public static final Parcelable.Creator<SkiRaportData> CREATOR = new Parcelable.Creator<SkiRaportData>() {
        public SkiRaportData createFromParcel(Parcel in) {
            return new SkiRaportData(in);
        }

        public SkiRaportData[] newArray(int size) {
            return new SkiRaportData[size];
        }
    };

    public String getBackground() {
        return background;
    }

    public String getTemp() {
        return temp;
    }

    public String getConditions() {
        return conditions;
    }

    public String getSnow() {
        return snow;
    }

    public String getRuns() {
        return runs;
    }

    public String getLifts() {
        return lifts;
    }
}

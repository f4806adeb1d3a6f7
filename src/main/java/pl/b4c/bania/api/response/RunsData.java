/*
 * Holds the runs and lifts texts returned inside BaniaRuns and makes them Parcelable. BaniaRuns
 * nests it with writeParcelable and reads it back through this class's loader. writeToParcel
 * writes the six strings, and the Parcel constructor reads them back in the same order.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Runs and lifts texts of one resort: title, lifts, runs, temperature, conditions, snow depth.
 */
public class RunsData implements Parcelable {

    private String title;
    private String lifts;
    private String runs;
    private String temp;
    private String conditions;
    private String snowDepth;

    /**
     * Reads the fields in the order writeToParcel writes them: title, lifts, runs, temp,
     * conditions, snowDepth.
     */
    public RunsData(Parcel in) {
        // These are six reads of the same type in a row, so only their order ties each value to
        // its field. A new field must go in at the same position here and in writeToParcel.
        title = in.readString();
        lifts = in.readString();
        runs = in.readString();
        temp = in.readString();
        conditions = in.readString();
        snowDepth = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(lifts);
        dest.writeString(runs);
        dest.writeString(temp);
        dest.writeString(conditions);
        dest.writeString(snowDepth);
    }

    /**
     * BaniaRuns reaches this through readParcelable when it rebuilds its data.
     */
    public static final Parcelable.Creator<RunsData> CREATOR = new Parcelable.Creator<RunsData>() {
        public RunsData createFromParcel(Parcel in) {
            return new RunsData(in);
        }

        public RunsData[] newArray(int size) {
            return new RunsData[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getLifts() {
        return lifts;
    }

    public String getRuns() {
        return runs;
    }

    public String getTemp() {
        return temp;
    }

    public String getConditions() {
        return conditions;
    }

    public String getSnowDepth() {
        return snowDepth;
    }
}

package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Runs and lifts response: a status and one RunsData object.
 */
public class BaniaRuns implements Parcelable {

    private int status;
    private RunsData data;

    /**
     * Reads the status, then the data through RunsData's class loader; null stays null.
     */
    public BaniaRuns(Parcel in) {
        status = in.readInt();
        data = in.readParcelable(RunsData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<BaniaRuns> CREATOR = new Parcelable.Creator<BaniaRuns>() {
        public BaniaRuns createFromParcel(Parcel in) {
            return new BaniaRuns(in);
        }

        public BaniaRuns[] newArray(int size) {
            return new BaniaRuns[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public RunsData getData() {
        return data;
    }
}

package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Ski challenge ranking: the status and the RecordUserData rows, best first. The list is an
 * ArrayList both after Gson and after the parcel, as SkiChallengeActivity casts it to one.
 */
public class BaniaRecordsList implements Parcelable {

    private int status;
    private List<RecordUserData> data;

    /**
     * Reads status, then the list written by writeList. Elements load through RecordUserData's
     * class loader, and null stays null.
     */
    public BaniaRecordsList(Parcel in) {
        status = in.readInt();
        data = in.readArrayList(RecordUserData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeList(data);
    }

    public static final Parcelable.Creator<BaniaRecordsList> CREATOR = new Parcelable.Creator<BaniaRecordsList>() {
        public BaniaRecordsList createFromParcel(Parcel in) {
            return new BaniaRecordsList(in);
        }

        public BaniaRecordsList[] newArray(int size) {
            return new BaniaRecordsList[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public List<RecordUserData> getData() {
        return data;
    }
}

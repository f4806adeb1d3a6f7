package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's own ski record: the status, an error text (status 400), the user's place in the
 * ranking and the record itself as a RecordUserData.
 */
public class BaniaRecordsUser implements Parcelable {

    private int status;
    private String error;
    private int place;
    private RecordUserData data;

    /**
     * Fields are read in the order writeToParcel writes them: status, error, place, data. The
     * nested record is read through its own class loader, and null stays null.
     */
    public BaniaRecordsUser(Parcel in) {
        status = in.readInt();
        error = in.readString();
        place = in.readInt();
        data = in.readParcelable(RecordUserData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(error);
        dest.writeInt(place);
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<BaniaRecordsUser> CREATOR = new Parcelable.Creator<BaniaRecordsUser>() {
        public BaniaRecordsUser createFromParcel(Parcel in) {
            return new BaniaRecordsUser(in);
        }

        public BaniaRecordsUser[] newArray(int size) {
            return new BaniaRecordsUser[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public int getPlace() {
        return place;
    }

    public RecordUserData getData() {
        return data;
    }
}

package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Benefits response: a status and one page as a ProfitsData object.
 */
public class BaniaProfitsList implements Parcelable {

    private int status;
    private ProfitsData data;

    /**
     * Reads the status, then the page through ProfitsData's class loader; null stays null.
     */
    public BaniaProfitsList(Parcel in) {
        status = in.readInt();
        data = in.readParcelable(ProfitsData.class.getClassLoader());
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

    public static final Parcelable.Creator<BaniaProfitsList> CREATOR = new Parcelable.Creator<BaniaProfitsList>() {
        public BaniaProfitsList createFromParcel(Parcel in) {
            return new BaniaProfitsList(in);
        }

        public BaniaProfitsList[] newArray(int size) {
            return new BaniaProfitsList[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public ProfitsData getData() {
        return data;
    }
}

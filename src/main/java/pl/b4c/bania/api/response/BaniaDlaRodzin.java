package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response wrapper for the family offers, holding one page as a BaniaInfoData object.
 */
public class BaniaDlaRodzin implements Parcelable {

    private BaniaInfoData data;

    /**
     * writeParcelable stores the class name before the contents, so the page is rebuilt through
     * BaniaInfoData's class loader. A null page is read back as null.
     */
    public BaniaDlaRodzin(Parcel in) {
        data = in.readParcelable(BaniaInfoData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<BaniaDlaRodzin> CREATOR = new Parcelable.Creator<BaniaDlaRodzin>() {
        public BaniaDlaRodzin createFromParcel(Parcel in) {
            return new BaniaDlaRodzin(in);
        }

        public BaniaDlaRodzin[] newArray(int size) {
            return new BaniaDlaRodzin[size];
        }
    };

    public BaniaInfoData getData() {
        return data;
    }
}

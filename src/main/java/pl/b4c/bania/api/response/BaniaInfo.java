package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response wrapper for the info list, holding one page as a BaniaInfoData object.
 */
public class BaniaInfo implements Parcelable {

    private BaniaInfoData data;

    /**
     * writeParcelable stores the class name before the contents, so the page is rebuilt through
     * BaniaInfoData's class loader. A null page is read back as null.
     */
    public BaniaInfo(Parcel in) {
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

    public static final Parcelable.Creator<BaniaInfo> CREATOR = new Parcelable.Creator<BaniaInfo>() {
        public BaniaInfo createFromParcel(Parcel in) {
            return new BaniaInfo(in);
        }

        public BaniaInfo[] newArray(int size) {
            return new BaniaInfo[size];
        }
    };

    public BaniaInfoData getData() {
        return data;
    }
}

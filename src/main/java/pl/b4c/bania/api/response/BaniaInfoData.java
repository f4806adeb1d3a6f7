package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of BaniaData entries with its page number and the number of the last page.
 */
public class BaniaInfoData implements Parcelable {

    private int current_page;
    private int last_page;
    private List<BaniaData> data;

    /**
     * Reads current_page and last_page, then the one list of BaniaData elements, which load through
     * BaniaData's class loader. A null list stays null.
     */
    public BaniaInfoData(Parcel in) {
        current_page = in.readInt();
        last_page = in.readInt();
        data = in.readArrayList(BaniaData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(current_page);
        dest.writeInt(last_page);
        dest.writeList(data);
    }

    public static final Parcelable.Creator<BaniaInfoData> CREATOR = new Parcelable.Creator<BaniaInfoData>() {
        public BaniaInfoData createFromParcel(Parcel in) {
            return new BaniaInfoData(in);
        }

        public BaniaInfoData[] newArray(int size) {
            return new BaniaInfoData[size];
        }
    };

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<BaniaData> getData() {
        return data;
    }
}

package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of benefits with its page number and the number of the last page.
 */
public class ProfitsData implements Parcelable {

    private int current_page;
    private int last_page;
    private List<ProfitsDataData> data;

    /**
     * Reads current_page and last_page, then the one list of ProfitsDataData elements, which load
     * through ProfitsDataData's class loader. A null list stays null.
     */
    public ProfitsData(Parcel in) {
        current_page = in.readInt();
        last_page = in.readInt();
        data = in.readArrayList(ProfitsDataData.class.getClassLoader());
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

    public static final Parcelable.Creator<ProfitsData> CREATOR = new Parcelable.Creator<ProfitsData>() {
        public ProfitsData createFromParcel(Parcel in) {
            return new ProfitsData(in);
        }

        public ProfitsData[] newArray(int size) {
            return new ProfitsData[size];
        }
    };

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<ProfitsDataData> getData() {
        return data;
    }
}

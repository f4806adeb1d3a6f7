/*
 * Wraps a list of BaniaData items in a data field so it can be passed between Android components
 * as a Parcelable; the parcel holds only that list.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaniaPodchody implements Parcelable {
    private List<BaniaData> data;


    public BaniaPodchody(Parcel in) {
        // Reads back what writeToParcel wrote, using BaniaData's class loader to rebuild the
        // elements; a list written as null comes back null.
        data = in.readArrayList(BaniaData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    public static final Parcelable.Creator<BaniaPodchody> CREATOR = new Parcelable.Creator<BaniaPodchody>() {
        public BaniaPodchody createFromParcel(Parcel in) {
            return new BaniaPodchody(in);
        }

        public BaniaPodchody[] newArray(int size) {
            return new BaniaPodchody[size];
        }
    };

    public List<BaniaData> getData() {
        return data;
    }

    public void setData(List<BaniaData> data) {
        this.data = data;
    }
}

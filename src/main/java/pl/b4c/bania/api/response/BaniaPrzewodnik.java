/*
 * Carries a list of BaniaPrzewodnikData entries in its data field, parcelled as that single list
 * so it can cross Android component boundaries.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaniaPrzewodnik implements Parcelable {

    private List<BaniaPrzewodnikData> data;

    public BaniaPrzewodnik(Parcel in) {
        // The read mirrors writeToParcel, which writes only the list; a new field needs a matching
        // read and write in the same position.
        data = in.readArrayList(BaniaPrzewodnikData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    public static final Parcelable.Creator<BaniaPrzewodnik> CREATOR = new Parcelable.Creator<BaniaPrzewodnik>() {
        public BaniaPrzewodnik createFromParcel(Parcel in) {
            return new BaniaPrzewodnik(in);
        }

        public BaniaPrzewodnik[] newArray(int size) {
            return new BaniaPrzewodnik[size];
        }
    };

    public List<BaniaPrzewodnikData> getData() {
        return data;
    }

    public void setData(List<BaniaPrzewodnikData> data) {
        this.data = data;
    }
}

/*
 * Holds a list of BaniaPodchodyTermData entries in its data field and can travel inside a Parcel,
 * which stores just that list.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaniaPodchodyTerm implements Parcelable {

    private List<BaniaPodchodyTermData> data;

    public BaniaPodchodyTerm(Parcel in) {
        data = in.readArrayList(BaniaPodchodyTermData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element goes through Parcel's generic value writing, so the element type must be
        // one Parcel can store, such as a Parcelable.
        dest.writeList(data);
    }


    public static final Parcelable.Creator<BaniaPodchodyTerm> CREATOR = new Parcelable.Creator<BaniaPodchodyTerm>() {
        public BaniaPodchodyTerm createFromParcel(Parcel in) {
            return new BaniaPodchodyTerm(in);
        }

        public BaniaPodchodyTerm[] newArray(int size) {
            return new BaniaPodchodyTerm[size];
        }
    };

    public List<BaniaPodchodyTermData> getData() {
        return data;
    }

    public void setData(List<BaniaPodchodyTermData> data) {
        this.data = data;
    }
}

/*
 * Parcelable pair of strings, a thumbnail name and HTML content, with read-only getters.
 * writeToParcel and the Parcel constructor must keep the thumb-then-content order. Both fields are
 * strings, so a swapped order would not fail on reading and would only show up as wrong values.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chase terms: a thumbnail file name and HTML content.
 */
public class BaniaPodchodyTermData implements Parcelable {

    private String thumb;
    private String content;

    /**
     * Reads the fields in the order writeToParcel writes them: thumb, content.
     */
    public BaniaPodchodyTermData(Parcel in) {
        thumb = in.readString();
        // Either field round-trips as null when it was null at write time.
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
        dest.writeString(content);
    }

    /**
     * Parcel lookup finds this field by name, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<BaniaPodchodyTermData> CREATOR = new Parcelable.Creator<BaniaPodchodyTermData>() {
        public BaniaPodchodyTermData createFromParcel(Parcel in) {
            return new BaniaPodchodyTermData(in);
        }

        public BaniaPodchodyTermData[] newArray(int size) {
            return new BaniaPodchodyTermData[size];
        }
    };

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Parcelable holder of a single HTML string. CREATOR rebuilds it through the Parcel constructor,
 * and with no setter the content cannot be changed through the class's own methods.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * HTML content of the chases calendar.
 */
public class BaniaPodchodyCalendarData implements Parcelable {

    private String content;

    /**
     * Reads the fields in the order writeToParcel writes them: content.
     */
    public BaniaPodchodyCalendarData(Parcel in) {
        // A null string written by writeToParcel is read back as null.
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    /**
     * Android requires a field with exactly this name. newArray sizes the arrays used when arrays
     * of this type are parcelled.
     */
    public static final Parcelable.Creator<BaniaPodchodyCalendarData> CREATOR = new Parcelable.Creator<BaniaPodchodyCalendarData>() {
        public BaniaPodchodyCalendarData createFromParcel(Parcel in) {
            return new BaniaPodchodyCalendarData(in);
        }

        public BaniaPodchodyCalendarData[] newArray(int size) {
            return new BaniaPodchodyCalendarData[size];
        }
    };

    public String getContent() {
        return content;
    }
}

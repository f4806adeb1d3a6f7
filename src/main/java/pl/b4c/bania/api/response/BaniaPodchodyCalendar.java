/*
 * Parcelable wrapper around one list of BaniaPodchodyCalendarData items, kept in the data field
 * and written to a parcel as that list alone.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaniaPodchodyCalendar implements Parcelable {

    private List<BaniaPodchodyCalendarData> data;

    public BaniaPodchodyCalendar(Parcel in) {
        // Must mirror the writeList call below: the parcel holds nothing but the list, and the
        // element class's loader is used to recreate each item.
        data = in.readArrayList(BaniaPodchodyCalendarData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    /**
     * Android looks up this static field to rebuild instances from a parcel; it hands the work to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<BaniaPodchodyCalendar> CREATOR = new Parcelable.Creator<BaniaPodchodyCalendar>() {
        public BaniaPodchodyCalendar createFromParcel(Parcel in) {
            return new BaniaPodchodyCalendar(in);
        }

        public BaniaPodchodyCalendar[] newArray(int size) {
            return new BaniaPodchodyCalendar[size];
        }
    };

    public List<BaniaPodchodyCalendarData> getData() {
        return data;
    }

    public void setData(List<BaniaPodchodyCalendarData> data) {
        this.data = data;
    }

}

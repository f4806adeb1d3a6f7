package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of events with its page number and the number of the last page.
 */
public class CalendarData implements Parcelable {

    private int current_page;
    private int last_page;
    private List<CalendarDataData> data;

    /**
     * Reads current_page and last_page, then the one list of CalendarDataData elements, which load
     * through CalendarDataData's class loader. A null list stays null.
     */
    public CalendarData(Parcel in) {
        current_page = in.readInt();
        last_page = in.readInt();
        data = in.readArrayList(CalendarDataData.class.getClassLoader());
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

    public static final Parcelable.Creator<CalendarData> CREATOR = new Parcelable.Creator<CalendarData>() {
        public CalendarData createFromParcel(Parcel in) {
            return new CalendarData(in);
        }

        public CalendarData[] newArray(int size) {
            return new CalendarData[size];
        }
    };

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<CalendarDataData> getData() {
        return data;
    }
}

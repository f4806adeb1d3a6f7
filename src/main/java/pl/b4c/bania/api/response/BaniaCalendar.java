package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Events response, holding one page as a CalendarData object.
 */
public class BaniaCalendar implements Parcelable {

    private CalendarData data;

    /**
     * The page is rebuilt through CalendarData's class loader; null stays null.
     */
    public BaniaCalendar(Parcel in) {
        data = in.readParcelable(CalendarData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<BaniaCalendar> CREATOR = new Parcelable.Creator<BaniaCalendar>() {
        public BaniaCalendar createFromParcel(Parcel in) {
            return new BaniaCalendar(in);
        }

        public BaniaCalendar[] newArray(int size) {
            return new BaniaCalendar[size];
        }
    };

    public CalendarData getData() {
        return data;
    }
}

/*
 * Holds one calendar event as five strings and makes it Parcelable. CalendarData writes a list of
 * these with writeList and reads the list back through this class's loader, so each element passes
 * through writeToParcel and the Parcel constructor, which must keep the same field order.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One event: date as "DD/mon/YYYY |HH:MM", name, place, absolute thumbnail URL and HTML
 * description.
 */
public class CalendarDataData implements Parcelable {

    private String date;
    private String name;
    private String localization;
    private String urlThumb;
    private String description;

    /**
     * Reads the fields in the order writeToParcel writes them: date, name, localization, urlThumb,
     * description.
     */
    public CalendarDataData(Parcel in) {
        // Values are read by position, so the five reads must mirror the five writes in
        // writeToParcel one for one. A mismatch moves values between fields, for example name
        // would land in date.
        date = in.readString();
        name = in.readString();
        localization = in.readString();
        urlThumb = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(name);
        dest.writeString(localization);
        dest.writeString(urlThumb);
        dest.writeString(description);
    }

    /**
     * CalendarData's list read reaches this through the class loader it passes, and uses it to
     * rebuild each event.
     */
    public static final Parcelable.Creator<CalendarDataData> CREATOR = new Parcelable.Creator<CalendarDataData>() {
        public CalendarDataData createFromParcel(Parcel in) {
            return new CalendarDataData(in);
        }

        public CalendarDataData[] newArray(int size) {
            return new CalendarDataData[size];
        }
    };

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getLocalization() {
        return localization;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Carries the hello page's title and content as a Parcelable. writeToParcel writes name and then
 * content, and the Parcel constructor, called through CREATOR, reads them in that order.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title and HTML content of the hello page.
 */
public class HelloData implements Parcelable {

    private String name;
    private String content;

    /**
     * Reads the fields in the order writeToParcel writes them: name, content.
     */
    public HelloData(Parcel in) {
        // Both fields are strings, so swapping these reads raises no error and silently exchanges
        // the title and the content.
        name = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<HelloData> CREATOR = new Parcelable.Creator<HelloData>() {
        public HelloData createFromParcel(Parcel in) {
            return new HelloData(in);
        }

        public HelloData[] newArray(int size) {
            return new HelloData[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}

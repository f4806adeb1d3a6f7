/*
 * Describes one benefit as a Parcelable. ProfitsData parcels a list of these with writeList and
 * restores it through this class's loader, so each element goes through writeToParcel and the
 * Parcel constructor, which share one field order.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One benefit: name, thumbnail file name and HTML description.
 */
public class ProfitsDataData implements Parcelable {

    private String name;
    private String thumb;
    private String description;

    /**
     * Reads the fields in the order writeToParcel writes them: name, thumb, description.
     */
    public ProfitsDataData(Parcel in) {
        // All three fields are strings, so a mismatch with writeToParcel raises no error and only
        // swaps values, for example thumb and description.
        name = in.readString();
        thumb = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(description);
    }

    /**
     * It must be named CREATOR so the framework can rebuild each list element.
     */
    public static final Parcelable.Creator<ProfitsDataData> CREATOR = new Parcelable.Creator<ProfitsDataData>() {
        public ProfitsDataData createFromParcel(Parcel in) {
            return new ProfitsDataData(in);
        }

        public ProfitsDataData[] newArray(int size) {
            return new ProfitsDataData[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }
}

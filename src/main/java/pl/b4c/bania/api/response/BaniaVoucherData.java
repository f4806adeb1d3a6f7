/*
 * Holds one voucher and lets it travel in a Bundle or Intent as a Parcelable. writeToParcel writes
 * the int id and then three strings, and the Parcel constructor, called by CREATOR, reads them
 * back by position.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voucher: id, name, HTML description and thumbnail file name.
 */
public class BaniaVoucherData implements Parcelable {

    private int id;
    private String name;
    private String description;
    private String thumb;

    /**
     * Reads the fields in the order writeToParcel writes them: id, name, description, thumb.
     */
    public BaniaVoucherData(Parcel in) {
        // Parcel fields carry no names, so adding or reordering a field here without the same
        // change in writeToParcel shifts every later read.
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        thumb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(thumb);
    }

    /**
     * The framework finds this by name when it unparcels a BaniaVoucherData, and newArray serves
     * typed array reads.
     */
    public static final Parcelable.Creator<BaniaVoucherData> CREATOR = new Parcelable.Creator<BaniaVoucherData>() {
        public BaniaVoucherData createFromParcel(Parcel in) {
            return new BaniaVoucherData(in);
        }

        public BaniaVoucherData[] newArray(int size) {
            return new BaniaVoucherData[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb() {
        return thumb;
    }
}

package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One place of the guide: id, name, thumbnail file name, HTML description and coordinates, kept as
 * the texts that go into the map URL.
 */
public class BaniaPrzewodnikData implements Parcelable {

    private int id;
    private String name;
    private String thumb;
    private String description;
    private String latitude;
    private String longitude;

    /**
     * Reads the fields in the order writeToParcel writes them: id, name, thumb, description,
     * latitude, longitude.
     */
    public BaniaPrzewodnikData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumb = in.readString();
        description = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(description);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public static final Parcelable.Creator<BaniaPrzewodnikData> CREATOR = new Parcelable.Creator<BaniaPrzewodnikData>() {
        public BaniaPrzewodnikData createFromParcel(Parcel in) {
            return new BaniaPrzewodnikData(in);
        }

        public BaniaPrzewodnikData[] newArray(int size) {
            return new BaniaPrzewodnikData[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}

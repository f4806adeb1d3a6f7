package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One content entry: a type code (1 HTML, 2 map, 3 gallery, 4 ski report), name, thumbnail, HTML
 * content, map image and gallery image names. BaniaGsonDeserializer fills the gallery.
 */
public class BaniaData implements Parcelable {

    private int type;
    private String name;
    private String thumb;
    private String content;
    private String map;
    private ArrayList<String> gallery;

    /**
     * Reads the fields in the order writeToParcel writes them: type, name, thumb, content, map,
     * gallery.
     */
    public BaniaData(Parcel in) {
        type = in.readInt();
        name = in.readString();
        thumb = in.readString();
        content = in.readString();
        map = in.readString();
        gallery = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(content);
        dest.writeString(map);
        dest.writeStringList(gallery);
    }

    public static final Parcelable.Creator<BaniaData> CREATOR = new Parcelable.Creator<BaniaData>() {
        public BaniaData createFromParcel(Parcel in) {
            return new BaniaData(in);
        }

        public BaniaData[] newArray(int size) {
            return new BaniaData[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }

    public String getMap() {
        return map;
    }

    public ArrayList<String> getGallery() {
        return gallery;
    }

    public void setGallery(ArrayList<String> gallery) {
        this.gallery = gallery;
    }
}

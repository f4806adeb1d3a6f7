/*
 * Parcelable category with an id and a name plus a mutable selected flag. Unlike the other fields,
 * selected can change after creation through setSelected. It is written into the parcel as well,
 * so a parcelled copy keeps the choice that was current when it was written.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One place category. selected is the user's filter choice, kept on the client.
 */
public class BaniaPrzewodnikKategorieData implements Parcelable {

    private int id;
    private String name;
    private boolean selected;

    /**
     * Reads the fields in the order writeToParcel writes them: id, name, selected.
     */
    public BaniaPrzewodnikKategorieData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Byte 1 means selected and 0 means not. Any non-zero value reads as selected.
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // This must stay the third write so that it matches the constructor's readByte.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<BaniaPrzewodnikKategorieData> CREATOR = new Parcelable.Creator<BaniaPrzewodnikKategorieData>() {
        public BaniaPrzewodnikKategorieData createFromParcel(Parcel in) {
            return new BaniaPrzewodnikKategorieData(in);
        }

        public BaniaPrzewodnikKategorieData[] newArray(int size) {
            return new BaniaPrzewodnikKategorieData[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this object. A copy already written to a parcel keeps its old value.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

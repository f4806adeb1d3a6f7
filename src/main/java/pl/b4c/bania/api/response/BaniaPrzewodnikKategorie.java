/*
 * Parcelable container for a list of BaniaPrzewodnikKategorieData entries held in data; its parcel
 * form is only that list.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaniaPrzewodnikKategorie implements Parcelable {
    private List<BaniaPrzewodnikKategorieData> data;

    public BaniaPrzewodnikKategorie(Parcel in) {
        // A list written as null is read back as null rather than empty, so getData may still
        // return null after a round trip.
        data = in.readArrayList(BaniaPrzewodnikKategorieData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero: the content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    public static final Parcelable.Creator<BaniaPrzewodnikKategorie> CREATOR = new Parcelable.Creator<BaniaPrzewodnikKategorie>() {
        public BaniaPrzewodnikKategorie createFromParcel(Parcel in) {
            return new BaniaPrzewodnikKategorie(in);
        }

        public BaniaPrzewodnikKategorie[] newArray(int size) {
            return new BaniaPrzewodnikKategorie[size];
        }
    };

    public List<BaniaPrzewodnikKategorieData> getData() {
        return data;
    }

    public void setData(List<BaniaPrzewodnikKategorieData> data) {
        this.data = data;
    }

}

package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hello page response: a status and one HelloData object.
 */
public class BaniaHello implements Parcelable {

    private int status;
    private HelloData data;

    /**
     * Reads the status, then the nested HelloData through its own class loader; null stays null.
     */
    public BaniaHello(Parcel in) {
        status = in.readInt();
        data = in.readParcelable(HelloData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<BaniaHello> CREATOR = new Parcelable.Creator<BaniaHello>() {
        public BaniaHello createFromParcel(Parcel in) {
            return new BaniaHello(in);
        }

        public BaniaHello[] newArray(int size) {
            return new BaniaHello[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public HelloData getData() {
        return data;
    }
}

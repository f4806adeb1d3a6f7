/*
 * Carries the ski report reply between Android components as a Parcelable. writeToParcel writes
 * the status int and then the nested SkiRaportData, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order, so the two must always change together.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ski report response: a status and one SkiRaportData object.
 */
public class BaniaSkiRaport implements Parcelable {

    private int status;
    private SkiRaportData data;

    /**
     * Reads the status, then the report through SkiRaportData's class loader; null stays null.
     */
    public BaniaSkiRaport(Parcel in) {
        status = in.readInt();
        data = in.readParcelable(SkiRaportData.class.getClassLoader());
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

    /**
     * CREATOR must stay public static final and keep this exact name, because Parcel looks it up
     * by name when it rebuilds the object.
     */
    public static final Parcelable.Creator<BaniaSkiRaport> CREATOR = new Parcelable.Creator<BaniaSkiRaport>() {
        public BaniaSkiRaport createFromParcel(Parcel in) {
            return new BaniaSkiRaport(in);
        }

        public BaniaSkiRaport[] newArray(int size) {
            return new BaniaSkiRaport[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public SkiRaportData getData() {
        return data;
    }
}

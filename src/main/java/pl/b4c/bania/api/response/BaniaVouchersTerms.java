/*
 * Wraps a single BaniaVouchersTermsData object, not a list, and stores it in a Parcel as one
 * nested Parcelable.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BaniaVouchersTerms implements Parcelable {

    private BaniaVouchersTermsData data;

    public BaniaVouchersTerms(Parcel in) {
        // readParcelable reads the class name that writeParcelable stored and rebuilds the object
        // with that class's loader; a null data is written as a null entry and read back as null.
        data = in.readParcelable(BaniaVouchersTermsData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<BaniaVouchersTerms> CREATOR = new Parcelable.Creator<BaniaVouchersTerms>() {
        public BaniaVouchersTerms createFromParcel(Parcel in) {
            return new BaniaVouchersTerms(in);
        }

        public BaniaVouchersTerms[] newArray(int size) {
            return new BaniaVouchersTerms[size];
        }
    };


    public BaniaVouchersTermsData getData() {
        return data;
    }

    public void setData(BaniaVouchersTermsData data) {
        this.data = data;
    }
}

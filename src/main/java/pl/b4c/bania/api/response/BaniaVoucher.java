/*
 * Keeps a list of BaniaVoucherData entries in data and lets it be sent through an Android Parcel
 * as that list alone.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaniaVoucher implements Parcelable {

    private List<BaniaVoucherData> data;

    public BaniaVoucher(Parcel in) {
        // BaniaVoucherData's class loader is handed to readArrayList so the elements written by
        // writeList can be recreated.
        data = in.readArrayList(BaniaVoucherData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    /**
     * Android finds this static field to build instances from a parcel.
     */
    public static final Parcelable.Creator<BaniaVoucher> CREATOR = new Parcelable.Creator<BaniaVoucher>() {
        public BaniaVoucher createFromParcel(Parcel in) {
            return new BaniaVoucher(in);
        }

        public BaniaVoucher[] newArray(int size) {
            return new BaniaVoucher[size];
        }
    };

    public List<BaniaVoucherData> getData() {
        return data;
    }

    public void setData(List<BaniaVoucherData> data) {
        this.data = data;
    }

}

package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply to using a voucher: the error texts, empty when the voucher was used.
 */
public class BaniaUseVoucher implements Parcelable {

    private List<String> errors;

    /**
     * Reads the one string list written by writeToParcel; null stays null.
     */
    public BaniaUseVoucher(Parcel in) {
        errors = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(errors);
    }

    public static final Parcelable.Creator<BaniaUseVoucher> CREATOR = new Parcelable.Creator<BaniaUseVoucher>() {
        public BaniaUseVoucher createFromParcel(Parcel in) {
            return new BaniaUseVoucher(in);
        }

        public BaniaUseVoucher[] newArray(int size) {
            return new BaniaUseVoucher[size];
        }
    };

    public List<String> getErrors() {
        return errors;
    }
}

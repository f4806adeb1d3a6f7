/*
 * Wraps the voucher terms text as a Parcelable so it can be passed between components.
 * writeToParcel and the Parcel constructor each handle the single string, and CREATOR connects the
 * constructor to the framework.
 */
package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * HTML content of the voucher terms.
 */
public class BaniaVouchersTermsData implements Parcelable {

    private String content;

    /**
     * Reads the fields in the order writeToParcel writes them: content.
     */
    public BaniaVouchersTermsData(Parcel in) {
        // readString returns null when null was written, so getContent can return null.
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public static final Parcelable.Creator<BaniaVouchersTermsData> CREATOR = new Parcelable.Creator<BaniaVouchersTermsData>() {
        public BaniaVouchersTermsData createFromParcel(Parcel in) {
            return new BaniaVouchersTermsData(in);
        }

        public BaniaVouchersTermsData[] newArray(int size) {
            return new BaniaVouchersTermsData[size];
        }
    };

    public String getContent() {
        return content;
    }
}

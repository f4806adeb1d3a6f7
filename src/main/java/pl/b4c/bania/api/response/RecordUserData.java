package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ski record: the user's nickname, the distance in metres and the time in seconds. It is a
 * row of the ranking, the user's own record and the record a new ride made.
 */
public class RecordUserData implements Parcelable {

    private String nickname;
    private int distance;
    private long time;

    /**
     * Fields are read in the order writeToParcel writes them: nickname, distance, time.
     */
    public RecordUserData(Parcel in) {
        nickname = in.readString();
        distance = in.readInt();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeInt(distance);
        dest.writeLong(time);
    }

    public static final Parcelable.Creator<RecordUserData> CREATOR = new Parcelable.Creator<RecordUserData>() {
        public RecordUserData createFromParcel(Parcel in) {
            return new RecordUserData(in);
        }

        public RecordUserData[] newArray(int size) {
            return new RecordUserData[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public int getDistance() {
        return distance;
    }

    public long getTime() {
        return time;
    }
}

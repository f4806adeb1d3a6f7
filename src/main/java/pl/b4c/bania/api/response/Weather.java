package pl.b4c.bania.api.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Current weather values nested in BaniaWeather. The screen only appends them to labels and units,
 * so they are kept as the texts the server sends; the icon code keeps its leading zeros.
 */
public class Weather implements Parcelable {

    private String icon;
    private String temp;
    private String tempFeel;
    private String precipMM;
    private String wind;
    private String windSpeed;
    private String humidity;
    private String chanceOfRain;
    private String cloudcover;
    private String visibility;
    private String pressure;

    /**
     * Reads the fields in the order writeToParcel writes them: icon, temp, tempFeel, precipMM,
     * wind, windSpeed, humidity, chanceOfRain, cloudcover, visibility, pressure.
     */
    public Weather(Parcel in) {
        icon = in.readString();
        temp = in.readString();
        tempFeel = in.readString();
        precipMM = in.readString();
        wind = in.readString();
        windSpeed = in.readString();
        humidity = in.readString();
        chanceOfRain = in.readString();
        cloudcover = in.readString();
        visibility = in.readString();
        pressure = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(temp);
        dest.writeString(tempFeel);
        dest.writeString(precipMM);
        dest.writeString(wind);
        dest.writeString(windSpeed);
        dest.writeString(humidity);
        dest.writeString(chanceOfRain);
        dest.writeString(cloudcover);
        dest.writeString(visibility);
        dest.writeString(pressure);
    }

    public static final Parcelable.Creator<Weather> CREATOR = new Parcelable.Creator<Weather>() {
        public Weather createFromParcel(Parcel in) {
            return new Weather(in);
        }

        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempFeel() {
        return tempFeel;
    }

    public String getPrecipMM() {
        return precipMM;
    }

    public String getWind() {
        return wind;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getChanceOfRain() {
        return chanceOfRain;
    }

    public String getCloudcover() {
        return cloudcover;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getPressure() {
        return pressure;
    }
}

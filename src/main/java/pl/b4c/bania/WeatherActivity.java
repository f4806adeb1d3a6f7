/*
 * Shows a weather screen with a slide-down navigation menu. onCreate builds the views and wires
 * the header buttons and the menu. It then registers a receiver for the weather-response action
 * and broadcasts a request action. When the response arrives, the receiver checks the error flag
 * and the status and passes the parcelled weather object to createView. createView fills the
 * header views and hands a list of label/value items to a list fragment. The menu's visibility is
 * the shared open/closed state that the button handlers and the back-key handler change or read,
 * and the receiver lives from onCreate to onDestroy.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.b4c.bania.adapter.item.WeatherItem;
import pl.b4c.bania.api.response.BaniaWeather;
import pl.b4c.bania.fragment.WeatherListFragment;
import pl.b4c.bania.widget.SlideFrameLayout;

public class WeatherActivity extends AbstractActivity {

    public static final String TAG = WeatherActivity.class.getName();
    /**
     * Action that the receiver's filter matches and that onReceive compares again; a response
     * broadcast must carry exactly this action to reach this screen.
     */
    public static final String API_RESPONSE_WEATHER = "api_response_weather";

    private RelativeLayout activityContainer;
    private View headerContainer;
    /**
     * Its visibility doubles as the menu's open/closed state: VISIBLE means open and GONE means
     * closed, and onKeyDown reads it to decide what back does.
     */
    private SlideFrameLayout slideMenu;

    /**
     * Both animations are loaded once in onCreate and reused for every open and close, whether
     * from the header buttons, a menu button or the back key.
     */
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Kept because the receiver runs later, outside onCreate, and createView needs it to decide
     * whether a list fragment must be added or already exists from a restored state.
     */
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before any view or receiver setup so that the value is in place before a response
        // broadcast can arrive.
        this.savedInstanceState = savedInstanceState;

        setContentView(R.layout.activity_weather);
        HotelBaniaApplication application = (HotelBaniaApplication) getApplication();
        application.getTracker().trackScreenView("/Pogoda", "Pogoda");

        activityContainer = (RelativeLayout) findViewById(R.id.container);
        headerContainer = findViewById(R.id.header_container);
        // bringToFront moves the header to the end of its parent's child order so it draws over
        // the other children, and the container is invalidated so the new order is redrawn.
        headerContainer.bringToFront();
        activityContainer.invalidate();

        this.slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        // The listener callbacks for both animations do nothing; open and close behave the same
        // with or without them.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WeatherActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in animation is handed to the menu before it becomes visible, so the change
                // to VISIBLE is the step that shows the menu.
                slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);
            }
        });

        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the open path: the out animation is set first, then the menu is set to
                // GONE.
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        // Must run after setContentView, because it looks up each menu button by id in the
        // inflated layout.
        dropDownMenu();

        IntentFilter intentFilter = new IntentFilter(API_RESPONSE_WEATHER);
        // From API 33 (TIRAMISU) the overload with an export flag is used; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(weatherReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weatherReceiver, intentFilter);
        }

        // The request is sent only after the receiver is registered, so a reply broadcast cannot
        // arrive before anything is listening for it. Its action is a literal string, not a
        // constant of this class.
        Intent intent = new Intent("api_get_weather");
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the menu open, back only closes it. Otherwise it goes to PoznajActivity, reusing an
        // existing instance and finishing everything above it. Any other key goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                return false;
            }
            Intent intent = new Intent(this, PoznajActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // For back this is reached only after PoznajActivity has been started; the ||
        // short-circuits, so super is skipped and the event counts as handled. Other keys go to
        // super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Called from the receiver. A receiver registered without a handler runs on the main thread,
     * so runOnUiThread below runs its runnable at once. The direct view updates before it also
     * happen on that thread.
     */
    private void createView(final BaniaWeather weather, final Bundle savedInstanceState) {
        final ArrayList<WeatherItem> weatherItems = new ArrayList<>();
        final LinearLayout container = (LinearLayout) findViewById(R.id.weather_container);
        final LinearLayout llIndicator = (LinearLayout) findViewById(R.id.ll_indicator);
        final TextView tvTemp = (TextView) findViewById(R.id.tv_weather_temp);
        final TextView tvConditions = (TextView) findViewById(R.id.tv_weather_conditions);
        final ImageView imgWeather = (ImageView) findViewById(R.id.img_weather);

        // The drawable name is built from the icon value, e.g. an icon of 7 gives "wsymbol_7".
        // getIdentifier returns 0 when the package has no drawable of that name.
        String imageName = "wsymbol_" + weather.getWeather().getIcon();
        int imgId = getResources().getIdentifier(imageName, "drawable",
                getPackageName());
        // A single day/evening flag, set by the branch below, is passed to every list item.
        boolean day = true;

        // Time-of-day values 0 and 1 count as day: they get the day background and white text for
        // temperature and conditions. Any value of 2 or more clears the flag, sets the other
        // background and leaves the text colours as the layout sets them.
        if(weather.getTimeOfDay() < 2){
            container.setBackground(getResources().getDrawable(R.drawable.day_weather_bg_384));
            tvConditions.setTextColor(getResources().getColor(R.color.bania_white));
            tvTemp.setTextColor(getResources().getColor(R.color.bania_white));
        } else{
            day = false;
            container.setBackground(getResources().getDrawable(R.drawable.wiecz_360px));
        }

        imgWeather.setImageResource(imgId);
        // The temperature is shown with a degree sign appended, e.g. 5 becomes "5°".
        tvTemp.setText(weather.getWeather().getTemp() + "°");
        tvConditions.setText(weather.getConditions());

        // Ten items are added in this fixed order. Each label comes from string resources and each
        // value is the raw number with a literal unit suffix, e.g. a humidity of 80 gives "80 %".
        weatherItems.add(new WeatherItem(getString(R.string.label_snow_mm), weather.getSnow() + " cm", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_temp_feel), weather.getWeather().getTempFeel() + "°", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_percip_mm), weather.getWeather().getPrecipMM() + " mm", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_wind), weather.getWeather().getWind() + " km/h", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_wind_speed), weather.getWeather().getWindSpeed() + " km/h", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_humidity), weather.getWeather().getHumidity() + " %", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_chance_of_rain), weather.getWeather().getChanceOfRain() + " %", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_cloudcover), weather.getWeather().getCloudcover() + " %", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_visibility), weather.getWeather().getVisibility() + " m", day));
        weatherItems.add(new WeatherItem(getString(R.string.label_pressure), weather.getWeather().getPressure() + " hPa", day));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // On a recreated activity the fragment manager restores the fragment added
                // earlier, so it is added only on a fresh start and is not duplicated.
                // commitAllowingStateLoss avoids an exception if state was already saved, but the
                // transaction may then be lost.
                if (savedInstanceState == null) {
                    getFragmentManager().beginTransaction()
                            .add(R.id.list_weather_container, WeatherListFragment.newInstance(weatherItems)).commitAllowingStateLoss();
                }

                // The indicator is hidden only here, so it stays visible on both error paths,
                // where createView is never called.
                llIndicator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles the reply to the request sent at the end of onCreate. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(API_RESPONSE_WEATHER)) {
                // The weather object is parcelled inside a nested Bundle extra under "bundle" with
                // the key "weather", and it is read before the error flag is checked.
                BaniaWeather weatherResponse = intent.getExtras().getBundle("bundle").getParcelable("weather");
                boolean isError = intent.getExtras().getBoolean("isError");

                // The error flag wins: its message is shown and the parcelled object is ignored.
                // Otherwise only a non-null response with status 200 builds the view, and anything
                // else shows a fixed message.
                if (isError) {
                    String errorMessage = intent.getExtras().getString("errorMessage");
                    showAlert(errorMessage);
                } else {

                    if (weatherResponse != null && weatherResponse.getStatus() == 200) {
                        createView(weatherResponse, savedInstanceState);
                    } else {
                        showAlert("Serwis pogodowy niedostępny");
                    }
                }
            }
        }
    };

    /**
     * Wires every menu button. Each handler first closes the menu with the out animation, so the
     * menu is already gone when the user comes back. Most then start their target activity with a
     * plain startActivity and no flags, so a new instance goes on the back stack, unlike the
     * back-key path.
     */
    private void dropDownMenu(){
        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, WydarzeniaActivity.class));
            }
        });

        // This handler only closes the menu and starts nothing, leaving the user on the current
        // screen.
        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, WypoczywajActivity.class));
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, TrasyKolejeActivity.class));
            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, PrzewodnikActivity.class));
            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, SkiChallengeActivity.class));
            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, ZyskujActivity.class));
            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, StalyGoscActivity.class));
            }
        });


        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, SettingsActivity.class));
            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, HotelActivity.class));
            }
        });

        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                // ACTION_VIEW with a web address hands the booking page to whatever app on the
                // device handles the link, instead of opening a screen of this app.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/hotelbaniathermalski"));
                startActivity(intent);
            }
        });

        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, DlaRodzinActivity.class));
            }
        });

        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WeatherActivity.this, InformacjeActivity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so no reply broadcast is
        // delivered after the activity is destroyed.
        unregisterReceiver(weatherReceiver);
        super.onDestroy();
    }
}

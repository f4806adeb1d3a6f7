/*
 * Drives the hotel screen: on creation it logs a screen view, then wires buttons that open the
 * booking web page, place a phone call, open settings or hotel sub-screens, and show or hide a
 * sliding menu. The fields `slideMenu`, `inAnimation` and `outAnimation` are assigned once in
 * `onCreate` and shared by every listener, including those that `dropDownMenu` attaches to the
 * menu entries. The two animation listeners hide the main content once the menu has slid in and
 * show it again as the menu starts sliding out. The back key closes an open menu; otherwise it
 * returns to `MainActivity`.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pl.b4c.bania.widget.SlideFrameLayout;

public class HotelActivity extends AbstractActivity {

    private LinearLayout activityContainer;
    private SlideFrameLayout slideMenu;
    private Animation inAnimation;
    private Animation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);

        // The cast holds only while the process's `Application` object is a
        // `HotelBaniaApplication`; the tracker it returns is created once and reused by later
        // screens.
        HotelBaniaApplication application = (HotelBaniaApplication)getApplication();
        application.getTracker().trackScreenView("/SampleHotel", "Sample Hotel");

        final Button btnRezerwuj = (Button)findViewById(R.id.btn_rezerwuj);
        btnRezerwuj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An implicit `ACTION_VIEW` intent with an http URI, so whichever app handles web
                // links shows the booking page.
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://booking.example/pl/booking/browse/wrap/samplehotel"));
                startActivity(intent);
            }
        });

        final Button btnCall = (Button) findViewById(R.id.btn_call);
        btnCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String uri = "tel:0048123456789";
                // `ACTION_CALL` places the call straight away rather than opening the dialer, so
                // it depends on the call-phone permission being granted.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                startActivity(callIntent);
            }
        });

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);

        // Both animations are loaded once here and the same instances are reused on every open and
        // close of the menu.
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the menu has fully slid in, the content behind it is removed from layout,
                // leaving only the menu on screen.
                activityContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The content is made visible at the start of the slide-out rather than the end,
                // so it is already behind the menu while the menu moves away.
                activityContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final ImageButton imgBtnSettings = (ImageButton)findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HotelActivity.this, SettingsActivity.class));
            }
        });

        final ImageButton imgBtnMenu = (ImageButton)findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is attached before the visibility change so that the menu already
                // holds it when it becomes visible.
                slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);
            }
        });

        final ImageButton imgBtnMenuBack = (ImageButton)findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding mirrors opening: the out animation is set first, then the menu goes to
                // `GONE`.
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        // Registers the menu-entry listeners; they read `slideMenu` and `outAnimation` only when
        // clicked, and both fields are assigned above.
        dropDownMenu();

        // The text button and the icon beside it share one action through `informacje()`, so
        // changing the target means changing that method only.
        final Button btnHotelInformacje = (Button)findViewById(R.id.btn_hotel_informacje);
        final ImageButton imgBtnHotelInformacje = (ImageButton)findViewById(R.id.img_btn_hotel_informacje);
        btnHotelInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informacje();
            }
        });

        imgBtnHotelInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                informacje();
            }
        });

        // The same pairing as above: text and icon both route through `dlaRodzin()`.
        final Button btnHotelDlaRodzin = (Button)findViewById(R.id.btn_hotel_dla_rodzin);
        final ImageButton imgBtnHotelDlaRodzin = (ImageButton)findViewById(R.id.img_btn_hotel_dla_rodzin);
        btnHotelDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlaRodzin();
            }
        });
        imgBtnHotelDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlaRodzin();
            }
        });
    }

    /**
     * Any key other than back goes on to the default Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back with the menu open only closes the menu and returns false here; back with the menu
        // closed starts `MainActivity` and then reaches the final return, which yields true.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                return false;
            } else {
                // With `CLEAR_TOP` and `SINGLE_TOP`, a `MainActivity` already in the task is
                // brought forward, the activities above it are finished and it receives the intent
                // through `onNewIntent`. If none is in the task, a new one is started.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
        // For back this returns true, so the default back handling does not also run. Every other
        // key code goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void stalyGosc() {
        startActivity(new Intent(this, StalyGoscActivity.class));
    }

    private void informacje() {
        startActivity(new Intent(this, InformacjeActivity.class));
    }

    private void dlaRodzin() {
        startActivity(new Intent(this, DlaRodzinActivity.class));
    }

    /**
     * Each menu entry first hides the menu with the slide-out animation and then, for most
     * entries, starts its screen. When the user comes back here, the menu is therefore already
     * closed.
     */
    private void dropDownMenu() {
        final Button btnPoznawaj = (Button)findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, PoznajActivity.class));
            }
        });

        final Button btnPoznajBialke = (Button)findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, InfoActivity.class));
            }
        });

        final Button btnWydarzenia = (Button)findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, WydarzeniaActivity.class));
            }
        });

        final Button btnPogoda = (Button)findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, WeatherActivity.class));
            }
        });

        final Button btnWypoczywaj = (Button)findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, WypoczywajActivity.class));
            }
        });

        final Button btnTrasyKoleje = (Button)findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, TrasyKolejeActivity.class));
            }
        });

        final Button btnPrzewodnik = (Button)findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, PrzewodnikActivity.class));
            }
        });

        final Button btnSkiChallenge = (Button)findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, SkiChallengeActivity.class));
            }
        });

        final Button btnKorzystaj = (Button)findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, ZyskujActivity.class));
            }
        });

        final Button btnKorzysci = (Button)findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, KorzysciActivity.class));
            }
        });

        final Button btnKorzystajStalyGosc = (Button)findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, StalyGoscActivity.class));
            }
        });

        final Button btnUstawienia = (Button)findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, SettingsActivity.class));
            }
        });

        // This entry points at the current screen, so it only closes the menu and starts nothing.
        final Button btnHotel = (Button)findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        // Uses the same booking URL as the main booking button, after closing the menu.
        final Button btnMenuRezerwuj = (Button)findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://booking.example/pl/booking/browse/wrap/samplehotel"));
                startActivity(intent);
            }
        });

        final Button btnDlaRodzin = (Button)findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, DlaRodzinActivity.class));
            }
        });

        final Button btnInformacje = (Button)findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(HotelActivity.this, InformacjeActivity.class));
            }
        });
    }


}

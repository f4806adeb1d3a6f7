/*
 * Builds a screen whose buttons open other activities, a web booking page and a phone call, plus a
 * slide-down menu drawn over the main content. onCreate inflates the layout, wires every listener
 * and loads the two menu animations into fields that the click handlers, dropDownMenu and
 * onKeyDown all share, so it must run before any of them. Opening the menu attaches inAnimation
 * and shows slideMenu, and the content container is hidden when that animation ends. Every close
 * path attaches outAnimation and hides slideMenu, and the start of that animation makes the
 * container visible again. The back key closes an open menu first and otherwise returns to
 * MainActivity.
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

/**
 * Inherits from AbstractActivity, whose behaviour is reached only through the super calls in
 * onCreate and onKeyDown.
 */
public class WypoczywajActivity extends AbstractActivity {
    /**
     * Main content under the menu; hidden while the menu fully covers it and shown again as the
     * menu starts to leave.
     */
    private LinearLayout activityContainer;
    /**
     * Menu panel whose visibility is the only menu state: onKeyDown reads it to decide whether
     * back closes the menu or leaves the screen.
     */
    private SlideFrameLayout slideMenu;
    /**
     * Loaded once in onCreate and reused by every open, so its listener is attached only once.
     */
    private Animation inAnimation;
    /**
     * Shared by all close paths: the menu-back button, the back key and each entry in
     * dropDownMenu.
     */
    private Animation outAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById below, which would otherwise return null and fail on
        // the first setOnClickListener.
        setContentView(R.layout.activity_wypoczywaj);
        ((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/Wypoczywaj", "Wypoczywaj");

        Button btnRezerwuj = (Button) findViewById(R.id.btn_rezerwuj);
        btnRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http URI is resolved by whatever app handles web links; if
                // none can, startActivity throws ActivityNotFoundException, which nothing here
                // catches.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
                startActivity(intent);
            }
        });

        Button btnCall = (Button) findViewById(R.id.btn_call);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "tel:0048100000000";
                // ACTION_CALL dials straight away with no dialer confirmation; it needs the
                // CALL_PHONE permission, and without it startActivity throws SecurityException.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                startActivity(callIntent);
            }
        });

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
        // The application context is enough for loading a resource animation, so the Animation
        // keeps no reference to this activity.
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the container once the menu has fully slid in leaves only the menu on
                // screen; the container stays hidden until outAnimation starts.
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
                // Showing the container when the slide-out starts, not when it ends, keeps the
                // content visible behind the menu as it moves away.
                activityContainer.setVisibility(View.VISIBLE);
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
            public void onClick(View view) {
                // Same target as the settings entry in dropDownMenu, but this one leaves the menu
                // state as it is.
                startActivity(new Intent(WypoczywajActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);

        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation is attached just before the visibility change that it goes with;
                // in and out animations are set separately, so each open and close path sets its
                // own.
                slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);
            }
        });

        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);

        imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenu.setOutAnimation(outAnimation);
                // Same two-step close as the back key and every entry in dropDownMenu; changing
                // how the menu closes means changing all of these.
                slideMenu.setVisibility(View.GONE);
            }
        });

        // Wires the menu's own buttons; it relies on slideMenu and outAnimation already being set
        // above.
        dropDownMenu();


        Button btnWypoczywajSkiChallenge = (Button) findViewById(R.id.btn_wypoczywaj_ski_challenge);
        ImageButton imgBtnWypoczywajSkiChallenge = (ImageButton) findViewById(R.id.img_btn_wypoczywaj_ski_challenge);

        // Each text button below shares a private helper with its image button, so both targets
        // always open the same activity.
        btnWypoczywajSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skiChallenge();
            }
        });

        imgBtnWypoczywajSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skiChallenge();
            }
        });

        Button btnWypoczywajPrzewodnik = (Button) findViewById(R.id.btn_wypoczywaj_przewodnik);
        ImageButton imgBtnWypoczywajPrzewodnik = (ImageButton) findViewById(R.id.img_btn_wypoczywaj_przewodnik);

        btnWypoczywajPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                przewodnik();
            }
        });

        imgBtnWypoczywajPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                przewodnik();
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_wypoczywaj_trasy_i_koleje);
        ImageButton imgBtnWypoczywajTrasyKoleje = (ImageButton) findViewById(R.id.img_btn_wypoczywaj_trasy_i_koleje);

        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trasyKoleje();
            }
        });

        imgBtnWypoczywajTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trasyKoleje();
            }
        });

        Button btnPodchody = (Button) findViewById(R.id.btn_wypoczywaj_podchody);
        btnPodchody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no image-button twin, so it starts its activity inline rather than through a
                // helper.
                startActivity(new Intent(WypoczywajActivity.this, PodchodyActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets special handling; all other keys fall through to the return
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(slideMenu.getVisibility() == View.VISIBLE){
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                // Returns here, before the final return, so an open menu is closed and the key is
                // reported as not handled.
                return false;
            }
            else {
                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP means that if MainActivity is already in the task, the
                // activities above it, this one included, are finished and the existing instance
                // receives the intent through onNewIntent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
        // Back is reported as handled; every other key goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by btn_wypoczywaj_ski_challenge and its image button.
     */
    private void skiChallenge() {
        startActivity(new Intent(this, SkiChallengeActivity.class));
    }

    /**
     * Shared by btn_wypoczywaj_przewodnik and its image button.
     */
    private void przewodnik() {
        startActivity(new Intent(this, PrzewodnikActivity.class));
    }

    /**
     * Shared by btn_wypoczywaj_trasy_i_koleje and its image button; the menu's btn_trasy_i_koleje
     * opens the same activity on its own after closing the menu.
     */
    private void trasyKoleje() {
        startActivity(new Intent(this, TrasyKolejeActivity.class));
    }

    /**
     * Every menu entry first closes the menu with outAnimation and then opens its target, so
     * coming back to this screen finds the menu closed.
     */
    private void dropDownMenu() {
        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, WydarzeniaActivity.class));
            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, WeatherActivity.class));
            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry starts no activity because it names the screen already shown; it only
                // closes the menu.
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, TrasyKolejeActivity.class));
            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, PrzewodnikActivity.class));
            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, SkiChallengeActivity.class));
            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, ZyskujActivity.class));
            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, StalyGoscActivity.class));
            }
        });

        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, SettingsActivity.class));
            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, HotelActivity.class));
            }
        });

        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                // Opens the same booking address as btn_rezerwuj in onCreate, so both literals
                // must be kept in step.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
                startActivity(intent);
            }
        });

        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, DlaRodzinActivity.class));
            }
        });

        // Last menu entry; like the others it does the close step before startActivity, so the
        // menu is hidden even if starting the target fails.
        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WypoczywajActivity.this, InformacjeActivity.class));
            }
        });
    }
}

/*
 * Builds the hotel screen for booking, calling, and opening the events, benefits and regular-guest
 * pages, and wires a slide-down menu that jumps to other app sections. onCreate inflates the
 * layout, records a screen view, and hooks up the buttons. It then loads the two shared menu
 * animations and calls dropDownMenu to wire the menu entries. The animation listeners tie the menu
 * to activityContainer: the content is hidden once the menu has slid in and shown again as soon as
 * it starts sliding out. Back closes an open menu first; otherwise it returns to MainActivity
 * instead of simply finishing.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pl.b4c.bania.widget.SlideFrameLayout;

public class ZyskujActivity extends AbstractActivity {

    /**
     * Main content of the screen. The inAnimation end handler sets it to GONE and the outAnimation
     * start handler sets it back to VISIBLE, so it is hidden only while the menu fully covers the
     * screen.
     */
    private LinearLayout activityContainer;

    /**
     * Drop-down menu overlay. Every handler that opens or closes it sets the matching animation on
     * it right before changing its visibility.
     */
    private SlideFrameLayout slideMenu;
    /**
     * Loaded once in onCreate and reused on every menu opening; its listener hides
     * activityContainer when the animation ends.
     */
    private Animation inAnimation;
    /**
     * Loaded once and reused on every menu closing, whether from the back arrow, the Back key or
     * any menu entry; its listener shows activityContainer when the animation starts.
     */
    private Animation outAnimation;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The superclass onCreate must run before the layout is set, and every findViewById below
        // depends on setContentView having inflated activity_zyskuj.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zyskuj);

        // The cast works only if the manifest declares HotelBaniaApplication as the application
        // class; any other class throws ClassCastException here.
        HotelBaniaApplication application = (HotelBaniaApplication) getApplication();
        // Runs on every onCreate, so a recreated activity, for example after rotation, records
        // another view of the same screen.
        application.getTracker().trackScreenView("/Korzystaj", "Korzystaj");

        Button btnRezerwuj = (Button) findViewById(R.id.btn_rezerwuj);
        btnRezerwuj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The http URL opens in whatever app handles web links; if no app can handle it,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("http://booking.example/pl/booking/browse/wrap/demohotel"));
                startActivity(intent);
            }
        });

        Button btnCall = (Button) findViewById(R.id.btn_call);
        btnCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String uri = "tel:0048000000000";
                // ACTION_CALL places the call directly without showing the dialer first, which
                // needs the CALL_PHONE permission; without it startActivity throws
                // SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                startActivity(intent);
            }
        });

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
        // Hiding the content only in onAnimationEnd keeps it visible underneath while the menu is
        // still sliding down.
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        inAnimation.setAnimationListener(new AnimationListener() {

            public void onAnimationStart(Animation animation) {}

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {
                activityContainer.setVisibility(View.GONE);
            }
        });
        // The content is made visible at the start, not the end, of the slide-up, so it shows
        // through as the menu moves away.
        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        outAnimation.setAnimationListener(new AnimationListener() {

            public void onAnimationStart(Animation animation) {
                activityContainer.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {}
        });

        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZyskujActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The in-animation is assigned before the view is made visible so that the opening
                // uses the slide-down and its end listener hides the content.
                slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);
            }
        });

        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the opening: the out-animation is set first so that the closing slides
                // up and its start listener brings back the content.
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        // Must come after setContentView because it looks up the menu buttons in the inflated
        // layout. Its listeners read slideMenu and outAnimation only at click time.
        dropDownMenu();

        // Each section has a text button and an image button, and both call the same helper, so a
        // change to a section's navigation belongs in the helper.
        Button btnZyskujWydarzenia = (Button) findViewById(R.id.btn_zyskuj_wydarzenia);
        ImageButton imgBtnZyskujWydarzenia = (ImageButton) findViewById(R.id.img_btn_zyskuj_wydarzenia);
        btnZyskujWydarzenia.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                wydarzenia();
            }
        });
        imgBtnZyskujWydarzenia.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                wydarzenia();
            }
        });

        Button btnZyskujKorzysci = (Button) findViewById(R.id.btn_zyskuj_korzysci);
        ImageButton imgBtnZyskujKorzysci = (ImageButton) findViewById(R.id.img_btn_zyskuj_korzysci);
        btnZyskujKorzysci.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                korzysci();
            }
        });
        imgBtnZyskujKorzysci.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                korzysci();
            }
        });

        Button btnStalyGosc = (Button) findViewById(R.id.btn_staly_gosc);
        ImageButton imgBtnStalyGosc = (ImageButton) findViewById(R.id.img_btn_staly_gosc);
        btnStalyGosc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stalyGosc();
            }
        });
        imgBtnStalyGosc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stalyGosc();
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Back has two outcomes. If the menu is open, Back only closes it. If the menu is closed,
        // Back returns to MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                // This branch reports the key as not handled, unlike the other Back path, which
                // returns true.
                return false;
            } else {
                // CLEAR_TOP finishes every activity above an existing MainActivity, including this
                // one. SINGLE_TOP then reuses that MainActivity instead of creating a new one.
                // This works only if MainActivity is still in the task.
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
        // A Back press that reaches here had the menu closed, so the method returns true and
        // consumes it, which stops the default finish because the intent above already leaves the
        // screen. Any other key is passed to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void wydarzenia() {
        // Sends the boolean extra "zyskuj" set to true. The menu's events entry sends the same
        // extra, so both paths open the events screen the same way.
        Intent intent = new Intent(ZyskujActivity.this, WydarzeniaActivity.class);
        intent.putExtra("zyskuj", true);
        startActivity(intent);
    }

    private void korzysci() {
        startActivity(new Intent(ZyskujActivity.this, KorzysciActivity.class));
    }

    private void stalyGosc() {
        startActivity(new Intent(ZyskujActivity.this, StalyGoscActivity.class));
    }

    /*
     * DropDown Menu
     */
    private void dropDownMenu() {

        // Every menu entry first closes the menu with the slide-up animation, which also restores
        // activityContainer, and only then starts its target. This way the menu is already hidden
        // when the user comes back to this screen.
        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                // Matches wydarzenia(), including the "zyskuj" extra. It is not routed through
                // that helper because the menu must be closed first.
                Intent intent = new Intent(ZyskujActivity.this, WydarzeniaActivity.class);
                intent.putExtra("zyskuj", true);
                startActivity(intent);
            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, WeatherActivity.class));
            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, WypoczywajActivity.class));
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, TrasyKolejeActivity.class));
            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, PrzewodnikActivity.class));
            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, SkiChallengeActivity.class));
            }
        });

        // This entry stands for the current screen, so it only closes the menu and starts no
        // activity.
        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        // Leads to the same screen as the on-screen benefits buttons, but closes the menu first.
        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, StalyGoscActivity.class));
            }
        });

        // Opens the same settings screen as the settings image button in the header.
        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, SettingsActivity.class));
            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, HotelActivity.class));
            }
        });

        // Opens the same booking URL as btnRezerwuj, so a change to the booking address must be
        // made in both places.
        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("http://booking.example/pl/booking/browse/wrap/demohotel"));
                startActivity(intent);
            }
        });

        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, DlaRodzinActivity.class));
            }
        });

        // Last menu entry. Like the others, it hides the menu before starting its activity.
        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(ZyskujActivity.this, InformacjeActivity.class));
            }
        });
    }
}

/*
 * Shows a list of guide categories passed in by the launching intent, lets the user toggle each
 * one by tapping, and hands the chosen category ids back to the caller as a comma-separated string
 * when the screen closes. The selection state lives on the category data objects themselves. The
 * item-click listener writes it, and finish() reads it back through the adapter. A slide-down
 * menu, opened from a header button and closed by a back button, the back key or any menu entry,
 * leads to the app's other screens; two loaded animations hide and restore the content behind it.
 * Screen views and the chosen category names are reported to the analytics tracker held by the
 * application.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.piwik.sdk.Tracker;

import pl.b4c.bania.adapter.KategorieArrayAdapter;
import pl.b4c.bania.api.response.BaniaPrzewodnikKategorie;
import pl.b4c.bania.api.response.BaniaPrzewodnikKategorieData;
import pl.b4c.bania.widget.SlideFrameLayout;

public class PrzewodnikKategorieActivity extends AbstractActivity {

    private boolean refreshKategorie = false;
    /**
     * Parcelled category list from the caller. Its data list backs the adapter, so the selection
     * flags set on its items are exactly what finish() later reads.
     */
    private BaniaPrzewodnikKategorie przewodnikKategorie;
    private ListView lvKategorie;
    private KategorieArrayAdapter adapter;
    private LinearLayout activityContainer;
    private SlideFrameLayout slideMenu;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Toggles the tapped category's selected flag and repaints the tapped row to match: white
     * means selected, light gray means not selected. The item is fetched through the adapter by
     * position, so it is the same object that finish() inspects.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {

            if (((BaniaPrzewodnikKategorieData) parent.getAdapter().getItem(position)).isSelected()) {
                ((BaniaPrzewodnikKategorieData) parent.getAdapter().getItem(position)).setSelected(false);
                view.setBackgroundColor(getResources().getColor(R.color.bania_gray_light_light));
            } else {
                ((BaniaPrzewodnikKategorieData) parent.getAdapter().getItem(position)).setSelected(true);
                view.setBackgroundColor(getResources().getColor(R.color.bania_white));
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_przewodnik_kategorie);

        // Records this screen's opening with both a path and a title; finish() later tracks the
        // same path again without a title.
        HotelBaniaApplication application = (HotelBaniaApplication) getApplication();
        application.getTracker().trackScreenView("/PrzewodnikKategorie", "Przewodnik kategorie");

        // Both values come from the launching intent's extras bundle, so the caller must supply
        // extras. A missing boolean key yields false. A missing przewodnikKategorie leaves the
        // field null, and building the adapter below then fails when it calls getData().
        refreshKategorie = getIntent().getExtras().getBoolean("refreshKategorie");
        przewodnikKategorie = getIntent().getExtras().getParcelable("przewodnikKategorie");
        lvKategorie = (ListView) findViewById(R.id.list_przewodnik_kategorie);
        adapter = new KategorieArrayAdapter(this, R.layout.activity_przewodnik_kategorie_list_row, przewodnikKategorie.getData());
        lvKategorie.setAdapter(adapter);
        lvKategorie.setOnItemClickListener(itemClickListener);

        // The save button only calls finish(); all result building lives in the finish() override,
        // so leaving by the default back handling reaches the same code.
        Button btnZapisz = (Button) findViewById(R.id.btn_kategorie_zapisz);
        btnZapisz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
        // The in animation plays as the menu appears, and when it ends the content container is
        // hidden so only the menu remains. The out animation shows the container again as soon as
        // the menu starts to leave, so the content is already visible beneath the sliding menu.
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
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
                activityContainer.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Goes straight to settings without touching the menu state; this screen stays underneath.
        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PrzewodnikKategorieActivity.this, SettingsActivity.class));

            }
        });

        final ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The animation is attached before the visibility change it is meant to accompany.
                slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);

            }
        });

        // Closes the menu; the out animation's start listener is what makes the content container
        // visible again.
        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

            }
        });

        dropDownMenu();

    }

    /**
     * While the menu is open, back closes it with the out animation instead of leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK &&
            slideMenu.getVisibility() == View.VISIBLE) {

            slideMenu.setOutAnimation(outAnimation);
            slideMenu.setVisibility(View.GONE);

            // Returning without calling the superclass keeps the default back handling from
            // running for this press, so the activity is not finished and no result is sent yet.
            return false;

        }
        // In every other case the default handling applies, which for the back key ends in the
        // finish() override below.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds and sets the result before delegating to the superclass, because the result has to be
     * in place before the activity finishes for the caller to receive it. Runs both for the save
     * button and for the default back handling.
     */
    @Override
    public void finish() {

        Tracker tracker = ((HotelBaniaApplication) getApplication()).getTracker();
        // index of the next custom variable slot, counted over selected categories only
        int idx = 0;

        StringBuilder sb = new StringBuilder();
        // Walks every row in adapter order, and only selected rows contribute. Example: with rows
        // whose ids are 3, 5 and 7 and the first and last selected, the string becomes "3,7," with
        // a trailing comma. The names of those two categories go into custom variable slots 0 and
        // 1. With nothing selected, the string is empty and no variables are set.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).isSelected()) {
                sb.append(adapter.getItem(i).getId()).append(",");
                tracker.setVisitCustomVariable(idx, "Kategoria", adapter.getItem(i).getName());
                idx++;
            }

        // Tracked after the custom variables are set, so this request can carry them.
        tracker.trackScreenView("/PrzewodnikKategorie");

        Intent intent = new Intent();
        intent.putExtra("kategorie", sb.toString());
        // The caller tells this return apart by the result code rather than by RESULT_OK, and
        // reads the ids from the kategorie extra.
        setResult(PrzewodnikActivity.KATEGORIE_RESULT_CODE, intent);

        super.finish();

    }

    /**
     * Wires every entry of the slide menu. Each handler follows the same pattern: close the menu
     * with the out animation, then start the target screen. This activity is not finished here, so
     * it stays underneath the new screen. Its category result is only delivered when it finishes
     * later.
     */
    private void dropDownMenu() {

        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, PoznajActivity.class);
                startActivity(intent);

            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, InfoActivity.class);
                startActivity(intent);

            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, WydarzeniaActivity.class);
                startActivity(intent);

            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, WeatherActivity.class);
                startActivity(intent);

            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, WypoczywajActivity.class);
                startActivity(intent);

            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, TrasyKolejeActivity.class);
                startActivity(intent);

            }
        });

        // Starts a fresh guide screen on top rather than returning to the caller, so no category
        // result is passed back this way.
        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, PrzewodnikActivity.class);
                startActivity(intent);

            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, SkiChallengeActivity.class);
                startActivity(intent);

            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, ZyskujActivity.class);
                startActivity(intent);

            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, KorzysciActivity.class);
                startActivity(intent);

            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, StalyGoscActivity.class);
                startActivity(intent);

            }
        });

        // Same destination as the header settings button, but this path also closes the menu
        // first.
        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, SettingsActivity.class);
                startActivity(intent);

            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, HotelActivity.class);
                startActivity(intent);

            }
        });

        // Opens the booking page in whatever app handles an http view intent. If no such app is
        // installed, startActivity throws ActivityNotFoundException, and nothing here catches it.
        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://booking.example/pl/booking/browse/wrap/examplehotel"));
                startActivity(intent);

            }
        });

        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, DlaRodzinActivity.class);
                startActivity(intent);

            }
        });

        // Last menu entry; it follows the same close-then-start pattern as the others.
        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(PrzewodnikKategorieActivity.this, InformacjeActivity.class);
                startActivity(intent);

            }
        });

    }

}

/*
 * Shows one calendar event passed in through the launching intent: its date, its name, its HTML
 * description in a WebView and a thumbnail fetched by the shared ImageLoader. It also reports the
 * screen view to the application's tracker. A sliding menu overlays the page: the menu button
 * plays inAnimation, while the back arrow, the Back key and every menu entry play outAnimation.
 * The listeners on those two animations hide activityContainer once the menu has slid in and show
 * it again as the menu starts sliding out. dropDownMenu wires each menu entry to close the menu
 * and then start another screen. Thumbnails fade in only the first time a given URI is shown in
 * the process, which the nested listener tracks in a static list.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.b4c.bania.api.response.CalendarDataData;
import pl.b4c.bania.widget.SlideFrameLayout;

public class EventsDetailsActivity extends AbstractActivity {

    /**
     * Content under the menu; it is hidden while the menu is fully open and made visible again as
     * soon as the out-animation starts.
     */
    private LinearLayout activityContainer;
    private SlideFrameLayout slideMenu;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * One listener instance per activity, but the URI list it checks is static, so the fade-in
     * state is shared by every instance of this activity.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_details);

        // Requires the intent extras to hold a Bundle under "bundle" that contains the Parcelable
        // under "calendarDataData"; none of these lookups is null-checked, so a launch without
        // them throws a NullPointerException here.
        CalendarDataData cdd =
                getIntent().getExtras().getBundle("bundle").getParcelable("calendarDataData");

        ((HotelBaniaApplication)getApplication()).getTracker().trackScreenView("/Wydarzenia", cdd.getName());

        TextView tvDate = (TextView) findViewById(R.id.tv_event_detail_date);
        TextView tvName = (TextView) findViewById(R.id.tv_event_detail_name);
        WebView wvDescription = (WebView) findViewById(R.id.wv_event_detail_description);
        ImageView imgThumb = (ImageView) findViewById(R.id.img_event_thumb);

        tvDate.setText(cdd.getDate());
        tvName.setText(cdd.getName());

        // Every backslash is removed from the description before it is wrapped, so text such as
        // a\"b arrives as a"b; the body style gives a white background and grey text. A null
        // description throws on replace.
        String wvText =
                "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">" + cdd.getDescription().replace("\\",
                        "") + "</body></html>";

        // The page is loaded as UTF-8 text, so '#' and '%' in it stay part of the page.
        wvDescription.loadDataWithBaseURL(null, wvText, "text/html", "UTF-8", null);
        // Loads asynchronously; animateFirstListener decides whether the finished bitmap fades in.
        ImageLoader.getInstance().displayImage(cdd.getUrlThumb(), imgThumb, animateFirstListener);

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);

        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        // When the menu has finished sliding in, the page beneath is set GONE, so only the menu
        // stays laid out.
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
        // Restores the page at the start of the slide-out, so it is already visible behind the
        // departing menu.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                activityContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EventsDetailsActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-animation is attached before the menu is made visible; its end listener
                // then hides activityContainer.
                slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);
            }
        });

        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        dropDownMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; every item, handled or not, is reported as consumed because
        // true is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back while the menu is open only closes the menu: super.onKeyDown is not called and
        // false is returned, so the activity's default back handling does not start and the screen
        // stays open. Any other key, or Back with the menu hidden, goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (slideMenu.getVisibility() == View.VISIBLE)) {
            slideMenu.setOutAnimation(outAnimation);
            slideMenu.setVisibility(View.GONE);
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the superclass teardown.
        super.onDestroy();
    }

    /**
     * Called at the end of onCreate, after setContentView, because every findViewById here needs
     * the inflated layout. Each handler closes the menu with outAnimation before starting its
     * target. That animation makes activityContainer visible again, so the page is showing when
     * the user comes back.
     */
    private void dropDownMenu() {
        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, WydarzeniaActivity.class));
            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, WeatherActivity.class));
            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, WypoczywajActivity.class));
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, TrasyKolejeActivity.class));
            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, PrzewodnikActivity.class));
            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, SkiChallengeActivity.class));
            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, ZyskujActivity.class));
            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, StalyGoscActivity.class));
            }
        });

        // Opens the same screen as img_btn_settings in the header.
        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, SettingsActivity.class));
            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, HotelActivity.class));
            }
        });

        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                // Opens a fixed booking page in whichever app handles ACTION_VIEW for http links,
                // not in an activity of this app; startActivity throws ActivityNotFoundException
                // if no such app is installed.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
                startActivity(intent);
            }
        });

        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, DlaRodzinActivity.class));
            }
        });

        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(EventsDetailsActivity.this, InformacjeActivity.class));
            }
        });
    }

    /**
     * A static nested class, so it holds no reference to the activity. Its URI list is static too,
     * so it lasts for the whole process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized because the static list is shared by every listener instance; nothing in
         * this class ever removes an entry.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gets no animation and its URI is not recorded, so a later successful
            // load of that URI can still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first event opened with thumbnail URI U fades in over 500 ms and U
                // is stored. Opening any event with U again shows the image without the fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}

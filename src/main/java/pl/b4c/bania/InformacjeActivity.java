/*
 * Shows one information screen whose title and HTML body come from an asynchronous request
 * answered by broadcast, and hosts a slide-down menu that links to the app's other screens.
 * onCreate registers informacjeReceiver before it broadcasts the request, so the reply cannot
 * arrive unheard. The receiver either shows an alert or passes the parsed BaniaHello to
 * createView. The two animations are built once and shared by the menu buttons, the back key and
 * every menu entry in dropDownMenu. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.b4c.bania.api.response.BaniaHello;
import pl.b4c.bania.helper.DeviceHelper;
import pl.b4c.bania.widget.SlideFrameLayout;

public class InformacjeActivity extends AbstractActivity {

    /**
     * Action that replies to this screen's request must carry; it is both the receiver's filter
     * and the value checked again in onReceive.
     */
    public static final String API_RESPONSE_INFORMACJE = "api_response_informacje";
    /**
     * Loading indicator; it stays visible until createView succeeds, so on any error or empty
     * reply it is never hidden.
     */
    private LinearLayout llIndicator;
    /**
     * Main content below the menu, hidden while the menu is open so only one of the two is on
     * screen.
     */
    private LinearLayout activityContainer;
    private SlideFrameLayout slideMenu;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Expects the extras "bundle" (holding the parcelable "baniaHello"), "isError" and, on
     * failure, "errorMessage"; the nested bundle is read before the error flag, so it must be
     * present even on error replies.
     */
    private BroadcastReceiver informacjeReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(API_RESPONSE_INFORMACJE)) {
                BaniaHello baniaHello = intent.getExtras().getBundle("bundle").getParcelable("baniaHello");
                boolean isError = intent.getExtras().getBoolean("isError");

                // On error, a missing network connection takes priority: the fixed wifi message is
                // shown instead of the server's text.
                if (isError) {
                    if (!DeviceHelper.isNetworkConnection(InformacjeActivity.this.getApplicationContext())) {
                        showAlert(getResources().getString(R.string.wifi_error_message));
                    } else {
                        showAlert(intent.getExtras().getString("errorMessage"));
                    }
                } else {
                    // A successful reply with no BaniaHello does nothing, leaving the indicator
                    // spinning. Status 400 is treated as a failure even though isError is false,
                    // and the reply's errorMessage extra is shown.
                    if (baniaHello != null) {
                        if (baniaHello.getStatus() == 400) {
                            showAlert(intent.getExtras().getString("errorMessage"));
                        } else {
                            createView(baniaHello);
                        }
                    }
                }
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacje);
        ((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/Informacje", "Informacje");

        llIndicator = (LinearLayout) findViewById(R.id.ll_informacje_indicator);
        // Registration comes before sendBroadcast so a fast reply is not lost; the request goes
        // out under the action "api_get_informacje" and the answer is expected under
        // API_RESPONSE_INFORMACJE.
        IntentFilter intentFilter = new IntentFilter(API_RESPONSE_INFORMACJE);
        registerReceiver(informacjeReceiver, intentFilter);
        Intent informacjeIntent = new Intent("api_get_informacje");
        sendBroadcast(informacjeIntent);

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
        // Played when the menu opens; when it finishes, the content underneath is removed (GONE),
        // so it no longer shows behind the menu.
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                activityContainer.setVisibility(View.GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });

        // Played when the menu closes; the content is made visible again as soon as it starts, so
        // it is already there while the menu slides away.
        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                activityContainer.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });

        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(InformacjeActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The animation is assigned right before the visibility change it belongs to,
                // because the same slideMenu receives both the in and the out animation at
                // different times.
                slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);
            }
        });

        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        dropDownMenu();
    }

    /**
     * Back is consumed in both branches and super is never called for it, so the activity is not
     * finished by the default handler.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the menu open, back only closes it; false is returned without reaching the line
            // below.
            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                return false;
            } else {
                // With the menu closed, back goes to HotelActivity. CLEAR_TOP with SINGLE_TOP
                // reuses an existing HotelActivity in the task and finishes the activities above
                // it, this one included, rather than stacking a new copy.
                Intent intent = new Intent(this, HotelActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }

        // True for back (already handled above); any other key falls through to the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; it runs before super.onDestroy.
        unregisterReceiver(informacjeReceiver);
        super.onDestroy();
    }

    /**
     * Runs only for successful replies; it fills the title from getData().getName() and the body
     * from getData().getContent(), then hides the loading indicator.
     */
    private void createView(BaniaHello baniaHello) {
        TextView tvInformacje = (TextView) findViewById(R.id.tv_informacje_title);
        tvInformacje.setText(baniaHello.getData().getName());

        WebView wvInformacjeContent = (WebView) findViewById(R.id.wv_informacje_content);
        // Backslashes are stripped before the content is wrapped in a page with a white background
        // and grey text, so an escaped fragment such as <p class=\"x\"> becomes <p class="x">. The
        // base URL is null, so relative links in the content have no origin to resolve against.
        wvInformacjeContent.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;" +
                "color:#b3b3b3\">" + baniaHello.getData().getContent().replace("\\", "") + "</body></html>", "text/html", "UTF-8", null);
        llIndicator.setVisibility(View.GONE);
    }

    /**
     * Wires every entry of the slide menu. Each one first closes the menu with outAnimation, so
     * the menu is already folded away when the user returns to this screen, and then starts its
     * target.
     */
    private void dropDownMenu() {
        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, PoznajActivity.class));
            }
        });
        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, InfoActivity.class));
            }
        });
        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, WydarzeniaActivity.class));
            }
        });
        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, WeatherActivity.class));
            }
        });
        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, WypoczywajActivity.class));
            }
        });
        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, TrasyKolejeActivity.class));
            }
        });
        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, PrzewodnikActivity.class));
            }
        });
        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, SkiChallengeActivity.class));
            }
        });
        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, ZyskujActivity.class));
            }
        });
        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, KorzysciActivity.class));
            }
        });
        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, StalyGoscActivity.class));
            }
        });
        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, SettingsActivity.class));
            }
        });
        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, HotelActivity.class));
            }
        });
        // Unlike the other entries, this one opens an external web address through ACTION_VIEW, so
        // the page is handled by whichever app takes the link, usually a browser.
        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/samplehotel"));
                startActivity(intent);
            }
        });
        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InformacjeActivity.this, DlaRodzinActivity.class));
            }
        });
        // This entry points to the current screen, so it only closes the menu and starts nothing.
        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });
    }
}

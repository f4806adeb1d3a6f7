/*
 * Activity that shows a browsable guide list whose data arrives by broadcast. onCreate registers
 * przewodnikReceiver for API_RESPONSE_PRZEWODNIK and then broadcasts a request for the full list.
 * Each successful reply swaps in a new adapter and can replace the stored category list. The
 * category button opens a picker for a result. onActivityResult then broadcasts either a filtered
 * request (comma-separated ids) or a full request again, and on a background thread updates the
 * selection flags on the stored categories. A slide-down menu, animated by inAnimation and
 * outAnimation, links to the app's other screens, and any message sent to the handler from
 * getHandler hides the loading indicator.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import pl.b4c.bania.adapter.PrzewodnikBaseAdapter;
import pl.b4c.bania.api.response.BaniaPrzewodnik;
import pl.b4c.bania.api.response.BaniaPrzewodnikData;
import pl.b4c.bania.api.response.BaniaPrzewodnikKategorie;
import pl.b4c.bania.widget.SlideFrameLayout;

public class PrzewodnikActivity extends AbstractActivity {

    public final static String API_RESPONSE_PRZEWODNIK = "api_response_przewodnik";
    /**
     * Request code for the category picker; the detail screen is started with code 1, so
     * onActivityResult acts only on results carrying this value.
     */
    public final static int KATEGORIE_RESULT_CODE = 1002;

    /**
     * Holds the latest category list received with refreshKategorie set; the picker receives it,
     * and onActivityResult rewrites its selection flags.
     */
    private BaniaPrzewodnikKategorie przewodnikKategorie;
    private LinearLayout llLoader;
    private ListView listView;
    /**
     * Copied from the last successful reply and forwarded to the picker as an extra, so it
     * reflects whether that reply carried categories.
     */
    private boolean refreshKategorie;
    private PrzewodnikBaseAdapter adapter;

    private LinearLayout activityContainer;
    private SlideFrameLayout slideMenu;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Whatever message arrives, the callback only hides the loader; runOnUiThread keeps the view
     * change on the UI thread. Returning false leaves the message to Handler's own handleMessage
     * as well.
     */
    private Handler mPrzewodnikListViewDidLoadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            runOnUiThread(new Runnable() {
                public void run() {
                    llLoader.setVisibility(View.GONE);
                }
            });
            return false;
        }
    });

    /**
     * Error replies show their message and leave the list and categories untouched; success
     * replies read everything from the nested "bundle" extra.
     */
    private BroadcastReceiver przewodnikReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(API_RESPONSE_PRZEWODNIK)) {
                final boolean isError = intent.getExtras().getBoolean("isError");
                if (isError) {
                    showAlert(intent.getExtras().getString("errorMessage"));
                } else {
                    Bundle bundle = intent.getExtras().getBundle("bundle");
                    final BaniaPrzewodnik przewodnik = bundle.getParcelable("przewodnik");

                    // A fresh adapter per reply replaces the list wholesale, so the view shows the
                    // result of the most recent request, whether full or filtered.
                    adapter = new PrzewodnikBaseAdapter(PrzewodnikActivity.this, przewodnik);
                    listView.setAdapter(adapter);

                    // Categories are replaced only when the reply says so; otherwise the previous
                    // list, including selection flags set after the picker, is kept.
                    refreshKategorie = intent.getExtras().getBoolean("refreshKategorie");
                    if (refreshKategorie) {
                        przewodnikKategorie = bundle.getParcelable("przewodnikKategorie");
                    }

                    if (refreshKategorie) {
                        przewodnikKategorie = bundle.getParcelable("przewodnikKategorie");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_przewodnik);

        ((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/Przewodnik", "Przewodnik");

        initImageLoader();

        llLoader = (LinearLayout) findViewById(R.id.ll_przewodnik_indicator);
        listView = (ListView) findViewById(R.id.list_przewodnik);
        listView.setOnItemClickListener(itemClickListener);

        // The receiver is registered before the first request is broadcast, so the reply to that
        // request has somewhere to be delivered.
        IntentFilter intentFilter = new IntentFilter(API_RESPONSE_PRZEWODNIK);
        // The overload taking a flags argument exists from API 33; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app, while older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(przewodnikReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(przewodnikReceiver, intentFilter);
        }

        Intent intent = new Intent("api_get_przewodnik");
        sendBroadcast(intent);

        Button btnKategorie = (Button) findViewById(R.id.btn_kategorie);
        btnKategorie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens only after a reply has supplied a non-empty category list;
                // before that, or after a reply without categories on first load, the button shows
                // an error toast instead.
                if (przewodnikKategorie != null && przewodnikKategorie.getData() != null && przewodnikKategorie.getData().size() > 0) {
                    Intent intent = new Intent(PrzewodnikActivity.this, PrzewodnikKategorieActivity.class);
                    intent.putExtra("refreshKategorie", refreshKategorie);
                    intent.putExtra("przewodnikKategorie", przewodnikKategorie);
                    startActivityForResult(intent, KATEGORIE_RESULT_CODE);

                    // The loader shown here stays visible until a message reaches the handler
                    // returned by getHandler; returning from the picker does not hide it by
                    // itself.
                    llLoader.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplication(), "Błąd aplikacji - nie zdefiniowano kategorii", Toast.LENGTH_LONG).show();
                }
            }
        });

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);

        // When the menu finishes sliding in, the activity container is hidden, so the menu alone
        // occupies the screen.
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                activityContainer.setVisibility(View.GONE);
            }
        });

        // The container is made visible again as soon as the slide-out starts, so it is already in
        // place underneath while the menu moves away.
        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                activityContainer.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrzewodnikActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is assigned before the visibility change that shows the menu.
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
    public boolean onKeyDown(int keyCode, final KeyEvent event) {

        // With the menu open, Back only closes it and returns false; with it closed, Back brings
        // WypoczywajActivity forward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                return false;
            } else {
                Intent intent = new Intent(this, WypoczywajActivity.class);
                // CLEAR_TOP removes the activities above an existing WypoczywajActivity in the
                // task, and SINGLE_TOP lets that instance receive the intent rather than a new one
                // being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }

        // Back reaching this point is reported as handled; every other key goes on to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's result is acted on; the detail screen's result (code 1) goes no
        // further than super.
        if (requestCode == KATEGORIE_RESULT_CODE) {

            // The picker returns its choice as a comma-separated string of category ids; an empty
            // string means no filter and leads to a request for the full list.
            final String kategorie = data.getExtras().getString("kategorie");
            if (kategorie.length() > 0) {

                // The filtered request carries the id string unchanged; the reply comes back
                // through przewodnikReceiver like the unfiltered one.
                Intent intent = new Intent("api_get_przewodnik_by_categories");
                intent.putExtra("categories", kategorie);
                sendBroadcast(intent);

                // update kategorie
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int j;
                        // Clearing every flag first makes the selected set exactly the returned
                        // ids; without it, categories chosen earlier would stay marked.
                        for (j = 0; j < przewodnikKategorie.getData().size(); ++j) {
                            przewodnikKategorie.getData().get(j).setSelected(false);
                        }

                        // Each piece is parsed with Integer.parseInt and compared against every
                        // category id, so the work grows with ids times categories, and an id
                        // matching several entries marks them all.
                        String[] kat = kategorie.split(",");
                        for (int i = 0; i < kat.length; ++i) {
                            for (j = 0; j < przewodnikKategorie.getData().size(); ++j) {
                                if (przewodnikKategorie.getData().get(j).getId() == Integer.parseInt(kat[i])) {
                                    przewodnikKategorie.getData().get(j).setSelected(true);
                                }
                            }
                        }
                    }
                }
                ).start();

            } else {
                // No categories chosen, so the unfiltered list is requested again and the
                // selection flags are left as they were.
                Intent intent = new Intent("api_get_przewodnik");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate; destroyLoader, the counterpart of
        // initImageLoader there, runs before super.onDestroy.
        unregisterReceiver(przewodnikReceiver);
        destroyLoader();

        super.onDestroy();

    }

    /**
     * Lets code holding this activity report that loading has finished; any message sent to this
     * handler hides the loader.
     */
    public Handler getHandler() {
        return mPrzewodnikListViewDidLoadHandler;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {

            // The adapter's getItem must return BaniaPrzewodnikData, because the item is cast to
            // that type and passed whole to the detail screen as an extra.
            BaniaPrzewodnikData data = (BaniaPrzewodnikData) parent.getAdapter().getItem(position);

            Intent intent = new Intent(PrzewodnikActivity.this, PrzewodnikViewActivity.class);
            intent.putExtra("przewodnikData", data);
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Wires every button in the slide menu. Each one first closes the menu with outAnimation and
     * then opens its target, so returning here leaves the menu shut.
     */
    private void dropDownMenu() {

        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, WydarzeniaActivity.class));
            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, WeatherActivity.class));
            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, WypoczywajActivity.class));
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, TrasyKolejeActivity.class));
            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        // This screen's own menu entry only closes the menu and starts nothing, so no second guide
        // screen is stacked on top of this one.
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, SkiChallengeActivity.class));
            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, ZyskujActivity.class));
            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, StalyGoscActivity.class));
            }
        });

        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, SettingsActivity.class));
            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, HotelActivity.class));
            }
        });

        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                // ACTION_VIEW with a web URI hands the booking page to whichever app handles such
                // links, outside this application.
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

                startActivity(new Intent(PrzewodnikActivity.this, DlaRodzinActivity.class));
            }
        });

        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(PrzewodnikActivity.this, InformacjeActivity.class));
            }
        });
    }
}

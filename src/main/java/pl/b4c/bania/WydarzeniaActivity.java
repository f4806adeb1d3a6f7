/*
 * Lists calendar events under two tabs and loads them in pages over app-local broadcasts. onCreate
 * asks for page 1 of the planned tab, calendarReceiver builds or extends the list adapter from
 * each response, and scrollListener asks for the next page once the user reaches the bottom. The
 * fields loadingMore, isEventsNew and baniaCalendar are shared by these callbacks. They stop
 * scrolling from requesting another page while one is awaited, and they send follow-up pages to
 * the tab that last answered. A slide-in menu, opened from the header and closed by back or by any
 * of its items, leads to the app's other screens.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import pl.b4c.bania.adapter.EventsBaseAdapter;
import pl.b4c.bania.api.response.BaniaCalendar;
import pl.b4c.bania.api.response.CalendarDataData;
import pl.b4c.bania.widget.SlideFrameLayout;

/**
 * Screen listing events in two tabs, planned ("new") and past. Pages are requested by sending
 * app-local broadcasts and arrive through calendarReceiver. Page 1 replaces the list and later
 * pages are appended as the user scrolls to the bottom.
 */
public class WydarzeniaActivity extends AbstractActivity {

    public static final String TAG = WydarzeniaActivity.class.getName();
    /**
     * Response actions the receiver listens for; requests go out under different action names
     * ("api_get_calendar_new" / "api_get_calendar_past"), so the two sets must be kept paired.
     */
    public static final String API_RESPONSE_CALENDAR_NEW = "api_response_calendar_new";
    public static final String API_RESPONSE_CALENDAR_PAST = "api_response_calendar_past";

    /**
     * Latest page received, whichever tab it belongs to; its current_page and last_page decide
     * whether scrolling may ask for more.
     */
    private BaniaCalendar baniaCalendar;
    /**
     * Gate for paging: true from the moment a request is sent until its response (or error)
     * reaches calendarReceiver.
     */
    private boolean loadingMore;
    /**
     * Which tab the list currently shows; set both by the tab buttons and by the action of each
     * response.
     */
    private boolean isEventsNew;

    private EventsBaseAdapter baseAdapter;
    private ListView listView;
    private Button btnEventsNew;
    private Button btnEventsPast;
    private LinearLayout llLoader;
    private View mFooterView;
    private SlideFrameLayout slideMenu;
    private LinearLayout activityContainer;
    private LinearLayout buttonContainer;

    private Animation outAnimation;
    private Animation inAnimation;

    private boolean isZyskuj;

    /**
     * Created on the main thread during construction, so it posts to the main looper; messages
     * from anywhere hide the full-screen loader.
     */
    private Handler mEventsListViewDidLoadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llLoader.setVisibility(View.GONE);
                }
            });
            return false;
        }
    });

    /**
     * Runs for both response actions; page 1 swaps in a fresh adapter (used on first load and on
     * every tab switch), any other page is appended to the existing one.
     */
    private BroadcastReceiver calendarReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras().getBundle("bundle");
            // Read before the error check, so on error baniaCalendar holds whatever the error
            // broadcast carried.
            baniaCalendar = bundle.getParcelable("baniaCalendar");
            int page = intent.getExtras().getInt("page");
            boolean isError = intent.getExtras().getBoolean("isError");
            if (isError) {
                showAlert(getResources().getString(R.string.wifi_error_message));
            } else {
                // Taking the tab from the response action keeps scroll paging on the list that is
                // actually displayed, even if a response arrives after the user switched tabs.
                if (intent.getAction().equals(API_RESPONSE_CALENDAR_NEW)) {
                    isEventsNew = true;
                } else if (intent.getAction().equals(API_RESPONSE_CALENDAR_PAST)) {
                    isEventsNew = false;
                }
                if (page == 1) {
                    baseAdapter = new EventsBaseAdapter(WydarzeniaActivity.this, baniaCalendar);
                    listView.setAdapter(baseAdapter);
                } else {
                    // Relies on baseAdapter already existing, i.e. page 1 for this tab having been
                    // received first.
                    baseAdapter.addEvents(baniaCalendar.getData().getData(), page);
                }
                // Drops the "load more" footer added when the request was sent.
                listView.removeFooterView(mFooterView);
            }
            // Reset even on error, so the next scroll to the bottom can retry.
            loadingMore = false;
            // && binds tighter than ||: the loader is hidden here only on error or on a page with
            // no events; for a non-empty page this receiver leaves llLoader unchanged.
            if (isError || baniaCalendar != null && baniaCalendar.getData().getData().size() < 1) {
                mEventsListViewDidLoadHandler.sendEmptyMessage(0);
            }
        }

    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Fires on every scroll step, so the loadingMore check is what keeps one bottom-reach from
        // sending a request per frame.
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int lastInScreen = firstVisibleItem + visibleItemCount;

            // True when the last row, footer included, is on screen; e.g. first 0 + 10 visible ==
            // 10 total means the end is reached.
            if (lastInScreen == totalItemCount) {
                if (!loadingMore && baniaCalendar != null) {
                    // E.g. current_page 2 and last_page 3 sends a request; at 3 of 3 nothing more
                    // is asked.
                    if (baniaCalendar.getData().getLast_page() > baniaCalendar.getData().getCurrent_page()) {
                        loadingMore = true;
                        // Footer added as non-selectable so it shows a loading row without taking
                        // clicks; calendarReceiver removes it.
                        listView.addFooterView(mFooterView, null, false);

                        Intent intent;
                        if (isEventsNew) {
                            intent = new Intent("api_get_calendar_new");
                        } else {
                            intent = new Intent("api_get_calendar_past");
                        }
                        // The next page number comes from what the adapter has loaded, not from
                        // baniaCalendar's current_page.
                        intent.putExtra("page", baseAdapter.getLoadedPages() + 1);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item through parent.getAdapter() because, with a footer present, ListView
            // wraps baseAdapter and positions are resolved by the wrapper.
            CalendarDataData cdd = (CalendarDataData) parent.getAdapter().getItem(position);
            Bundle b = new Bundle();
            b.putParcelable("calendarDataData", cdd);

            Intent intent = new Intent(WydarzeniaActivity.this, EventsDetailsActivity.class);
            intent.putExtra("bundle", b);
            startActivity(intent);
        }
    };

    /**
     * Wiring order matters: views and listeners are set up, the receiver is registered and only
     * then is the first page requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wydarzenia);
        initImageLoader();
        isZyskuj = getIntent().getBooleanExtra("zyskuj", false);
        ((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/Wydarzenia", "Wydarzenia");

        activityContainer = (LinearLayout) findViewById(R.id.container);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_events_bottom_buttons);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);

        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        // When the menu finishes sliding in, the content and bottom tabs behind it are hidden.
        inAnimation.setAnimationListener(new Animation.AnimationListener()

        {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                activityContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        // The content is shown again as soon as the menu starts sliding out, so it is visible
        // under the departing menu.
        outAnimation.setAnimationListener(new Animation.AnimationListener()

        {
            @Override
            public void onAnimationStart(Animation animation) {
                activityContainer.setVisibility(View.VISIBLE);
                buttonContainer.setVisibility(View.VISIBLE);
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
                startActivity(new Intent(WydarzeniaActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Blocks scroll paging until page 1 has arrived and baniaCalendar is set.
        loadingMore = true;

        LayoutInflater inflater = LayoutInflater.from(this);
        mFooterView = inflater.inflate(R.layout.loadmore, null);

        listView = (ListView) findViewById(R.id.list_events);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        // The footer doubles as the loading row for the initial page; the first response removes
        // it.
        listView.addFooterView(mFooterView, null, false);

        llLoader = (LinearLayout) findViewById(R.id.ll_events_loader);

        btnEventsPast = (Button) findViewById(R.id.btn_events_past);
        btnEventsNew = (Button) findViewById(R.id.btn_events_new);

        btnEventsPast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when switching tabs; tapping the already selected tab sends nothing.
                if (isEventsNew) {
                    llLoader.setVisibility(View.VISIBLE);
                    // No page of the old list is asked for until this page 1 arrives.
                    loadingMore = true;
                    Intent intent = new Intent("api_get_calendar_past");
                    intent.putExtra("page", 1);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);

                    // Selected tab is shown with blue text and the highlighted icon, the other
                    // with gray text and the plain icon.
                    btnEventsPast.setTextColor(getResources().getColor(R.color.bania_events_blue));
                    btnEventsPast.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_zrealizowane_hov, 0, 0);
                    btnEventsNew.setTextColor(getResources().getColor(R.color.bania_events_gray));
                    btnEventsNew.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_zaplanowane, 0, 0);
                    isEventsNew = false;
                }
            }
        });

        btnEventsNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the past-tab handler, for switching back to planned events.
                if (!isEventsNew) {
                    llLoader.setVisibility(View.VISIBLE);
                    // No page of the old list is asked for until this page 1 arrives.
                    loadingMore = true;
                    Intent intent = new Intent("api_get_calendar_new");
                    intent.putExtra("page", 1);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    btnEventsNew.setTextColor(getResources().getColor(R.color.bania_events_blue));
                    btnEventsNew.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_zaplanowane_hov, 0, 0);
                    btnEventsPast.setTextColor(getResources().getColor(R.color.bania_events_gray));
                    btnEventsPast.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_zrealizowane, 0, 0);
                    isEventsNew = true;
                }
            }
        });

        // Registered before the first request below is sent, so the page-1 response has a
        // receiver.
        IntentFilter intentFilter = new IntentFilter(API_RESPONSE_CALENDAR_NEW);
        intentFilter.addAction(API_RESPONSE_CALENDAR_PAST);
        // From API 33 the receiver is registered as not exported, so only broadcasts from within
        // the app reach it; outgoing requests likewise use setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(calendarReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(calendarReceiver, intentFilter);
        }

        // Initial load: planned events, page 1; isEventsNew is set when this response arrives.
        Intent intent = new Intent("api_get_calendar_new");
        intent.putExtra("page", 1);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open menu and returns without leaving the screen.
            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                return false;
            } else {
                Intent intent;
                // Otherwise back goes to the screen named by the "zyskuj" launch extra; CLEAR_TOP
                // with SINGLE_TOP reuses an instance of it already in the task and removes the
                // activities above it.
                if (isZyskuj) {
                    intent = new Intent(this, ZyskujActivity.class);
                } else {
                    intent = new Intent(this, PoznajActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
        // Back is reported as handled; every other key goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Unregistered here to match the registration in onCreate; responses arriving after this
        // are not delivered to the destroyed screen.
        unregisterReceiver(calendarReceiver);
        destroyLoader();
        super.onDestroy();
    }

    /**
     * Exposes the loader-hiding handler to other code.
     */
    public Handler getHandler() {
        return mEventsListViewDidLoadHandler;
    }

    /**
     * Wires every item of the slide menu; each one slides the menu out before starting its screen.
     */
    private void dropDownMenu() {

        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is already the events screen, so the item only closes the menu.
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, WeatherActivity.class));
            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, WypoczywajActivity.class));
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, TrasyKolejeActivity.class));
            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, PrzewodnikActivity.class));
            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, SkiChallengeActivity.class));
            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, ZyskujActivity.class));
            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, StalyGoscActivity.class));
            }
        });

        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, SettingsActivity.class));
            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, HotelActivity.class));
            }
        });

        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                // Opens the booking page in an external app through ACTION_VIEW rather than an
                // in-app screen.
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
                startActivity(new Intent(WydarzeniaActivity.this, DlaRodzinActivity.class));
            }
        });

        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(WydarzeniaActivity.this, InformacjeActivity.class));
            }
        });
    }

}

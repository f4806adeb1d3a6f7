/*
 * Shows a paged list of info items fetched over broadcasts and opens a detail screen for the item
 * tapped. In onCreate the activity sends a request for page 1 and gets each page through
 * infoReceiver. createListView puts page 1 into a new InfoListFragment and appends later pages to
 * it. The fragment asks for the next page itself when the list is scrolled to its end, and shows a
 * footer until setBaniaInfoData brings the page in; a loadingMore flag keeps this to one request
 * at a time. Item taps go back to the activity through OnInfoListFragmentListener, and a
 * slide-down menu in the fragment's layout links to other screens.
 */
package pl.b4c.bania;

import android.app.Activity;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import pl.b4c.bania.adapter.InfoArrayAdapter;
import pl.b4c.bania.api.response.BaniaData;
import pl.b4c.bania.api.response.BaniaInfo;
import pl.b4c.bania.api.response.BaniaInfoData;
import pl.b4c.bania.fragment.listener.OnInfoListFragmentListener;
import pl.b4c.bania.widget.SlideFrameLayout;

public class InfoActivity extends AbstractActivity implements OnInfoListFragmentListener {
    public static final String TAG = InfoActivity.class.getName();

    /**
     * Action of the broadcast that carries a page of info. The receiver registered in onCreate
     * filters on it, while requests go out under the action "api_get_info_list".
     */
    public static final String API_RESPONSE_INFO_LIST = "api_response_info_list";

    /**
     * Values of BaniaData.getType that OnInfoItemClick maps to a detail screen. 1 opens
     * InfoHTMLViewActivity, and 2 to 4 open InfoViewActivity with the value passed as "viewType";
     * any other type opens nothing.
     */
    public final static int VIEW_TYPE_HTML = 1;
    public final static int VIEW_TYPE_MAP = 2;
    public final static int VIEW_TYPE_GALLERY = 3;
    public final static int VIEW_TYPE_SKI = 4;

    /**
     * Handler handed out by getHandler; any message it receives hides the loading indicator.
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    private Handler mInfoListViewDidLoadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llInfoIndicator.setVisibility(View.GONE);
                }
            });
            return false;
        }
    });

    /**
     * llInfoIndicator is hidden once a page arrives or the handler gets a message; llInfoContainer
     * holds the list fragment and createListView makes it visible.
     */
    private LinearLayout llInfoIndicator, llInfoContainer;
    /**
     * Null until page 1 arrives, unless a fragment was restored into the container. Later pages
     * and the Back key both go through this field.
     */
    private InfoListFragment infoListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ((HotelBaniaApplication) getApplication()).getTracker()
                .trackScreenView("/Poznaj Białkę", "Poznaj Białkę");
        // Paired with destroyLoader in onDestroy.
        initImageLoader();

        // filter settings
        IntentFilter intentFilter = new IntentFilter(API_RESPONSE_INFO_LIST);
        // Registered before the page-1 request below is sent, so a listener is already in place
        // for the reply; onDestroy unregisters it.
        registerReceiver(infoReceiver, intentFilter);

        llInfoIndicator = (LinearLayout) findViewById(R.id.ll_info_indicator);
        llInfoContainer = (LinearLayout) findViewById(R.id.ll_info_container);
        // After a re-creation the restored list takes later pages until page 1 replaces it.
        infoListFragment = (InfoListFragment) getFragmentManager().findFragmentById(R.id.ll_info_container);

        // request for info
        Intent intent = new Intent("api_get_info_list");
        // Paging starts at 1, and createListView treats page 1 as the start of a fresh list.
        intent.putExtra("page", 1);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Must match the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(infoReceiver);
        destroyLoader();
        super.onDestroy();
    }

    private BroadcastReceiver infoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(API_RESPONSE_INFO_LIST)) {
                // The page comes as a parcelable inside a nested Bundle under the key "bundle",
                // and it is read before the error flag is checked.
                BaniaInfo baniaInfo = intent.getExtras().getBundle("bundle").getParcelable("baniaInfo");
                boolean isError = intent.getExtras().getBoolean("isError");

                // On error the list is left as it is and only an alert with the Wi-Fi error text
                // is shown.
                if (isError == false) {
                    createListView(baniaInfo);
                } else {
                    showAlert(getResources().getString(R.string.wifi_error_message));
                }
            }
        }

    };

    /**
     * Process click on listView item
     *
     * @param baniaData clicked item
     */
    @Override
    public void OnInfoItemClick(BaniaData baniaData) {
        // Stays null for a type outside 1 to 4, so tapping such an item does nothing.
        Intent intent = null;
        switch (baniaData.getType()) {
            case VIEW_TYPE_HTML:
                intent = new Intent(this, InfoHTMLViewActivity.class);
                break;
            case VIEW_TYPE_MAP:
                intent = new Intent(this, InfoViewActivity.class);
                intent.putExtra("viewType", VIEW_TYPE_MAP);
                break;
            case VIEW_TYPE_GALLERY:
                intent = new Intent(this, InfoViewActivity.class);
                intent.putExtra("viewType", VIEW_TYPE_GALLERY);
                break;
            case VIEW_TYPE_SKI:
                intent = new Intent(this, InfoViewActivity.class);
                intent.putExtra("viewType", VIEW_TYPE_SKI);
                break;
        }

        if (intent != null) {
            // Every detail screen gets the tapped item under "baniaData" and "isInfo" set to true,
            // and is started for a result with request code 1.
            intent.putExtra("isInfo", true);
            intent.putExtra("baniaData", baniaData);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the slide menu if it is open; hideSlideMenu reports whether it was.
        // Only when no menu was closed is PoznajActivity brought forward. CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance and finishes the activities above it. The
        // method always returns false, so the key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (infoListFragment == null || infoListFragment.hideSlideMenu() == false) {
                Intent intent = new Intent(this, PoznajActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
        return false;
    }

    /**
     * create list view with response from server
     *
     * @param baniaInfoList response with a page of info items
     */
    private void createListView(BaniaInfo baniaInfoList) {
        // Page 1 creates the fragment and puts it in the container in place of any there, such as
        // one restored after a re-creation, at once, so later pages find its list. Every later
        // page goes to the fragment in the field.
        // commitAllowingStateLoss is used because the broadcast can arrive after
        // onSaveInstanceState, where a plain commit throws IllegalStateException.
        if (baniaInfoList.getData().getCurrent_page() == 1) {
            infoListFragment = InfoListFragment.newInstance(baniaInfoList.getData());
            getFragmentManager().beginTransaction().replace(R.id.ll_info_container, infoListFragment).commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        } else {
            infoListFragment.setBaniaInfoData(baniaInfoList.getData());
        }

        // Both branches end here, so every page that arrives hides the indicator and leaves the
        // list on screen.
        llInfoIndicator.setVisibility(View.GONE);
        llInfoContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the handler whose messages hide llInfoIndicator.
     */
    public Handler getHandler() {
        return mInfoListViewDidLoadHandler;
    }

    /**
     * Static nested so the system can re-create it after a configuration change. It must be built
     * through newInstance, because onCreate reads "baniaInfoData" from the arguments.
     */
    public static class InfoListFragment extends ListFragment {
        private InfoArrayAdapter infoArrayAdapter;
        /**
         * The first page's list, handed to the adapter; later pages are added through addEvents
         * rather than here.
         */
        private List<BaniaData> items;
        /**
         * Paging state of the newest page received; onScroll compares its current and last page
         * numbers.
         */
        private BaniaInfoData baniaInfoData;
        /**
         * True from the sending of a next-page request until setBaniaInfoData runs, so scrolling
         * triggers only one request at a time.
         */
        private boolean loadingMore;
        /**
         * The host activity, set in onAttach and cleared in onDetach.
         */
        private OnInfoListFragmentListener mListener;
        /**
         * Content under the slide menu: hidden when the slide-in ends and shown when the slide-out
         * starts.
         */
        private LinearLayout activityContainer;
        /**
         * Load-more row, inflated in onViewCreated and in the list only while a next page is being
         * fetched.
         */
        private View mFooterView;

        private SlideFrameLayout slideMenu;
        private Animation inAnimation, outAnimation;

        /**
         * Replaces the paging state with the newest page, drops the loading footer, allows the
         * next load, then appends the items with their page number.
         */
        public void setBaniaInfoData(BaniaInfoData baniaInfoData) {
            this.baniaInfoData = baniaInfoData;
            getListView().removeFooterView(mFooterView);
            loadingMore = false;
            // The adapter gets the page's items together with that page's number.
            infoArrayAdapter.addEvents(baniaInfoData.getData(), baniaInfoData.getCurrent_page());
        }

        /**
         * Hides the slide menu if it is shown.
         *
         * @return true if the menu was visible
         */
        public boolean hideSlideMenu() {
            if (slideMenu.getVisibility() == View.VISIBLE) {
                // The out animation is set before hiding so the menu slides up; its start listener
                // shows activityContainer again.
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                return true;
            }
            return false;
        }

        private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the last visible position. For example, with first 10, visible 6 and
                // total 16 it equals 16, so the last row, counting the footer if present, is on
                // screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Loads only at the end of the list, with no request in flight and paging data
                // present.
                if (lastInScreen == totalItemCount && loadingMore == false && baniaInfoData != null) {
                    // Example: current 2 and last 3 requests page 3. Once the current page reaches
                    // 3, no more requests are sent.
                    if (baniaInfoData.getLast_page() > baniaInfoData.getCurrent_page()) {
                        Log.e(InfoActivity.TAG, "loadmore");
                        // Set before sending, so the further onScroll calls that arrive while the
                        // request is pending send nothing; setBaniaInfoData clears it.
                        loadingMore = true;
                        // Added with no data and as not selectable, so the footer row cannot be
                        // clicked.
                        getListView().addFooterView(mFooterView, null, false);
                        Intent intent = new Intent("api_get_info_list");
                        intent.putExtra("page", baniaInfoData.getCurrent_page() + 1);
                        // The activity's infoReceiver takes the reply and, through createListView,
                        // passes it to setBaniaInfoData.
                        getActivity().sendBroadcast(intent);
                    }
                }
            }
        };

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Set here rather than in onCreateView because getListView needs the created view.
            getListView().setOnScrollListener(scrollListener);
            mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.loadmore, null);
        }

        /**
         * Stores the page in the arguments so onCreate can read it. The system keeps the arguments
         * when it re-creates the fragment, so a restored fragment starts from this same page.
         */
        public static final InfoListFragment newInstance(BaniaInfoData baniaInfoData) {
            InfoListFragment fragment = new InfoListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("baniaInfoData", baniaInfoData);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the page given to newInstance and takes its items as the adapter's first rows.
            baniaInfoData = getArguments().getParcelable("baniaInfoData");
            items = baniaInfoData.getData();
            infoArrayAdapter = new InfoArrayAdapter(getActivity(), R.layout.fragment_list_info_row, items);
            setListAdapter(infoArrayAdapter);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_list_info, container, false);

            activityContainer = (LinearLayout) rootView.findViewById(R.id.container);

            slideMenu = (SlideFrameLayout) rootView.findViewById(R.id.slide_menu);

            // Loaded with the application context; the listener below hides the content once the
            // menu has slid fully down.
            inAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_in_down);

            inAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The menu covers the screen when the slide-in ends, so the content underneath
                    // is hidden.
                    activityContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            outAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_out_up);

            outAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Content is shown as soon as the slide-out begins, so it is visible behind
                    // the menu as the menu leaves.
                    activityContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            //
            // roll down menu
            //
            ImageButton imgBtnSettings = (ImageButton) rootView.findViewById(R.id.img_btn_settings);
            imgBtnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity((new Intent(getActivity(), SettingsActivity.class)));
                }
            });

            ImageButton imgBtnMenu = (ImageButton) rootView.findViewById(R.id.img_btn_menu);
            imgBtnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The in animation is set before showing, so the menu slides down; its end
                    // listener then hides activityContainer.
                    slideMenu.setInAnimation(inAnimation);
                    slideMenu.setVisibility(View.VISIBLE);
                }
            });

            ImageButton imgBtnMenuBack = (ImageButton) rootView.findViewById(R.id.img_btn_menu_back);
            imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu the same way hideSlideMenu does, but without reporting
                    // whether it was open.
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                }
            });


            // Wires the menu's navigation buttons; this must run before rootView is returned,
            // while the buttons can still be found in it.
            dropDownMenu(rootView);

            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // A host that does not implement the listener fails here, with a message naming the
            // activity.
            try {
                mListener = (OnInfoListFragmentListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnInfoListFragmentListener");
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Cleared so the fragment keeps no reference to an activity it has left.
            mListener = null;
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Reads the item through the list's own adapter, so the position counts the same rows
            // the list shows, including any footer the list wraps around infoArrayAdapter.
            BaniaData bd = (BaniaData) l.getAdapter().getItem(position);
            mListener.OnInfoItemClick(bd);
        }

        /**
         * Together with addFooterView below, this lets a caller set the load state and footer
         * directly, the way onScroll does before a request.
         */
        public void setLoadingMore(boolean loadMore) {
            this.loadingMore = loadMore;
        }

        public void addFooterView() {
            getListView().addFooterView(mFooterView, null, false);
        }


        /**
         * Each button hides the slide menu with the out animation first. btn_poznaj_bialke only
         * closes the menu, matching the screen name tracked in onCreate, while the others then
         * open another screen.
         */
        private void dropDownMenu(View rootView) {
            Button btnPoznawaj = (Button) rootView.findViewById(R.id.btn_poznawaj);
            btnPoznawaj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    // Started without the CLEAR_TOP and SINGLE_TOP flags that the Back key uses
                    // for the same screen.
                    startActivity(new Intent(getActivity(), PoznajActivity.class));
                }
            });

            Button btnPoznajBialke = (Button) rootView.findViewById(R.id.btn_poznaj_bialke);
            btnPoznajBialke.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                }
            });

            Button btnWydarzenia = (Button) rootView.findViewById(R.id.btn_wydarzenia);
            btnWydarzenia.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    // Like the other menu targets, the new screen is started from the fragment,
                    // with getActivity as the context.
                    startActivity(new Intent(getActivity(), WydarzeniaActivity.class));
                }
            });

            Button btnPogoda = (Button) rootView.findViewById(R.id.btn_pogoda);
            btnPogoda.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), WeatherActivity.class));
                }
            });

            Button btnWypoczywaj = (Button) rootView.findViewById(R.id.btn_dm_wypoczywaj);
            btnWypoczywaj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), WypoczywajActivity.class));
                }
            });

            Button btnTrasyKoleje = (Button) rootView.findViewById(R.id.btn_trasy_i_koleje);
            btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), TrasyKolejeActivity.class));
                }
            });

            Button btnPrzewodnik = (Button) rootView.findViewById(R.id.btn_przewodnik);
            btnPrzewodnik.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), PrzewodnikActivity.class));
                }
            });

            Button btnSkiChallenge = (Button) rootView.findViewById(R.id.btn_ski_challenge);
            btnSkiChallenge.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), SkiChallengeActivity.class));
                }
            });

            Button btnKorzystaj = (Button) rootView.findViewById(R.id.btn_korzystaj);
            btnKorzystaj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    // The btn_korzystaj button opens ZyskujActivity, not a class named after the
                    // button.
                    startActivity(new Intent(getActivity(), ZyskujActivity.class));
                }
            });

            Button btnKorzysci = (Button) rootView.findViewById(R.id.btn_korzysci);
            btnKorzysci.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), KorzysciActivity.class));
                }
            });

            Button btnKorzystajStalyGosc = (Button) rootView.findViewById(R.id.btn_korzystaj_staly_gosc);
            btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), StalyGoscActivity.class));
                }
            });

            Button btnUstawienia = (Button) rootView.findViewById(R.id.btn_ustawienia);
            btnUstawienia.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    // Opens the same SettingsActivity as the settings image button in the header.
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                }
            });

            Button btnHotel = (Button) rootView.findViewById(R.id.btn_hotel);
            btnHotel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), HotelActivity.class));
                }
            });

            // Opens the booking page through ACTION_VIEW, and startActivity throws
            // ActivityNotFoundException if no app can handle it.
            Button btnMenuRezerwuj = (Button) rootView.findViewById(R.id.btn_menu_rezerwuj);
            btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    // The menu is hidden before the browser intent starts, so it is closed when
                    // the user comes back.
                    slideMenu.setVisibility(View.GONE);

                    final String bookMobile = "http://upperbooking.com/pl/booking/browse/wrap/examplehotel";
                    Intent intent = (new Intent(Intent.ACTION_VIEW)).setData(Uri.parse(bookMobile));
                    startActivity(intent);
                }
            });

            Button btnDlaRodzin = (Button) rootView.findViewById(R.id.btn_dla_rodzin);
            btnDlaRodzin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    startActivity(new Intent(getActivity(), DlaRodzinActivity.class));
                }
            });

            Button btnInformacje = (Button) rootView.findViewById(R.id.btn_informacje);
            btnInformacje.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    slideMenu.setOutAnimation(outAnimation);
                    slideMenu.setVisibility(View.GONE);
                    // Last menu button; like the others, it closes the menu and then opens its
                    // screen.
                    startActivity(new Intent(getActivity(), InformacjeActivity.class));
                }
            });
        }
    }
}

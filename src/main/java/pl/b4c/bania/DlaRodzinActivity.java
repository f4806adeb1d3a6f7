/*
 * Shows a paged list whose data comes by broadcast. onCreate registers a receiver and requests the
 * first load through "api_get_dla_rodzin"; each response either raises an alert or goes to
 * createListView. createListView builds InfoListFragment on page 1 and appends later pages to it.
 * The fragment's scroll listener asks for the next page when the last row comes into view, showing
 * a footer and setting loadingMore until setBaniaInfoData clears both. Item clicks come back
 * through OnInfoListFragmentListener, and the fragment also owns a slide-down menu of navigation
 * buttons that Back closes first.
 */
package pl.b4c.bania;

import android.app.Activity;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import pl.b4c.bania.adapter.DlaRodzinArrayAdapter;
import pl.b4c.bania.api.response.BaniaData;
import pl.b4c.bania.api.response.BaniaDlaRodzin;
import pl.b4c.bania.api.response.BaniaInfoData;
import pl.b4c.bania.fragment.listener.OnInfoListFragmentListener;
import pl.b4c.bania.helper.DeviceHelper;
import pl.b4c.bania.widget.SlideFrameLayout;

public class DlaRodzinActivity extends AbstractActivity implements OnInfoListFragmentListener {

	/**
	 * Stays visible until a list arrives; createListView then hides it and shows llInfoContainer.
	 */
	private LinearLayout llInfoIndicator;
	private LinearLayout llInfoContainer;
	/**
	 * Null until page 1 arrives or a restored fragment is found, which is why onKeyDown checks for
	 * null.
	 */
	private InfoListFragment infoListFragment;
	
	/**
	 * Any message, whatever its content, hides the loading indicator. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	private Handler mDlaRodzinDidLoadHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			DlaRodzinActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DlaRodzinActivity.this.llInfoIndicator.setVisibility(View.GONE);
				}
			});
			return false;
		}
	});
	
	public static final String API_RESPONSE_DLA_RODZIN = "api_response_dla_rodzin";

	
	private BroadcastReceiver dlaRodzinReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			if (intent.getAction().equals(API_RESPONSE_DLA_RODZIN)) {
				
				// The bundle is read before isError is checked, so even error responses must carry
				// a "bundle" extra.
				BaniaDlaRodzin baniaDlaRodzin = intent.getExtras().getBundle("bundle").getParcelable("baniaDlaRodzin");
				
				// getBoolean yields false when the extra is absent, so a response without the flag
				// is treated as data.
				boolean isError = intent.getExtras().getBoolean("isError");
				String errorMessage = intent.getExtras().getString("errorMessage");
				
				if (isError) {
					
					// With no network the fixed wifi message replaces the server's text, since the
					// error most likely comes from the lost connection.
					if (!DeviceHelper.isNetworkConnection(getApplicationContext())) {
						showAlert(getResources().getString(R.string.wifi_error_message));
					} else {
						showAlert(errorMessage);	
					}
				
				} else {
					
					createListView(baniaDlaRodzin);
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dla_rodzin);

		((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/DlaRodzin","Dla rodzin");
		
		initImageLoader();
		
		// Registered before the request below is sent, so the first response is not missed. On API
		// 33 and later, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
		IntentFilter intentFilter = new IntentFilter(API_RESPONSE_DLA_RODZIN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(dlaRodzinReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dlaRodzinReceiver, intentFilter);
		}
		
		// The first request sends page 0; later requests come from the scroll listener as
		// current_page + 1.
		Intent intent = new Intent("api_get_dla_rodzin");
		intent.putExtra("page", 0);
		sendBroadcast(intent);

		
		llInfoIndicator = (LinearLayout) findViewById (R.id.ll_info_indicator);
		llInfoContainer = (LinearLayout) findViewById (R.id.ll_info_container);
		// After a re-creation the restored list takes later pages until page 1 replaces it.
		infoListFragment = (InfoListFragment) getFragmentManager().findFragmentById(R.id.ll_info_container);
		
	}




	@Override
	public void onDestroy() {
		unregisterReceiver(dlaRodzinReceiver);
		// Pairs with the registration and initImageLoader in onCreate.
		destroyLoader();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode  == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open slide menu; hideSlideMenu reports whether one was open.
			// Only when no menu is open does it return to HotelActivity, reusing that
			// instance through CLEAR_TOP and SINGLE_TOP.
			if (infoListFragment == null || !infoListFragment.hideSlideMenu()) {
				Intent intent = new Intent(this,HotelActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} 
		}
		// Returns false for every key, Back included, so no key event is marked as consumed here.
		return false;
	}

	/**
	 * Page 1 creates the fragment and puts it in the container in place of any there, such as one
	 * restored after a re-creation, at once, so later pages find its list. Later pages are
	 * appended to the fragment in the field, which also clears its loading state.
	 */
	private void createListView(final BaniaDlaRodzin baniaDlaRodzin) {
		
		if (baniaDlaRodzin.getData().getCurrent_page() == 1) {
			infoListFragment = InfoListFragment.newInstance(baniaDlaRodzin.getData());
			getFragmentManager().beginTransaction().replace(R.id.ll_info_container, infoListFragment).commitAllowingStateLoss();
			getFragmentManager().executePendingTransactions();
		} else {
			infoListFragment.setBaniaInfoData(baniaDlaRodzin.getData());
		}
		
		
		// Runs for every page, so a response also ends any loading state left from onCreate.
		llInfoIndicator.setVisibility(View.GONE);
		llInfoContainer.setVisibility(View.VISIBLE);
		
	}
	

	
	@Override
	public void OnInfoItemClick(BaniaData baniaData) {
		Intent intent = null;
		// HTML items open InfoHTMLViewActivity without a viewType. Map, gallery and ski items open
		// InfoViewActivity with the type passed on. Any other type leaves intent null, and the
		// click does nothing.
		switch (baniaData.getType()) {
		case InfoActivity.VIEW_TYPE_HTML:
			intent = new Intent(this,InfoHTMLViewActivity.class);
			break;
		case InfoActivity.VIEW_TYPE_MAP:
			intent = new Intent(this,InfoViewActivity.class);
			intent.putExtra("viewType", InfoActivity.VIEW_TYPE_MAP);
			break;
		case InfoActivity.VIEW_TYPE_GALLERY:
			intent = new Intent(this,InfoViewActivity.class);
			intent.putExtra("viewType", InfoActivity.VIEW_TYPE_GALLERY);
			break;
		case InfoActivity.VIEW_TYPE_SKI:
			intent = new Intent(this,InfoViewActivity.class);
			intent.putExtra("viewType", InfoActivity.VIEW_TYPE_SKI);
			break;
		default:
			break;
		}
		
		if (intent != null) {
			// Every launched screen gets isInfo false and the whole item.
			intent.putExtra("isInfo", false);
			intent.putExtra("baniaData", baniaData);
			startActivityForResult(intent, 1);
		}
		
	}
	
	public Handler getHandler() {
		return mDlaRodzinDidLoadHandler;
	}
	
	/**
	 * Holds a growing list of items, loads further pages on scroll, and hosts the slide-down menu.
	 * It talks back to the host only through OnInfoListFragmentListener.
	 */
	public static class InfoListFragment extends ListFragment {
		
		private OnInfoListFragmentListener mListener;
		
		/**
		 * The first page's list, handed to the adapter as its backing data.
		 */
		private List<BaniaData> items;
		
		private DlaRodzinArrayAdapter dlaRodzinArrayAdapter;
		
		/**
		 * The latest page received; its current_page and last_page decide whether the scroll
		 * listener asks for more.
		 */
		private BaniaInfoData baniaInfoData;
		
		private SlideFrameLayout slideMenu;
		private LinearLayout	activityContainer;
		
		private Animation inAnimation;
		private Animation outAnimation;
		
		private View mFooterView;
		/**
		 * True from the moment a next page is requested until setBaniaInfoData receives it; it
		 * stops the same page being requested again while the user keeps scrolling.
		 */
		private boolean loadingMore;
		
		private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The list is at its end when the rows on screen reach the total. For example,
				// firstVisibleItem 12 plus 8 visible makes 20, which equals a total of 20. The
				// total includes the footer once it is added, but loadingMore already blocks a
				// second request by then.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if( (lastInScreen == totalItemCount) && !loadingMore && baniaInfoData != null){

					// Only pages that exist are requested. With current_page 2 and last_page 3,
					// page 3 is asked for; with both at 3, nothing is sent.
					if (baniaInfoData.getLast_page() > baniaInfoData.getCurrent_page()) {

						Log.e(TAG, "loadmore");
						loadingMore = true;
						// The footer is added as not selectable, so the loading row cannot be
						// clicked.
						getListView().addFooterView(mFooterView, null, false);
						
						Intent intent = new Intent("api_get_dla_rodzin");
						intent.putExtra("page", baniaInfoData.getCurrent_page() + 1);
						getActivity().sendBroadcast(intent);
					}


				}
			}
		};
		
		/**
		 * Stores the new page so the next request counts on from its current_page. It then removes
		 * the footer and clears loadingMore before the items reach the adapter together with their
		 * page number.
		 */
		public void setBaniaInfoData(BaniaInfoData baniaInfoData) {
			this.baniaInfoData = baniaInfoData;
			getListView().removeFooterView(mFooterView);
			loadingMore = false;
			
			dlaRodzinArrayAdapter.addEvents(baniaInfoData.getData(), baniaInfoData.getCurrent_page());
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			
			super.onViewCreated(view, savedInstanceState);
			// The scroll listener is attached here, after the ListFragment has created its list
			// view.
			getListView().setOnScrollListener(scrollListener);
			mFooterView =  LayoutInflater.from(getActivity()).inflate(R.layout.loadmore, null);
			 
		}
		
		/**
		 * The data travels in the arguments bundle, which the framework keeps for a fragment it
		 * re-creates.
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
			// A restored fragment gets page 1 back from its arguments, so its paging starts over
			// from page 1.
			baniaInfoData = getArguments().getParcelable("baniaInfoData");
			items = baniaInfoData.getData();
			
			dlaRodzinArrayAdapter = new DlaRodzinArrayAdapter(getActivity(), R.layout.fragment_list_info_row, items);
			setListAdapter(dlaRodzinArrayAdapter);
		}
		
		// Hides the slide menu if it is shown; returns whether it was visible.
		public boolean hideSlideMenu() {
			boolean isVisible = false;
			if (slideMenu.getVisibility() == View.VISIBLE) {
				// Each hiding path sets the out animation before it changes visibility.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				isVisible = true;
			}
			return isVisible;
		}
		
		@Override
		public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.fragment_list_info, container, false);

			activityContainer = (LinearLayout) rootView.findViewById(R.id.container);
			slideMenu = (SlideFrameLayout) rootView.findViewById(R.id.slide_menu);

			// inAnimation hides activityContainer only once the menu has fully slid in.
			// outAnimation shows it again as soon as the menu starts leaving, so the content stays
			// hidden only while the menu covers it.
			inAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_in_down);
			inAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					activityContainer.setVisibility(View.GONE);
				}

			});
			outAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_out_up);
			outAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					activityContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});

			ImageButton imgBtnSettings = (ImageButton) rootView.findViewById(R.id.img_btn_settings);
			imgBtnSettings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),SettingsActivity.class));

				}
			});
			
			ImageButton imgBtnMenu = (ImageButton) rootView.findViewById(R.id.img_btn_menu);
			imgBtnMenu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setInAnimation(inAnimation);
					slideMenu.setVisibility(View.VISIBLE);

				}
			});

			ImageButton imgBtnMenuBack = (ImageButton) rootView.findViewById(R.id.img_btn_menu_back);
			imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);

				}
			});
			
			dropDownMenu(rootView);
			
			return rootView;
		};
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try {
				// The host activity must implement the listener; the rethrown ClassCastException
				// names the activity in its message.
				mListener = (OnInfoListFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement OnInfoListFragmentListener");
			}
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			// Cleared so the fragment keeps no reference to a detached activity.
			mListener = null;
		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The item is taken from the list's own adapter, not from dlaRodzinArrayAdapter. Once
			// a footer is added, the list wraps the adapter, and positions are read through that
			// wrapper.
			BaniaData bd = (BaniaData) l.getAdapter().getItem(position);
			mListener.OnInfoItemClick(bd);
		}
		
		/**
		 * Sets the same flag the scroll listener uses; setBaniaInfoData resets it to false.
		 */
		public void setLoadingMore(boolean loadMore) {
			loadingMore = loadMore;
		}
		
		public void addFooterView() {
			
			// Adds the same non-selectable loading footer the scroll listener adds;
			// setBaniaInfoData removes it.
			getListView().addFooterView(mFooterView, null, false);
		}
		
		/**
		 * Wires each menu button. Every button first hides the menu with the out animation, then
		 * most start their own activity, while the booking button opens a web page through
		 * ACTION_VIEW.
		 */
		private void dropDownMenu(View rootView) {
			
			Button btnPoznawaj = (Button) rootView.findViewById(R.id.btn_poznawaj);
			btnPoznawaj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),PoznajActivity.class));

				}
			});
			
			Button btnPoznajBialke = (Button) rootView.findViewById(R.id.btn_poznaj_bialke);
			btnPoznajBialke.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),InfoActivity.class));

				}
			});
			
			Button btnWydarzenia = (Button) rootView.findViewById(R.id.btn_wydarzenia);
			btnWydarzenia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),WydarzeniaActivity.class));

				}
			});
			
			Button btnPogoda = (Button) rootView.findViewById(R.id.btn_pogoda);
			btnPogoda.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),WeatherActivity.class));

				}
			});
			
			Button btnWypoczywaj = (Button) rootView.findViewById(R.id.btn_dm_wypoczywaj);
			btnWypoczywaj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),WypoczywajActivity.class));

				}
			});
			
			Button btnTrasyKoleje = (Button) rootView.findViewById(R.id.btn_trasy_i_koleje);
			btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),TrasyKolejeActivity.class));

				}
			});
			
			Button btnPrzewodnik = (Button) rootView.findViewById(R.id.btn_przewodnik);
			btnPrzewodnik.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),PrzewodnikActivity.class));

				}
			});
			
			Button btnSkiChallenge = (Button) rootView.findViewById(R.id.btn_ski_challenge);
			btnSkiChallenge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),SkiChallengeActivity.class));

				}
			});
			
			Button btnKorzystaj = (Button) rootView.findViewById(R.id.btn_korzystaj);
			btnKorzystaj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),ZyskujActivity.class));

				}
			});
			
			Button btnKorzysci = (Button) rootView.findViewById(R.id.btn_korzysci);
			btnKorzysci.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),KorzysciActivity.class));

				}
			});
			
			Button btnKorzystajStalyGosc = (Button) rootView.findViewById(R.id.btn_korzystaj_staly_gosc);
			btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),StalyGoscActivity.class));

				}
			});
			
			Button btnUstawienia = (Button) rootView.findViewById(R.id.btn_ustawienia);
			btnUstawienia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),SettingsActivity.class));

				}
			});
			
			Button btnHotel = (Button) rootView.findViewById(R.id.btn_hotel);
			btnHotel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),HotelActivity.class));

				}
			});
			
			Button btnMenuRezerwuj = (Button) rootView.findViewById(R.id.btn_menu_rezerwuj);
			btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu is closed before the page is opened, so it is already hidden on
					// return.
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);

					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://booking.example/pl/booking/browse/wrap/examplehotel"));
					startActivity(intent);
				}
			});
			
			// Already on this screen, so only the menu is closed.
			Button btnDlaRodzin = (Button) rootView.findViewById(R.id.btn_dla_rodzin);
			btnDlaRodzin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);

				}
			});
			
			Button btnInformacje = (Button) rootView.findViewById(R.id.btn_informacje);
			btnInformacje.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					slideMenu.setOutAnimation(outAnimation);
					slideMenu.setVisibility(View.GONE);
					startActivity(new Intent(getActivity(),InformacjeActivity.class));

				}
			});
			
	
		}
		
	}


}

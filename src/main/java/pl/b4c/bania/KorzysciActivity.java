/*
 * Shows a paged list of profits that is filled through a broadcast round trip. onCreate registers
 * profitsReceiver for API_RESPONSE_PROFITS and then broadcasts a request for page 1. The receiver
 * builds or extends the adapter, and scrolling to the list's end requests the next page. The
 * loadingMore flag, the footer view and baniaProfitsList are shared by the scroll listener and the
 * receiver, so only one page request is outstanding at a time. A slide menu overlays the content;
 * its buttons close it before opening other screens, and the back key closes it first.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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

import pl.b4c.bania.adapter.ProfitsBaseAdapter;
import pl.b4c.bania.api.response.BaniaProfitsList;
import pl.b4c.bania.api.response.ProfitsDataData;
import pl.b4c.bania.widget.SlideFrameLayout;

public class KorzysciActivity extends AbstractActivity {
	
	public static final String TAG = KorzysciActivity.class.getName();
	/**
	 * Action of the response broadcast; the IntentFilter in onCreate and the action check in
	 * onReceive both use it.
	 */
	public static final String API_RESPONSE_PROFITS = "api_response_profits";
	private LinearLayout llLoader;
	private LinearLayout activityContainer;
	private SlideFrameLayout slideMenu;
	private ListView listView;
	/**
	 * Most recent page received, replaced on every response; null until the first one, which the
	 * scroll listener checks before paging.
	 */
	private BaniaProfitsList baniaProfitsList;
	private ProfitsBaseAdapter baseAdapter;
	private View mFooterView;
	/**
	 * True while a page request is in flight, so the scroll listener does not send another one;
	 * only the receiver clears it.
	 */
	private boolean loadingMore;
	private Animation inAnimation;
	private Animation outAnimation;
	
	/**
	 * Sending this handler any message hides llLoader; returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler mProfitsListViewDidLoadHandler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			// runOnUiThread keeps the view change on the main thread whichever thread delivered
			// the message.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					llLoader.setVisibility(View.GONE);
					
				}
			});
			return false;
		}
	});
	
	private BroadcastReceiver profitsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(API_RESPONSE_PROFITS)) {
				// The response carries a nested Bundle under "bundle" holding the parcelable list,
				// plus the page number as a top-level int extra.
				Bundle bundle = intent.getExtras().getBundle("bundle");
				baniaProfitsList = bundle.getParcelable("baniaProfitsList");
				int page = intent.getExtras().getInt("page");
				// A missing list or any status other than 200 closes the screen rather than
				// showing a partial list.
				if (baniaProfitsList == null || baniaProfitsList.getStatus() != 200) {
					KorzysciActivity.this.finish();
					return;
				}

				// Page 1 replaces the adapter outright; every later page is appended with its page
				// number through addEvents.
				if (page == 1) {
					baseAdapter = new ProfitsBaseAdapter(KorzysciActivity.this, baniaProfitsList);
					listView.setAdapter(baseAdapter);
				} else {
					baseAdapter.addEvents(baniaProfitsList.getData().getData(), page);
				}
				// Dropping the footer and clearing loadingMore re-arms the scroll listener for the
				// next page.
				listView.removeFooterView(mFooterView);
				loadingMore = false;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_korzysci);
		
		((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/Korzysci", "Korzyści");
		
		initImageLoader();
		
		// Set before the page 1 request goes out so early scroll callbacks cannot request a page
		// of their own.
		loadingMore = true;
		
		llLoader = (LinearLayout) findViewById(R.id.ll_profits_loader);
		
		mFooterView = LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		listView = (ListView) findViewById(R.id.list_profits);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		// The footer is added before any adapter is set, which older ListView versions require,
		// and as not selectable so it never reaches the item click listener.
		listView.addFooterView(mFooterView, null, false);
		
		// The receiver is registered before the request is broadcast so the response cannot arrive
		// unheard.
		IntentFilter intentFilter = new IntentFilter(API_RESPONSE_PROFITS);
		registerReceiver(profitsReceiver, intentFilter);
		
		// Requests go out as a broadcast with the wanted page in the "page" extra; the answer
		// returns as API_RESPONSE_PROFITS.
		Intent intent = new Intent("api_get_profits_list");
		intent.putExtra("page", 1);
		sendBroadcast(intent);
		
		activityContainer = (LinearLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
	    // When the slide-in ends, activityContainer is hidden, leaving only the menu; the
	    // slide-out below shows it again as soon as it starts.
	    inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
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
	    outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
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
		
		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KorzysciActivity.this.startActivity(new Intent(KorzysciActivity.this, SettingsActivity.class));
			}
		});
		
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The slide-in animation is set before the menu becomes visible.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Back first closes an open menu and returns false; otherwise it goes to ZyskujActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if( slideMenu.getVisibility() == View.VISIBLE ) {
        		slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
        		return false;
        	}
        	else {
        		Intent intent = new Intent(this, ZyskujActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, an instance of ZyskujActivity already in the task
				// gets the intent and the activities above it are finished instead of a new
				// instance being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
	        }
        }
        // The back key is always reported as handled so the default back action never runs; other
        // keys fall through to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onDestroy() {
		// Mirrors the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(profitsReceiver);
		destroyLoader();
		super.onDestroy();
    }
	
	/**
	 * Gives outside code the loader-hiding handler from above.
	 */
	public Handler getHandler() {
		return mProfitsListViewDidLoadHandler;
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the footer; e.g. first 5 plus 6 visible gives 11, which
			// equals a total of 11, so the end of the list is on screen.
			int lastInScreen = firstVisibleItem + visibleItemCount;
			if ((lastInScreen == totalItemCount) && !(loadingMore) && baniaProfitsList != null) {
				// Paging stops at the last page: with current 2 and last 3, page 3 is requested;
				// with current 3 and last 3, nothing is sent.
				if (baniaProfitsList.getData().getLast_page() > baniaProfitsList.getData().getCurrent_page()) {
					loadingMore = true;
					// The footer comes back as a loading indicator until the receiver removes it
					// again.
					listView.addFooterView(mFooterView, null, false);
					Intent intent = new Intent("api_get_profits_list");
					intent.putExtra("page", baniaProfitsList.getData().getCurrent_page()+1);
					sendBroadcast(intent);
				}
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// parent.getAdapter() may be the header/footer wrapper; its getItem still yields the
			// adapter's ProfitsDataData for a row position.
			ProfitsDataData profitsDataData = (ProfitsDataData) parent.getAdapter().getItem(position);
			
			Intent intent = new Intent(KorzysciActivity.this, ProfitsViewActivity.class);
			intent.putExtra("profitsDataData", profitsDataData);
			// The chosen item travels to ProfitsViewActivity as the "profitsDataData" extra.
			startActivityForResult(intent, 1);
		}
	};
	
	/**
	 * Wires every menu button. Each one first hides the menu with the slide-out animation, then
	 * opens its screen.
	 */
	private void dropDownMenu() {
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, PoznajActivity.class));
			}
		});
		
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, InfoActivity.class));
			}
		});
		
		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, WydarzeniaActivity.class));
			}
		});
		
		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, WeatherActivity.class));
			}
		});
		
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, WypoczywajActivity.class));
			}
		});
		
		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, TrasyKolejeActivity.class));
			}
		});
		
		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, PrzewodnikActivity.class));
			}
		});
		
		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, SkiChallengeActivity.class));
			}
		});
		
		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, ZyskujActivity.class));
			}
		});
		
		// This button opens no screen, only closing the menu over the current list.
		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
			}
		});
		
		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, StalyGoscActivity.class));
			}
		});
		
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, SettingsActivity.class));
			}
		});
		
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, HotelActivity.class));
			}
		});
		
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				
				// Opens a fixed web address in whatever app handles ACTION_VIEW, not in an
				// activity of this app.
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
				startActivity(intent);
			}
		});
		
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, DlaRodzinActivity.class));
			}
		});
		
		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
        		slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(KorzysciActivity.this, InformacjeActivity.class));
			}
		});
	}
	
}

/*
 * Shows a calendar page whose HTML content is fetched by broadcast, with a slide-down menu that
 * links to the app's other screens. onCreate registers podchodyCalendarReceiver, then broadcasts a
 * request. When the response arrives, the receiver either renders the first data item in a WebView
 * and swaps the loading indicator for the content container, or shows an alert on error. The menu
 * is opened with inAnimation and closed with outAnimation, and these hide or reveal
 * activityContainer. The receiver stays registered from onCreate until onDestroy.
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

import pl.b4c.bania.api.response.BaniaPodchodyCalendar;
import pl.b4c.bania.widget.SlideFrameLayout;

public class PodchodyCalendarActivity extends AbstractActivity {

	/**
	 * Intent action that the calendar response must carry; the receiver's filter and its action
	 * check both match this exact string.
	 */
	public static final String API_RESPONSE_PODCHODY_CALENDAR = "api_response_podchodu_calendar";
	private LinearLayout activityContainer;
	private SlideFrameLayout slideMenu;
	private Animation inAnimation;
	private Animation outAnimation;
	private LinearLayout llIndicator;
	private LinearLayout llContainer;
	
	/**
	 * Expects a "bundle" extra holding a "podchodyCalendar" parcelable, plus a boolean "isError"
	 * extra.
	 */
	private BroadcastReceiver podchodyCalendarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(API_RESPONSE_PODCHODY_CALENDAR)) {
				// The calendar is read before the error flag is checked, so senders must include
				// the "bundle" extra even on error responses.
				BaniaPodchodyCalendar podchodyCalendar = (BaniaPodchodyCalendar) intent.getExtras().getBundle("bundle").getParcelable("podchodyCalendar");
				// Bundle.getBoolean returns false when the key is absent, so a response without
				// "isError" is treated as a success.
				boolean isError = intent.getExtras().getBoolean("isError");
				if (!isError) {
					createListView(podchodyCalendar);
				} else {
					showAlert(getResources().getString(R.string.wifi_error_message));
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_podchody_calendar);
		HotelBaniaApplication application = (HotelBaniaApplication) getApplication();
		application.getTracker().trackScreenView("/Podchody", "Kiedy na podchody");
		
		// Register a receiver for the podchody calendar response
		IntentFilter intentFilter = new IntentFilter(API_RESPONSE_PODCHODY_CALENDAR);
		// Registered before the request broadcast below and unregistered in onDestroy, which keeps
		// each registration paired with exactly one unregistration.
		registerReceiver(podchodyCalendarReceiver, intentFilter);
		
		// These two views are kept in fields because createListView toggles them later, after the
		// response arrives.
		llIndicator = (LinearLayout) findViewById(R.id.ll_podchody_calendar_indicator);
		llContainer = (LinearLayout) findViewById(R.id.ll_podchody_calendar_container);
		
		Intent getCalendarIntent = new Intent("api_get_podchody_calendar");
		sendBroadcast(getCalendarIntent); // Send a broadcast to fetch from API
		
		activityContainer = (LinearLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
		
		// When the menu finishes sliding in, the page underneath is hidden.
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
		
		// When the menu starts sliding out, the page underneath is made visible first, so it is
		// already showing while the menu leaves.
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
		
		// Opens settings directly; unlike the menu's settings button, it does not touch the slide
		// menu.
		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PodchodyCalendarActivity.this, SettingsActivity.class));
			}
		});
		
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The in-animation is set before the visibility change; its end listener is what
				// hides activityContainer.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
		});
		
		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});
		
		dropDownMenu();
	}
	
	/**
	 * Unregisters the calendar receiver
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(podchodyCalendarReceiver);
		super.onDestroy();
	}
	
	/**
	 * The Back key closes an open slide menu instead of leaving the screen; any other key, or Back
	 * with the menu hidden, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean parentResponse;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (slideMenu.getVisibility() == View.VISIBLE)) {
			slideMenu.setOutAnimation(outAnimation);
			slideMenu.setVisibility(View.GONE);
			// The event is not passed to super in this branch, so the activity stays open and only
			// the menu closes.
			parentResponse = false;
		} else {
			parentResponse = super.onKeyDown(keyCode, event);
		}
		return parentResponse;
	}
	
	/**
	 * Renders only the first element of getData(), so the response must contain at least one item
	 * or get(0) throws. The content is wrapped in a page with a white background and grey text,
	 * then loaded with a null base URL. All backslashes are stripped first; for example, the
	 * content <p class=\"x\"> becomes <p class="x">.
	 */
	private void createListView (BaniaPodchodyCalendar podchodyCalendar) {
		WebView wvPodchodyCalendar = (WebView) findViewById(R.id.wv_podchody_calendar_content);
		wvPodchodyCalendar.loadDataWithBaseURL(null,
		"<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">" + 
		podchodyCalendar.getData().get(0).getContent().replace("\\", "") +
		"</body></html>", "text/html", "UTF-8", null);
		// The loading indicator is swapped for the content container only after the HTML has been
		// handed to the WebView.
		llIndicator.setVisibility(View.GONE);
		llContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Wires every menu button. Each handler closes the slide menu with outAnimation, which makes
	 * activityContainer visible again, and then starts its destination.
	 */
	private void dropDownMenu() {
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The menu is closed before the new activity starts, so it is already hidden when
				// the user returns to this screen.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, PoznajActivity.class));
			}
		});
		
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, InfoActivity.class));
			}
		});
		
		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, WydarzeniaActivity.class));
			}
		});
		
		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, WeatherActivity.class));
			}
		});
		
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, WypoczywajActivity.class));
			}
		});
		
		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, TrasyKolejeActivity.class));
			}
		});
		
		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, PrzewodnikActivity.class));
			}
		});
		
		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, SkiChallengeActivity.class));
			}
		});
		
		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, ZyskujActivity.class));
			}
		});
		
		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, KorzysciActivity.class));
			}
		});
		
		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, StalyGoscActivity.class));
			}
		});
		
		// Opens the same settings screen as the toolbar button, but also closes the menu first.
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, SettingsActivity.class));
			}
		});
		
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, HotelActivity.class));
			}
		});
		
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// ACTION_VIEW with an http URI is handled by whichever app handles web links,
				// usually a browser; if no app can handle it, startActivity throws
				// ActivityNotFoundException.
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
				startActivity(intent);
			}
		});
		
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, DlaRodzinActivity.class));
			}
		});
		
		// Last menu entry; it follows the same close-then-navigate pattern as the buttons above.
		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PodchodyCalendarActivity.this, InformacjeActivity.class));
			}
		});
	}
}

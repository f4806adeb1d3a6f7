/*
 * Shows a map of one guide entry's coordinates in a WebView and adds a slide-down menu that opens
 * the app's other screens. onCreate reads the entry from the intent, records a screen view, builds
 * the map URL and stores its host in mapHost, then loads the page. The chrome client compares that
 * host with any origin that asks for geolocation, and it swaps the loading indicator for the map
 * once progress reaches 100. Both menu animations toggle activityContainer, and each button wired
 * in dropDownMenu closes the menu with outAnimation before starting its screen.
 */
package pl.b4c.bania;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pl.b4c.bania.api.response.BaniaPrzewodnikData;
import pl.b4c.bania.widget.SlideFrameLayout;

public class PrzewodnikProwadzActivity extends AbstractActivity {

	private WebView webview;
	private LinearLayout activityContainer;
	private SlideFrameLayout slideMenu;
	private Animation inAnimation;
	private Animation outAnimation;
	private LinearLayout llIndicator;
	/**
	 * Host of the loaded map URL, and the only host that geolocation prompts can be granted for.
	 * It is assigned before loadUrl, so it is already set for any prompt the loaded page raises.
	 */
	private String mapHost;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_przewodnik_prowadz);

		llIndicator = (LinearLayout) findViewById(R.id.ll_map_indicator);

		// The launching intent must carry a parcelable under "przewodnikData". With no extras or
		// no such entry, the calls below dereference null and onCreate throws.
		Bundle b = getIntent().getExtras();
		BaniaPrzewodnikData data = b.getParcelable("przewodnikData");

		HotelBaniaApplication application = (HotelBaniaApplication) getApplication();
		application.getTracker().trackScreenView("/PrzewodnikProwadz", data.getName());

		webview = (WebView) findViewById(R.id.webview_map);
		webview.setWebViewClient(new GeoWebViewClient());
		webview.setWebChromeClient(new GeoWebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true); // enable javascript
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// The coordinates are appended as a comma-separated pair, so latitude 49.4 and longitude
		// 20.1 give a URL ending in place/49.4,20.1.
		String mapUrl = "https://www.google.com/maps/place/" + data.getLatitude() + "," + data.getLongitude();
		mapHost = Uri.parse(mapUrl).getHost();
		webview.loadUrl(mapUrl);
		
		activityContainer = (LinearLayout) findViewById(R.id.container);
		
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
		  
		// Used when the menu opens. Hiding the container at the end removes the content underneath
		// once the menu has fully slid down.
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
		
		// Used when the menu closes. Showing the container at the start brings the content back
		// while the menu is still sliding up, instead of after it.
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
		
		// This settings button leaves the menu state unchanged, unlike the settings entry inside
		// the menu.
		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PrzewodnikProwadzActivity.this, SettingsActivity.class));
			}
		});
		
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animation is attached before the visibility change, and every close path
				// below follows the same order with outAnimation.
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
		boolean result;
		// Back only closes the menu while it is visible. Super is skipped for this press, so the
		// default back handling it would begin does not run. Any other key, or back with the menu
		// hidden, goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && slideMenu.getVisibility() == View.VISIBLE) {
			slideMenu.setOutAnimation(outAnimation);
			slideMenu.setVisibility(View.GONE);
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Wires every entry of the slide menu. Each listener reads slideMenu and outAnimation at click
	 * time, so those fields must be set before any click, which onCreate ensures by calling this
	 * last.
	 */
	private void dropDownMenu() {
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikProwadzActivity.this, PoznajActivity.class));
			}
		});
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikProwadzActivity.this, InfoActivity.class));
			}
		});

		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikProwadzActivity.this, WydarzeniaActivity.class));
			}
		});

		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikProwadzActivity.this, WeatherActivity.class));
			}
		});

		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikProwadzActivity.this, WypoczywajActivity.class));
			}
		});

		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikProwadzActivity.this, TrasyKolejeActivity.class));
			}
		});
		
		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikProwadzActivity.this, PrzewodnikActivity.class));
			}
		});

		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);  
				startActivity(new Intent(PrzewodnikProwadzActivity.this, SkiChallengeActivity.class));
			}
		});
		
		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);  
				startActivity(new Intent(PrzewodnikProwadzActivity.this, ZyskujActivity.class));
			}
		});

		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);  
				startActivity(new Intent(PrzewodnikProwadzActivity.this, KorzysciActivity.class));
			}
		});

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);  
                startActivity(new Intent(PrzewodnikProwadzActivity.this, StalyGoscActivity.class));
            }
        });

		// Opens the same SettingsActivity as imgBtnSettings, but closes the menu first.
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);  
				startActivity(new Intent(PrzewodnikProwadzActivity.this, SettingsActivity.class));
			}
		});
		
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);  
				startActivity(new Intent(PrzewodnikProwadzActivity.this, HotelActivity.class));
			}
		});
		
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);  
				// Unlike the other entries, this hands an external web address to the system with
				// ACTION_VIEW. If no installed app can handle it, startActivity throws
				// ActivityNotFoundException.
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/samplehotel"));
				startActivity(intent);
			} 
		});
		
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);  
				startActivity(new Intent(PrzewodnikProwadzActivity.this, DlaRodzinActivity.class));
			} 
		});
		
		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);  
				startActivity(new Intent(PrzewodnikProwadzActivity.this, InformacjeActivity.class));
			} 
		});
	}

	/**
	 * Inner class, so it reads the activity's llIndicator, webview and mapHost directly.
	 */
	private class GeoWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The indicator stays visible until the page reports full progress. Intermediate
			// values such as 80 change nothing.
			if (newProgress == 100) {
				llIndicator.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			Uri originUri = origin != null ? Uri.parse(origin) : null;
			boolean allow = originUri != null
					&& "https".equalsIgnoreCase(originUri.getScheme())
					&& mapHost != null
					&& mapHost.equalsIgnoreCase(originUri.getHost());
			// Passing false as the retain flag means the decision is not remembered, so a later
			// request from the same origin runs this check again.
			callback.invoke(origin, allow, false);
		}
	}

	/**
	 * Loads every navigated URL into this same WebView and returns true, so links open inside the
	 * activity rather than in another app. Pages reached this way still pass through the host
	 * check above before they get location access.
	 */
	public class GeoWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}

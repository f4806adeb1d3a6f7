/*
 * Shows lift, run, temperature, condition and snow-depth figures for one selected run and hosts
 * the app's slide-down navigation menu. Data comes over local broadcasts. onCreate and
 * onActivityResult send an "api_get_trasy_koleje" request carrying an idRun, and the receiver
 * registered in onResume fills the text views when an "api_response_trasy_koleje" broadcast
 * arrives. A loading indicator and the content container swap visibility around each request.
 * Every menu button closes the menu with the out-animation, and most then start another screen.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.b4c.bania.api.response.BaniaRuns;
import pl.b4c.bania.widget.SlideFrameLayout;

public class TrasyKolejeActivity extends AbstractActivity {
	
	/**
	 * Action of the response broadcast; the receiver's filter is built from it and onReceive
	 * checks it again before reading extras.
	 */
	public final static String API_RESPONSE_TRASY_KOLEJE = "api_response_trasy_koleje";
	/**
	 * Request code for choosing a run; onActivityResult only acts on results that carry this code
	 * together with RESULT_OK.
	 */
	public final static int REQUEST_RUNS = 1001;
	
	private final static String TAG = "TRASYKOLEJEACTIVITY";
	
	// views
	private View parentContainer;
	private View headerContainer;
	/**
	 * Same view id as activityContainer, so the request/response visibility swap and the menu
	 * animations both toggle this one container.
	 */
	private RelativeLayout container;
	private LinearLayout llIndicator;
	
	// header anim related
	private Animation outAnimation, inAnimation;
	/**
	 * Hidden when the menu's in-animation ends and shown when the out-animation starts, so the
	 * content is covered only while the menu is fully open.
	 */
	private RelativeLayout activityContainer;
	private SlideFrameLayout slideMenu;
	
	/**
	 * Built once in onCreate and reused on every onResume registration.
	 */
	private IntentFilter intentFilter;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trasy_koleje);
		
		// analytics
	 	HotelBaniaApplication application = (HotelBaniaApplication) getApplication();
	 	application.getTracker().trackScreenView("/TrasyIKoleje", "Trasy i koleje");
		
		parentContainer = findViewById(R.id.trasy_koleje_container);
		headerContainer = findViewById(R.id.header_container);
		// Raises the header above its siblings in z-order; the parent is invalidated so it redraws
		// in the new order.
		headerContainer.bringToFront();
		parentContainer.invalidate();
		
		container = (RelativeLayout) findViewById(R.id.container);
		llIndicator = (LinearLayout) findViewById(R.id.ll_indicator);
		
		final Button btnRuns = (Button) findViewById(R.id.btn_runs);
		btnRuns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrasyKolejeActivity.this, OsrodkiActivity.class);
				// Runs are picked on a separate screen; the chosen id returns through
				// onActivityResult under REQUEST_RUNS.
				startActivityForResult(intent, REQUEST_RUNS);
			}
		});
		
		intentFilter = new IntentFilter(API_RESPONSE_TRASY_KOLEJE);
		// request data for the default run
		Intent intent = new Intent("api_get_trasy_koleje");
		// Limiting the broadcast to this app's package keeps the request inside the app, whichever
		// component answers it.
		intent.setPackage(getPackageName());
		intent.putExtra("idRun", 27);
		sendBroadcast(intent);
		// ** BSLIDEMENU ANIM ***  //
		activityContainer = (RelativeLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the content only after the slide-in ends avoids a blank area showing
				// while the menu is still moving down.
				activityContainer.setVisibility(RelativeLayout.GONE);
			} 
		});
		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The content is restored as soon as the slide-out begins, so it is already
				// visible behind the retreating menu.
				activityContainer.setVisibility(RelativeLayout.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		// settings
		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TrasyKolejeActivity.this, SettingsActivity.class));
			}
		});
		
		// menu
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-animation is attached before the menu is made visible, so the visibility
				// change is the step that can use it.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(SlideFrameLayout.VISIBLE);
			}
		});
		
		// menu back
		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same order as opening: the out-animation is attached first, then the menu is
				// hidden.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
			}
		});
		
		// Wires every button inside the slide menu; it must run after slideMenu and outAnimation
		// are assigned, because each handler uses both.
		dropDownMenu();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes are ignored, so the run already on screen stays.
		if (requestCode == REQUEST_RUNS && resultCode == RESULT_OK) {
			// Shows the indicator and hides the old values until the response arrives; createView
			// reverses this swap.
			llIndicator.setVisibility(LinearLayout.VISIBLE);
			container.setVisibility(RelativeLayout.GONE);
			// On RESULT_OK the returned Intent must be non-null and carry extras, or this line
			// throws.
			int idRun = data.getExtras().getInt("idRun");
			// broadcasts
			Intent intent = new Intent("api_get_trasy_koleje");
			intent.setPackage(getPackageName());
			intent.putExtra("idRun", idRun);
			sendBroadcast(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// From Android 13 the receiver can be registered as not exported, so it only gets this
		// app's broadcasts; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(trasyKolejeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(trasyKolejeReceiver, intentFilter);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Registration spans onResume to onPause, so responses are handled only while the screen
		// is in the foreground.
		unregisterReceiver(trasyKolejeReceiver);
	}
	
	// override onkeydown to handle back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu; otherwise it returns to WypoczywajActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// check if menu is opened
			if (slideMenu.getVisibility() == SlideFrameLayout.VISIBLE) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				// Returns right after closing the menu, so the navigation below does not also run
				// on the same key press.
				return false;
			}
			Intent i = new Intent(this, WypoczywajActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing WypoczywajActivity in the task and
			// removes the activities above it, this one included, instead of stacking a new copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
		// Every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/*==============================================
	 * BROADCASTS
	 =============================================*/
	private BroadcastReceiver trasyKolejeReceiver = new BroadcastReceiver() {
		// The "bundle" extra is read before the isError flag, so responses must include it even
		// when they report an error.
		@Override
		public void onReceive(Context context, Intent intent) {
			// check if successful broadcast
			if (intent.getAction().equals(API_RESPONSE_TRASY_KOLEJE)) {
				// extract data
				BaniaRuns baniaRuns = (BaniaRuns) intent.getExtras().getBundle("bundle").getParcelable("runs");
				// check if error occured
				boolean isError = intent.getExtras().getBoolean("isError");
				// An error response shows the sender's own message; a response without error still
				// needs a non-null payload with status 200 to be drawn.
				String message = intent.getExtras().getString("errorMessage");
				if (isError) { showAlert(message); }
				else {
					if (baniaRuns != null && baniaRuns.getStatus() == 200) {
						createView(baniaRuns);
					} else {
						// Fixed fallback alert for a missing payload or any status other than 200,
						// shown without touching the current views.
						showAlert("Serwis niedostępny, przepraszamy");
					}
				}
			}
		}
	};

	/*==========================================
	 * helper
	 ==========================================*/
	private void createView(final BaniaRuns baniaRuns) {
		// Copies the six payload fields into their labels; views are looked up on every call, so
		// repeated responses simply overwrite the earlier text.
		TextView tvRunsName = (TextView) findViewById(R.id.tv_runs_name);
		tvRunsName.setText(baniaRuns.getData().getTitle());
		TextView tvRunsLift = (TextView) findViewById(R.id.tv_runs_lift_value);
		tvRunsLift.setText(baniaRuns.getData().getLifts());
		TextView tvRunsRuns = (TextView) findViewById(R.id.tv_runs_runs_value);
		tvRunsRuns.setText(baniaRuns.getData().getRuns());
		TextView tvRunsTemp = (TextView) findViewById(R.id.tv_runs_temp_value);
		tvRunsTemp.setText(baniaRuns.getData().getTemp());
		TextView tvRunsCond = (TextView) findViewById(R.id.tv_runs_condition_value);
		tvRunsCond.setText(baniaRuns.getData().getConditions());
		TextView tvRunsSnow = (TextView) findViewById(R.id.tv_runs_snow_depth_value);
		tvRunsSnow.setText(baniaRuns.getData().getSnowDepth());
		
		// Reached only after all six labels are set, so the container never appears half-filled.
		llIndicator.setVisibility(LinearLayout.GONE);
		container.setVisibility(RelativeLayout.VISIBLE);
	}
	
	/**
	 * Attaches a click handler to each button in the slide menu; each handler first hides the menu
	 * with the out-animation and then, in most cases, opens the target screen, whose own back
	 * handling decides where the user returns.
	 */
	private void dropDownMenu() {
		// poznawaj
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, PoznajActivity.class));
			}
		});
		
		// poznaj białke
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, InfoActivity.class));
			}
		});
		
		// wydarzenia
		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, WydarzeniaActivity.class));
			}
		});
		
		// pogoda
		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, WeatherActivity.class));
			}
		});
		
		// wypoczywaj
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, WypoczywajActivity.class));
			}
		});
		
		// trasy i koleje
		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		// This screen is already showing, so the entry only closes the menu and starts nothing.
		btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
			}
		});
		
		// przewodnik
		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, PrzewodnikActivity.class));
			}
		});
		
		// ski challange
		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, SkiChallengeActivity.class));
			}
		});
		
		// korzystajZ
		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, ZyskujActivity.class));
			}
		});
		
		// korzysci
		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, KorzysciActivity.class));
			}
		});
		
		// stały gość
		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, StalyGoscActivity.class));
			}
		});
		
		// ustawienia
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, SettingsActivity.class));
			}
		});
		
		// hotel
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, HotelActivity.class));
			}
		});
		
		//  rezerwujNoclegi
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				// Opens the booking page in whichever app handles ACTION_VIEW for the URL, not in
				// an activity of this app.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW).setData(
						Uri.parse("http://booking.example/pl/booking/browse/wrap/samplehotel"));
				startActivity(intent);
			}
		});
		
		//  dla rodzin
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, DlaRodzinActivity.class));
			}
		});
		
		//  informacje
		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				startActivity(new Intent(TrasyKolejeActivity.this, InformacjeActivity.class));
			}
		});
	}

}

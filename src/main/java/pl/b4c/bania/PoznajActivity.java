/*
 * Builds a screen with three content entries, a booking button, a call button and a slide-down
 * menu, and routes each tap to another activity or an external app. onCreate wires all the screen
 * listeners and then calls dropDownMenu to wire the menu entries. The menu view, the content
 * container and the two animations are fields shared by those listeners and by onKeyDown. Opening
 * the menu plays the in-animation, which hides the content when it ends; every close path sets the
 * out-animation before hiding the menu, and its start shows the content again. Most targets open
 * only when DeviceHelper reports a network connection, and otherwise an alert with the shared
 * Wi-Fi error string appears.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pl.b4c.bania.helper.DeviceHelper;
import pl.b4c.bania.widget.SlideFrameLayout;

/**
 * showDeviceAlert, used by every offline branch, is not declared here and is called unqualified,
 * so it comes from AbstractActivity.
 */
public class PoznajActivity extends AbstractActivity {

	/**
	 * Content under the menu: it is set GONE when inAnimation ends and VISIBLE when outAnimation
	 * starts.
	 */
	private LinearLayout activityContainer;
	/**
	 * Its visibility is the only open or closed menu state; onKeyDown tests it to decide what back
	 * does.
	 */
	private SlideFrameLayout slideMenu;
	/**
	 * Loaded once in onCreate and reused on every open; its listener carries the step that hides
	 * the content, so a replacement animation needs that listener set again.
	 */
	private Animation inAnimation;
	/**
	 * Reused for every close path; its start listener is what brings the content back.
	 */
	private Animation outAnimation;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poznaj);
		
		HotelBaniaApplication application = (HotelBaniaApplication) getApplication();
		// Runs once per onCreate, so each creation of the activity, including a re-creation,
		// reports one screen view.
		application.getTracker().trackScreenView("/Poznawaj", "Poznawaj");
		
		activityContainer = (LinearLayout) findViewById(R.id.container);
		Button btnRezerwuj = (Button) findViewById(R.id.btn_rezerwuj);
		btnRezerwuj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the booking page in whatever app handles ACTION_VIEW; unlike the menu's
				// booking entry, this button does no network check.
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
				startActivity(intent);
			}
		});
		Button btnCall = (Button) findViewById(R.id.btn_call);
		btnCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uri = "tel:0048123456789";
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
				startActivity(callIntent);
			}
		});
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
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
				// Fires only after the menu has fully slid in, so the content leaves the layout
				// once it is covered rather than when the slide starts.
				activityContainer.setVisibility(View.GONE);
			}
		});
		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Showing the content at the start of the slide-out lets it sit behind the menu
				// while the menu moves away.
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
				// Settings opens with no network check, like the menu's settings entry.
				startActivity(new Intent(PoznajActivity.this, SettingsActivity.class));
	            
			}
		});
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The in-animation is attached before the visibility change on every open.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);         
			}
		});
		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same close sequence as the back key and all the menu entries: out-animation
				// first, then GONE.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});	
		// Menu entries are wired here; their listeners read slideMenu and outAnimation, which are
		// assigned above.
		dropDownMenu();
		
		// Each content entry has a label button and an icon button that call the same method, so
		// both open the same screen with the same network check.
		Button btnPoznajPogoda = (Button) findViewById(R.id.btn_poznaj_pogoda);
		ImageButton imgBtnPoznajPogoda = (ImageButton) findViewById(R.id.img_btn_poznaj_pogoda);
		
		btnPoznajPogoda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pogoda();

			}
		});
		
		imgBtnPoznajPogoda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pogoda();

			}
		});
		Button btnPoznajWydarzenia = (Button) findViewById(R.id.btn_poznaj_wydarzenia);
		ImageButton imgBtnPoznajWydarzenia = (ImageButton) findViewById(R.id.img_btn_poznaj_wydarzenia);
		
		btnPoznajWydarzenia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wydarzenia();
			}
		});
		
		imgBtnPoznajWydarzenia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wydarzenia();

			}
		});
		
		Button btnPoznajPoznajBialke = (Button) findViewById(R.id.btn_poznaj_poznaj_bialke);
		ImageButton imgBtnPoznajPoznajBialke = (ImageButton) findViewById(R.id.img_btn_poznaj_poznaj_bialke);
		
		btnPoznajPoznajBialke.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				poznajBialke();
			}
		});
		imgBtnPoznajPoznajBialke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				poznajBialke();

			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// When the menu is open, back only closes it. The method returns false without calling
			// super, so nothing else in this method handles that press.
			if(slideMenu.getVisibility()==SlideFrameLayout.VISIBLE) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(SlideFrameLayout.GONE);
				return false;
			}
			else {
				// With the menu closed, back goes to MainActivity. CLEAR_TOP finishes the
				// activities above an existing MainActivity in the task, and SINGLE_TOP hands the
				// intent to that instance rather than creating a new one. Control then falls
				// through to the return below, which yields true for back.
				Intent intent = new Intent(PoznajActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
		// Every other key goes on to the default Activity handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Called by both weather buttons and by the menu's weather entry. It opens WeatherActivity
	 * only while the helper reports a connection and otherwise shows the Wi-Fi error alert.
	 */
	private void pogoda() {
		if(DeviceHelper.isNetworkConnection(getApplicationContext())){
			startActivity(new Intent(PoznajActivity.this, WeatherActivity.class));
		}
		else {
			showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
		}
	}
	
	private void wydarzenia() {
		if(DeviceHelper.isNetworkConnection(getApplicationContext())){
			Intent intent = new Intent(PoznajActivity.this, WydarzeniaActivity.class);
			// The boolean extra "zyskuj" is passed as false on every path from this screen;
			// WydarzeniaActivity decides what it means.
			intent.putExtra("zyskuj", false);
			startActivity(intent);
		}
		else {
			showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
		}
	}
	
	/**
	 * Shared by both content buttons and the menu entry, with the same connection check as pogoda.
	 */
	private void poznajBialke() {
		if(DeviceHelper.isNetworkConnection(getApplicationContext())){
			startActivity(new Intent(PoznajActivity.this, InfoActivity.class));
		}
		else {
			showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
		}
	}

	
	/**
	 * Every entry here first closes the menu with the out-animation and only then navigates. The
	 * menu is therefore closed even when the offline alert appears instead of the target screen.
	 */
	private void dropDownMenu() {
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This entry stands for the current screen, so it only closes the menu.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// Routed through poznajBialke so the menu and the content buttons share one
				// network check.
				poznajBialke();
			}
		});

		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				wydarzenia();
			}
		});

		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				pogoda();
			}
		});

		// This entry and the ones after it check the connection inline rather than through a
		// helper method, but in the same way.
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, WypoczywajActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});

		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, TrasyKolejeActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});

		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, PrzewodnikActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});
		
		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, SkiChallengeActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});

		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					// The btn_korzystaj entry opens ZyskujActivity.
					startActivity(new Intent(PoznajActivity.this, ZyskujActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});
		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, KorzysciActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});
		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, StalyGoscActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});
		// Unlike the other navigating entries, settings opens with no connection check.
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
	            startActivity(new Intent(PoznajActivity.this, SettingsActivity.class));		
			}
		});
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, HotelActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});
		// The menu's booking entry checks the connection before opening the booking page in an
		// external app.
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
					startActivity(intent);
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, DlaRodzinActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});
		// Last entry; it follows the same close, check, start-or-alert pattern as the others.
		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				if(DeviceHelper.isNetworkConnection(getApplicationContext())){
					startActivity(new Intent(PoznajActivity.this, InformacjeActivity.class));
				}
				else {
					showDeviceAlert(PoznajActivity.this, getResources().getString(R.string.wifi_error_message));
				}
			}
		});
	}
}

/*
 * Serves as the app's main screen and wires its buttons to other activities, a booking web page
 * and a direct phone call. At creation it registers a receiver for status broadcasts and then
 * broadcasts a status request. A reply flagged as a stop shows its message, stops BaniaService,
 * unregisters the receiver and closes the activity. A slide menu is opened and closed by assigning
 * one of two shared animations and then setting its visibility. The animations' listeners hide the
 * main content once the menu has slid in and show it again as the menu starts sliding out. The
 * back key closes that menu before anything else happens.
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import pl.b4c.bania.service.BaniaService;
import pl.b4c.bania.widget.SlideFrameLayout;

public class MainActivity extends AbstractActivity {

	/**
	 * Main content that sits under the slide menu; only the two animation listeners in onCreate
	 * change its visibility.
	 */
	private LinearLayout activityContainer;
	private SlideFrameLayout slideMenu;
	/**
	 * Both animations are loaded once in onCreate and reused on every open and close, so each
	 * listener is attached a single time.
	 */
	private Animation inAnimation;
	private Animation outAnimation;
	
	/**
	 * Action string shared by the IntentFilter in onCreate and the check in mainReceiver, so both
	 * must keep this same value.
	 */
	public final static String API_RESPONSE_STATUS = "api_response_status";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((HotelBaniaApplication) this.getApplication()).getTracker().trackScreenView("/", "Example Resort");
		
		/*
		 * register BroadcastReceivers
		 * 
		 */
		IntentFilter intentFilter = new IntentFilter(MainActivity.API_RESPONSE_STATUS);
		registerReceiver(mainReceiver, intentFilter);
		
		// Status request; the answer is expected back as an API_RESPONSE_STATUS broadcast, which
		// mainReceiver handles.
		Intent intent = new Intent("api_get_status");
		sendBroadcast(intent);
		
		activityContainer = (LinearLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
		
		inAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_in_down);
		
		// -- "Rezerwuj" button --- //
		Button btnRezerwuj = (Button) findViewById(R.id.btn_rezerwuj);
		btnRezerwuj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/exampleresort"));
				startActivity(intent);
				
			}
		});
		
		Button btnCall = (Button) findViewById(R.id.btn_call);
		btnCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uri = "tel:0048123456789";
				// ACTION_CALL places the call directly rather than opening the dialer with the
				// number filled in.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
				startActivity(callIntent);
				
			}
		});
		
		inAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The content is hidden only after the slide-in ends, so it stays visible behind
				// the menu while the menu is still moving.
				activityContainer.setVisibility(View.GONE);
				
			}
		});
		
		outAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_out_up);
		outAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
				// The content is shown when the slide-out starts rather than when it ends, so it
				// is already in place as the menu uncovers it.
				activityContainer.setVisibility(View.VISIBLE);
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		
		
		// -- settings button -- //
		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				
			}
		});
		
		// -- menu -- //
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The in-animation is assigned before the visibility change, so the layout already
				// has it when the menu becomes visible.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
		});
		
		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing follows the same order as opening: the out-animation first, then GONE.
				// The out-animation's start listener makes activityContainer visible again.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
			}
		});
		
		// Wires the buttons inside the slide menu, which use slideMenu and outAnimation, so this
		// call has to come after both are set above.
		dropDownMenu();
		
		// --- buttony z menu glownego
		
		Button btnPoznajNas = (Button) findViewById(R.id.btn_poznaj_nas);
		ImageButton imgBtnPoznajNas = (ImageButton) findViewById(R.id.img_btn_poznaj_nas);
		
		// Each main-screen entry has a text button and an image button that call the same helper,
		// so both open the same activity.
		btnPoznajNas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				poznajNas();
			}
		});
		
		imgBtnPoznajNas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				poznajNas();
				
			}
		});
		
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_wypoczywaj);
		ImageButton imgBtnWypoczywaj = (ImageButton) findViewById(R.id.img_btn_wypoczywaj);
		
		btnWypoczywaj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wypoczywaj();
			}
		});
		
		imgBtnWypoczywaj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wypoczywaj();
				
			}
		});
		
		Button btnHotelBania = (Button) findViewById(R.id.btn_hotel_bania);
		ImageButton imgBtnHotelBania = (ImageButton) findViewById(R.id.img_btn_hotel_bania);
		
		btnHotelBania.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hotelBania();
			}
		});
		
		imgBtnHotelBania.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hotelBania();
				
			}
		});
		
		Button btnZyskujKorzysci = (Button) findViewById(R.id.btn_zyskuj_korzysci);
		ImageButton imgZyskujKorzysci = (ImageButton) findViewById(R.id.img_btn_zyskuj_korzysci);
		
		btnZyskujKorzysci.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zyskujKorzysci();
			}
		});
		
		imgZyskujKorzysci.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zyskujKorzysci();
				
			}
		});
		
		
	}
	
	// back key closes the slide menu first, if it is open
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		       // With the menu open, back only closes it, using the same out-animation as the
		       // menu-back button. Otherwise the event goes to the default handling.
		       if(slideMenu.getVisibility() == View.VISIBLE) {
		    	   slideMenu.setOutAnimation(outAnimation);
		    	   slideMenu.setVisibility(View.GONE);
		       } else {
		    	   super.onKeyDown(keyCode, event);
		       }
		         

		    }
		    // Back is always reported as handled. Short-circuit evaluation keeps super.onKeyDown
		    // from running a second time for back, while every other key returns its result.
		    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	 }

	/**
	 * This and the next three helpers are shared by the paired buttons in onCreate. Each only
	 * starts its activity on top of this one.
	 */
	private void poznajNas() {
		startActivity(new Intent(MainActivity.this, PoznajActivity.class));
		
	}
	
	private void wypoczywaj() {
		startActivity(new Intent(MainActivity.this, WypoczywajActivity.class));
		
	}
	
	private void hotelBania() {
		startActivity(new Intent(MainActivity.this, HotelActivity.class));
		
	}
	
	private void zyskujKorzysci() {
		startActivity(new Intent(MainActivity.this, ZyskujActivity.class));
		
	}

	/**
	 * Every button here first hides the slide menu with outAnimation and then starts its target,
	 * so the menu is already closed when the user returns to this screen. Several entries lead to
	 * the same activities as the main-screen buttons: PoznajActivity, WypoczywajActivity,
	 * HotelActivity and ZyskujActivity.
	 */
	private void dropDownMenu() {
		
		// rozwijanie menu
		
		// POZNAWAJ TEZ
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, PoznajActivity.class));
				
			}
		});
		
		// POZNAJ BIALKE
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, InfoActivity.class));
				
			}
		});
		
		// Wydarzenia
		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, WydarzeniaActivity.class));
				
			}
		});

		// POGODA
		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, WeatherActivity.class));
				
			}
		});
		
		// WYPOCZYWAJ
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, WypoczywajActivity.class));
				
			}
		});
		
		// Trasy i kolejki
		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, TrasyKolejeActivity.class));
				
			}
		});
		
		// przewodnik
		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, PrzewodnikActivity.class));
				
			}
		});
		
		// ski
		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, SkiChallengeActivity.class));
				
			}
		});

		
		// KORZYSCI
		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, ZyskujActivity.class));
				
			}
		});
		
		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, KorzysciActivity.class));
				
			}
		});
		
		// karta staly gosc
		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, StalyGoscActivity.class));
				
			}
		});
		
		// settings
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				
			}
		});
		
		// hotel
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, HotelActivity.class));
				
			}
		});
		
		// rezerwuj
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// Opens the same booking page as the main-screen button in onCreate, so a change
				// to the address has to be made in both places.
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/exampleresort"));
				startActivity(intent);
				
			}
		});
		
		// dla rodzin
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, DlaRodzinActivity.class));
				
			}
		});
		
		// informacje ogolne
		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, InformacjeActivity.class));
				
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// The check covers the case where mainReceiver already unregistered itself on a stop
		// status and cleared the field.
		if (mainReceiver != null) {
			unregisterReceiver(mainReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Created as a field initializer, so the receiver already exists when onCreate registers it.
	 */
	private BroadcastReceiver mainReceiver= new BroadcastReceiver() {  
		
		  @Override
		  public void onReceive(Context context, Intent intent) {  
		    
		    if (intent.getAction().equals(MainActivity.API_RESPONSE_STATUS)) {
		    	// Both extras are read before isStop is checked. A stop reply has to carry a
		    	// non-null message because its length is read. An empty message skips the toast,
		    	// but the stop still goes ahead.
		    	boolean isStop = intent.getExtras().getBoolean("isStop");
		    	String message = intent.getExtras().getString("message");
		    	// A status whose isStop is false is ignored, and the activity keeps running.
		    	if(isStop) {
		    		if(message.length() > 0) {
		    			Toast.makeText(MainActivity.this.getApplication(), message, Toast.LENGTH_LONG).show();
		    		}
		    		// Stopping the service, unregistering and clearing the field all happen before
		    		// finish. onDestroy then finds mainReceiver null and does not unregister a
		    		// second time.
		    		stopService(new Intent(MainActivity.this, BaniaService.class));
		    		unregisterReceiver(mainReceiver);
		    		mainReceiver = null;
		    		finish();
		    	}
		    }  
		  }  
		};
}

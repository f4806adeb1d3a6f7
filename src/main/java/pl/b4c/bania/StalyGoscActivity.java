/*
 * Looks up vouchers for a numerGoscia. The number comes from shared preferences on every onResume,
 * or from the text field when the confirm button is pressed. numerStalegoGoscia sends it in an
 * "api_get_voucher" broadcast to this package. voucherBroadcast receives the reply and either
 * fills the list through createListView, which also saves the number, or shows a dialog and the
 * entry row; it also stores the vouchers terms that onCreate requests. Picking a voucher opens
 * VoucherActivity for a result, whose return triggers a fresh request, and a sliding menu opened
 * and closed with two animations links to the other screens.
 */
package pl.b4c.bania;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import pl.b4c.bania.adapter.VoucherArrayAdapter;
import pl.b4c.bania.api.response.BaniaVoucher;
import pl.b4c.bania.api.response.BaniaVoucherData;
import pl.b4c.bania.api.response.BaniaVouchersTerms;
import pl.b4c.bania.widget.SlideFrameLayout;

public class StalyGoscActivity extends AbstractActivity {

	/**
	 * Request code passed when itemClickListener starts VoucherActivity, and matched in
	 * onActivityResult to trigger a reload.
	 */
	static final int PICK_VOUCHER_REQUEST = 1001; // voucher activity request

	/**
	 * Exposed through getHandler; any message, whatever its content, shows the list container and
	 * hides the loading indicator. Returning false lets the message pass on to the Handler's own
	 * handleMessage.
	 */
	private Handler mStalyGoscDidLoadHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					m_llListContainer.setVisibility(View.VISIBLE);
					m_llStalyGoscIndicator.setVisibility(View.GONE);
				}
			});
			return false;
		}
	});
	
	public static final String API_RESPONSE_VOUCHER = "api_response_voucher";
	
	public static final String API_RESPONSE_VOUCHERS_TERMS  = "api_response_vouchers_terms";
	
	private LinearLayout activityContainer;
	
	private SlideFrameLayout slideMenu;
	
	private Animation inAnimation;
	
    private Animation outAnimation;
	
	private EditText m_etNumerGoscia;

	/**
	 * Guest number last sent or loaded; when it is empty no lookup is made and the entry row is
	 * shown instead.
	 */
	private String	 numerGoscia = "";
	
	private TextView m_tvError;
	
	private Bundle bundleTerms;
	
	/**
	 * Stays null until a terms reply without isError arrives, and is passed as it is to
	 * VouchersTermsActivity.
	 */
	private BaniaVouchersTerms vouchersTerms;
	
	private Button btnVouchersTerms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staly_gosc);
		((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/StalyGosc", "Stały gość");
		
		subContainer = (LinearLayout) findViewById(R.id.sub_container);
		btnVouchersTerms = (Button) findViewById(R.id.btn_vouchers_terms);
		
		initImageLoader();
		
		m_tvError = (TextView) findViewById(R.id.tv_numer_goscia_error);
		
		// Both reply actions go to one receiver, which tells them apart by action.
		IntentFilter intentFilter = new IntentFilter(API_RESPONSE_VOUCHER);
		intentFilter.addAction(API_RESPONSE_VOUCHERS_TERMS);
		
		// Registered before the terms request below so that reply cannot arrive unheard;
		// unregistered in onDestroy.
		registerReceiver(voucherBroadcast, intentFilter);
		
		// Terms are requested once per creation, not on each resume; the reply fills bundleTerms
		// and vouchersTerms.
		Intent getTermsIntent = new Intent("api_get_vouchers_terms");
		getTermsIntent.setPackage(getPackageName());
		sendBroadcast(getTermsIntent);
		
		btnVouchersTerms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StalyGoscActivity.this, VouchersTermsActivity.class);
				// May still be null if the terms reply has not come yet or reported an error.
				intent.putExtra("vouchersTerms", vouchersTerms);
				startActivity(intent);
			}
		});
		
		m_llListContainer = (LinearLayout) findViewById(R.id.ll_list_container);
		m_llStalyGoscIndicator = (LinearLayout) findViewById(R.id.ll_indicator_container);
		m_etNumerGoscia = (EditText) findViewById(R.id.et_numer_goscia);
		m_lvVouchersList = (ListView) findViewById(R.id.list_vouchers);
		
		m_lvVouchersList.setOnItemClickListener(itemClickListener);
		
		m_llNumerGoscia = (LinearLayout)findViewById(R.id.ll_numer_goscia);
		
		Button btnZatwierdz = (Button) findViewById(R.id.btn_numer_goscia_zatwierdz);
		btnZatwierdz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is taken untrimmed; an empty field makes numerStalegoGoscia show the
				// entry row and hide the indicator that was just shown.
				numerGoscia = m_etNumerGoscia.getText().toString();
				m_llStalyGoscIndicator.setVisibility(View.VISIBLE);
				numerStalegoGoscia();
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_etNumerGoscia.getWindowToken(), 0);
			}
		});
		
		activityContainer = (LinearLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
		
		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
		
		// When the menu finishes sliding in, the page content underneath is hidden.
		inAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				activityContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		
		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
		
		// The content becomes visible again as soon as the menu starts sliding out, so it is in
		// place by the time the menu is gone.
		outAnimation.setAnimationListener(new AnimationListener() {
			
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
		imgBtnSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StalyGoscActivity.this, SettingsActivity.class));	
			}
		});
		
		// sliding dropdown menu
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animation is assigned before the visibility change it goes with; the close
				// paths do the same with outAnimation.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
		});
		
		// menu back
		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});
		
		dropDownMenu();
	}

	/**
	 * Handles both the voucher reply and the terms reply; it stays registered from onCreate to
	 * onDestroy, so replies that arrive while another screen is on top still update these views.
	 */
	private BroadcastReceiver voucherBroadcast = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if ( intent.getAction().equals(API_RESPONSE_VOUCHER) ) {
				
				// The voucher list arrives nested: a Bundle under "bundle" holding a BaniaVoucher
				// under "vouchers".
				BaniaVoucher baniaVoucher = intent.getExtras().getBundle("bundle").getParcelable("vouchers");
				
				// A null object, null data and an empty list are all treated alike, as no vouchers
				// for this number.
				if ( baniaVoucher != null && baniaVoucher.getData() != null && baniaVoucher.getData().size() > 0 ) {
					
					createListView(baniaVoucher);
					
					// The runnable runs on the UI thread and waits 300 ms there before revealing
					// the list and the sub container.
					runOnUiThread(new Runnable() {
		
						@Override
						public void run() {
		
							try {
								Thread.sleep(300);
								m_llListContainer.setVisibility(View.VISIBLE);
								m_llStalyGoscIndicator.setVisibility(View.GONE);
								subContainer.setVisibility(View.VISIBLE);
							} catch (InterruptedException e) {
								Log.e(TAG, e.getMessage());
							}
						}
					});
				}
				else {
					
					// Not cancelable, so only the neutral button closes it.
					AlertDialog ad = new AlertDialog.Builder(StalyGoscActivity.this, R.style.AlertDialogTheme).create();
	                ad.setCancelable(false);
	                ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                ad.setMessage("Zweryfikuj swój numer Stałego Gościa - pod podanym numerem nie widzimy żadnych voucherów");
	                ad.setButton(DialogInterface.BUTTON_NEUTRAL, "Anuluj", new DialogInterface.OnClickListener() {
	        	        public void onClick(DialogInterface dialog, int which) {
	        	            dialog.dismiss();
	        	            return;
	        	        }
	        	    });
	                // The dialog is only shown while the activity is not finishing, since it needs
	                // a live window to attach to.
	                if (!isFinishing()) {
	                	ad.show();
	                }
	                
	                // Whether or not the dialog is shown, the number entry row comes back so the
	                // user can correct the number.
	                m_llNumerGoscia.setVisibility(View.VISIBLE);
				    m_llStalyGoscIndicator.setVisibility(View.GONE);
					subContainer.setVisibility(View.VISIBLE);
				}

			}
			else if ( intent.getAction().equals(API_RESPONSE_VOUCHERS_TERMS) ) {
				
				// On error, any terms from an earlier reply are kept.
				boolean isError = intent.getExtras().getBoolean("isError");
				
				if ( !isError ) {
					bundleTerms = intent.getExtras().getBundle("bundle");
					vouchersTerms = bundleTerms.getParcelable("vouchersTerms");
				}

			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open menu; otherwise it goes to HotelActivity with clear-top and
		// single-top flags instead of the default back behaviour.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			
			if ( slideMenu.getVisibility() == View.VISIBLE ) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// Returns false here, so the key is not reported as handled when only the menu was
				// closed.
				return false;
			}

			Intent i = new Intent(this, HotelActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
		
		// For back this is true without calling super, so the default handling in super.onKeyDown
		// is skipped; other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Same preferences file and key that createListView writes, so a number that once returned
		// vouchers is reloaded here.
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		numerGoscia = sharedPref.getString(getString(R.string.pref_numer_goscia), "");

		m_etNumerGoscia.setText(numerGoscia);
		
		// Runs on every resume, so each return to this screen either sends a new voucher request
		// or, when no number is saved, shows the entry row.
		numerStalegoGoscia();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancel, reloads the list for the current numerGoscia.
		if (requestCode == PICK_VOUCHER_REQUEST) {

			m_llListContainer.setVisibility(View.GONE);
			m_llListContainer.setVisibility(View.GONE);
			m_llStalyGoscIndicator.setVisibility(View.VISIBLE);
			
			// Unlike numerStalegoGoscia, this sends the request even when numerGoscia is empty and
			// leaves subContainer as it is.
			Intent intent = new Intent("api_get_voucher");
			intent.setPackage(getPackageName());
			intent.putExtra("numerGoscia", numerGoscia);
			sendBroadcast(intent);
		}
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Items are BaniaVoucherData because createListView builds the adapter from
			// baniaVoucher.getData().
			BaniaVoucherData data = (BaniaVoucherData) parent.getAdapter().getItem(position);

			Intent intent = new Intent(StalyGoscActivity.this, VoucherActivity.class);
			intent.putExtra("baniaVoucherData", data);
			startActivityForResult(intent, PICK_VOUCHER_REQUEST);
		}

	};

	/**
	 * Single entry point for a lookup. With a non-empty number it shows the indicator, hides
	 * subContainer and broadcasts the request to this package; with an empty one it shows the
	 * entry row and hides the indicator and the list.
	 */
	private void numerStalegoGoscia() {

		if (numerGoscia.length() > 0) {

			m_llStalyGoscIndicator.setVisibility(View.VISIBLE);
			subContainer.setVisibility(View.GONE);

			Intent intent = new Intent("api_get_voucher");
			intent.setPackage(getPackageName());
			intent.putExtra("numerGoscia", numerGoscia);
			sendBroadcast(intent);
		} else {

			m_llNumerGoscia.setVisibility(View.VISIBLE);
			subContainer.setVisibility(View.VISIBLE);
			m_llStalyGoscIndicator.setVisibility(View.GONE);
			m_llListContainer.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {

		destroyLoader();

		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after this activity is destroyed.
		unregisterReceiver(voucherBroadcast);

		super.onDestroy();
	}

	/**
	 * Lets other code post to mStalyGoscDidLoadHandler to reveal the list.
	 */
	public Handler getHandler() {
		return mStalyGoscDidLoadHandler;
	}
	
	/**
	 * Saves the number, reports it to the tracker, hides the entry row and binds a new adapter
	 * over the voucher data; the receiver only calls it with non-empty data.
	 */
	private void createListView(BaniaVoucher baniaVoucher) {
		
		if(baniaVoucher.getData() != null && baniaVoucher.getData().size() > 0) {

			// zapisanie danych w pref
			SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			// The text field is saved, not numerGoscia; they match after onResume fills the field,
			// but differ if the field was edited without confirming.
			editor.putString(getString(R.string.pref_numer_goscia), m_etNumerGoscia.getText().toString());
			// commit writes synchronously, so the key is stored before onResume can read it again.
			editor.commit();
			
			// ui
			((HotelBaniaApplication) getApplication()).getTracker().trackEvent("Stały Gość", "Numer stałego gościa", m_etNumerGoscia.getText().toString(), 1f);
			m_llNumerGoscia.setVisibility(View.GONE);
			
			// A new adapter replaces the old one on each non-empty reply, so the list shows the
			// latest reply.
			adapter = new VoucherArrayAdapter(this, R.layout.activity_staly_gosc_list_row, baniaVoucher.getData());
			m_lvVouchersList.setAdapter(adapter);
			m_lvVouchersList.setVisibility(View.VISIBLE);
			m_tvError.setVisibility(View.GONE);
		}
		else {
			m_lvVouchersList.setVisibility(View.GONE);
			m_tvError.setText("Brak voucherów");
			m_tvError.setVisibility(View.VISIBLE);
		}

	}
	
	private VoucherArrayAdapter adapter;

	
	/**
	 * Views looked up in onCreate; numerStalegoGoscia, the receiver and onActivityResult switch
	 * them between the entry row, the loading indicator and the list.
	 */
	private LinearLayout m_llNumerGoscia;
	private LinearLayout m_llListContainer;
	private LinearLayout m_llStalyGoscIndicator;
	private LinearLayout subContainer;
	private ListView m_lvVouchersList;
	
	/**
	 * Wires each menu button so that it closes the menu with outAnimation and then starts its
	 * screen.
	 */
	private void dropDownMenu() {
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, PoznajActivity.class));	
			}
		});
		
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, InfoActivity.class));	
			}
		});
		
		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, WydarzeniaActivity.class));	
			}
		});
		
		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, WeatherActivity.class));	
			}
		});
		
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, WypoczywajActivity.class));	
			}
		});
		
		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, TrasyKolejeActivity.class));	
			}
		});
		
		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, PrzewodnikActivity.class));	
			}
		});
		
		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, SkiChallengeActivity.class));	
			}
		});
		
		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, ZyskujActivity.class));	
			}
		});
		
		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, KorzysciActivity.class));	
			}
		});
		
		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new OnClickListener() {
			
			// This entry only closes the menu and starts no activity.
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});
		
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, SettingsActivity.class));	
			}
		});
		
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        // Starts HotelActivity without the clear-top and single-top flags that the back key adds.
        btnHotel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, HotelActivity.class));	
			}
		});
        
        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				// Opens a web address through ACTION_VIEW in whichever app handles it, leaving
				// this app.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/hotelbaniathermalski"));
				startActivity(intent);	
			}
		});
        
        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, DlaRodzinActivity.class));	
			}
		});
        
        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				
				startActivity(new Intent(StalyGoscActivity.this, InformacjeActivity.class));	
			}
		});

	}

	
}

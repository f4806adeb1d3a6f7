/*
 * Settings screen that shows either a Facebook login or logout fragment, keeps the chosen user
 * type, and offers a slide-down navigation menu. On creation it reads the stored user type and
 * picks the fragment from the current Facebook session; onSessionStateChange swaps the fragment
 * whenever that session changes. Fragments report a new type through onSaveSettings, and onStop
 * saves it and broadcasts it. Account deletion is a broadcast round trip: onDeletUser sends the
 * request, settingsReceiver handles the reply, and the isDeletedUser flag it sets changes what
 * onStop does.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import com.facebook.Session;
import com.facebook.SessionState;

import pl.b4c.bania.fragment.SettingsFBLoginFragment;
import pl.b4c.bania.fragment.SettingsFBLogoutFragment;
import pl.b4c.bania.fragment.listener.OnSettingsFragmentListener;
import pl.b4c.bania.helper.DeviceHelper;
import pl.b4c.bania.widget.SlideFrameLayout;

public class SettingsActivity extends AbstractActivity implements
		OnSettingsFragmentListener {

	public static final String TAG = SettingsActivity.class.getName();
	/**
	 * Action of the broadcast that replies to a delete-user request; settingsReceiver is
	 * registered for it from onCreate until onDestroy.
	 */
	public static final String API_RESPONSE_DELETEUSER = "api_response_deleteuser";

	/**
	 * Codes for user_type; onCreate falls back to -1 when no preference is stored, so user_type
	 * may hold neither of these values.
	 */
	public static final int USER_TYPE_SKI = 1;
	public static final int USER_TYPE_SNOWBOARD = 2;

	/**
	 * Progress indicator shown while a delete-user request is pending and hidden when its reply
	 * arrives.
	 */
	private LinearLayout llSettingsIndicator;

	private LinearLayout activityContainer;
	private SlideFrameLayout slideMenu;
	private Animation inAnimation;
	private Animation outAnimation;

	/**
	 * Holds 0 only until onCreate loads the stored value; fragments replace it through
	 * onSaveSettings, and onStop saves it.
	 */
	private int user_type = 0;
	/**
	 * Set only after a successful delete reply; it makes onStop send a restart broadcast instead
	 * of saving user_type.
	 */
	private boolean isDeletedUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		((HotelBaniaApplication) getApplication()).getTracker().trackScreenView(
				"/Ustawienia", "Ustawienia aplikacji");

		SharedPreferences sharedPref = this.getSharedPreferences(
				this.getString(R.string.pref_name), Context.MODE_PRIVATE);
		// -1 is the fallback when nothing has been saved yet, and it is passed to the fragments
		// unchanged.
		user_type = sharedPref.getInt(this.getString(R.string.pref_user_type),
				-1);

		// After a recreation the fragment manager restores the existing fragment, so adding one
		// again would stack a second fragment in the container.
		if (savedInstanceState == null) {
			if (isFBLoggedIn()) {
				getFragmentManager()
						.beginTransaction()
						.add(R.id.container_settings,
								SettingsFBLogoutFragment
										.newInstance(user_type))
						.commitAllowingStateLoss();
			} else {
				getFragmentManager()
						.beginTransaction()
						.add(R.id.container_settings,
								SettingsFBLoginFragment.newInstance(user_type))
						.commitAllowingStateLoss();
			}
		}

		llSettingsIndicator = (LinearLayout) findViewById(R.id.ll_settings_indicator);

		IntentFilter intentFilter = new IntentFilter(API_RESPONSE_DELETEUSER);
		// Registered here and unregistered in onDestroy, so delete replies are received for the
		// whole life of the activity.
		registerReceiver(settingsReceiver, intentFilter);

		activityContainer = (LinearLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) this.findViewById(R.id.slide_menu);

		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_down);
		// Once the menu has finished sliding in, the content beneath it is hidden.
		inAnimation.setAnimationListener(new AnimationListener() {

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

		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_up);
		// The content is shown again as soon as the menu starts sliding out, so it is already
		// visible while the menu leaves.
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

		ImageButton imgBtnMenu = (ImageButton) this
				.findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
		});

		ImageButton imgBtnMenuBack = (ImageButton) this
				.findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new OnClickListener() {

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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the menu open, Back only closes it and returns false without leaving the
			// screen.
			if (slideMenu.getVisibility() == View.VISIBLE) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				return false;
			}

			// Otherwise Back does not return to the previous screen: it starts MainActivity in a
			// cleared task, with no transition, and finishes this activity.
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			overridePendingTransition(0, 0);
			startActivity(i);
			finish();
		}

		// Every Back press ends here returning true; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		super.onSessionStateChange(session, state, exception);
		// Replace rather than add, so the container holds one fragment at a time: a closed session
		// shows the login fragment, and any other state shows the logout fragment.
		if (session.isClosed()) {
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.container_settings,
							SettingsFBLoginFragment.newInstance(user_type))
					.commitAllowingStateLoss();
		} else {
			getFragmentManager()
					.beginTransaction()
					.replace(R.id.container_settings,
							SettingsFBLogoutFragment.newInstance(user_type))
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onSaveSettings(int user_type) {
		// Only the in-memory value changes here; it is written to preferences in onStop.
		this.user_type = user_type;
	}

	@Override
	public void onStop() {
		Intent intent;
		// After a deletion the type is neither saved nor broadcast; the app is told to restart
		// instead.
		if (isDeletedUser) {
			intent = new Intent("api_restart_app");
		} else {
			SharedPreferences sharedPref = this.getSharedPreferences(
					this.getString(R.string.pref_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(this.getString(R.string.pref_user_type), user_type);
			// commit writes synchronously, so the stored value is in place before the broadcast
			// below is sent.
			editor.commit();

			intent = new Intent("api_set_user_type");
			intent.putExtra("user_type", user_type);
		}
		this.sendBroadcast(intent);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; leaving the receiver registered after destroy
		// would leak it.
		unregisterReceiver(settingsReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(API_RESPONSE_DELETEUSER)) {
				// The reply carries an isError extra; when it is true the user gets the same
				// connection alert that onDeletUser shows when offline.
				boolean isError = intent.getExtras().getBoolean("isError");
				if (isError) {
					showAlert(getResources().getString(
							R.string.wifi_error_message));
				} else {
					// Recording the deletion before opening the registration screen ensures that
					// the onStop triggered by leaving this screen sees the flag.
					isDeletedUser = true;
					Intent i = new Intent(SettingsActivity.this,
							RegisterActivity.class);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
				// Hidden for both outcomes, which ends the indicator shown by onDeletUser.
				llSettingsIndicator.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onDeletUser() {
		// Without a network connection no request is sent and the indicator stays hidden;
		// otherwise the indicator stays up until settingsReceiver gets the reply.
		if (DeviceHelper.isNetworkConnection(this)) {
			llSettingsIndicator.setVisibility(View.VISIBLE);
			sendBroadcast(new Intent("api_get_deleteuser"));
		} else {
			showAlert(getResources().getString(R.string.wifi_error_message));
		}
	}

	/**
	 * Wires every menu button; each one first slides the menu out and then opens its screen.
	 */
	private void dropDownMenu() {
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						PoznajActivity.class));
			}
		});

		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						InfoActivity.class));
			}
		});

		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						WydarzeniaActivity.class));
			}
		});

		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						WeatherActivity.class));
			}
		});

		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						WypoczywajActivity.class));
			}
		});

		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						TrasyKolejeActivity.class));
			}
		});

		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						PrzewodnikActivity.class));
			}
		});

		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						SkiChallengeActivity.class));
			}
		});

		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						ZyskujActivity.class));
			}
		});

		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						KorzysciActivity.class));
			}
		});

		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						StalyGoscActivity.class));
			}
		});

		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is already the settings screen, so the button only closes the menu.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});

		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						HotelActivity.class));
			}
		});

		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// Opens the booking page in an external app through ACTION_VIEW rather than in an
				// activity of this app.
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
				startActivity(intent);
			}
		});

		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						DlaRodzinActivity.class));
			}
		});

		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this,
						InformacjeActivity.class));
			}
		});
	}
}

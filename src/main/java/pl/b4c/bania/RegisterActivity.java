/*
 * Handles first-run nickname registration. onCreate starts BaniaService when it is not running. If
 * a non-empty nickname is already stored, it opens MainActivity and finishes. Otherwise it shows
 * RegisterFragment, registers a receiver for API_REGISTERED_NICKNAME and warns about missing
 * connectivity. A register click sends an "api_register_nickname" broadcast to this package. The
 * reply broadcast either replaces the fragment with FBLoginFragment on success or shows the error
 * and re-enables the button. isReceiverRegistered records whether onDestroy has to unregister the
 * receiver.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

import pl.b4c.bania.fragment.FBLoginFragment;
import pl.b4c.bania.fragment.RegisterFragment;
import pl.b4c.bania.fragment.listener.OnRegisterFragmentListener;
import pl.b4c.bania.helper.DeviceHelper;
import pl.b4c.bania.service.BaniaService;

public class RegisterActivity extends AbstractActivity implements OnRegisterFragmentListener {
	
	/**
	 * The action of the reply broadcast that carries the "isError", "status" and "errorMessage"
	 * extras.
	 */
	public static final  String API_REGISTERED_NICKNAME = "api_registered_nickname";
	
	/**
	 * True only on the branch that calls registerReceiver. Unregistering a receiver that was never
	 * registered throws IllegalArgumentException.
	 */
	private boolean isReceiverRegistered;
	
	// Fragments
	private FBLoginFragment fbLoginFragment;
	private RegisterFragment registerFragment;

	@Override
	public void onSessionStateChange(Session session, SessionState state,
			Exception exception) {	
		// Adds nothing to the base handling of session changes.
		super.onSessionStateChange(session, state, exception);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// BAnIA service
		if(!isServiceRunning(this, BaniaService.class.getName())) {
			startService(new Intent(getApplicationContext(), BaniaService.class));
		}
		
		// GET PREFERENCES
		SharedPreferences pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		String nickname = pref.getString(getString(R.string.pref_nickname), null);
		
		// A null or empty stored nickname both count as not registered.
		if(nickname != null && nickname.length() > 0) {
			isReceiverRegistered = false;
			
			startMainActivity();
			// Finishing removes this screen from the back stack, so back from MainActivity does
			// not return here.
			finish();
		} else {
			isReceiverRegistered = true;
			
			((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/RejestracjaUzytkownika", "Rejestracja użytkownika");
			
			// Check saved instance
			if(savedInstanceState == null) {
				// add register fragment
				registerFragment = RegisterFragment.newInstance();
				getFragmentManager().beginTransaction().add(R.id.container, registerFragment).commitAllowingStateLoss();
			} else {
				registerFragment = (RegisterFragment) getFragmentManager().findFragmentById(R.id.container);
			}
			
			// Registering receiver
			IntentFilter intentFilter = new IntentFilter(API_REGISTERED_NICKNAME);
			registerReceiver(registerReceiver, intentFilter);
			
			// Alert message dialog
			if(!DeviceHelper.isBlueToothOn() && !DeviceHelper.isNetworkConnection(this)) {
				showDeviceAlert(this, "Do poprawnego działania aplikacji musisz włączyć WiFi oraz Bluetooth");				
			} else if(DeviceHelper.isBlueToothOn() && !DeviceHelper.isNetworkConnection(this)) {
				showDeviceAlert(this, "Do poprawnego działania aplikacji musisz włączyć WiFi.");					
			} else if(!DeviceHelper.isBlueToothOn() && DeviceHelper.isNetworkConnection(this)) {
				showDeviceAlert(this, "Do poprawnego działania aplikacji musisz włączyć Bluetooth.");	
			}
		}	
	}
	
	
	@Override
	public void onDestroy() {
		if(isReceiverRegistered) {
			unregisterReceiver(registerReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onRegisterButtonClick(String nickname) {
		// Returns false without sending anything when there is no network. It returns true once
		// the request broadcast has been sent.
		if(!DeviceHelper.isNetworkConnection(this)) {
			showDeviceAlert(this, "Do poprawnego działania aplikacji musisz włączyć transmisję danych.");
			return false;
		} else {
			registerFragment.startAnim();
			
			Intent intent = new Intent("api_register_nickname");
			// Limits delivery of the request to receivers in this app's package.
			intent.setPackage(getPackageName());
			intent.putExtra("nickname", nickname);
			sendBroadcast(intent);
			
			return true;
		}	
	}
	
	private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(API_REGISTERED_NICKNAME)) {		
				boolean isError = intent.getExtras().getBoolean("isError");
				int status = intent.getExtras().getInt("status");			
				
				if(isError) {
					String errorMessage = intent.getExtras().getString("errorMessage");
					
					showDeviceAlert(RegisterActivity.this, errorMessage);
					registerFragment.setEnableBtnRegister(true);
				} else {
					// A reply without an error flag still counts as a failure unless status is
					// exactly 200.
					if(status == 200) {
						fbLoginFragment = FBLoginFragment.newInstance();
						getFragmentManager().beginTransaction().replace(R.id.container, fbLoginFragment).commitAllowingStateLoss();
					} else {
						String errorMessage = intent.getExtras().getString("errorMessage");
						
						// Alert message dialog
						showDeviceAlert(RegisterActivity.this, errorMessage);
						
						registerFragment.setEnableBtnRegister(true);
					}
				}
				
				// Runs in every branch, ending the animation started in onRegisterButtonClick.
				registerFragment.stopAnim();
			}
		}
	};
	
	private void startMainActivity() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
		// activities above it, instead of creating a second instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}

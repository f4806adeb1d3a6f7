/*
 * Shows a screen whose content arrives by broadcast. onCreate registers a receiver for
 * API_HELLO_BIALKA, adds or recovers BialkaFragment, then broadcasts a request. The receiver
 * returns to MainActivity when no data came, shows an alert on status 400, and otherwise hands the
 * data to the fragment.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import pl.b4c.bania.api.response.BaniaHello;
import pl.b4c.bania.fragment.BialkaFragment;

public class BialkaActivity extends AbstractActivity {

	public static final String API_HELLO_BIALKA = "api_hello_bialka";

	private BialkaFragment bialkaFragment;
	
	private BroadcastReceiver bialkaReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			if (intent.getAction().equals(API_HELLO_BIALKA)) {
				// The extras must hold a bundle under "bundle"; only a null parcelable inside it
				// counts as missing data.
				BaniaHello baniaHello = intent.getExtras().getBundle("bundle").getParcelable("baniaHello");

				if (baniaHello == null) {
					startMainActivity();
				}
				else if (baniaHello.getStatus() == 400) {
					showDeviceAlert(BialkaActivity.this, intent.getExtras().getString("errorMessage"));
				} else {

					bialkaFragment.setContent(baniaHello);
				} 
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bialka);
		
		((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/Hello","Hello");

		// The receiver is registered before the request is broadcast, so the response cannot
		// arrive unheard. On API 33 and later, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
		// out.
		if (bialkaReceiver != null) {
			IntentFilter intentFilter = new IntentFilter(BialkaActivity.API_HELLO_BIALKA);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(bialkaReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(bialkaReceiver, intentFilter);
			}
		}

		bialkaFragment = BialkaFragment.newInstance();

		// On a fresh start the new fragment is added. After a re-creation the framework has
		// already restored one, so the field is pointed at that instance and the new one is never
		// used.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.container, bialkaFragment).commitAllowingStateLoss();;
		} else {
			bialkaFragment = (BialkaFragment) getFragmentManager().findFragmentById(R.id.container);
		}

		Intent intent = new Intent("api_get_hello_bialka");
		sendBroadcast(intent);
		
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int itemId = item.getItemId();
		switch(itemId) {
		case android.R.id.home:
			startMainActivity();
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		startMainActivity();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// destroyed activity.
		unregisterReceiver(bialkaReceiver);
		super.onDestroy();
	}

	private void startMainActivity() {
		Intent intent = new Intent(getApplicationContext(),MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and closes the activities
		// above it instead of stacking a new one. Home, Back and a null response all end here.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

}

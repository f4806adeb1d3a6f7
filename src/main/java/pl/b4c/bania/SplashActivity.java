/*
 * Shows a rotating loader, starts BaniaService when isServiceRunning reports it is not running,
 * and after a fixed delay sends a broadcast limited to this package asking whether a nickname is
 * registered. splashReceiver takes the RESPONSE_REGISTERED_NICKNAME reply and opens MainActivity
 * or RegisterActivity, finishing the splash either way. The receiver is registered in onCreate
 * before the delayed request goes out and is unregistered in onDestroy, so the reply is only
 * handled while this activity exists.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import pl.b4c.bania.service.BaniaService;

public class SplashActivity extends AbstractActivity {

	public static final String              TAG                             = SplashActivity.class.getName();
	
	public static final String				RESPONSE_REGISTERED_NICKNAME	= "response_registered_nickname";
	
	/**
	 * Delay in milliseconds before the nickname query is broadcast, so the loader stays on screen
	 * at least this long.
	 */
	private final long                      SPLASH_DISPLAY_TIME             = 1000L;
	
	private Animation                       myRotation;
	
	private BroadcastReceiver splashReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			if ( intent.getAction().equals(RESPONSE_REGISTERED_NICKNAME) ) {
				
				// A missing isRegistered extra reads as false, which sends the user to
				// RegisterActivity.
				boolean isRegistered = intent.getExtras().getBoolean("isRegistered");
				
				if ( isRegistered ) {
					startMainActivity();
				}
				else {
					startActivity(new Intent(getBaseContext(), RegisterActivity.class));
				}
				
				// Runs on both branches, so the splash leaves the back stack once routing is done.
				finish();
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ImageView imgLoader = (ImageView) findViewById(R.id.img_loader);

				myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loader);
				imgLoader.startAnimation(myRotation);
			}
		});
		
		if ( !isServiceRunning(this, BaniaService.class.getName()) ) {
			startService(new Intent(getApplicationContext(), BaniaService.class));
		}
		
		IntentFilter intentFilter = new IntentFilter(RESPONSE_REGISTERED_NICKNAME);
		registerReceiver(splashReceiver, intentFilter);
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				sendBroadcast(new Intent("get_registered_nickname").setPackage(getPackageName()));
			}
		}, SPLASH_DISPLAY_TIME);
	}

	@Override
	public void onDestroy() {
		
		myRotation.cancel();
		
		unregisterReceiver(splashReceiver);
		
		super.onDestroy();
	}

	private void startMainActivity() {
		// Start the next activity
		Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(mainIntent);

	}
	

}

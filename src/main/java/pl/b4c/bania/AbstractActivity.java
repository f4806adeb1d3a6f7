/*
 * Abstract base activity that wraps the base context with Calligraphy, forwards each lifecycle
 * callback, the saved state and activity results to a Facebook UiLifecycleHelper, and sends the
 * helper's session changes to onSessionStateChange. The helper is created in onCreate, so every
 * other forwarding method depends on onCreate having run first. It also offers shared helpers: a
 * Facebook login check, a running-service check, two OK-only alert dialogs, and setup and teardown
 * of the process-wide ImageLoader singleton.
 */
package pl.b4c.bania;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: the Facebook session lifecycle, the shared image loader, the Calligraphy
 * font wrapping and the alert dialogs.
 */
public abstract class AbstractActivity extends Activity {

	public static final String TAG = AbstractActivity.class.getName();

	private UiLifecycleHelper uiHelper;

	/**
	 * Passes the helper's status callbacks to onSessionStateChange, so subclasses override that
	 * method instead of supplying their own callback.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is replaced before onCreate, so any layout inflated later goes through
		// the Calligraphy wrapper.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate. onResume, onPause, onDestroy, onSaveInstanceState and
		// onActivityResult all dereference uiHelper, so they rely on this assignment.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handing the result to the helper lets the Facebook SDK finish a login flow that was
		// started from this activity.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called on every change of the Facebook session; screens override it and call super.
	 */
	public void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// States that are neither opened nor closed, such as opening, are passed over here.
		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");
		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
		}
	}

	public boolean isFBLoggedIn() {
		Session session = Session.getActiveSession();
		// Returns false both when no session is active and when the active session is not open.
		return session != null && session.isOpened();
	}

	// Sprawdza czy serwis o podanej nazwie klasy jest uruchomiony.
	public boolean isServiceRunning(Context context, String serviceClassName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all running services, so no cap can hide a match. The
		// comparison is an exact match on the full class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClassName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void showDeviceAlert(Context context, String message) {
		// Not cancelable, so only OK closes the dialog. It is built on the passed context rather
		// than on this activity.
		new AlertDialog.Builder(context)
				.setTitle("Uwaga")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	// Inicjalizacja ImageLoadera (tylko raz, do wywolania destroyLoader).
	public void initImageLoader() {
		// The guard makes repeated calls do nothing while the singleton is initialised. After
		// destroyLoader, isInited is false again, so the next call rebuilds the configuration.
		if (!ImageLoader.getInstance().isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
			// The application context is used because the singleton outlives any one activity and
			// would otherwise hold on to this one.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.defaultDisplayImageOptions(options)
					.build();
			ImageLoader.getInstance().init(config);
		}
	}

	public void destroyLoader() {
		// This shuts down the singleton for every screen that shares it, not just for this one.
		ImageLoader.getInstance().destroy();
	}
}

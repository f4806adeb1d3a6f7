/*
 * Shows the voucher terms that arrive as a parcelable in the launching intent, rendered as HTML in
 * a WebView, and logs a screen view with the application's tracker. The screen also has a
 * slide-down menu. The button handlers show and hide it with two shared animations, and each menu
 * item opens another screen. The listeners on those animations toggle the main content container,
 * so the content and the open menu are not both on screen once an animation has finished. The back
 * key closes the menu first and only leaves the activity when the menu is already hidden.
 */
package pl.b4c.bania;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pl.b4c.bania.api.response.BaniaVouchersTerms;
import pl.b4c.bania.widget.SlideFrameLayout;

public class VouchersTermsActivity extends Activity {

	/**
	 * Content container under the menu. The animation listeners hide it when the menu has finished
	 * sliding in and show it again as soon as the menu starts sliding out.
	 */
	private LinearLayout activityContainer;
	/**
	 * Menu panel. Its VISIBLE or GONE state is what onKeyDown checks to decide whether back closes
	 * the menu or goes to the default handling.
	 */
	private SlideFrameLayout slideMenu;
	/**
	 * Shared by every open action, so the listener attached in onCreate runs for each opening.
	 */
	private Animation inAnimation;
	/**
	 * Shared by every close path: the back-menu button, the back key and all menu items. Each one
	 * hides the content container the same way.
	 */
	private Animation outAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vouchers_terms);

		// Get tracker
		HotelBaniaApplication application = (HotelBaniaApplication) getApplication();
		// Logs a screen view under a fixed path and title each time the activity is created,
		// including re-creation after a configuration change.
		application.getTracker().trackScreenView("/StalyGosc", "Zasady korzystania z voucherów");
		
		// Precondition: the caller must put a parcelable under the key "vouchersTerms". The next
		// line dereferences it and its nested content without any null checks.
		BaniaVouchersTerms vouchersTerms = getIntent().getExtras().getParcelable("vouchersTerms");
		
		WebView wv = (WebView) findViewById(R.id.wv_vouchers_terms_content);
		// Removes every backslash from the content before wrapping it in a page with a white
		// background and grey text. For example, an escaped attribute such as class=\"x\" becomes
		// class="x". The base URL is null, so relative links in the content have no origin to
		// resolve against.
		wv.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">" + vouchersTerms.getData().getContent().replace("\\", "") + "</body></html>", "text/html", "UTF-8", null);

		// menu -- begin
		activityContainer = (LinearLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);

		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
		inAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Hiding the container only after the slide-in finishes keeps the content visible
			// behind the menu while it moves.
			public void onAnimationEnd(Animation animation) {
				activityContainer.setVisibility(View.GONE);
			}
		});

		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {

			// The container is restored at the start rather than the end, so the content is
			// already there when the menu uncovers it.
			public void onAnimationStart(Animation animation) {
				activityContainer.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});

		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(VouchersTermsActivity.this, SettingsActivity.class));
			}
		});

		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The animation must be set before the visibility change, or the panel would
				// appear without sliding.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
		});

		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same order as opening: the out-animation is set first, so going GONE slides the
				// panel up instead of cutting it off.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});

		// Wires the menu items. It runs after the animations are loaded because every item's
		// handler closes the menu with outAnimation.
		dropDownMenu();
		// menu -- end
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True means the event still goes to the default Activity handling. It only becomes false
		// when this press was used to close the menu.
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open menu consumes the back press. The panel slides away, the default handling is
			// skipped, and the activity stays on screen.
			if (slideMenu.getVisibility() == View.VISIBLE) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				ret = false;
			}
		}

		if (ret) {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	// menu -- begin
	private void dropDownMenu() {

		// Every item below follows the same two steps. It closes the menu with the out-animation
		// and then starts its target, so the menu is already hidden when the user comes back to
		// this screen.
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, PoznajActivity.class));
			}
		});

		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, InfoActivity.class));
			}
		});

		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, WydarzeniaActivity.class));
			}
		});

		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, WeatherActivity.class));
			}
		});

		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, WypoczywajActivity.class));
			}
		});

		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, TrasyKolejeActivity.class));
			}
		});

		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, PrzewodnikActivity.class));
			}
		});

		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, SkiChallengeActivity.class));
			}
		});

		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, ZyskujActivity.class));
			}
		});

		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, KorzysciActivity.class));
			}
		});

		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, StalyGoscActivity.class));
			}
		});

		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				// Opens the same screen as the settings image button in the header, but closes the
				// menu first.
				startActivity(new Intent(VouchersTermsActivity.this, SettingsActivity.class));
			}
		});

		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, HotelActivity.class));
			}
		});

		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {

			// This item opens a fixed web address with ACTION_VIEW instead of an activity of this
			// app. The system picks the app that handles it.
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
				startActivity(intent);
			}
		});

		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, DlaRodzinActivity.class));
			}
		});

		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);

				startActivity(new Intent(VouchersTermsActivity.this, InformacjeActivity.class));
			}
		});
	}
	// menu -- end
}

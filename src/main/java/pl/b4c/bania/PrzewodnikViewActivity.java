/*
 * Shows the details of one guide entry and hosts a slide-down navigation menu. onCreate reads a
 * BaniaPrzewodnikData parcelable from the "przewodnikData" extra and fills the screen: the name
 * goes into a TextView, the description goes into a WebView wrapped in HTML, the thumbnail is
 * loaded through ImageLoader, and a button forwards the same data to PrzewodnikProwadzActivity.
 * The menu shares two animations whose listeners toggle activityContainer. The in-animation hides
 * the content once the menu has slid in. The out-animation shows the content again as the menu
 * starts sliding away. The menu is closed by its back button, by the back key, or by any menu item
 * before that item starts its target.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.b4c.bania.api.response.BaniaPrzewodnikData;
import pl.b4c.bania.widget.SlideFrameLayout;

public class PrzewodnikViewActivity extends AbstractActivity {
	
	/**
	 * Set to GONE while the menu is fully open and to VISIBLE again when the menu begins to close.
	 */
	private LinearLayout activityContainer;
	private SlideFrameLayout slideMenu;
	/**
	 * Loaded once in onCreate and reused on every open and close. All close paths assign
	 * outAnimation before hiding the menu, so each one gets the same listener behaviour.
	 */
	private Animation inAnimation, outAnimation;
	
	/**
	 * A single listener instance is reused for every image. It keeps its state in a static list,
	 * so the fade-in depends on the URI and not on the activity instance.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_przewodnik_view);	
		
		// Both views must be assigned before dropDownMenu and the click handlers, because every
		// handler uses slideMenu and the animation listeners use activityContainer.
		activityContainer = (LinearLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
		
		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
		// Hides the underlying content when the menu has finished sliding in, so only the menu
		// remains on screen.
		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				activityContainer.setVisibility(View.GONE);
			}
		});
		
		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
		// Restores the content at the start of the slide-out, so it is already visible behind the
		// menu while the menu leaves.
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				activityContainer.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				startActivity(new Intent(PrzewodnikViewActivity.this, SettingsActivity.class));
			}
		});
		
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Assigns inAnimation just before the menu becomes visible. When that animation
				// ends, its listener hides activityContainer.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);	
			}
		});
		
		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});
		// Wires every menu item. It relies on slideMenu and outAnimation having been assigned
		// above.
		dropDownMenu();
		
		// The caller must put a BaniaPrzewodnikData under "przewodnikData". The value is final so
		// the forward button's handler can capture it and pass it on under the same key.
		final BaniaPrzewodnikData data = getIntent().getExtras().getParcelable("przewodnikData");					
		final TextView tvName = (TextView) findViewById(R.id.tv_przewodnik_view_name);
		((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/PrzewodnikSzczegoly", data.getName());
		tvName.setText(data.getName());
		WebView wvContent = (WebView) findViewById(R.id.wv_przewodnik_content);	
		String newHtml = data.getDescription();
		// Removes every backslash from the description. For example, `a\"b` becomes `a"b`, so
		// escaped quotes from the data reach the WebView as plain quotes.
		newHtml = newHtml.replace("\\", "");
		// The description is inserted without escaping, so any HTML markup it contains is
		// rendered. The page uses a white background and grey text.
		String content = "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">"+newHtml+"</body></html>";
		// The encoding is given as UTF-8 so non-ASCII characters in the description are decoded
		// correctly.
		wvContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		
		final ImageView imgThumb = (ImageView) findViewById(R.id.img_przewodnik_thumb);
		// The thumbnail URL is the fixed path plus getThumb(). animateFirstListener fades the
		// image in only the first time that URI is displayed.
		ImageLoader.getInstance().displayImage("http://app.example/assets/places_thumbs/"+data.getThumb(), imgThumb, animateFirstListener);
				
		Button btnProwadz = (Button) findViewById(R.id.btn_przewodnik_prowadz);
		btnProwadz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HotelBaniaApplication) getApplication()).getTracker().trackEvent("Przewodnik", "Prowadź", data.getName(), data.getId());
				
				// Passes the same parcelable on under the same "przewodnikData" key that this
				// activity reads.
				Intent i = new Intent(PrzewodnikViewActivity.this, PrzewodnikProwadzActivity.class);
				i.putExtra("przewodnikData", data);	
				startActivity(i);
			}
		});

	}

	/**
	 * When the menu is visible, the back key only closes the menu and returns without calling
	 * super, so the activity stays open. Any other key, or back with the menu hidden, goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && slideMenu.getVisibility() == View.VISIBLE) {
			slideMenu.setOutAnimation(outAnimation);
			slideMenu.setVisibility(View.GONE);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Every item follows the same order: it assigns outAnimation, hides the menu, then starts its
	 * target. This activity is not finished, so returning from the target shows this screen with
	 * the menu closed.
	 */
	private void dropDownMenu() {
		
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, PoznajActivity.class));
			}
		});
		
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, InfoActivity.class));
			}
		});
		
		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, WydarzeniaActivity.class));
			}
		});
		
		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, WeatherActivity.class));
			}
		});
		
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, WypoczywajActivity.class));
			}
		});
		
		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, TrasyKolejeActivity.class));
			}
		});
		
		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, PrzewodnikActivity.class));
			}
		});
		
		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, SkiChallengeActivity.class));
			}
		});
		
		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, ZyskujActivity.class));
			}
		});
		
		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, KorzysciActivity.class));
			}
		});
		
		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, StalyGoscActivity.class));
			}
		});
		
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, SettingsActivity.class));
			}
		});
		
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, HotelActivity.class));
			}
		});
		
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// This item is the only one that opens an external URL through ACTION_VIEW rather
				// than an activity of this app.
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://booking.example/pl/booking/browse/wrap/samplehotel"));
				startActivity(intent);
			}
		});
		
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, DlaRodzinActivity.class));
			}
		});
		
		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				startActivity(new Intent(PrzewodnikViewActivity.this, InformacjeActivity.class));
			}
		});
	}
	
	/**
	 * Fades an image in the first time its URI finishes loading. Later loads of the same URI are
	 * shown without the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by all instances for the life of the process.
		 * It gains one entry per distinct URI and is never cleared here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is ignored, so a failed load neither animates nor marks the URI as
			// shown.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first successful load of thumb URI U finds U absent, so it runs a
				// 500 ms fade and records U. Opening the same entry again finds U and shows the
				// image without animating.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}

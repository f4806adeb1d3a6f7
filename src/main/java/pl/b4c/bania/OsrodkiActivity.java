/*
 * Shows a fixed list of eight Osrodek entries, each an id and a name, and when one is tapped
 * returns its id as the result of this screen and closes it. onCreate builds the list, binds it to
 * the ListView through OsrodkiArrayAdapter and loads two slide animations once for reuse. The
 * header buttons open settings or open and close the SlideFrameLayout menu, and dropDownMenu wires
 * the menu's buttons. Opening and closing the menu go through the same two animations, whose
 * listeners toggle activityContainer, so the menu and that container share one visibility state.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pl.b4c.bania.adapter.OsrodkiArrayAdapter;
import pl.b4c.bania.adapter.item.Osrodek;
import pl.b4c.bania.widget.SlideFrameLayout;

public class OsrodkiActivity extends AbstractActivity {
	
	/**
	 * Filled only in onCreate and handed to the adapter; the id given to each entry is the value
	 * later sent back to the caller.
	 */
	private List<Osrodek> osrodki;
	private ListView lvOsrodki;
	private OsrodkiArrayAdapter adapter;
	
	/**
	 * Hidden when inAnimation ends and shown again when outAnimation starts, so it is gone while
	 * the menu is open.
	 */
	private RelativeLayout activityContainer;
	
	private Animation inAnimation;
	private Animation outAnimation;
	private SlideFrameLayout slideMenu;
	
	/**
	 * Looks the tapped item up through the parent's adapter rather than through osrodki, and the
	 * cast requires every adapter item to be an Osrodek.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			// If the adapter returns items in list order, tapping the second row gives position 1,
			// the entry built with id 21, so 21 is returned.
			data.putExtra("idRun", ((Osrodek) parent.getAdapter().getItem(position)).getIdRun());
			// The caller that started this screen for a result gets the chosen id under the "idRun"
			// extra.
			setResult(RESULT_OK,data);
			// finish comes after setResult so the result set just above is delivered when this
			// screen closes.
			OsrodkiActivity.this.finish();
		}
		
	}
	
	/**
	 * A single listener instance, created with the activity, is reused for every row.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_osrodki);

		osrodki = new ArrayList<Osrodek>();
		osrodki.add(new Osrodek(27,"Example Resort"));
		osrodki.add(new Osrodek(21,"Kotelnica Bia\u0142cza\u0144ska"));
		osrodki.add(new Osrodek(32,"Kani\u00f3wka"));
		osrodki.add(new Osrodek(28,"Jurg\u00f3w Ski"));
		osrodki.add(new Osrodek(31,"Grapa - Litwinka"));
		osrodki.add(new Osrodek(34,"Czorsztyn Ski"));
		osrodki.add(new Osrodek(86,"Koziniec Ski"));
		osrodki.add(new Osrodek(83,"Bachledova SKI"));
		
		lvOsrodki = (ListView) findViewById(R.id.list_osrodki);
		adapter = new OsrodkiArrayAdapter(this,R.layout.activity_osrodki_list_row,osrodki);
		lvOsrodki.setAdapter(adapter);
		lvOsrodki.setOnItemClickListener(itemClickListener);
		
		// bringToFront moves the header to the top of its parent's drawing order so it is drawn
		// over its siblings.
		View headerContainer = findViewById(R.id.header_container);
		headerContainer.bringToFront();
		
		activityContainer = (RelativeLayout) findViewById(R.id.container);
		// Requests a redraw of the container after the child order changed above.
		activityContainer.invalidate();
		
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
		
		// Both animations are loaded once here and reattached on every open and close of the menu.
		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
		inAnimation.setAnimationListener(new AnimationListener() {

			// When the menu has finished sliding in, the container is removed from layout.
			@Override
			public void onAnimationEnd(Animation animation) {
				activityContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
			
		});
		
		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
		outAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			// The container is made visible as soon as the menu starts sliding out, not when it
			// finishes, so it is back by the time the menu is gone.
			@Override
			public void onAnimationStart(Animation animation) {
				activityContainer.setVisibility(View.VISIBLE);
			}
			
		});
		
		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {	
				// Settings can also be reached from the menu's btnUstawienia, which opens the same
				// activity.
				Intent intent = new Intent(OsrodkiActivity.this,SettingsActivity.class);
				startActivity(intent);
			}
			
		});
		
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The in animation is attached just before the menu is made visible; its end is
				// what hides activityContainer.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
			
		});
		
		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing runs outAnimation, whose start restores activityContainer before the
				// menu is hidden.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
			
		});	
		
		// The menu listeners set up here read slideMenu and outAnimation when clicked, and both
		// fields are assigned above.
		dropDownMenu();
	}
	
	/**
	 * Each button first closes the menu with outAnimation, which makes activityContainer visible
	 * again, and then opens another screen. The screens are opened with startActivity, not for a
	 * result, so nothing they do flows back into this activity's result.
	 */
	private void dropDownMenu() {
		Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btnPoznawaj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing before starting the next activity means that on returning here the menu
				// is already hidden and the list container is showing.
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,PoznajActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btnPoznajBialke.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,InfoActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btnWydarzenia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,WydarzeniaActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
		btnPogoda.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,WeatherActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btnWypoczywaj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,WypoczywajActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btnTrasyKoleje.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,TrasyKolejeActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btnPrzewodnik.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,PrzewodnikActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
		btnSkiChallenge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,SkiChallengeActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btnKorzystaj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,ZyskujActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
		btnKorzysci.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,KorzysciActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btnKorzystajStalyGosc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,StalyGoscActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
		btnUstawienia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// Opens the same SettingsActivity as the header's settings button.
				Intent intent = new Intent(OsrodkiActivity.this,SettingsActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnHotel = (Button) findViewById(R.id.btn_hotel);
		btnHotel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(OsrodkiActivity.this,HotelActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// No component is named, so the system picks an app that can view this web
				// address; if none is installed, startActivity throws ActivityNotFoundException.
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://booking.example/pl/booking/browse/wrap/sample-hotel"));
				startActivity(intent);
			}
			
		});
		
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btnDlaRodzin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// Follows the same close-then-open pattern as every other menu button.
				Intent intent = new Intent(OsrodkiActivity.this,DlaRodzinActivity.class);
				startActivity(intent);
			}
			
		});
		
		Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
		btnInformacje.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// Like every menu button, this closes the menu first and then opens its screen, so
				// the list container is visible again when the user comes back.
				Intent intent = new Intent(OsrodkiActivity.this,InformacjeActivity.class);
				startActivity(intent);
			}
			
		});
	}
	
}

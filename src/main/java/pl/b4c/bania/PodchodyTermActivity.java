/*
 * Shows the rules text of one content item and hosts a slide-down navigation menu. onCreate reads
 * a parcelable term from the launching intent, renders its first data entry as HTML in a WebView,
 * then loads the two menu animations and wires the header buttons and, through dropDownMenu, every
 * menu entry. The menu is a SlideFrameLayout shown or hidden by toggling its visibility after
 * assigning the matching animation. Those animations' listeners hide the main container once the
 * menu has slid in and show it again as the menu starts sliding out. The Back key closes an open
 * menu before any other handling.
 */
package pl.b4c.bania;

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

import pl.b4c.bania.api.response.BaniaPodchodyTerm;
import pl.b4c.bania.api.response.BaniaPodchodyTermData;
import pl.b4c.bania.widget.SlideFrameLayout;

/**
 * Activity screen whose content is fixed at creation; the menu state lives only in the visibility
 * of slideMenu and activityContainer.
 */
public class PodchodyTermActivity extends AbstractActivity {
	/**
	 * llIndicator and llContainer are swapped once the content is rendered; activityContainer is
	 * the view hidden behind an open menu.
	 */
	private LinearLayout llIndicator, llContainer, activityContainer;
    /**
     * Loaded once in onCreate and reused by every open and close, so their listeners fire on every
     * menu transition.
     */
    private Animation inAnimation,outAnimation;
	/**
	 * Its visibility doubles as the "menu open" flag that onKeyDown checks.
	 */
	private SlideFrameLayout slideMenu;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podchody_term);
        
        ((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/Podchody", "Baw si\u0119 z nami - zasady");
        
        // Both views must be looked up before createListView runs, because that method toggles
        // their visibility.
        llIndicator   	= (LinearLayout) findViewById(R.id.ll_podchody_term_indicator);
        llContainer     = (LinearLayout) findViewById(R.id.ll_podchody_term_container);
        
        // The launcher must put a parcelable under "podchodyTerm"; with no extras at all,
        // getExtras returns null and the next line throws a NullPointerException.
        Bundle extras       = getIntent().getExtras();
        BaniaPodchodyTerm podchodyTerm       = extras.getParcelable("podchodyTerm");

        // Runs before slideMenu and the animations are assigned; this works only because
        // createListView touches nothing but the indicator, the container and the WebView.
        createListView(podchodyTerm);
        
        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
        
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        // On slide-in end the underlying container is set to GONE, so only the menu stays on
        // screen while it is open.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
             
            public void onAnimationEnd(Animation animation) {
                activityContainer.setVisibility(View.GONE);
            }
             
            public void onAnimationRepeat(Animation animation) {
            }
        });
        
        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        // The container is made VISIBLE at the start of the slide-out, so the content is already
        // in place behind the menu as it leaves.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                activityContainer.setVisibility(View.VISIBLE);
            }
             
            public void onAnimationEnd(Animation animation) {   
            }
             
            public void onAnimationRepeat(Animation animation) {
            }
        });
		
        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 startActivity(new Intent(PodchodyTermActivity.this, SettingsActivity.class));
			}
		});
        
        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animation must be set before the visibility change, since SlideFrameLayout
				// is given it to play on that transition.
				slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);				
			}
		});
        
        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
			}
		});
        
        dropDownMenu();

    }

    /**
     * Back with the menu open only closes it and returns false, leaving the activity running. In
     * every other case, including Back with the menu closed, the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)   {
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (slideMenu.getVisibility() == View.VISIBLE)) {
            slideMenu.setOutAnimation(outAnimation);
            slideMenu.setVisibility(View.GONE);
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Renders the first entry of the term's data list; an empty list makes get(0) throw
     * IndexOutOfBoundsException, and any later entries are never shown.
     */
    private void createListView(BaniaPodchodyTerm podchodyTerm) {
        BaniaPodchodyTermData currentPodchodyTerm = podchodyTerm.getData().get(0);

        WebView wvPodchodyTerm = (WebView)findViewById(R.id.wv_podchody_term_content);
        // Every backslash is stripped from the content before it is wrapped in a white page with
        // grey text, so for example <p class=\"a\"> becomes <p class="a">. The null base URL means
        // relative links in the content have no base to resolve against.
        wvPodchodyTerm.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">" + currentPodchodyTerm.getContent().replace("\\", "") + "</body></html>", "text/html", "UTF-8", null);

        // Hides the loading indicator and reveals the content container, which happens
        // synchronously here because the data already arrived in the intent.
        llIndicator.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
    }

   /**
    * Wires each menu button to the same two steps: close the menu with the slide-out animation,
    * then start the target screen. This activity is not finished, so Back from the target returns
    * here with the menu already closed.
    */
   private void dropDownMenu() {
        // The menu is closed before startActivity so that, on return, the container is visible
        // again and onKeyDown sees the menu as closed.
        Button btnPoznawaj = (Button) findViewById (R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById (R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById (R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, WydarzeniaActivity.class));
            }
        });

        Button btnPogoda = (Button) findViewById (R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, WeatherActivity.class));
            }
        });

        Button btnWypoczywaj = (Button) findViewById (R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, WypoczywajActivity.class));
            }
        });

        Button btnTrasyKoleje = (Button) findViewById (R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, TrasyKolejeActivity.class));
            }
        });

        // Each entry builds a fresh explicit Intent with no extras, so target screens get no data
        // from this one.
        Button btnPrzewodnik = (Button) findViewById (R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, PrzewodnikActivity.class));
            }
        });

        Button btnSkiChallenge = (Button) findViewById (R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, SkiChallengeActivity.class));
            }
        });

        Button btnKorzystaj = (Button) findViewById (R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, ZyskujActivity.class));
            }
        });

        Button btnKorzysci = (Button) findViewById (R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById (R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, StalyGoscActivity.class));
            }
        });
        
        // Leads to the same settings screen as the header settings button, but also closes the
        // menu first.
        Button btnUstawienia = (Button) findViewById (R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, SettingsActivity.class));
            }
        });
        
        Button btnHotel = (Button) findViewById (R.id.btn_hotel);
        btnHotel.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, HotelActivity.class));
            }
        });
  
        // The only entry that leaves the app: it opens a fixed web address through ACTION_VIEW,
        // and startActivity throws ActivityNotFoundException if no installed app can handle it.
        Button btnMenuRezerwuj = (Button) findViewById (R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	// The menu is hidden before the external app opens, so it is already closed when
            	// the user comes back.
            	Intent i = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/hotelbaniathermalski"));
        		startActivity(i);
            }
        });
        
        Button btnDlaRodzin = (Button) findViewById (R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, DlaRodzinActivity.class));
            }
        });
        
        // The last menu entry, following the same close-then-start pattern as the others.
        Button btnInformacje = (Button) findViewById (R.id.btn_informacje);
        btnInformacje.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            	startActivity(new Intent(PodchodyTermActivity.this, InformacjeActivity.class));
            }
        });
    }
}

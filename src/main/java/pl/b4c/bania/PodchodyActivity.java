/*
 * Shows a list screen backed by broadcast messages: onCreate registers podchodyReceiver for two
 * response actions and then broadcasts two request actions. The receiver builds the list fragment
 * from one reply and stores the term object and loads a button thumbnail from the other. A
 * slide-down menu covers the content and is opened by the menu button and closed by the back
 * button, Back key or any menu entry. The podchodyTerm field is shared between the receiver, which
 * writes it, and the term button, which passes it on. Taps on list items arrive through
 * OnInfoItemClick and open a detail screen chosen by the item's type code.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import pl.b4c.bania.api.response.BaniaData;
import pl.b4c.bania.api.response.BaniaPodchody;
import pl.b4c.bania.api.response.BaniaPodchodyTerm;
import pl.b4c.bania.fragment.PodchodyFragment;
import pl.b4c.bania.fragment.listener.OnPodchodyFragmentListener;
import pl.b4c.bania.helper.BaniaHelper;
import pl.b4c.bania.widget.SlideFrameLayout;

public class PodchodyActivity extends AbstractActivity implements OnPodchodyFragmentListener {	
			
	/**
	 * Response actions this screen listens for; the request actions sent in onCreate are different
	 * strings.
	 */
	public static final String API_RESPONSE_PODCHODY_LIST = "api_response_podchody_list";
	public static final String API_RESPONSE_PODCHODY_TERM = "api_response_podchody_term";
	
	/**
	 * Stays null until a term response arrives, so tapping the term button before that passes a
	 * null extra.
	 */
	private BaniaPodchodyTerm podchodyTerm;
	
	private LinearLayout llPodchodyIndicator;
	private LinearLayout llPodchodyContainer;	
	private LinearLayout activityContainer;
	
	private SlideFrameLayout slideMenu;	
	private Animation inAnimation, outAnimation;
	
	private PodchodyFragment podchodyFragment;
	
	/**
	 * Type codes matched against BaniaData.getType() in OnInfoItemClick; the map, gallery and ski
	 * codes are also forwarded unchanged as the "viewType" extra.
	 */
	private static final int VIEW_TYPE_HTML = 1;
	private static final int VIEW_TYPE_MAP = 2;
	private static final int VIEW_TYPE_GALLERY = 3;
	private static final int VIEW_TYPE_SKI = 4; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_podchody);
		
		((HotelBaniaApplication)getApplication()).getTracker().trackScreenView("/Podchody", "Podchody");
		
		// Must run before setButtonImage uses ImageLoader.getInstance().
		initImageLoader();
		
		// One filter carries both response actions, so a single receiver handles the list and the
		// term replies.
		IntentFilter intentFilter = new IntentFilter(API_RESPONSE_PODCHODY_LIST);
		intentFilter.addAction(API_RESPONSE_PODCHODY_TERM);		
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// cannot reach it; older versions use the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(podchodyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(podchodyReceiver, intentFilter);
		}
		// Registration above comes first so the replies to these requests have a receiver to land
		// in.
		Intent getListIntent = new Intent("api_get_podchody_list");		
		sendBroadcast(getListIntent);
		Intent getTermIntent = new Intent("api_get_podchody_term");
		sendBroadcast(getTermIntent);	
		
		llPodchodyIndicator = (LinearLayout)findViewById(R.id.ll_podchody_indicator);		
		llPodchodyContainer = (LinearLayout)findViewById(R.id.ll_podchody_container);
		
		Button btnPodchodyCalendar = (Button)findViewById(R.id.btn_podchody_calendar);
		btnPodchodyCalendar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PodchodyActivity.this, PodchodyCalendarActivity.class));
			}
		});
		
		Button btnPodchodyTerm = (Button)findViewById(R.id.btn_podchody_term);
		btnPodchodyTerm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PodchodyActivity.this, PodchodyTermActivity.class);
				// Sends whatever term object the last term response stored, which may still be
				// null.
				intent.putExtra("podchodyTerm", podchodyTerm);
				startActivity(intent);				
			}
		});
		
		activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu=(SlideFrameLayout)findViewById(R.id.slide_menu);
        // The slide-in animation hides the content below once it ends, and the slide-out animation
        // shows the content again as soon as it starts, so the content is visible while the menu
        // moves away.
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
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
        imgBtnSettings.setOnClickListener(new Button.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			startActivity(new Intent(PodchodyActivity.this, SettingsActivity.class));
    		}
    	});
        ImageButton imgBtnMenu=(ImageButton)findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animation is assigned before the visibility change, the same order used
				// everywhere the menu is hidden.
				slideMenu.setInAnimation(inAnimation);
    			slideMenu.setVisibility(View.VISIBLE);				
			}
		});
        ImageButton imgBtnMenuBack=(ImageButton)findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
	    		slideMenu.setVisibility(View.GONE);				
			}
		});
        // Wires every entry of the slide menu; it needs slideMenu and outAnimation to be set,
        // which is why it runs last.
        dropDownMenu();
	}
	
	/**
	 * Back is handled in two stages: with the menu open it only hides the menu; otherwise it opens
	 * WypoczywajActivity and reports the key as consumed without finishing this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slideMenu.getVisibility() == View.VISIBLE) {
				slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
				// Back with the menu open only closes the menu. super.onKeyDown is never called for
				// Back.
				return false;
			}
			Intent intent = new Intent(this, WypoczywajActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, an existing WypoczywajActivity in the task is brought
			// forward and the activities above it, this one included, are removed instead of a new
			// instance being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);				
			startActivity(intent);
		}
		// Every other key goes on to the default Activity handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Both replies carry an "isError" flag and a nested "bundle" extra holding the payload.
	 */
	private BroadcastReceiver podchodyReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(API_RESPONSE_PODCHODY_LIST)) {
				// The nested bundle is read before the error check but only used on success.
				Bundle bundle = intent.getExtras().getBundle("bundle");
				boolean isError = intent.getExtras().getBoolean("isError");
				if (isError) {
					// The list error shows the message sent with the reply.
					showAlert(intent.getExtras().getString("errorMessage"));					
				} else {
					createListView(bundle.getParcelable("podchody"));
				}
			} else if (intent.getAction().equals(API_RESPONSE_PODCHODY_TERM)) {
				Bundle bundle = intent.getExtras().getBundle("bundle");				
				// The field is overwritten before isError is checked, so an error reply replaces
				// any term stored earlier.
				podchodyTerm = bundle.getParcelable("podchodyTerm");
				boolean isError = intent.getExtras().getBoolean("isError");
				if (!isError) {
					// Expects at least one entry in the term data list; the first entry's
					// thumbnail becomes the term button's background.
					setButtonImage(podchodyTerm.getData().get(0).getThumb());
				} else {
					// Unlike the list error, a term error shows a fixed string from resources, not
					// a message from the reply.
					showAlert(getResources().getString(R.string.wifi_error_message));
				}
			}			
		}
	};
	
	/**
	 * The image URI is the thumbs folder constant with the file name appended, for example folder
	 * plus "a.jpg". Loading is asynchronous; only a completed load changes the background, and a
	 * failed or cancelled load leaves the button as it was.
	 */
	private void setButtonImage(String img) {
		final Button btnPodchodyTerm = (Button)findViewById(R.id.btn_podchody_term);
		ImageLoader.getInstance().loadImage(BaniaHelper.PODCHODY_THUMBS_FOLDER + img, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				btnPodchodyTerm.setBackground(new BitmapDrawable(getResources(), loadedImage));
			}
		});
    }
	
	@Override
	public void onDestroy() {
		// Unregistering pairs with the registration in onCreate, so no reply reaches this activity
		// after it is destroyed.
		unregisterReceiver(podchodyReceiver);
		destroyLoader();
		super.onDestroy();
	}
	
	/**
	 * Each list reply adds another fragment to the container; earlier fragments are not removed.
	 * After adding, the loading indicator is hidden and the container shown.
	 */
	private void createListView(BaniaPodchody podchody) {		
		podchodyFragment = PodchodyFragment.newInstance(podchody);
		getFragmentManager().beginTransaction().add(R.id.ll_podchody_container,
				podchodyFragment).commitAllowingStateLoss();		
		llPodchodyIndicator.setVisibility(View.GONE);
		llPodchodyContainer.setVisibility(View.VISIBLE);
	}
	
	// Hides the loading indicator once a message arrives
	private Handler mPodchodyDidLoadHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The Handler is built during field initialization on the thread creating the
			// activity, and runOnUiThread runs the Runnable at once when already on the UI thread
			// and posts it otherwise.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {					
					llPodchodyIndicator.setVisibility(View.GONE);
				}
			});
			// Returning false marks the message as not handled, so the Handler's own handleMessage
			// is called after this callback.
			return false;
		}
	});
	
	/**
	 * Any message sent to this handler, whatever its what value or payload, hides the loading
	 * indicator.
	 */
	public Handler getHandler() {
		return mPodchodyDidLoadHandler;
	}
	
	/**
	 * Every entry follows the same pattern: hide the menu with the slide-out animation, then start
	 * the target screen on top of this one, which stays on the back stack.
	 */
	private void dropDownMenu() {
        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, PoznajActivity.class));
            }
        });
        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, InfoActivity.class));
            }
        });
        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, WydarzeniaActivity.class));
            }
        });
        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, WeatherActivity.class));
            }
        });
        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, WypoczywajActivity.class));
            }
        });
        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, TrasyKolejeActivity.class));
            }
        });
        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, PrzewodnikActivity.class));
            }
        });
        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, SkiChallengeActivity.class));
            }
        });
        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, ZyskujActivity.class));
            }
        });
        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, KorzysciActivity.class));
            }
        });
        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, StalyGoscActivity.class));
            }
        });
        // Opens the same settings screen as the settings image button in the header.
        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, SettingsActivity.class));
            }
        });
        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, HotelActivity.class));
            }
        });
        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                // Leaves the app: the view intent is handled by whichever installed app handles
                // this URI.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://booking.example/pl/booking/browse/wrap/samplehotel"));
    			startActivity(intent);
            }
        });
        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, DlaRodzinActivity.class));
            }
        });
        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
            	slideMenu.setOutAnimation(outAnimation);
            	slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(PodchodyActivity.this, InformacjeActivity.class));
            }
        });
    }
	
	/**
	 * Chooses the target screen from the item's type code. For type 2, InfoViewActivity opens with
	 * viewType 2. HTML items open InfoHTMLViewActivity without a viewType extra. Any other code
	 * leaves intent null and nothing starts.
	 */
	@Override
	public void OnInfoItemClick(BaniaData baniaData) {
		// Logs the item name at error level under the inherited TAG.
		Log.e(TAG, baniaData.getName());
		Intent intent = null;
		switch (baniaData.getType()) {
		
		case VIEW_TYPE_HTML:
			intent = new Intent(this, InfoHTMLViewActivity.class);							
			break;
			
		case VIEW_TYPE_SKI:
			intent = new Intent(this, InfoViewActivity.class);
			intent.putExtra("viewType", VIEW_TYPE_SKI);			
			break;
		case VIEW_TYPE_MAP:
			intent = new Intent(this, InfoViewActivity.class);
			intent.putExtra("viewType", VIEW_TYPE_MAP);			
			break;
		case VIEW_TYPE_GALLERY:
			intent = new Intent(this, InfoViewActivity.class);
			intent.putExtra("viewType", VIEW_TYPE_GALLERY);			
			break;

		default:
			break;
		}
		if (intent != null) {			
			// Every started screen gets isInfo false and the tapped item, and is started for a
			// result with request code 1.
			intent.putExtra("isInfo", false);
			intent.putExtra("baniaData", baniaData);
			startActivityForResult(intent, 1);			
		}
	}
}

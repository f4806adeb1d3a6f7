/*
 * Shows one content item as a screen: the activity reads a parcelled item and an info-or-family
 * flag from its launch intent, logs a screen view, and places a fragment in the container that
 * renders the item's name, optional thumbnail and HTML body. The activity also owns a slide-down
 * navigation menu. It is opened and closed through two buttons and the Back key, and each menu
 * entry hides the menu before starting another screen. The item and flag reach the fragment only
 * through its argument bundle, which newInstance builds and the fragment's onCreate reads back
 * before onCreateView uses them.
 */
package pl.b4c.bania;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.b4c.bania.api.response.BaniaData;
import pl.b4c.bania.widget.SlideFrameLayout;

/**
 * Host screen for one item. Its layout must contain a container for the fragment, the slide menu
 * and every button looked up in onCreate and dropDownMenu, because each lookup is dereferenced at
 * once.
 */
public class InfoHTMLViewActivity extends AbstractActivity {

	/**
	 * Item taken from the launch intent. It stays null when the intent lacks the "baniaData"
	 * extra, and it is only handed to the fragment.
	 */
	private BaniaData baniaData;
	private SlideFrameLayout slideMenu;
	/**
	 * Selects the thumbnail folder in the fragment: true for info items, false for family items. A
	 * missing extra reads as false.
	 */
	private boolean isInfo;
	/**
	 * The two menu animations are loaded once in onCreate and reused by every open and close path,
	 * including each menu entry and the Back key.
	 */
	private Animation inAnimation;
	private Animation outAnimation;

	public static final String TAG = InfoHTMLViewActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_view);

		// Both extras are read only when the item extra is present. The screen-view path is "/"
		// plus the item name, so an item named "Sauna" is tracked as "/Sauna" with title "Sauna".
		if (getIntent().hasExtra("baniaData")) {
            baniaData = getIntent().getExtras().getParcelable("baniaData");
            isInfo = getIntent().getExtras().getBoolean("isInfo");
            ((HotelBaniaApplication)getApplication()).getTracker().trackScreenView("/" + baniaData.getName(), baniaData.getName());
        };

        // On recreation the FragmentManager restores the fragment it already holds, so adding a
        // new one only on a fresh start prevents two stacked copies in the container.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction()
                    .add(R.id.container, PlaceholderFragment.newInstance(baniaData, isInfo)).commitAllowingStateLoss();

        // Must be assigned before any click handler or onKeyDown runs, since all of them read its
        // visibility or change it.
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);

		// Deklaracja animacji dla slajdów (wysuwanie i chowanie menu)
		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
		inAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});

		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// Opens settings directly, without touching the slide menu's state.
		ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgBtnSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(InfoHTMLViewActivity.this,
						SettingsActivity.class));
			}
		});

		// Opening sets the in-animation first, so the change to VISIBLE plays the slide-down.
		ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
		});

		// Closing mirrors opening: the out-animation is set before hiding, so the change to GONE
		// plays the slide-up.
		ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});

        // Runs last because the menu handlers capture slideMenu and outAnimation, which are set
        // above.
        dropDownMenu();
	}
	

	/**
	 * Up/home finishes this screen. True is returned for every item, including ones not handled
	 * here, so no other handler sees them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	/**
	 * While the menu is showing, Back only hides it with the slide-up and the superclass handler
	 * is skipped, so that press does not finish the activity. Any other key, or Back with the menu
	 * hidden, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed;

		// Back closes the slide menu first when it is open
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& slideMenu.getVisibility() == View.VISIBLE) {
			slideMenu.setOutAnimation(outAnimation);
			slideMenu.setVisibility(View.GONE);
			isConsumed = false;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

    /**
     * Wires every entry of the slide menu. Each one first hides the menu with the out-animation,
     * then starts its screen. This activity is not finished, so returning from the started screen
     * shows this item again with the menu closed.
     */
    private void dropDownMenu() {

        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, WydarzeniaActivity.class));
            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, WeatherActivity.class));
            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, WypoczywajActivity.class));
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, TrasyKolejeActivity.class));
            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, PrzewodnikActivity.class));
            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, SkiChallengeActivity.class));
            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, ZyskujActivity.class));
            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, StalyGoscActivity.class));
            }
        });

        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, SettingsActivity.class));
            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, HotelActivity.class));
            }
        });

        // Instead of an in-app screen, this entry sends an ACTION_VIEW intent with a web address,
        // so whichever app handles web links opens the booking page.
        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/samplehotel"));
                startActivity(intent);
            }
        });

        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, DlaRodzinActivity.class));
            }
        });

        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(InfoHTMLViewActivity.this, InformacjeActivity.class));
            }
        });
    }

    /**
     * Renders the item. It is static and rebuilt by the framework from its argument bundle, so it
     * keeps no reference to the hosting activity's fields.
     */
    public static class PlaceholderFragment extends Fragment {

        private BaniaData baniaData;
        private boolean isInfo;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        /**
         * Stores the item and flag as arguments rather than fields. The framework keeps the
         * arguments when it re-creates the fragment, for example after rotation, while plain
         * fields would be lost.
         */
        public static final PlaceholderFragment newInstance(BaniaData baniaData, boolean isInfo) {
            PlaceholderFragment fragment = new PlaceholderFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("baniaData", baniaData);
            bundle.putBoolean("isInfo", isInfo);
            fragment.setArguments(bundle);

            return fragment;
        }

        /**
         * Restores the item and flag from the arguments. onCreateView depends on this having run
         * first.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            baniaData = getArguments().getParcelable("baniaData");
            isInfo = getArguments().getBoolean("isInfo");
        }

        /**
         * Builds the view from the item: the name always, the thumbnail and its divider only when
         * a thumb file name exists, and the HTML body in a WebView.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_info_view,
                    container, false);

            TextView tvName = (TextView) rootView.findViewById(R.id.tv_info_view_name);
            tvName.setText(baniaData.getName());

            View vDivider = rootView.findViewById(R.id.divider_info_thumb);
            ImageView imgThumb = (ImageView) rootView.findViewById(R.id.img_info_thumb);

            // The thumb name is appended to one of two folder prefixes chosen by isInfo. When
            // there is no thumb, the divider and image keep whatever visibility the layout gives
            // them, and no load is started.
            if (baniaData.getThumb() != null) {
                if (isInfo) {
                    ImageLoader.getInstance().displayImage("http://thumbs.example/assets/info_thumbs/" + baniaData.getThumb(), imgThumb, animateFirstListener);
                } else {
                    ImageLoader.getInstance().displayImage("http://thumbs.example/assets/family_thumbs/" + baniaData.getThumb(), imgThumb, animateFirstListener);
                }

                vDivider.setVisibility(View.VISIBLE);
                imgThumb.setVisibility(View.VISIBLE);
            }

            // The base URL is null, so the content has no page address to resolve relative links
            // or images against.
            WebView wvInfoContent = (WebView) rootView.findViewById(R.id.wv_info_content);
            // Every backslash is removed from the content before it is wrapped in a white page
            // with grey text, so an escaped `<p class=\"x\">` renders as `<p class="x">`. The page
            // is loaded as UTF-8 text, so '#' and '%' in it stay part of the page.
            wvInfoContent.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">" + baniaData.getContent().replace("\\", "") + "</body></html>", "text/html", "UTF-8", null);

            return rootView;
        }

        /**
         * Fades an image in only the first time its URI finishes loading in this process. Later
         * loads of the same URI, such as after returning to an item, appear at once.
         */
        private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

            /**
             * Static, so it is shared by every fragment instance and lasts as long as the process.
             * It only grows, by one entry for each distinct URI shown.
             */
            static final List<String> displayedImages = Collections
                    .synchronizedList(new LinkedList<String>());

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // A failed or empty load yields no bitmap, so nothing is animated or recorded. The
                // URI can then still fade in on a later successful load.
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    // For example, the first completed load of a thumb URI is not in the list, so
                    // the image fades in over 500 ms and the URI is added. A second completion of
                    // the same URI finds it in the list and skips the fade.
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                }
            }

        }
    }
}

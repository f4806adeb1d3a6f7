/*
 * Shows the details of one profits entry passed in through the launching intent, hosting them in a
 * fragment beneath a top bar and a slide-down navigation menu. onCreate wires the bar buttons, the
 * menu animations and, through dropDownMenu, every menu entry; it then tracks the screen view and
 * adds the fragment. The two animations share state with the layout: sliding the menu in hides the
 * main container once the animation ends, and sliding it out shows the container again as soon as
 * it starts. Every path that closes the menu therefore hands it outAnimation before hiding it.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import pl.b4c.bania.api.response.ProfitsDataData;
import pl.b4c.bania.fragment.ProfitsViewFragment;
import pl.b4c.bania.widget.SlideFrameLayout;

public class ProfitsViewActivity extends AbstractActivity {

  /**
   * Main content area, hidden while the slide menu covers the screen and restored when it closes;
   * only the animation listeners change its visibility.
   */
  private LinearLayout activityContainer;
  /**
   * Navigation overlay opened by the menu button and closed by the back button, the hardware back
   * key or any menu entry.
   */
  private SlideFrameLayout slideMenu;
  /**
   * Played when the menu opens; its end listener hides activityContainer.
   */
  private Animation inAnimation;
  /**
   * Played when the menu closes; its start listener makes activityContainer visible again before
   * the menu slides away.
   */
  private Animation outAnimation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_profits_view);

    activityContainer = (LinearLayout) findViewById(R.id.container);
    slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);

    // Both animations are loaded once here and reused on every open and close, so their listeners
    // stay attached for the activity's lifetime.
    inAnimation = AnimationUtils
        .loadAnimation(getApplicationContext(), R.anim.slide_in_down);
    inAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Hiding the container only after the slide finishes keeps it on screen behind the menu
        // while the animation runs.
        activityContainer.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    outAnimation = AnimationUtils
        .loadAnimation(getApplicationContext(), R.anim.slide_out_up);
    outAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // The container is shown at the start rather than the end, so it is already visible as the
        // menu slides up over it.
        activityContainer.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
    imgBtnSettings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(ProfitsViewActivity.this, SettingsActivity.class));
      }
    });

    ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
    imgBtnMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The in animation is set on each open, right before the menu becomes visible.
        slideMenu.setInAnimation(inAnimation);
        slideMenu.setVisibility(View.VISIBLE);
      }
    });

    ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
    imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The out animation is set before the visibility change, so the menu closes with the
        // animation whose listener restores the container.
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
      }
    });

    // Must run after slideMenu and outAnimation are assigned, because every entry's click listener
    // uses both.
    dropDownMenu();

    // Precondition: the launching intent must carry a parcelable under "profitsDataData"; its name
    // labels the tracked screen view and the whole object is handed to the fragment.
    ProfitsDataData pdd = getIntent().getExtras().getParcelable("profitsDataData");
    ((HotelBaniaApplication)getApplication()).getTracker().trackScreenView("/Korzyści", pdd.getName());

    // On the first creation only, the fragment is added; after recreation the fragment manager
    // restores the existing one, so adding again would stack a duplicate in fragment_container.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().add(R.id.fragment_container,
                                                  ProfitsViewFragment.newInstance(pdd))
                          .commitAllowingStateLoss();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The home case calls finish and then falls through to the default break; true is returned
      // for every item either way.
      case android.R.id.home:
        finish();
      default:
        break;
    }
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key only closes the menu while it is open; otherwise the event goes to the normal
    // back handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && slideMenu.getVisibility() == View.VISIBLE) {
      slideMenu.setOutAnimation(outAnimation);
      slideMenu.setVisibility(View.GONE);
      // super.onKeyDown is skipped here, so the default back handling is not started and the
      // activity stays open with the menu closed.
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Binds each entry of the slide menu. Every listener first closes the menu with outAnimation, so
   * the container is visible again when the user returns, then opens its destination.
   */
  private void dropDownMenu() {
    Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
    btnPoznawaj.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, PoznajActivity.class));
      }
    });

    Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
    btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, InfoActivity.class));
      }
    });

    Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
    btnWydarzenia.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, WydarzeniaActivity.class));
      }
    });

    Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
    btnPogoda.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, WeatherActivity.class));
      }
    });

    Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
    btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, WypoczywajActivity.class));
      }
    });

    Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
    btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, TrasyKolejeActivity.class));
      }
    });

    Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
    btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, PrzewodnikActivity.class));
      }
    });

    Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
    btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, SkiChallengeActivity.class));
      }
    });

    // The button with id btn_korzystaj starts ZyskujActivity, not an activity named after the
    // button.
    Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
    btnKorzystaj.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, ZyskujActivity.class));
      }
    });

    Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
    btnKorzysci.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, KorzysciActivity.class));
      }
    });

    Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
    btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, StalyGoscActivity.class));
      }
    });

    // Opens the same screen as the settings button in the top bar, but first closes the menu.
    Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
    btnUstawienia.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, SettingsActivity.class));
      }
    });

    Button btnHotel = (Button) findViewById(R.id.btn_hotel);
    btnHotel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, HotelActivity.class));
      }
    });

    // Unlike the other entries, this one opens an external web address with ACTION_VIEW, so the
    // system picks the handling app instead of starting a screen in this app.
    Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
    btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("http://booking.example/pl/booking/browse/wrap/examplehotel"));
        startActivity(intent);
      }
    });

    Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
    btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, DlaRodzinActivity.class));
      }
    });

    Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
    btnInformacje.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        slideMenu.setOutAnimation(outAnimation);
        slideMenu.setVisibility(View.GONE);
        startActivity(new Intent(ProfitsViewActivity.this, InformacjeActivity.class));
      }
    });
  }
}

/*
 * Shows one voucher passed in through the launching intent's extras: its name as text, its HTML
 * description in a WebView, and its thumbnail through the shared ImageLoader singleton. onCreate
 * wires every view, including a slide-down navigation menu whose open and close animations swap
 * visibility with the main content container. It also registers a receiver for the use-voucher
 * response broadcast, which onDestroy unregisters, so the two calls must stay paired. The receiver
 * and onStop report resultCode to the caller through setResult. That code starts at 0 and becomes
 * 1001 only after a broadcast without errors.
 */
package pl.b4c.bania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.b4c.bania.api.response.BaniaUseVoucher;
import pl.b4c.bania.api.response.BaniaVoucherData;
import pl.b4c.bania.widget.SlideFrameLayout;

public class VoucherActivity extends AbstractActivity {

    /**
     * Action of the broadcast that carries the use-voucher result; the receiver's filter is built
     * from it and onReceive checks it again.
     */
    public static final String API_RESPONSE_USE_VOUCHER = "api_response_use_voucher";

    /**
     * Each activity has its own listener instance, but the list of URIs already shown is static,
     * so a given thumbnail fades in only once while the process lives.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Set from extras in onCreate; tracking, the title, the description, the thumbnail and the
     * receiver all dereference it, so the launching intent must carry a "baniaVoucherData"
     * parcelable.
     */
    private BaniaVoucherData baniaVoucherData;
    private SlideFrameLayout slideMenu;
    /**
     * Played when the menu opens; when it ends, the content container is hidden so only the menu
     * remains.
     */
    private Animation inAnimation;
    /**
     * Played when the menu closes; it makes the content container visible as soon as it starts, so
     * the content is already there while the menu slides away.
     */
    private Animation outAnimation;
    private LinearLayout activityContainer;

    /**
     * Value handed back to the caller: 0 until the receiver sees a response without errors, then
     * 1001.
     */
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

        IntentFilter intentFilter = new IntentFilter(API_RESPONSE_USE_VOUCHER);
        // Registered here and unregistered in onDestroy; moving either call to another lifecycle
        // method means moving the other too, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        registerReceiver(voucherBroadcast, intentFilter);

        Bundle extras = getIntent().getExtras();
        // getExtras returns null for an intent with no extras, which would throw here.
        baniaVoucherData = extras.getParcelable("baniaVoucherData");

        ((HotelBaniaApplication)getApplication()).getTracker().trackScreenView("/Voucher", "Voucher - " + baniaVoucherData.getName());

        TextView tvVoucherName = (TextView) findViewById(R.id.tv_voucher_name);
        tvVoucherName.setText(baniaVoucherData.getName());

        WebView wvDescription = (WebView) findViewById(R.id.wv_voucher_content);
        // The description is wrapped in a minimal page with a white background and grey text,
        // after every backslash is stripped, so a stored `\"` renders as `"`.
        wvDescription.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">" + baniaVoucherData.getDescription().replace("\\", "") + "</body></html>", "text/html", "UTF-8", null);

        ImageView imgThumb = (ImageView) findViewById(R.id.img_voucher_thumb);
        // The thumbnail URL is a fixed asset directory followed by the voucher's thumb file name.
        ImageLoader.getInstance()
                .displayImage("http://app-backend.example/assets/vouchers_thumbs/" + baniaVoucherData.getThumb(), imgThumb, animateFirstListener);

        Button btnUseVoucher = (Button) findViewById(R.id.btn_use_voucher);
        btnUseVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number at once with ACTION_CALL, which needs the CALL_PHONE
                // permission, rather than opening the dialer for the user to confirm.
                String uri = "tel:0048100000000" ;
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                // Request code 1010 comes back to onActivityResult, which acts on no result.
                startActivityForResult(callIntent, 1010);

                ((HotelBaniaApplication)getApplication()).getTracker().trackEvent("Voucher", "use", baniaVoucherData.getName(), baniaVoucherData.getId());

                // Closes this screen right after the call and the tracking event are started; the
                // value reported to the caller is whatever resultCode holds when onStop runs.
                finish();
            }
        });

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        // Hiding the container only at the end of the slide-in keeps the content visible while the
        // menu moves over it.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                activityContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        // Showing the container at the start of the slide-out keeps the content visible as soon as
        // the menu begins to leave.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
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
                startActivity(new Intent(VoucherActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every open attaches the in animation, and every close attaches the out
                // animation, just before changing the menu's visibility.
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

        // Menu buttons live in the same layout, so they can only be wired after setContentView.
        dropDownMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Handles the use-voucher response. If the "useVoucher" parcelable has a non-empty error list,
     * only the first error is shown: errors ["a", "b"] give a toast of "a". If the list is null or
     * empty, it shows a success toast, reports 1001, closes the screen, dials the same number and
     * records the use event.
     */
    private BroadcastReceiver voucherBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter already limits delivery to this action; the comparison keeps the
            // handler tied to it if more actions are added to the filter.
            if (intent.getAction().equals(VoucherActivity.API_RESPONSE_USE_VOUCHER)) {
                BaniaUseVoucher useVoucher = intent.getExtras().getParcelable("useVoucher");
                if (useVoucher.getErrors() != null && useVoucher.getErrors().size() > 0) {
                    Toast.makeText(context, useVoucher.getErrors().get(0), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Właśnie wykorzystałeś swój voucher", Toast.LENGTH_LONG).show();
                    // setResult comes before finish so that the caller receives 1001; onStop later
                    // sets the same stored value again.
                    resultCode = 1001;
                    VoucherActivity.this.setResult(resultCode);
                    finish();

                    String uri = "tel:0048100000000" ;
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                    startActivity(callIntent);

                    ((HotelBaniaApplication)getApplication()).getTracker().trackEvent("Voucher", "use", baniaVoucherData.getName(), baniaVoucherData.getId());
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts false and is set on every branch before being returned.
        Boolean wasHandled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with the menu open closes it with the out animation instead of running the
            // default back handling.
            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                wasHandled = false;
            } else {
                // With the menu closed, back gets the default handling.
                wasHandled = super.onKeyDown(keyCode, event);
            }
        } else {
            wasHandled = super.onKeyDown(keyCode, event);
        }
        return wasHandled;
    }

    @Override
    protected void onStop() {
        // Runs on every stop, so the caller gets the latest resultCode, 0 or 1001, unless
        // setResult is called again afterwards.
        setResult(resultCode);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so the receiver, which calls finish and
        // startActivity on this activity, stops getting broadcasts once it is destroyed.
        unregisterReceiver(voucherBroadcast);
        super.onDestroy();
    }

    // Fades an image in only the first time its URI is displayed.
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by every listener instance and wrapped as a synchronized list; lookups in the
         * LinkedList grow linearly with the number of URIs shown.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // With a null bitmap nothing is animated and the URI is not recorded, so a later
            // successful load of the same URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 milliseconds, only on its first recorded
                    // display.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Each menu button closes the menu with the out animation and then opens its destination, so
     * the menu is already hidden when the user comes back to this screen. All buttons but the
     * booking one start an in-app activity. The settings screen can be reached both from here and
     * from the toolbar button.
     */
    private void dropDownMenu() {

        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, PoznajActivity.class));
            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, InfoActivity.class));
            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, WydarzeniaActivity.class));
            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, WeatherActivity.class));
            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, WypoczywajActivity.class));
            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, TrasyKolejeActivity.class));
            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, PrzewodnikActivity.class));
            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, SkiChallengeActivity.class));
            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, ZyskujActivity.class));
            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, KorzysciActivity.class));
            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, StalyGoscActivity.class));
            }
        });

        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, SettingsActivity.class));
            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, HotelActivity.class));
            }
        });

        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                // Opens the booking page in whatever app handles ACTION_VIEW for web links; with
                // no such app, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
                startActivity(intent);
            }
        });

        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(VoucherActivity.this, DlaRodzinActivity.class));
            }
        });

        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                // Last menu entry; a new entry should follow the same close-then-start order as
                // the ones above.
                startActivity(new Intent(VoucherActivity.this, InformacjeActivity.class));
            }
        });
    }
}

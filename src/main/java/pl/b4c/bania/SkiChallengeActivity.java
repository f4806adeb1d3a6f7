/*
 * Shows the user's ski challenge standing and a ranking list, and lets the user post their record
 * to Facebook. Data arrives asynchronously: onCreate registers a receiver for three response
 * actions and broadcasts a request for the user's records. When that user response comes back
 * without error, the receiver stores the last ride, the user type and possibly the total distance,
 * fills the header views, and then broadcasts a request for the ranking list. The list response
 * replaces the list fragment and hides the loading indicator, while a separate last-ride response
 * only refreshes the time and last distance. The share button reads total and userType as the
 * receiver last set them, and a slide-down menu driven by two animations links to the other
 * screens.
 */
package pl.b4c.bania;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

import pl.b4c.bania.api.response.BaniaRecordsList;
import pl.b4c.bania.api.response.BaniaRecordsUser;
import pl.b4c.bania.fragment.SkiChallengeListFragment;
import pl.b4c.bania.helper.DeviceHelper;
import pl.b4c.bania.helper.TimeHelper;
import pl.b4c.bania.widget.SlideFrameLayout;

public class SkiChallengeActivity extends AbstractActivity {

    public static final String TAG = SkiChallengeActivity.class.getName();

    /**
     * Actions of the broadcasts that carry API results back to this screen. All three are added to
     * one IntentFilter in onCreate and told apart in skiChallengeReceiver by comparing
     * intent.getAction().
     */
    public static final String API_RESPONSE_RECORDS_USER = "api_response_records_user";
    public static final String API_RESPONSE_RECORDS_LIST = "api_response_records_list";
    public static final String API_RESPONSE_LAST_RIDE = "api_response_last_ride";


    /**
     * Loading indicator. Only the ranking list branch of the receiver hides it, and it does so
     * whether that response succeeded or failed.
     */
    private LinearLayout llIndicator;
    private LinearLayout activityContainer;
    private SlideFrameLayout slideMenu;
    /**
     * inAnimation hides activityContainer when it ends, and outAnimation shows it again when it
     * starts. The content below the menu is therefore gone only while the menu is fully shown.
     */
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Value passed to TimeHelper.ConvertSecondToHHMMString for display. It is overwritten,
     * together with lastDistance, by both the user response and the last-ride response.
     */
    private long lastTime;
    private int lastDistance;
    private Button btnFB;
    /**
     * Distance from the last user response whose record had status 200, and the only number in the
     * share text. It stays 0 until such a response arrives.
     */
    private int total;
    /**
     * Set from each error-free user response. It selects one of three share wordings by comparison
     * with SettingsActivity.USER_TYPE_SKI and USER_TYPE_SNOWBOARD, and any other value gets the
     * generic wording.
     */
    private int userType;
    /**
     * Set while a confirmed share waits for the publish permission it asked for.
     */
    private boolean isSharePending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ski_challenge);

        llIndicator = (LinearLayout) findViewById(R.id.ll_ski_chalenge_indicator);

        IntentFilter intentFilter = new IntentFilter(API_RESPONSE_RECORDS_USER);
        intentFilter.addAction(API_RESPONSE_RECORDS_LIST);
        intentFilter.addAction(API_RESPONSE_LAST_RIDE);

        // On API 33 and later a receiver registered at runtime can be flagged
        // RECEIVER_NOT_EXPORTED, so broadcasts sent by other apps are not delivered to it. Older
        // versions have no such flag and use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(skiChallengeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(skiChallengeReceiver, intentFilter);
        }

        HotelBaniaApplication hba = (HotelBaniaApplication) this.getApplication();
        hba.getTracker().trackScreenView("/SkiChallenge", "Ski challenge");

        // Only sends the request broadcast. The answer is expected back as
        // API_RESPONSE_RECORDS_USER, which starts the chain in skiChallengeReceiver, so the
        // receiver must already be registered above.
        new Thread(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent("api_get_records_user");

                sendBroadcast(intent);

            }
        }).start();


        btnFB = (Button) findViewById(R.id.fb_share_button);
        btnFB.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // With setCancelable(false), Back or a tap outside cannot close the dialog, so the
                // user has to pick OK or the neutral button. Only OK leads to sendRequestDialog.
                AlertDialog ad = new AlertDialog.Builder(SkiChallengeActivity.this, R.style.AlertDialogTheme).create();
                ad.setCancelable(false);

                ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Picks one of three wordings for the question, each embedding total followed by "
                // m". For example, with total 1200 the text contains "1200 m".
                if (userType == SettingsActivity.USER_TYPE_SKI) {
                    ad.setMessage("Chcesz udostępnić status: Mój ostatni rekord to " + total + " m przejechanych na nartach z aplikacją Białka Challenge");
                } else if (userType == SettingsActivity.USER_TYPE_SNOWBOARD) {
                    ad.setMessage("Chcesz udostępnić status: Mój ostatni rekord to " + total + " m przejechanych na snowboardzie z aplikacją Białka Challenge");
                } else {
                    ad.setMessage("Chcesz udostępnić status: Mój ostatni rekord to " + total + " m przejechanych z aplikacją Białka Challenge");
                }
                ad.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // sendRequestDialog runs before the dismiss. It may show an alert, open
                        // SettingsActivity or start a permission request.
                        sendRequestDialog();
                        dialog.dismiss();
                    }
                });
                ad.setButton(AlertDialog.BUTTON_NEUTRAL, "Anuluj", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                ad.show();

            }
        });

        activityContainer = (LinearLayout) findViewById(R.id.container);
        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);

        //IN ANIMATION
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        // Used when the menu slides in from the top. When it ends, the content underneath is
        // removed so only the menu remains.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                //NOTHING
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //NOTHING
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE, not INVISIBLE, so the hidden content takes no layout space while the menu
                // covers the screen.
                activityContainer.setVisibility(View.GONE);
            }
        });

        //OUT ANIMATION
        outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Content is made visible as soon as the menu starts to leave, so it is already in
                // place beneath the sliding menu.
                activityContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //NOTHING
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //NOTHING
            }
        });

        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SkiChallengeActivity.this, SettingsActivity.class));
            }
        });

        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each show of the menu sets inAnimation before the visibility change, and each
                // hide sets outAnimation first. The Back key handler and every dropDownMenu button
                // keep the same order.
                slideMenu.setInAnimation(inAnimation);
                slideMenu.setVisibility(View.VISIBLE);

            }
        });

        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

            }
        });

        // SLIDE MENU
        dropDownMenu();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the menu when it is open. Otherwise it goes to WypoczywajActivity; with
        // CLEAR_TOP and SINGLE_TOP, an instance already in the task is reused and the activities
        // above it, this one included, are finished. If none is in the task, a new one is started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (slideMenu.getVisibility() == View.VISIBLE) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                return false;
            } else {
                Intent intent = new Intent(SkiChallengeActivity.this, WypoczywajActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
        // Back is reported as handled, so the default Back behaviour does not also finish this
        // activity; every other key goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Paired with the registerReceiver call in onCreate. Without it the receiver would outlive
        // the activity and could still touch the views of a destroyed screen.
        unregisterReceiver(skiChallengeReceiver);
        super.onDestroy();
    }

    /**
     * Used when the user response has no usable record, meaning the record is null or its status
     * is not 200. It shows zero for place and distance, a zero time and the nickname, and leaves
     * tv_last_distance untouched. The views are looked up on a background thread, and only the
     * setText calls run on the UI thread through runOnUiThread.
     */
    private void createEmptyView(final String nickname) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                final TextView tvPosition = (TextView) findViewById(R.id.tv_value_position);
                final TextView tvDistance = (TextView) findViewById(R.id.tv_value_distance);
                final TextView tvTime = (TextView) findViewById(R.id.tv_value_time);
                final TextView tvNickname = (TextView) findViewById(R.id.tv_value_nickname);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPosition.setText("0");
                        tvDistance.setText("0");
                        tvTime.setText("0:00:00");
                        tvNickname.setText(nickname);
                    }
                });
            }
        }).start();
    }

    /**
     * Fills the header from a status-200 record. Place and record distance come from recordsUser,
     * while time and last distance come from the intent extras passed in. Appending "" turns the
     * ints into strings, so place 3 is shown as "3".
     */
    private void createView(final BaniaRecordsUser recordsUser, final String nickname, final long lastTime, final int lastDistance) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                final TextView tvPosition = (TextView) findViewById(R.id.tv_value_position);
                final TextView tvDistance = (TextView) findViewById(R.id.tv_value_distance);
                final TextView tvTime = (TextView) findViewById(R.id.tv_value_time);
                final TextView tvNickname = (TextView) findViewById(R.id.tv_value_nickname);
                final TextView tvLastDistance = (TextView) findViewById(R.id.tv_last_distance);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvPosition.setText(recordsUser.getPlace() + "");
                        tvDistance.setText(recordsUser.getData().getDistance() + "");
                        tvTime.setText(TimeHelper.ConvertSecondToHHMMString(lastTime));
                        tvNickname.setText(nickname);
                        tvLastDistance.setText(lastDistance + "");
                    }
                });
            }
        }).start();
    }

    /**
     * Refreshes only the last-ride time and distance. Place, record distance and nickname stay as
     * createView or createEmptyView left them.
     */
    private void updateView(final long lastTime, final int lastDistance) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                final TextView tvTime = (TextView) findViewById(R.id.tv_value_time);
                final TextView tvLastDistance = (TextView) findViewById(R.id.tv_last_distance);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTime.setText(TimeHelper.ConvertSecondToHHMMString(lastTime));
                        tvLastDistance.setText(lastDistance + "");
                    }
                });
            }
        }).start();
    }

    /**
     * replace(), so each list response takes the place of the list shown before, a restored one
     * included. commitAllowingStateLoss keeps a response that arrives after onSaveInstanceState
     * from throwing IllegalStateException, at the price of losing this transaction on restore.
     */
    private void createList(BaniaRecordsList recordsList) {

        // The raw ArrayList cast requires getData() to return an ArrayList at runtime; any other
        // List type throws ClassCastException here.
        getFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.ll_ranking_list_container,
                        SkiChallengeListFragment.newInstance((ArrayList) recordsList.getData()))
                .commitAllowingStateLoss();
    }

    /**
     * Posts the record to the user's feed. The checks run in order: no network shows an alert, no
     * Facebook login opens SettingsActivity, and only then is the post built. It is called from
     * the dialog's OK and again from onSessionStateChange once a pending permission arrives.
     */
    private void sendRequestDialog() {

        if (!DeviceHelper.isNetworkConnection(this)) {
            showDeviceAlert(this, getResources().getString(R.string.wifi_error_message));
        } else if (!isFBLoggedIn()) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            btnFB.setEnabled(false);
            
            Bundle params = new Bundle();
            String fbTrackMessage;

            // Same three wordings as the confirmation dialog, without the question. The tracked
            // event label is exactly the posted message text, and userType is sent as the event
            // value.
            if (userType == SettingsActivity.USER_TYPE_SKI) {
            	params.putString("message", "Mój ostatni rekord to " + total + " m przejechanych na nartach z aplikacją Białka Challenge");
                fbTrackMessage = "Mój ostatni rekord to " + total + " m przejechanych na nartach z aplikacją Białka Challenge";
            } else if (userType == SettingsActivity.USER_TYPE_SNOWBOARD) {
            	params.putString("message", "Mój ostatni rekord to " + total + " m przejechanych na snowboardzie z aplikacją Białka Challenge");
                fbTrackMessage = "Mój ostatni rekord to " + total + " m przejechanych na snowboardzie z aplikacją Białka Challenge";
            } else {
            	params.putString("message", "Mój ostatni rekord to " + total + " m przejechanych z aplikacją Białka Challenge");
                fbTrackMessage = "Mój ostatni rekord to " + total + " m przejechanych z aplikacją Białka Challenge";
            }

            HotelBaniaApplication hba = (HotelBaniaApplication) this.getApplication();
            // Tracked before the session and permission checks. An event is therefore recorded
            // even when this call ends up only asking for permission and posts nothing.
            hba.getTracker().trackEvent("Ski challenge", "Facebook", fbTrackMessage, userType);

            Session session = Session.getActiveSession();

            // When publish_actions is missing, a permission request is started here. The post
            // below goes out only if the session already holds the permission at this point;
            // otherwise onSessionStateChange shares again once the permission is granted.
            if (!session.getPermissions().contains("publish_actions")) {
                isSharePending = true;
                List<String> permission = new ArrayList<String>();
                permission.add("publish_actions");
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, permission));
            }

            if (session.isOpened()) {
                if (session.getPermissions().contains("publish_actions")) {

                    // Graph API POST to /me/feed with the message parameter, sent asynchronously.
                    // Any error response shows one toast text and a success shows the other; the
                    // error details are not inspected.
                    Request r = new Request(session, "/me/feed", params, HttpMethod.POST, new Request.Callback() {

                        @Override
                        public void onCompleted(Response response) {

                            if (response.getError() != null) {
                                Toast.makeText(SkiChallengeActivity.this, "Wynik został udostępniony wcześniej", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SkiChallengeActivity.this, "Wynik został udostępniony", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                    r.executeAsync();


                }
            }
            
            btnFB.setEnabled(true);
        }
    }

    /**
     * Resumes a share that waited for publish_actions. Only a token update that now carries the
     * permission triggers it. The flag is cleared before the call, so sendRequestDialog finds the
     * permission and posts without asking again. A refusal leaves the flag set, so a later token
     * update that grants the permission still shares.
     */
    @Override
    public void onSessionStateChange(Session session, SessionState state, Exception exception) {
        super.onSessionStateChange(session, state, exception);
        if (isSharePending && state == SessionState.OPENED_TOKEN_UPDATED
                && session.getPermissions().contains("publish_actions")) {
            isSharePending = false;
            sendRequestDialog();
        }
    }

    /**
     * Handles all three response actions. Each branch reads its values from the intent extras. The
     * user and list branches also expect a nested Bundle under "bundle" holding the parcelable
     * result, and they read it before checking isError.
     */
    private BroadcastReceiver skiChallengeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            BaniaRecordsList recordsList;
            boolean isError;
            String errorMessage;
            Bundle bundle;
            BaniaRecordsUser recordsUser;

            if (intent.getAction().equals(API_RESPONSE_RECORDS_USER)) {

                bundle = intent.getExtras().getBundle("bundle");
                isError = intent.getExtras().getBoolean("isError");
                String nickname = intent.getExtras().getString("nickname");

                recordsUser = bundle.getParcelable("recordsUser");

                // On error only an alert is shown. The stored fields keep their old values and the
                // ranking list is never requested, so llIndicator stays visible.
                if (isError) {
                    errorMessage = intent.getExtras().getString("errorMessage");

                    showAlert(errorMessage);

                } else {

                    lastTime = intent.getExtras().getLong("lastTime");
                    lastDistance = intent.getExtras().getInt("lastDistance");
                    userType = intent.getExtras().getInt("userType");

                    // total changes only for a status-200 record. When the empty view is shown
                    // instead, total keeps its previous value, and the share text then uses that
                    // value.
                    if (recordsUser != null && recordsUser.getStatus() == 200) {
                        total = recordsUser.getData().getDistance();

                        createView(recordsUser, nickname, lastTime, lastDistance);
                    } else {
                        createEmptyView(nickname);
                    }

                    // The list request is sent only after an error-free user response, so the two
                    // requests never run side by side and the header is filled before the list.
                    Intent intentL = new Intent("api_get_records_list");
                    sendBroadcast(intentL);

                }

            } else if (intent.getAction().equals(API_RESPONSE_RECORDS_LIST)) {

                bundle = intent.getExtras().getBundle("bundle");
                recordsList = bundle.getParcelable("recordsList");
                isError = intent.getExtras().getBoolean("isError");

                // One alert covers a flagged error, a missing list and any status other than 200.
                // In those cases the fragment already in the container, if any, stays.
                if (isError || recordsList == null || recordsList.getStatus() != 200) {
                    showAlert(getResources().getString(R.string.wifi_error_message));
                } else {
                    createList(recordsList);
                }

                // Reached after both branches, so the indicator disappears once the list response
                // arrives, whatever its outcome.
                llIndicator.setVisibility(View.GONE);

            } else if (intent.getAction().equals(API_RESPONSE_LAST_RIDE)) {

                // Overwrites the same fields as the user response but leaves total and userType
                // unchanged. This response does not change the share text.
                lastTime = intent.getExtras().getLong("lastTime");
                lastDistance = intent.getExtras().getInt("lastDistance");

                updateView(lastTime, lastDistance);
            }

        }
    };
    
    /**
     * Wires each menu button to close the menu with outAnimation and then open another screen. The
     * Ski Challenge button only closes the menu, because this activity is already showing.
     * btn_menu_rezerwuj hands a web address to an external ACTION_VIEW handler instead of opening
     * a screen of this app.
     */
    private void dropDownMenu()
    {
    	Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(SkiChallengeActivity.this, PoznajActivity.class));

            }
        });

        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, InfoActivity.class));

            }
        });

        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, WydarzeniaActivity.class));

            }
        });

        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(SkiChallengeActivity.this, WeatherActivity.class));

            }
        });

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, WypoczywajActivity.class));

            }
        });

        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, TrasyKolejeActivity.class));

            }
        });

        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
                startActivity(new Intent(SkiChallengeActivity.this, PrzewodnikActivity.class));

            }
        });

        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        // This screen is already the one shown, so the button only closes the menu and starts
        // nothing.
        btnSkiChallenge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);
            }
        });

        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, ZyskujActivity.class));

            }
        });

        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, KorzysciActivity.class));

            }
        });

        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, StalyGoscActivity.class));

            }
        });

        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, SettingsActivity.class));

            }
        });

        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, HotelActivity.class));

            }
        });

        Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
        btnMenuRezerwuj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                // An ACTION_VIEW intent with an http URI is resolved by an outside app such as a
                // browser. startActivity throws ActivityNotFoundException when no installed app
                // can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri
                                .parse("http://upperbooking.com/pl/booking/browse/wrap/samplehotel"));
                startActivity(intent);

            }
        });

        Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, DlaRodzinActivity.class));

            }
        });

        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideMenu.setOutAnimation(outAnimation);
                slideMenu.setVisibility(View.GONE);

                startActivity(new Intent(SkiChallengeActivity.this, InformacjeActivity.class));

            }
        });
    }
}

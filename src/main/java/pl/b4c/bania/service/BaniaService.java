/*
 * Runs a sticky background service with four jobs. It scans for Bluetooth LE beacons, turns
 * sightings of configured beacons into ride records and notifications, shows distance-based
 * notifications from location updates, and answers app requests by calling a REST backend.
 * Scanning runs in alarm-driven cycles: a scan starts, an alarm five seconds later posts
 * AfterScanCycleTask on the service's HandlerThread, and that task evaluates the regions seen and
 * arms the next start two seconds later. Beacon configuration fetched into beaconsNotifications
 * decides whether a seen beacon shows a weekly notification or acts as a ride start or stop
 * beacon; start and stop messages reach the handler thread and end in a ride upload. Rides that
 * cannot be uploaded are kept in tinyDB and replayed when connectivity returns, and most app
 * requests arrive as broadcast actions, run on their own thread and answer with a broadcast.
 */
package pl.b4c.bania.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.Region;
import com.estimote.sdk.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.codegist.crest.CRest;
import org.codegist.crest.CRestBuilder;
import org.codegist.crest.CRestException;
import org.codegist.crest.config.MethodConfig;

import pl.b4c.bania.MainActivity;
import pl.b4c.bania.NotificationActivity;
import pl.b4c.bania.R;
import pl.b4c.bania.api.BaniaGsonDeserializer;
import pl.b4c.bania.api.CRestErrorHandler;
import pl.b4c.bania.api.IBaniaApi;
import pl.b4c.bania.api.response.BaniaBeaconData;
import pl.b4c.bania.api.response.BaniaBeaconList;
import pl.b4c.bania.api.response.BaniaBeaconNotification;
import pl.b4c.bania.api.response.BaniaBeaconWeekly;
import pl.b4c.bania.api.response.BaniaCalendar;
import pl.b4c.bania.api.response.BaniaDeleteUser;
import pl.b4c.bania.api.response.BaniaDlaRodzin;
import pl.b4c.bania.api.response.BaniaHello;
import pl.b4c.bania.api.response.BaniaInfo;
import pl.b4c.bania.api.response.BaniaNickname;
import pl.b4c.bania.api.response.BaniaNotifications;
import pl.b4c.bania.api.response.BaniaPodchody;
import pl.b4c.bania.api.response.BaniaPodchodyCalendar;
import pl.b4c.bania.api.response.BaniaPodchodyTerm;
import pl.b4c.bania.api.response.BaniaProfitsList;
import pl.b4c.bania.api.response.BaniaPrzewodnik;
import pl.b4c.bania.api.response.BaniaPrzewodnikKategorie;
import pl.b4c.bania.api.response.BaniaRecordNew;
import pl.b4c.bania.api.response.BaniaRecordsList;
import pl.b4c.bania.api.response.BaniaRecordsUser;
import pl.b4c.bania.api.response.BaniaRuns;
import pl.b4c.bania.api.response.BaniaUseVoucher;
import pl.b4c.bania.api.response.BaniaUserUpdate;
import pl.b4c.bania.api.response.BaniaVoucher;
import pl.b4c.bania.api.response.BaniaVouchersTerms;
import pl.b4c.bania.api.response.BaniaWeather;
import pl.b4c.bania.estimote.MonitoringRegion;
import pl.b4c.bania.helper.TimeHelper;
import pl.b4c.bania.helper.TinyDB;
import pl.garbevik.bania.api.IBaniaService;
import pl.garbevik.bania.api.RestApiFactory;
import pl.garbevik.bania.api.response.ResponseAllBeacons;
import pl.garbevik.bania.api.response.model.BeaconData;
import pl.garbevik.bania.api.response.model.Day;
import pl.garbevik.bania.api.response.model.DayData;
import pl.garbevik.bania.api.response.model.Notifications;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shared state is touched from several threads. The LE scan callback and short-lived worker
 * threads write the concurrent maps and the copy-on-write region list. Ride state (beaconStart,
 * beaconStop, timeRideStart) is changed on the handler thread and by the ride upload thread.
 * isWiFiConnected gates most network work.
 */
public class BaniaService extends Service implements LocationListener {
    public static final String TAG = BaniaService.class.getName();
    /**
     * Taken from BluetoothManager in onCreate and used by startScann, stopScann and the Bluetooth
     * state receiver; scanning calls assume it is set.
     */
    private BluetoothAdapter btAdapter;
    /**
     * Set to true only after startLeScan reports success, and cleared by stopScann; startScann
     * refuses to start a second scan while it is true.
     */
    private boolean scanning;
    public final static long EXPIRATION_MILLIS = TimeUnit.SECONDS.toMillis(10);
    public final static String ESTIMOTE_PROXIMITY_UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    /**
     * Delay in milliseconds between a screen on/off broadcast and the notification fetch it
     * triggers.
     */
    public final static int SCREEN_OFF_RECEIVER_DELAY = 500;
    /**
     * Created in onCreate, acquired in onStartCommand and released in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock=null;

    /**
     * The same callback instance is passed to startLeScan and stopLeScan, because stopLeScan only
     * stops the scan that was started with that callback.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback =
            new InternalLeScanCallback();

    /**
     * Bound to handlerThread's looper. Receivers post their work here, so scan starts, scan-cycle
     * evaluation and beacon messages run one at a time on that thread.
     */
    private Handler handler;
    /**
     * One shared instance, so removeCallbacks in removeAfterScanCycleCallback can cancel a run
     * that is already posted.
     */
    private Runnable afterScanCycleTask;

    private AlarmManager alarmManager;
    /**
     * All four PendingIntents use request code 0, but each wraps a different action, so the system
     * treats them as distinct and cancelling one leaves the others alone.
     */
    private PendingIntent afterScanBroadcastPendingIntent;
    private PendingIntent scanStartBroadcastPendingIntent;
    private PendingIntent cleanStorageStartBroadcastPendingIntent;
    private PendingIntent checkNotificationsBroadcastPendingIntent;

    @Deprecated
    private ConcurrentHashMap<Integer, BaniaBeaconData> beaconsFromApiList = new ConcurrentHashMap<>();
    /**
     * Key is minor and major joined by a colon, e.g. minor 12 and major 34 give "12:34", matching
     * the lookups in the scan callback and checkBeaconAfterScannTask. GetBeaconsList adds or
     * replaces entries per key, and this class never removes them.
     */
    private ConcurrentHashMap<String, BeaconData> beaconsNotifications = new ConcurrentHashMap<>();
    /**
     * Maps each beacon seen in the current scan cycle to the wall-clock time of its latest
     * sighting; AfterScanCycleTask reads it and clears it at the end of every cycle.
     */
    private ConcurrentHashMap<Beacon, Long> beaconsFoundInScanCycle = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so AfterScanCycleTask can iterate while scan worker threads add regions; each
     * iteration works on a snapshot taken when it began.
     */
    private final List<MonitoringRegion> monitoredRegions = new CopyOnWriteArrayList<>();

    /**
     * Written by mWIFIReceiver from the Wi-Fi state broadcast; an unknown state counts as
     * disabled.
     */
    private Boolean isWiFiEnabled = false;
    /**
     * Written by mConnReceiver from the active network of any type. Geo notifications,
     * notification fetches, ride uploads and the past calendar are skipped while it is false.
     */
    private Boolean isWiFiConnected =false;
    /**
     * The start beacon of the ride in progress; set by a START message and cleared once the ride
     * is uploaded or stored offline.
     */
    private BeaconData beaconStart = null;
    private BeaconData beaconStop = null;
    /**
     * Action strings for the alarm-driven broadcasts; onCreate registers a receiver for each
     * action and wraps each intent in a PendingIntent for AlarmManager.
     */
    private static final Intent AFTER_SCAN_INTENT = new Intent("afterScan");
    private static final Intent SCAN_START_INTENT = new Intent("startScan");
    private static final Intent CLEAN_STORAGE_START_INTENT = new Intent("startCleanStorage");
    private static final Intent CHECK_NOTIFICATIONS_INTENT = new Intent("checkNotifications");
    /**
     * 1000 * 60 * 10 = 600,000 ms, so a location provider reports at most about every ten minutes.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 10;
    /**
     * Minimum movement between location updates, in metres (1000 m = 1 km).
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000;
    private LocationManager locationManager;

    /**
     * Message.what value for beacon messages; handleMessage reads the beacon type from arg1.
     */
    public static final int HANDLER_MSG_BEACON = 1;

    public static final String API_RESTART_APP = "api_restart_app";
    public static final String GET_REGISTERED_NICKNAME = "get_registered_nickname";
    public static final String API_REGISTER_NICKNAME = "api_register_nickname";
    public static final String API_GET_HELLO_BIALKA = "api_get_hello_bialka";
    public static final String API_SET_USER_TYPE = "api_set_user_type";
    public static final String API_GET_WEATHER = "api_get_weather";
    public static final String API_GET_RECORDS_USER = "api_get_records_user";
    public static final String API_GET_RECORDS_LIST = "api_get_records_list";
    public static final String API_GET_CALENDAR_NEW = "api_get_calendar_new";
    public static final String API_GET_CALENDAR_PAST = "api_get_calendar_past";
    public static final String API_GET_INFO_LIST = "api_get_info_list";
    public static final String API_GET_PROFITS_LIST = "api_get_profits_list";
    public static final String API_GET_DELETEUSER = "api_get_deleteuser";
    public static final String API_GET_SKI_RAPORT = "api_get_ski_raport";
    public static final String API_GET_PRZEWODNIK = "api_get_przewodnik";
    public static final String API_GET_PRZEWODNIK_BY_CATEGORIES = "api_get_przewodnik_by_categories";
    public static final String API_GET_PODCHODY_LIST = "api_get_podchody_list";
    public static final String API_GET_PODCHODY_CALENDAR = "api_get_podchody_calendar";
    public static final String API_GET_PODCHODY_TERM = "api_get_podchody_term";
    public static final String API_GET_VOUCHER = "api_get_voucher";
    public static final String API_GET_USE_VOUCHER = "api_get_use_voucher";
    public static final String API_GET_INFORMACJE = "api_get_informacje";
    public static final String API_GET_DLA_RODZIN = "api_get_dla_rodzin";
    public static final String API_GET_VOUCHERS_TERMS = "api_get_vouchers_terms";
    public static final String API_GET_STATUS = "api_get_status";
    public static final String API_GET_TRASY_KOLEJE = "api_get_trasy_koleje";
    // Only apps signed with this app's key may send the requests above
    public static final String API_PERMISSION = "pl.b4c.bania.permission.API";
    /**
     * Compared with the type the backend sends for each notification: type 1 is shown once by
     * GetNotificationsListTask, type 3 is shown by distance in createNotificationGeo.
     */
    public static final int NOTYFICATION_TYPE_ONCE = 1;
    public static final int NOTYFICATION_TYPE_DISTANCE = 3;
    /**
     * Notification id bases. The ride notifications use 10 and 20 directly, and
     * BEACON_NOTIFICATION is added to a server id, e.g. id 5 becomes 35.
     */
    private final int BEACON_START_NOTIFICATION = 10;
    private final int BEACON_STOP_NOTIFICATION = 20;
    private final int BEACON_NOTIFICATION = 30;
    /**
     * Values of BeaconData.getType(): 1 shows the weekly notification, 2 starts a ride and 3 stops
     * it. Types 2 and 3 travel to the handler in Message.arg1.
     */
    public static final int BEACON_TYPE_NOTYFICATION = 1;
    public static final int BEACON_TYPE_START = 2;
    public static final int BEACON_TYPE_STOP = 3;

    private NotificationManager mNotificationManager;
    private HandlerThread handlerThread;
    private TinyDB tinyDB;
    // The rides recorded offline stay in tinyDB until they are sent
    private static final String[] OFFLINE_RIDE_KEYS = {"rideNumber", "beacon_start_", "beacon_end_", "time_"};

    /**
     * Reset to 0 by a START message and set to the wall-clock time when the start beacon's region
     * is found exited; the STOP branch subtracts it from the current time to get the ride length.
     */
    private Long timeRideStart;

    /**
     * Alarm broadcasts arrive on the main thread. Posting to handler moves startScann onto the
     * service thread, so it never runs at the same time as AfterScanCycleTask.
     */
    private BroadcastReceiver scanStartBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startScann();
                }
            });
        }
    };

    /**
     * Fired five seconds after a successful scan start; runs the shared cycle task on the handler
     * thread.
     */
    private BroadcastReceiver afterScanBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.post(afterScanCycleTask);
        }
    };

    /**
     * Fired by the daily alarm set in onCreate. It calls clearExcept with the offline ride keys,
     * the same call onCreate makes at every service start.
     */
    private BroadcastReceiver cleanNotyficationStorage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tinyDB.clearExcept(OFFLINE_RIDE_KEYS);
        }
    };

    /**
     * Fired by the half-hour alarm; each broadcast posts a fresh GetNotificationsListTask to the
     * handler thread.
     */
    private BroadcastReceiver checkNotifications = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            handler.post(new GetNotificationsListTask());
        }
    };

    private BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra defaults to BluetoothAdapter.ERROR and falls into the default
            // branch, so nothing changes.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Pending cycle work and both alarms are cancelled before
                                // stopping, so no queued AfterScanCycleTask or start alarm keeps
                                // the scan cycle rescheduling while Bluetooth is off.
                                removeAfterScanCycleCallback();
                                stopScann();
                            }
                        });
                        break;
                    case BluetoothAdapter.STATE_ON:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cancelling the alarms at STATE_OFF broke the cycle, so this
                                // start is what resumes scanning once the adapter is back on.
                                startScann();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private final BroadcastReceiver mWIFIReceiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to WIFI_STATE_UNKNOWN, which is handled like disabled;
            // transitional states such as enabling fall to default and keep the old value.
            final int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_UNKNOWN);

            switch(extraWifiState){
                case WifiManager.WIFI_STATE_DISABLED:
                    synchronized (isWiFiEnabled) {
                        isWiFiEnabled = false;
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    synchronized (isWiFiEnabled) {
                        isWiFiEnabled = true;
                    }
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    synchronized (isWiFiEnabled) {
                        isWiFiEnabled = false;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Registered for both CONNECTIVITY_ACTION and WIFI_STATE_CHANGED_ACTION in onCreate, so either
     * broadcast re-checks the active network.
     */
    private final BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Bundle extras = intent.getExtras();
            // Broadcasts without extras are ignored, leaving isWiFiConnected unchanged.
            if (extras != null) {
                final ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
                // A network that is still connecting already counts as online, so the fetches
                // below may start before the link is usable.
                if (ni != null && ni.isConnectedOrConnecting()) {
                    synchronized (isWiFiConnected) {
                        isWiFiConnected = true;
                    }

                    // The beacon configuration is refreshed every time a network is found, and the
                    // offline ride replay is queued after it on the same handler thread.
                    handler.post(new GetBeaconsList());
                    // Send the rides stored while offline
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Walks slots 0 to rideNumber inclusive. Example: with rideNumber 2,
                            // slots 0 and 1 hold stored rides and slot 2 is also read. A slot is
                            // sent only when both beacon values are positive, but every slot
                            // visited is removed.
                            int rideNumber = tinyDB.getInt("rideNumber");
                            for (int i = 0; i <= rideNumber; i++) {
                                int beacon_start = tinyDB.getInt("beacon_start_" + i);
                                int beacon_end = tinyDB.getInt("beacon_end_" + i);
                                long time = tinyDB.getLong("time_" + i);
                                if (beacon_start > 0 && beacon_end > 0) {
                                    // doCallBaniaApi_BaniaRecordNew decides again from
                                    // isWiFiConnected whether to upload or store the ride.
                                    doCallBaniaApi_BaniaRecordNew(nicknameId, beacon_start, beacon_end, time);
                                }
                                tinyDB.remove("beacon_start_" + i);
                                tinyDB.remove("beacon_end_" + i);
                                tinyDB.remove("time_" + i);
                            }
                            // Reset only after every slot is removed, so the next offline ride
                            // lands in slot 0 again.
                            tinyDB.putInt("rideNumber", 0);
                        }
                    });
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    // There's no network connectivity
                    synchronized (isWiFiConnected) {
                        isWiFiConnected = false;
                    }
                }
            }
        }
    };

    /**
     * -1 means no registered user; doCallGetRegisteredUser treats only values above 0 as
     * registered. Loaded from preferences in onCreate and reset by clearUserSettings.
     */
    private int nicknameId = -1;
    private String nickname = "";
    /**
     * Distance and time of the last successfully recorded ride. They are kept in preferences and
     * sent along with every records-user reply.
     */
    private int lastDistance = 0;
    private long lastTime = 0;
    /**
     * -1 when unset; changed by API_SET_USER_TYPE requests and sent along with records-user
     * replies.
     */
    private int user_type = -1;
    /**
     * CRest client whose synchronous IBaniaApi proxy serves every request except the beacon list,
     * which uses the Rx-based apiService.
     */
    private CRest cRest;
    private IBaniaApi baniaApi;
    private IBaniaService apiService;

    /**
     * Runs on the main thread, so each branch either answers at once or starts a worker thread.
     * Branches that read extras expect the intent to carry them. User-bound calls take nicknameId
     * from the service field rather than from the intent.
     */
    private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(GET_REGISTERED_NICKNAME)) {
                doCallGetRegisteredUser();
            } else if (intent.getAction().equals(API_REGISTER_NICKNAME)) {
                String nickname = intent.getExtras().getString("nickname");
                doCallBaniaApi_RegisterUser(nickname);
            } else if (intent.getAction().equals(API_GET_HELLO_BIALKA)) {
                doCallBaniaApi_Hello();
            } else if (intent.getAction().equals(API_SET_USER_TYPE)) {
                // Stored before the call, so later records-user replies report the new type even
                // if the update fails.
                user_type = intent.getExtras().getInt("user_type");
                doCallBaniaApi_UserUpdate(nicknameId, user_type);
            } else if (intent.getAction().equals(API_GET_WEATHER)) {
                doCallBaniaApi_Weather();
            } else if (intent.getAction().equals(API_GET_RECORDS_USER)) {
                doCallBaniaApi_RecordsUser(nicknameId);
            } else if (intent.getAction().equals(API_GET_RECORDS_LIST)) {
                doCallBaniaApi_RecordsList();
            } else if (intent.getAction().equals(API_GET_CALENDAR_NEW)) {
                int page = intent.getExtras().getInt("page");
                doCallBaniaApi_CalendarNew(page);
            } else if (intent.getAction().equals(API_GET_CALENDAR_PAST)) {
                int page = intent.getExtras().getInt("page");
                doCallBaniaApi_CalendarPast(page);
            } else if (intent.getAction().equals(API_GET_INFO_LIST)) {
                int page = intent.getExtras().getInt("page");
                doCallBaniaApi_InfoList(page);
            } else if (intent.getAction().equals(API_GET_PROFITS_LIST)) {
                int page = intent.getExtras().getInt("page");
                doCallBaniaApi_ProfitsList(page);
            } else if (intent.getAction().equals(API_GET_DELETEUSER)) {
                doCallBaniaApi_DeleteUser(nicknameId);
            } else if (intent.getAction().equals(API_RESTART_APP)) {
                // no action
            } else if (intent.getAction().equals(API_GET_SKI_RAPORT)) {
                // no action
            } else if (intent.getAction().equals(API_GET_PRZEWODNIK)) {

                doCallBaniaApi_Przewodnik();
            } else if (intent.getAction().equals(API_GET_PRZEWODNIK_BY_CATEGORIES)) {
                String categories = intent.getExtras().getString("categories");
                doCallBaniaApi_Przewodnik(categories);
            } else if (intent.getAction().equals(API_GET_PODCHODY_LIST)) {
                doCallBaniaApi_Podchody();
            } else if (intent.getAction().equals(API_GET_PODCHODY_CALENDAR)) {
                doCallBaniaApi_PodchodyCalendar();
            } else if (intent.getAction().equals(API_GET_PODCHODY_TERM)) {
                doCallBaniaApi_PodchodyTerm();
            } else if (intent.getAction().equals(API_GET_VOUCHER)) {
                String numerGoscia = intent.getExtras().getString("numerGoscia");
                doCallBaniaApi_Vouchers(numerGoscia);
            } else if (intent.getAction().equals(API_GET_USE_VOUCHER)) {
                int voucherId = intent.getExtras().getInt("voucherId");
                doCallBaniaApi_UseVoucher(voucherId);
            } else if (intent.getAction().equals(API_GET_INFORMACJE)) {
                doCallBaniaApi_Informacje();
            } else if (intent.getAction().equals(API_GET_DLA_RODZIN)) {
                int page = intent.getExtras().getInt("page");
                doCallBaniaApi_DlaRodzin(page);
            } else if (intent.getAction().equals(API_GET_VOUCHERS_TERMS)) {
                doCallBaniaApi_VouchersTerms();
            } else if (intent.getAction().equals(API_GET_STATUS)) {
                // no action
            } else if (intent.getAction().equals(API_GET_TRASY_KOLEJE)) {
                int idRun = intent.getExtras().getInt("idRun");
                doCallBaniaApi_TrasyKoleje(idRun);
            }
        }
    };

    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both screen-on and screen-off trigger a fetch of the once-only notifications after
            // SCREEN_OFF_RECEIVER_DELAY ms on the handler thread.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) ||
                    intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                    ) { // Receive screen off broadcast

                // Wait a little bit after screen-off/screen-on.
                handler.postDelayed(new GetNotificationsListTask(),SCREEN_OFF_RECEIVER_DELAY);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate order matters: the handler, alarmManager and the REST clients must exist before
        // any receiver that posts to them is registered and before startScann runs.
        lastDistance = 0;
        lastTime = 0;
        // Retrofit/Rx client used only by GetBeaconsList; the other backend calls go through
        // baniaApi.
        apiService = RestApiFactory.createRetrofitService(IBaniaService.class, "http://api.example");

        // Get the location manager
        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // Get the enabled location providers
        List<String> enabledProviders = locationManager.getProviders(true);
        // Register your GPS to check every 10 minute
        for (String provider : enabledProviders) {
            // Updates are requested only when both fine and coarse location are granted; otherwise
            // onLocationChanged never fires and no distance notifications appear.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }
        }

        // Restores the user and last-ride state that RegisterUser, RecordNew and clearUserSettings
        // persist.
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);

        nicknameId = pref.getInt(getString(R.string.pref_nickname_id), -1);
        // "noname" is used when no nickname is stored, while clearUserSettings stores an empty
        // string.
        nickname = pref.getString(getString(R.string.pref_nickname), "noname");

        user_type = pref.getInt(getString(R.string.pref_user_type), -1);
        lastDistance = pref.getInt(getString(R.string.pref_last_distance), 0);
        lastTime = pref.getLong(getString(R.string.pref_last_time), 0);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        tinyDB = new TinyDB(getApplicationContext());
        // Runs at every service start, just like the daily 18:00 broadcast, with the offline ride
        // keys passed as the keys to keep.
        tinyDB.clearExcept(OFFLINE_RIDE_KEYS);

        // baniaApi must be set before serviceReceiver and the alarm receivers can call it.
        createRestApiClient();

        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        btAdapter = bluetoothManager.getAdapter();
        // Created before handler and before startScann, because removeAfterScanCycleCallback
        // passes it to removeCallbacks.
        afterScanCycleTask = new AfterScanCycleTask();
        // utworzenie wątku
        handlerThread = new HandlerThread("BaniaServiceThread",Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_MSG_BEACON:
                        // arg1 carries the BeaconData type that sendMessageToServiceHandler
                        // received. Types other than START and STOP match no case and are ignored.
                        int beaconType = msg.arg1;
                        switch (beaconType) {
                            case BEACON_TYPE_START:
                                // The timer is zeroed here; the real start time is set later, when
                                // AfterScanCycleTask finds the start beacon's region exited. Any
                                // earlier stop beacon is dropped.
                                timeRideStart = 0L;
                                beaconStart = msg.getData().getParcelable("beaconData");
                                beaconStop = null;
                                createRideNotification(getResources().getString(R.string.notifi_start_ride), "Bania", BEACON_START_NOTIFICATION);
                                break;
                            case BEACON_TYPE_STOP:
                                // A stop beacon without a recorded start is ignored. Example:
                                // region exit at 1,000,000 ms and stop at 1,125,000 ms give a
                                // rideTime of 125,000 ms, sent as 125 seconds.
                                if (beaconStart!=null) {
                                    long rideTime = System.currentTimeMillis() - timeRideStart;
                                    beaconStop = msg.getData().getParcelable("beaconData");
                                    // Beacon minors are kept as strings and parsed here as the
                                    // start and end ids, e.g. "12" becomes 12.
                                    doCallBaniaApi_BaniaRecordNew(nicknameId, Integer.parseInt(beaconStart.getMinor()), Integer.parseInt(beaconStop.getMinor()), TimeUnit.MILLISECONDS.toSeconds(rideTime));
                                    createRideNotification(getResources().getString(R.string.notifi_stop_ride), "Bania " + TimeHelper.ConvertSecondToHHMMString(TimeUnit.MILLISECONDS.toSeconds(rideTime)) + " s", BEACON_STOP_NOTIFICATION);
                                }
                                break;
                        }
                }
            }
        };

        // Must be set before startScann, which cancels and sets alarms through it.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        registerReceiver(scanStartBroadcastReceiver, new IntentFilter(SCAN_START_INTENT.getAction()));
        scanStartBroadcastPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, SCAN_START_INTENT, 0);
        registerReceiver(afterScanBroadcastReceiver, new IntentFilter(AFTER_SCAN_INTENT.getAction()));
        afterScanBroadcastPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, AFTER_SCAN_INTENT, 0);
        registerReceiver(cleanNotyficationStorage, new IntentFilter(CLEAN_STORAGE_START_INTENT.getAction()));
        cleanStorageStartBroadcastPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, CLEAN_STORAGE_START_INTENT, 0);
        registerReceiver(checkNotifications, new IntentFilter(CHECK_NOTIFICATIONS_INTENT.getAction()));
        checkNotificationsBroadcastPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, CHECK_NOTIFICATIONS_INTENT, 0);

        // Clean the notification storage every day at 18:00
        final Calendar mCalendar  = Calendar.getInstance();
        // Targets 18:00:00 today. If that time has already passed, AlarmManager delivers the first
        // broadcast right away, then repeats every day.
        mCalendar.set(Calendar.HOUR_OF_DAY,18);
        mCalendar.set(Calendar.MINUTE,0);
        mCalendar.set(Calendar.SECOND,0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis() , AlarmManager.INTERVAL_DAY, cleanStorageStartBroadcastPendingIntent);
        // The notification check fires now and then about every half hour, waking the device
        // (RTC_WAKEUP).
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() , AlarmManager.INTERVAL_HALF_HOUR, checkNotificationsBroadcastPendingIntent);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(btReceiver, filter);

        // Only updates isWiFiEnabled; the connectivity receiver registered next also listens to
        // this action.
        registerReceiver(this.mWIFIReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

        IntentFilter filterConnection = new IntentFilter();
        filterConnection.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filterConnection.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mConnReceiver, filterConnection);

        IntentFilter intentFilter = new IntentFilter(GET_REGISTERED_NICKNAME);
        intentFilter.addAction(API_REGISTER_NICKNAME);
        intentFilter.addAction(API_GET_HELLO_BIALKA);
        intentFilter.addAction(API_SET_USER_TYPE);
        intentFilter.addAction(API_GET_WEATHER);
        intentFilter.addAction(API_GET_RECORDS_USER);
        intentFilter.addAction(API_GET_RECORDS_LIST);
        intentFilter.addAction(API_GET_CALENDAR_NEW);
        intentFilter.addAction(API_GET_CALENDAR_PAST);
        intentFilter.addAction(API_GET_INFO_LIST);
        intentFilter.addAction(API_GET_PROFITS_LIST);
        intentFilter.addAction(API_GET_DELETEUSER);
        intentFilter.addAction(API_RESTART_APP);
        intentFilter.addAction(API_GET_SKI_RAPORT);
        intentFilter.addAction(API_GET_PRZEWODNIK);
        intentFilter.addAction(API_GET_PRZEWODNIK_BY_CATEGORIES);
        intentFilter.addAction(API_GET_PODCHODY_LIST);
        intentFilter.addAction(API_GET_PODCHODY_CALENDAR);
        intentFilter.addAction(API_GET_PODCHODY_TERM);
        intentFilter.addAction(API_GET_VOUCHER);
        intentFilter.addAction(API_GET_USE_VOUCHER);
        intentFilter.addAction(API_GET_INFORMACJE);
        intentFilter.addAction(API_GET_DLA_RODZIN);
        intentFilter.addAction(API_GET_VOUCHERS_TERMS);
        intentFilter.addAction(API_GET_STATUS);
        intentFilter.addAction(API_GET_TRASY_KOLEJE);
        // The broadcastPermission argument makes the system deliver these actions only from
        // senders holding API_PERMISSION.
        registerReceiver(serviceReceiver, intentFilter, API_PERMISSION, null);

        // Starts the first scan cycle; later cycles are driven by the two alarms.
        startScann();

        // Use a WakeLock to keep the CPU from going to sleep.
        PowerManager manager;
        manager =
                (PowerManager) getSystemService(POWER_SERVICE);

        // Created here but first acquired in onStartCommand, so a service that is created without
        // a start command holds no wake lock.
        mWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                TAG);
        // Not counted: each start command acquires it, onDestroy releases it once
        mWakeLock.setReferenceCounted(false);

        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on/off broadcasts are delivered only to receivers registered at runtime, which is
        // why this one is registered here and not in the manifest.
        registerReceiver(screenReceiver, screenFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        mWakeLock.acquire();
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is not used, so a restart with a null intent behaves the same.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onLocationChanged(Location location) {
        // The distance to a fixed reference point is rounded to whole kilometres, e.g. 12.4
        // becomes 12 and 12.5 becomes 13, then compared with each distance notification's radius.
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        long km = Math.round(kilometers(49.388791,20.099916,lat,lng));
        createNotificationGeo(km);
    }

    /**
     * Great-circle distance in km (spherical law of cosines).
     */
    public static double kilometers(double lat1, double long1, double lat2, double long2) {

        // Degrees are converted to radians. Example: two points one degree of latitude apart on
        // the same meridian give about 6371.01 * 0.017453 ≈ 111.19 km; identical points give
        // acos(1) = 0.
        double pi80 = Math.PI / 180;
        double phi1 = lat1 * pi80;
        double phi2 = lat2 * pi80;
        double lam1 = long1 * pi80;
        double lam2 = long2 * pi80;

        double r = 6371.01; // radius of Earth in km
        return r * Math.acos(Math.sin(phi1) * Math.sin(phi2) + Math.cos(phi1) * Math.cos(phi2) * Math.cos(lam2 - lam1));

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onDestroy() {
        // Every receiver registered in onCreate is unregistered here; screenReceiver goes last,
        // after the handler thread stops.
        unregisterReceiver(scanStartBroadcastReceiver);
        unregisterReceiver(afterScanBroadcastReceiver);
        unregisterReceiver(btReceiver);
        unregisterReceiver(this.mConnReceiver);
        unregisterReceiver(this.mWIFIReceiver);
        unregisterReceiver(serviceReceiver);
        unregisterReceiver(cleanNotyficationStorage);
        unregisterReceiver(checkNotifications);
        // Scanning is stopped only when an adapter was found.
        if (btAdapter != null) {
            stopScann();
        }
        // Updates are removed under the same permission check that guarded their registration.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
        }
        // Quitting the looper drops messages and posted tasks still queued, including a pending
        // scan cycle step.
        handlerThread.quit();
        unregisterReceiver(screenReceiver);
        // The lock is not reference-counted, so this one release frees it however many start
        // commands acquired it.
        mWakeLock.release();
        super.onDestroy();
    }

    /**
     * Starts Bluetooth LE scanning if it is not running yet.
     */
    private void startScann() {
        // Does nothing while a scan runs or Bluetooth is off; the Bluetooth receiver starts
        // scanning again on STATE_ON.
        if (!scanning && btAdapter.isEnabled()) {
            boolean isStarted = btAdapter.startLeScan(leScanCallback);
            if (isStarted) {
                scanning = true;
                // Any pending cycle task and both alarms are cleared first, so only one after-scan
                // alarm is armed per scan.
                removeAfterScanCycleCallback();
                // The scan runs for 5000 ms of elapsed real time, which also wakes the device,
                // before AfterScanCycleTask stops it and evaluates what was seen.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + 5000, afterScanBroadcastPendingIntent);
            }
        }
    }

    /**
     * Efficiently stops Bluetooth LE scanning if necessary.
     */
    private void stopScann() {
        try {
            // Cleared before calling stopLeScan, so a later startScann tries again even if
            // stopping throws.
            scanning = false;
            btAdapter.stopLeScan(leScanCallback);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void removeAfterScanCycleCallback() {
        // Cancels both the posted task and the two alarms, so no step of the current cycle can
        // restart scanning afterwards.
        handler.removeCallbacks(afterScanCycleTask);
        alarmManager.cancel(afterScanBroadcastPendingIntent);
        alarmManager.cancel(scanStartBroadcastPendingIntent);
    }

    /**
     * Called for each region newly marked as seen. It runs on a new thread so the lookup, the
     * weekly notification and the tinyDB writes stay off the handler thread.
     */
    private void checkBeaconAfterScannTask(final Beacon beacon) {
        Log.v(TAG, "BEACON" + beacon.getMinor());
        Thread t = new Thread(new Runnable() {
            public void run() {
                if (!beaconsNotifications.isEmpty()) {
                    // Uses the same "minor:major" key as GetBeaconsList; beacons not in the map
                    // are ignored.
                    BeaconData bd = beaconsNotifications.get(beacon.getMinor() + ":" + beacon.getMajor());
                    if (bd != null) {
                        switch (bd.getType()) {
                            case BEACON_TYPE_NOTYFICATION:
                                // Notification beacons show today's entries from the beacon's
                                // weekly schedule.
                                createWeeklyNotification(bd.getNotifications());
                                break;
                            default:
                                // ride start/stop beacons are handled on the service thread
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("beaconData", bd);
                                sendMessageToServiceHandler(HANDLER_MSG_BEACON, bd.getType(), 0, bundle);
                        }
                    }
                }
            }
        });
        t.start();
    }

    @Deprecated
    private void checkBeaconAfterScanTask(final Beacon beacon) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                BaniaBeaconData baniaBeaconData=null;
                if (!beaconsFromApiList.isEmpty()) {
                      baniaBeaconData = beaconsFromApiList.get(beacon.getMinor() + beacon.getMajor());
                }
                if (baniaBeaconData != null) {
                    if (baniaBeaconData.getType() == BEACON_TYPE_NOTYFICATION) {
                        Log.e(TAG, "Pobranie notifikacji!!!!!!!!!!!!!\n!!!!!!!!!!!!!");
                        createBeaconNotification(baniaBeaconData.getId());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("baniaBeaconData", baniaBeaconData);
                        sendMessageToServiceHandler(HANDLER_MSG_BEACON, baniaBeaconData.getType(), 0, bundle);
                    }
                }

                BaniaBeaconWeekly bbw = baniaApi.beaconWeekly(beacon.getMinor(), beacon.getMajor());
                if (bbw != null && bbw.getStatus() == 200 && bbw.getData().size() > 0) {
                    Log.e(TAG, bbw.getData().get(0).getDescription());
                    createNotification(bbw.getData().get(0),true);
                }
            }
        });

        t.start();
    }

    /**
     * Packs a beacon event into a Message for handler. handleMessage reads what and arg1 only, and
     * arg2 is carried along unused.
     */
    private void sendMessageToServiceHandler(int messageId, int beaconTyp, int arg2, Bundle bundle){
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = messageId;
        msg.arg1 = beaconTyp;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    /**
     * Shows distance notifications for the rounded km from onLocationChanged. It runs only while a
     * network is marked connected, and the fetch happens on a new thread.
     */
    private void createNotificationGeo(final long km) {

        if (isWiFiConnected) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    BaniaNotifications baniaNotifications = null;
                    try {
                        baniaNotifications = baniaApi.BaniaNotificationsList();
                    } catch (CRestException rs) {
                        Log.e(TAG, "createNotificationGeo " + rs.getMessage());
                    }
                    // A failed call leaves baniaNotifications null, so nothing is shown.
                    if (baniaNotifications != null && baniaNotifications.getStatus() == 200) {
                        int notifiNumber = 0;
                        for (BaniaBeaconNotification bbn : baniaNotifications.getData()) {

                            // A stored marker equal to the notification id means it was already
                            // shown; only type 3 entries whose radius is at least km pass.
                            // Example: km 12 passes a radius of 15 but not a radius of 10.
                            int notifi_id = tinyDB.getInt("notifi_" + bbn.getId());
                            if (notifi_id != bbn.getId() && bbn.getType() == NOTYFICATION_TYPE_DISTANCE && km <= bbn.getDistance()) {

                                tinyDB.putInt("notifi_" + bbn.getId(), bbn.getId());
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(BaniaService.this)
                                                .setContentTitle(bbn.getName())
                                                .setContentText("Hotel Bania")
                                                .setSmallIcon(R.drawable.ic_launcher)
                                                .setOngoing(false)
                                                .setAutoCancel(true)
                                                .setOnlyAlertOnce(true);
                                // Counts notifications shown in this batch, so the badge number
                                // grows 1, 2, 3 for each new one.
                                notifiNumber++;
                                mBuilder.setNumber(notifiNumber)
                                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                        .setWhen(System.currentTimeMillis());

                                // Creates an Intent for the Activity
                                Intent intent = new Intent(BaniaService.this, NotificationActivity.class);
                                intent.putExtra("name", bbn.getName());
                                intent.putExtra("description", bbn.getDescription());
                                intent.putExtra("fb_button", bbn.getFb_button());
                                intent.putExtra("fb_text", bbn.getFb_text());
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The stack builder object will contain an artificial back stack
                                // for the
                                // started Activity.
                                // This ensures that navigating backward from the Activity leads out
                                // of
                                // your application to the Home screen.
                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(BaniaService.this);

                                stackBuilder.addParentStack(NotificationActivity.class);
                                // Adds the Intent to the top of the stack
                                stackBuilder.addNextIntent(intent);
                                // Gets a PendingIntent containing the entire back stack
                                PendingIntent pendingIntent =
                                        stackBuilder.getPendingIntent(bbn.getId() + BEACON_NOTIFICATION,
                                                PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(pendingIntent);

                                mBuilder.setContentIntent(pendingIntent);
                                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                // Builds the notification and issues it.
                                mNotificationManager.notify(bbn.getId() + BEACON_NOTIFICATION, mBuilder.build());
                            }
                        }
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Ride notifications use the fixed ids 10 and 20, so each new ride start or stop replaces the
     * previous one. setOnlyAlertOnce(false) makes each replacement sound again.
     */
    private void createRideNotification(String title, String content, int notification) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(false)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setWhen(System.currentTimeMillis());

        // Creates an Intent for the Activity
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(MainActivity.class);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(intent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(notification, PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setContentIntent(pendingIntent);

        // Builds the notification and issues it.
        mNotificationManager.notify(notification, mBuilder.build());
    }

    @Deprecated
    private void createBeaconNotification(int beaconId) {

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        int notifiId = sharedPref.getInt("bbn_id_" + beaconId, -1);
        String description = sharedPref.getString("bbn_description_" + beaconId, "");
        String name = sharedPref.getString("bbn_name_" + beaconId, "");
        int fb_button = sharedPref.getInt("bbn_fb_button_" + beaconId, 0);
        String fb_text = sharedPref.getString("bbn_fb_text_" + beaconId, "");

        int notifi_id = tinyDB.getInt("notifi_" + notifiId);
        if (notifiId > 0 && notifi_id != notifiId) {

            tinyDB.putInt("notifi_" + notifiId, notifiId);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(name)
                            .setContentText("Hotel Bania")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setWhen(System.currentTimeMillis());
            // Creates an Intent for the Activity
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("description", description);
            intent.putExtra("fb_button", fb_button);
            intent.putExtra("fb_text", fb_text);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The stack builder object will contain an artificial back stack for the
            // started Activity.
            // This ensures that navigating backward from the Activity leads out of
            // your application to the Home screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            stackBuilder.addParentStack(NotificationActivity.class);
            // Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(intent);
            // Gets a PendingIntent containing the entire back stack
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(notifiId + BEACON_NOTIFICATION,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            // Builds the notification and issues it.
            mNotificationManager.notify(notifiId + BEACON_NOTIFICATION, mBuilder.build());
        } else {
            Log.i(TAG, "NOTYFIKACJA JUŻ BYŁA WYŚWIETLONA LUB JEJ BRAK: " + description + beaconId + name);
        }
    }

    /**
     * Picks today's schedule from the seven day entries, Monday being day 1 and Sunday day 7, then
     * shows each entry at most once per formatted yyyy-MM-dd date.
     */
    private void createWeeklyNotification(Notifications notifications) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = fmt.format(new Date());
        Day day = null;
        Calendar cal = Calendar.getInstance();
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                day = notifications.getDay1();
                break;
            case Calendar.TUESDAY:
                day = notifications.getDay2();
                break;
            case Calendar.WEDNESDAY:
                day = notifications.getDay3();
                break;
            case Calendar.THURSDAY:
                day = notifications.getDay4();
                break;
            case Calendar.FRIDAY:
                day = notifications.getDay5();
                break;
            case Calendar.SATURDAY:
                day = notifications.getDay6();
                break;
            case Calendar.SUNDAY:
                day = notifications.getDay7();
                break;
            default:
                break;
        }

        // Each beacon's weekly notification is shown at most once a day
        for(DayData dD:day.getData()){
            if(!tinyDB.getString("notify_weekly_"+dD.getBeacon_id()).contains(date) )
            {
                showNotification(dD.getId(),dD.getName(), dD.getDescription(),dD.getFb_button(),dD.getFb_text());
                tinyDB.putString("notify_weekly_"+dD.getBeacon_id(),date);
            }
        }
    }

    /**
     * Shows a notification that opens NotificationActivity with the given texts and Facebook
     * button extras, under id notificationId + 1.
     */
    private void showNotification(final int notificationId, final String name, final String description, final int fb_button, final String fb_text) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(name)
                        .setContentText("Hotel Bania")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setWhen(System.currentTimeMillis());

        // Creates an Intent for the Activity
        Intent intent = new Intent(BaniaService.this, NotificationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("description", description);
        intent.putExtra("fb_button", fb_button);
        intent.putExtra("fb_text", fb_text);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(BaniaService.this);

        stackBuilder.addParentStack(NotificationActivity.class);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(intent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(notificationId + NOTYFICATION_TYPE_ONCE,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        mNotificationManager.notify(notificationId + NOTYFICATION_TYPE_ONCE, mBuilder.build());
    }

    @Deprecated
    private void createNotification(BaniaBeaconNotification bbn, boolean weekly) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = fmt.format(new Date());

        int notifi_id;
        if (weekly) {
            notifi_id = tinyDB.getInt("notifi_" + bbn.getId()+"_"+date);
        } else{
            notifi_id = tinyDB.getInt("notifi_" + bbn.getId());
        }
        // A stored marker equal to the id means it was shown already, e.g. id 7 with "notifi_7"
        // holding 7 is skipped.
        if (notifi_id != bbn.getId() ) {
            if(weekly){
                tinyDB.putInt("notifi_" + bbn.getId()+"_"+date, bbn.getId());
            }else {
                tinyDB.putInt("notifi_" + bbn.getId(), bbn.getId());
            }

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(bbn.getName())
                            .setContentText("Hotel Bania")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setWhen(System.currentTimeMillis());

            // Creates an Intent for the Activity
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("name", bbn.getName());
            intent.putExtra("description", bbn.getDescription());
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // The stack builder object will contain an artificial back stack for the
            // started Activity.
            // This ensures that navigating backward from the Activity leads out of
            // your application to the Home screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            stackBuilder.addParentStack(NotificationActivity.class);
            // Adds the Intent to the top of the stack
            stackBuilder.addNextIntent(intent);
            // Gets a PendingIntent containing the entire back stack
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(bbn.getId() + NOTYFICATION_TYPE_ONCE,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);

            mNotificationManager.notify(bbn.getId() + NOTYFICATION_TYPE_ONCE, mBuilder.build());
        }
    }

    private void createRestApiClient() {
        // CRestErrorHandler is the default error handler for every method, and JSON responses of
        // type application/json go through BaniaGsonDeserializer.
        cRest = new CRestBuilder()
                .property(MethodConfig.METHOD_CONFIG_DEFAULT_ERROR_HANDLER, CRestErrorHandler.class)
                .bindJsonDeserializerWith("application/json")
                .deserializeJsonWith(BaniaGsonDeserializer.class)
                .build();

        // Builds the synchronous proxy; every baniaApi call blocks its thread until the response
        // arrives.
        baniaApi = cRest.build(IBaniaApi.class);
    }

    /**
     * Typical request handler: a new thread makes the blocking call, catches CRestException, and
     * broadcasts the result bundle, isError and errorMessage under its own action. On error the
     * parcelable in the bundle is null.
     */
    private void doCallBaniaApi_Weather() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                String errorMessage = "";
                BaniaWeather baniaWeather = null;
                boolean isError = false;
                try {
                    baniaWeather = baniaApi.Weather();
                } catch (CRestException rs) {
                    Log.e(TAG, rs.getMessage());
                    errorMessage = rs.getMessage();
                    isError = true;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("weather", baniaWeather);
                Intent intent = new Intent("api_response_weather");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Updates the user type on the backend without sending any reply broadcast. user_type stays
     * set to the new value whether the call fails or the server answers 400, and it is not written
     * to preferences.
     */
    private void doCallBaniaApi_UserUpdate(final int user_id, final int type) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                BaniaUserUpdate userUpdate = null;
                try {
                    user_type = type;
                    userUpdate = baniaApi.UserUpdate(user_id,type);
                } catch (CRestException rs) {
                    Log.e(TAG, "doCallBaniaApi_UserUpdate " + rs.getMessage());
                }
                if (userUpdate != null) {
                    if (userUpdate.getStatus() == 400) {
                        Log.e(TAG, "Błąd aktualizacji użytkownika:" + userUpdate.getMessage());
                    } else {

                        user_type = type;
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Sends the user's records along with the cached nickname, last ride time, distance and user
     * type. A status of 400 is reported as an error with the server's error text.
     */
    private void doCallBaniaApi_RecordsUser(final int nickname_id) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Intent intent = new Intent("api_response_records_user");
                Bundle bundle = new Bundle();
                try {
                    BaniaRecordsUser recordsUser = baniaApi.RecordsUser(nickname_id);
                    bundle.putParcelable("recordsUser", recordsUser);
                    if (recordsUser.getStatus() == 400) {
                        isError = true;
                        errorMessage = recordsUser.getError();
                    }
                } catch (CRestException rs) {
                    Log.e(TAG, "doCallBaniaApi_RecordsUser " + rs.getMessage());
                    errorMessage = rs.getMessage();
                    isError = true;
                }
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                intent.putExtra("nickname", nickname);
                intent.putExtra("lastTime", lastTime);
                intent.putExtra("lastDistance", lastDistance);
                intent.putExtra("userType", user_type);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Reports only the isError flag on failure, without any message.
     */
    private void doCallBaniaApi_RecordsList() {
        Thread t = new Thread(new Runnable() {
            public void run() {

                Intent intent = new Intent("api_response_records_list");
                Bundle bundle = new Bundle();
                boolean isError = false;
                try {
                    BaniaRecordsList recordsList = baniaApi.RecordsList();
                    bundle.putParcelable("recordsList", recordsList);
                } catch (CRestException rs) {
                    isError = true;
                }
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Requests the given page with a fixed second argument of 2, and echoes the page back so the
     * receiver can place the results.
     */
    private void doCallBaniaApi_CalendarNew(final int page) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                BaniaCalendar baniaCalendar = null;
                Intent intent = new Intent("api_response_calendar_new");
                Bundle bundle = new Bundle();
                boolean isError = false;
                try {
                    baniaCalendar = baniaApi.CalendarNew(page, 2);
                } catch (CRestException rs) {
                    Log.e(TAG, "doCallBaniaApi_CalendarNew:" + rs.getMessage());
                    isError = true;
                }
                intent.putExtra("isError", isError);
                bundle.putParcelable("baniaCalendar", baniaCalendar);
                intent.putExtra("bundle", bundle);
                intent.putExtra("page", page);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    private void doCallBaniaApi_CalendarPast(final int page) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                BaniaCalendar baniaCalendar = null;
                Intent intent = new Intent("api_response_calendar_past");
                Bundle bundle = new Bundle();
                boolean isError = false;
                // Unlike CalendarNew, this call is skipped entirely when no network is marked
                // connected, and the reply is reported as an error.
                if (isWiFiConnected) {
                    try {
                        baniaCalendar = baniaApi.CalendarPast(page,2);
                    } catch (CRestException rs) {
                        isError = true;
                    }
                } else {
                    isError = true;
                }
                intent.putExtra("isError", isError);
                bundle.putParcelable("baniaCalendar", baniaCalendar);
                intent.putExtra("bundle", bundle);
                intent.putExtra("page", page);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * The exception message goes into the bundle under "error", not into an errorMessage extra.
     */
    private void doCallBaniaApi_InfoList(final int page) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                BaniaInfo baniaInfo = null;
                boolean isError = false;
                try {
                    baniaInfo = baniaApi.InfoList(page);
                } catch (CRestException rs) {
                    bundle.putString("error", rs.getMessage());
                    isError = true;
                }
                bundle.putParcelable("baniaInfo", baniaInfo);
                Intent intent = new Intent("api_response_info_list");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Echoes the requested page back in the reply together with the list.
     */
    private void doCallBaniaApi_ProfitsList(final int page) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                BaniaProfitsList baniaProfitsList = null;
                boolean isError = false;
                try {
                    baniaProfitsList = baniaApi.ProfitsList(page);
                } catch (CRestException rs) {
                    Log.e(TAG, "doCallBaniaApi_ProfitsList " + rs.getMessage());
                    isError = true;
                }
                bundle.putParcelable("baniaProfitsList", baniaProfitsList);
                Intent intent = new Intent("api_response_profits");
                intent.putExtra("bundle", bundle);
                intent.putExtra("page", page);
                intent.putExtra("isError", isError);
                sendBroadcast(intent);
            }
        });
        t.start();

    }

    /**
     * Offline, the ride is stored at once and the ride state is cleared on the calling thread.
     * Online, the upload runs on a new thread, and a CRestException stores the ride for the next
     * replay.
     */
    private void doCallBaniaApi_BaniaRecordNew(final int nickname_id, final int beacon_start, final int beacon_end, final long time) {
         if (!isWiFiConnected) {
            saveOfflineRide(beacon_start, beacon_end, time);
            beaconStart=null;
            beaconStop=null;
        }else {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        BaniaRecordNew brn = baniaApi.BaniaRecordNew(nickname_id, beacon_start, beacon_end, time);
                        // a replayed offline ride leaves the ride in progress alone
                        if (beaconStop != null) {
                            beaconStart = null;
                            beaconStop = null;
                        }
                        // On status 200 the cache and preferences get the ride time and the
                        // distance the server returned, then a records-user request broadcasts the
                        // updated records.
                        if (brn.getStatus() == 200) {
                            lastTime = time;
                            lastDistance = brn.getRecord().getDistance();
                            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putLong(getString(R.string.pref_last_time), time);
                            editor.putInt(getString(R.string.pref_last_distance), brn.getRecord().getDistance());
                            editor.commit();
                            doCallBaniaApi_RecordsUser(nickname_id);
                        }
                    } catch (CRestException rs) {
                        Log.e(TAG, rs.getMessage());
                        saveOfflineRide(beacon_start, beacon_end, time);
                    }

                }
            });
            t.start();
        }
    }

    /**
     * synchronized on the service, so two rides saved at once never share a slot. Example: with
     * rideNumber 0 the ride goes to slot 0 and the counter becomes 1.
     */
    private synchronized void saveOfflineRide(int beacon_start,int beacon_end,long time) {
        int rideNumber = tinyDB.getInt("rideNumber");
        tinyDB.putInt("beacon_start_" + rideNumber, beacon_start);
        tinyDB.putInt("beacon_end_" + rideNumber, beacon_end);
        tinyDB.putLong("time_" + rideNumber, time);
        tinyDB.putInt("rideNumber", ++rideNumber);
    }

    /**
     * Asks the backend to delete the user. The server status is added to the reply only when a
     * response came back.
     */
    private void doCallBaniaApi_DeleteUser(final int nickname_id) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Intent intent = new Intent("api_response_deleteuser");
                boolean isError = false;
                try {
                    BaniaDeleteUser bdd = baniaApi.DeleteUser(nickname_id);
                    if (bdd != null) {
                        intent.putExtra("status",bdd.getStatus());
                    }
                } catch (CRestException rs) {
                    isError = true;
                }
                // Local user data is cleared whether or not the delete succeeded.
                clearUserSettings();
                intent.putExtra("isError", isError);
                sendBroadcast(intent);
            }
        });
        t.start();

    }

    /**
     * Resets the in-memory user fields and their preferences together, and also blanks the stored
     * guest number, which has no field here.
     */
    private void clearUserSettings() {

        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        nicknameId = -1;
        editor.putInt(getString(R.string.pref_nickname_id), -1);
        nickname = "";
        editor.putString(getString(R.string.pref_nickname), "");
        editor.putString(getString(R.string.pref_numer_goscia), "");
        user_type = -1;
        editor.putInt(getString(R.string.pref_user_type), -1);
        lastDistance = 0;
        editor.putInt(getString(R.string.pref_last_distance), 0);

        lastTime = 0;
        editor.putLong(getString(R.string.pref_last_time), 0);
        editor.commit();

    }

    /**
     * Answers at once on the calling thread: the reply reports registered only when nicknameId is
     * above 0.
     */
    private void doCallGetRegisteredUser() {
        Intent intent = new Intent("response_registered_nickname");
        if (nicknameId > 0) {
            intent.putExtra("isRegistered", true);
        } else {
            intent.putExtra("isRegistered", false);
        }
        Log.v(TAG, "Register");
        sendBroadcast(intent);
    }

    /**
     * Registers a nickname and answers on "api_registered_nickname".
     */
    private void doCallBaniaApi_RegisterUser(final String nickname) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                Intent intent = new Intent("api_registered_nickname");
                BaniaNickname baniaNickname = null;
                boolean isError = false;
                String errorMessage = "";
                try {
                    baniaNickname = baniaApi.RegisterUser(nickname);
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                if (baniaNickname != null) {
                    intent.putExtra("status", baniaNickname.getStatus());
                    // Success needs both status 200 and a positive id; only then are the nickname
                    // and id saved to preferences and to the fields. Any other reply is an error,
                    // with the server message or a fixed fallback text.
                    if (baniaNickname.getStatus() == 200 && baniaNickname.getId() > 0) {
                        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString(getString(R.string.pref_nickname), nickname);
                        editor.putInt(getString(R.string.pref_nickname_id), baniaNickname.getId());
                        editor.commit();
                        nicknameId = baniaNickname.getId();
                        BaniaService.this.nickname = nickname;
                    } else {
                        isError = true;
                        if (baniaNickname.getMessage() != null) {
                            errorMessage = baniaNickname.getMessage();
                        } else {
                            errorMessage = "Wystąpił problem z rejestracją użytkownika";
                        }
                    }

                } else {
                    isError = true;
                    errorMessage = "Błąd aplikacji";
                }
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Answers on "api_hello_bialka"; on failure the exception message goes into the bundle, not
     * into a separate extra.
     */
    private void doCallBaniaApi_Hello() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                Intent intent = new Intent("api_hello_bialka");
                Bundle bundle = new Bundle();
                try {
                    BaniaHello baniaHello = baniaApi.BaniaHello();
                    bundle.putParcelable("baniaHello", baniaHello);
                } catch (CRestException rs) {
                    isError = true;
                    bundle.putString("errorMessage", rs.getMessage());
                }
                intent.putExtra("isError", isError);
                intent.putExtra("bundle", bundle);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Fetches the categories before the guide, so a failure of the first call skips the second.
     * Only a null guide counts as missing data, and refreshKategorie true tells the receiver that
     * categories were included.
     */
    private void doCallBaniaApi_Przewodnik() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {
                    BaniaPrzewodnikKategorie przewodnikKategorie = baniaApi.PrzewodnikKategorie();
                    BaniaPrzewodnik przewodnik = baniaApi.Przewodnik();
                    if (przewodnik != null) {
                        bundle.putParcelable("przewodnik", przewodnik);
                        bundle.putParcelable("przewodnikKategorie", przewodnikKategorie);
                    } else {
                        isError = true;
                        errorMessage = "Brak danych";
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_przewodnik");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                intent.putExtra("refreshKategorie", true);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Same reply action as the no-argument version, but no categories are sent and
     * refreshKategorie is false.
     */
    private void doCallBaniaApi_Przewodnik(final String categories) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {
                    BaniaPrzewodnik przewodnik = baniaApi.Przewodnik(categories);
                    if (przewodnik != null) {
                        bundle.putParcelable("przewodnik", przewodnik);
                    } else {
                        isError = true;
                        errorMessage = "Brak danych";
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_przewodnik");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                intent.putExtra("refreshKategorie", false);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Reports a null response as an error with a fixed message, the same way as the handlers
     * below.
     */
    private void doCallBaniaApi_Podchody() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {
                    BaniaPodchody podchody = baniaApi.Podchody();
                    if (podchody != null) {
                        bundle.putParcelable("podchody", podchody);
                    } else {
                        isError = true;
                        errorMessage = "Brak danych";
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_podchody_list");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    private void doCallBaniaApi_PodchodyCalendar() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {
                    BaniaPodchodyCalendar podchodyCalendar = baniaApi.PodchodyCalendar();
                    if (podchodyCalendar != null) {
                        bundle.putParcelable("podchodyCalendar", podchodyCalendar);
                    } else {
                        isError = true;
                        errorMessage = "Brak danych";
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                // Receivers must listen for this exact action string.
                Intent intent = new Intent("api_response_podchodu_calendar");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    private void doCallBaniaApi_PodchodyTerm() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {
                    BaniaPodchodyTerm podchodyTerm = baniaApi.PodchodyTerm();
                    if (podchodyTerm != null) {
                        bundle.putParcelable("podchodyTerm", podchodyTerm);
                    } else {
                        isError = true;
                        errorMessage = "Brak danych";
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_podchody_term");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Looks up vouchers by the guest number taken from the request intent.
     */
    private void doCallBaniaApi_Vouchers(final String numerGoscia) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {

                    BaniaVoucher baniaVoucher = baniaApi.Vouchers(numerGoscia);
                    if (baniaVoucher != null) {
                        bundle.putParcelable("vouchers", baniaVoucher);
                    } else {
                        isError = true;
                        errorMessage = "Brak danych";
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_voucher");
                intent.putExtra("bundle", bundle);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * The response object is put straight into the intent as "useVoucher", not wrapped in a bundle
     * like the other replies.
     */
    private void doCallBaniaApi_UseVoucher(final int voucherId) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                BaniaUseVoucher useVoucher = null;
                String errorMessage = "";
                try {
                    useVoucher = baniaApi.UseVoucher(voucherId);
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_use_voucher");
                intent.putExtra("useVoucher", useVoucher);
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Calls the same endpoint as doCallBaniaApi_Hello but answers on its own action, with the
     * error message as an extra rather than inside the bundle.
     */
    private void doCallBaniaApi_Informacje() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Intent intent = new Intent("api_response_informacje");
                Bundle bundle = new Bundle();
                try {
                    BaniaHello baniaHello = baniaApi.BaniaHello();
                    bundle.putParcelable("baniaHello", baniaHello);
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                intent.putExtra("isError", isError);
                intent.putExtra("bundle", bundle);
                intent.putExtra("errorMessage", errorMessage);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * A null response is reported as missing data; otherwise the page result goes into the bundle.
     */
    private void doCallBaniaApi_DlaRodzin(final int page) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {
                    BaniaDlaRodzin baniaDlaRodzin = baniaApi.DlaRodzin(page);

                    if (baniaDlaRodzin == null) {
                        isError = true;
                        errorMessage = "Brak danych";
                    } else {
                        bundle.putParcelable("baniaDlaRodzin", baniaDlaRodzin);
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_dla_rodzin");
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                intent.putExtra("bundle", bundle);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Same pattern as DlaRodzin, without paging.
     */
    private void doCallBaniaApi_VouchersTerms() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {
                    BaniaVouchersTerms vouchersTerms = baniaApi.VouchersTerms();
                    if (vouchersTerms == null) {
                        isError = true;
                        errorMessage = "Brak danych";
                    } else {
                        bundle.putParcelable("vouchersTerms", vouchersTerms);
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_vouchers_terms");
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                intent.putExtra("bundle", bundle);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    /**
     * Counts both a null response and any status other than 200 as an error with a fixed message.
     */
    private void doCallBaniaApi_TrasyKoleje(final int idRun) {
        Log.v(TAG, "api_get_trasy_koleje");
        Thread t = new Thread(new Runnable() {
            public void run() {
                boolean isError = false;
                String errorMessage = "";
                Bundle bundle = new Bundle();
                try {
                    BaniaRuns baniaRuns = baniaApi.runs(idRun);
                    if (baniaRuns == null || baniaRuns.getStatus() != 200) {
                        isError = true;
                        errorMessage = "Wystąpił problem z pobraniem tras";
                    } else {
                        bundle.putParcelable("runs", baniaRuns);
                    }
                } catch (CRestException rs) {
                    isError = true;
                    errorMessage = rs.getMessage();
                }
                Intent intent = new Intent("api_response_trasy_koleje");
                intent.putExtra("isError", isError);
                intent.putExtra("errorMessage", errorMessage);
                intent.putExtra("bundle", bundle);
                sendBroadcast(intent);
            }
        });
        t.start();
    }

    @Deprecated
    private class GetBeaconNotificationsListTask implements Runnable {
        public void run() {

            if (isWiFiConnected) {

                    try {
                        BaniaNotifications notificationsList = baniaApi.BaniaBeaconNotificationsList();
                        if (notificationsList != null && notificationsList.getStatus() == 200) {
                            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            for (BaniaBeaconNotification bbn : notificationsList.getData()) {
                                int beaconId = bbn.getBeacon_id();
                                editor.putInt("bbn_id_" + beaconId, bbn.getId());
                                editor.putInt("bbn_beacon_" + beaconId, bbn.getBeacon_id());
                                editor.putString("bbn_description_" + beaconId, bbn.getDescription());
                                editor.putString("bbn_name_" + beaconId, bbn.getName());
                                editor.putInt("bbn_fb_button_" + beaconId, bbn.getFb_button());
                                editor.putString("bbn_fb_text_" + beaconId, bbn.getFb_text());
                                Log.v(TAG, "Notyfikacja:" + bbn.getName());

                            }
                            editor.commit();
                        } else {
                            Log.e(TAG, "brak notyfikacji !!!!!");
                        }
                    } catch (CRestException rs) {
                        Log.e(TAG, "GetBeaconNotificationsListTask: " + rs.getMessage());
                    }
                }
        }
    }

    /**
     * Posted to the handler, so it runs on the service thread in order with scan-cycle steps. It
     * shows each once-only notification the backend lists, and it does nothing while no network is
     * marked connected.
     */
    private class GetNotificationsListTask implements Runnable {

        public void run() {
            if (isWiFiConnected) {
                try {
                    BaniaNotifications bn = baniaApi.BaniaNotificationsList();
                    for (BaniaBeaconNotification bbn : bn.getData()) {
                        if (bbn.getType() == NOTYFICATION_TYPE_ONCE) {
                            // weekly false keys the marker by id only, so each notification
                            // appears once until its marker is gone.
                            createNotification(bbn,false);
                        }
                    }

                } catch (CRestException rs) {
                    Log.e(TAG, "GetNotificationsListTask " + rs.getMessage());
                }
            }
        }
    }

    @Deprecated
    private class GetBeaconsListTask implements Runnable {
        public void run() {

            if (isWiFiConnected) {
                BaniaBeaconList beaconList;
                try {
                    beaconList = baniaApi.BeaconList();
                    if (beaconList.getStatus() == 200) {
                        beaconsFromApiList.clear();
                        Log.e(TAG, "Pobrałem bikonów:" + beaconList.getData().size());
                        for (BaniaBeaconData beaconData : beaconList.getData()) {
                            beaconsFromApiList.put(beaconData.getMinor() + beaconData.getMajor(), beaconData);
                        }
                    }
                } catch (CRestException rs) {
                    Log.e(TAG, "GetBeaconsListTask:" + rs.getMessage());
                }
            }
        }
    }

    /**
     * Fetches every configured beacon through the Rx client. The request runs on a new thread and
     * results are delivered on the main thread.
     */
    private class GetBeaconsList implements Runnable {

        @Override
        public void run() {
            apiService.getAllBeacons()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseAllBeacons>() {
                        @Override
                        public final void onCompleted() {
                            // do nothing
                        }

                        @Override
                        public final void onError(Throwable e) {
                            // Errors are only logged; the existing beaconsNotifications entries
                            // stay in use.
                            Log.e(TAG, e.getMessage());
                        }

                        @Override
                        public final void onNext(ResponseAllBeacons response) {

                            Log.e(TAG, "Liczba pobranych beaconow:" + (response != null && response.getData() != null ? response.getData().size() : 0));

                            // Only a status 200 reply with data changes the map; entries are added
                            // or replaced per "minor:major" key, never removed.
                            if (response != null && response.getStatus() == 200 && response.getData() != null) {
                                for (BeaconData beaconData : response.getData()) {
                                    beaconsNotifications.put(beaconData.getMinor() + ":" + beaconData.getMajor(),beaconData);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * One evaluation step of the scan cycle, run on the handler thread after each five-second
     * scan.
     */
    private class AfterScanCycleTask implements Runnable {

        private void removeNotSeenBeacons(long now) {
            // Asks every monitored region to drop the beacons it has not seen as of now.
            for (MonitoringRegion monitoredRegion : monitoredRegions) {
                monitoredRegion.removeNotSeenBeacons(now);
            }
        }

        private List<MonitoringRegion> findExitedRegions(long now) {
            // Collects the regions whose didJustExit(now) returns true; they are removed from
            // monitoredRegions in run, after the iteration ends.
            List<MonitoringRegion> didExitMonitors = new ArrayList<MonitoringRegion>();

            for (MonitoringRegion monitoredRegion : monitoredRegions) {
                if (monitoredRegion.didJustExit(now)) {
                    didExitMonitors.add(monitoredRegion);
                    // leaving the start beacon region starts the ride timer
                    if(beaconStart!=null && monitoredRegion.getRegion().getMajor() == Integer.parseInt(beaconStart.getMajor()) && monitoredRegion.getRegion().getMinor() ==  Integer.parseInt(beaconStart.getMinor())){
                        timeRideStart = System.currentTimeMillis();
                    }
                }
            }

            return didExitMonitors;
        }

        private void findEnteredRegions(long now) {
            // For each beacon seen this cycle, every matching region whose markAsSeen(now) returns
            // true starts a beacon check.
            for (Map.Entry<Beacon, Long> entry : beaconsFoundInScanCycle.entrySet()) {
                for (MonitoringRegion monitoringRegion : matchingMonitoredRegions(entry.getKey())) {
                    if (monitoringRegion.markAsSeen(now)) {

                        Log.v(TAG, "findEnteredRegions");
                        checkBeaconAfterScannTask(entry.getKey());

                    }
                }
            }
        }

        private List<MonitoringRegion> matchingMonitoredRegions(Beacon beacon) {
            // Matches regions with the SDK's Utils.isBeaconInRegion.
            List<MonitoringRegion> results = new ArrayList<MonitoringRegion>();
            for (MonitoringRegion monitoredRegion : monitoredRegions) {
                if (Utils.isBeaconInRegion(beacon, monitoredRegion.getRegion())) {
                    results.add(monitoredRegion);
                }
            }
            return results;
        }

        public void run() {
            // A single now is used for every step, so entering, exiting and pruning all judge the
            // same instant.
            long now = System.currentTimeMillis();
            // The scan stops before evaluation starts; the found map is cleared only at the end.
            stopScann();
            // Entered regions are handled before exits, so a region seen in this cycle is marked
            // with now before didJustExit is asked.
            findEnteredRegions(now);
            List<MonitoringRegion> exitedRegions = findExitedRegions(now);
            removeNotSeenBeacons(now);
            // Exited regions leave the list, so a later sighting of that beacon adds a fresh
            // region from the scan callback.
            for (int i = 0; i < exitedRegions.size(); i++) {
                monitoredRegions.remove(exitedRegions.get(i));
            }
            beaconsFoundInScanCycle.clear();
            // After a 2000 ms pause the start alarm fires and scanStartBroadcastReceiver begins
            // the next scan.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime() + 2000, scanStartBroadcastPendingIntent);
        }
    }

    /**
     * Receives each LE advertisement while a scan runs; the SDK's Utils.beaconFromLeScan decides
     * whether it is a beacon.
     */
    private class InternalLeScanCallback implements BluetoothAdapter.LeScanCallback {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Returns null for advertisements that are not recognized as beacons; those are logged
            // and dropped.
            final Beacon beacon = Utils.beaconFromLeScan(device, rssi, scanRecord);
            if (beacon == null) {
                Log.v(TAG,"To nie jest beacon estimote "+device);
                return;
            }
            // Every recognized beacon is recorded with its latest sighting time, whether it is
            // configured or not.
            beaconsFoundInScanCycle.put(beacon, System.currentTimeMillis());
            // While no beacon configuration is loaded, sightings are only recorded and no regions
            // are created.
            if (!beaconsNotifications.isEmpty()) {
                Log.e(TAG, "Szukanie notyfikacji");
                Thread t = new Thread(new Runnable() {
                 public void run() {

                     BeaconData bd = beaconsNotifications.get(beacon.getMinor() + ":" + beacon.getMajor());
                     Log.e(TAG, ""+beacon.getMinor() + beacon.getMajor());
                     if (bd != null) {
                        boolean isRegionExist = false;
                        // A region counts as existing when its major and minor equal the
                        // configured beacon's parsed values.
                        for (int i = 0; i < monitoredRegions.size(); i++) {
                            MonitoringRegion mr = monitoredRegions.get(i);
                            if (mr.getRegion().getMajor() == Integer.parseInt(bd.getMajor())  &&  mr.getRegion().getMinor() ==  Integer.parseInt(bd.getMinor())) {
                                isRegionExist = true;
                            }
                        }
                        if (!isRegionExist) {
                            Log.e(TAG, "Region nie istnieje:" + bd.getBeacon_number());
                            // New regions use the fixed proximity UUID with the sighted beacon's
                            // major and minor, and are evaluated by the next AfterScanCycleTask
                            // run.
                            Region region = new Region("bania", ESTIMOTE_PROXIMITY_UUID, beacon.getMajor(), beacon.getMinor());
                            MonitoringRegion monitoringRegion = new MonitoringRegion(region, null);
                            monitoredRegions.add(monitoringRegion);
                        }else{
                            Log.e(TAG, "Region istnieje:" + bd.getBeacon_number()+" liczba regionów: "+monitoredRegions.size());
                        }
                     }
                    }
                 });
                t.start();
            }
        }
    }

}

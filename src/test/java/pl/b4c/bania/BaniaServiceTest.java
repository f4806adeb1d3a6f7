/*
 * Robolectric tests that drive BaniaService through an AppHost, which launches the app and creates
 * the service it asks for. Each test stores a user and, where needed, turns Bluetooth on or grants
 * location before launch. It then feeds the service system events: broadcasts, alarms, GPS fixes
 * and LE scan results. runServiceFor moves Robolectric's clock on and runs the main looper and the
 * service's own looper, while waitFor polls for results made on worker threads. Assertions read
 * posted notifications, sent broadcasts, preferences and the service's log messages. Services from
 * earlier tests stay alive, so serviceLooper picks the newest service thread.
 */
package pl.b4c.bania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.google.gson.JsonNull;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import pl.b4c.bania.api.response.BaniaInfo;
import pl.b4c.bania.api.response.BaniaRecordsUser;
import pl.b4c.bania.service.BaniaService;

/**
 * BaniaService's background jobs as the splash starts it. The system's part is played by
 * Robolectric's shadows: screen broadcasts, alarms, location fixes, Bluetooth LE scan results and
 * connectivity. The service package is instrumented so that the clock it reads
 * (System.currentTimeMillis) is Robolectric's, which the tests advance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.b4c.bania.service")
public class BaniaServiceTest {

    /**
     * Tag whose log messages logged() searches; fetch counts and region messages are checked
     * through them.
     */
    private static final String SERVICE_TAG = BaniaService.TAG;

    /**
     * The AppHost constructor starts the shared stub server once per JVM and points http.proxyHost
     * and http.proxyPort at it, so every request the app makes in any test reaches it.
     */
    private final AppHost host = new AppHost();

    @Test
    public void aOnceNotificationIsPostedOnceAndItsTapOpensTheNotificationScreen() {
        AppHost.storeUser("Tomek", 1);
        host.launch();

        // runServiceFor advances the clock by the receiver's delay and then idles the service
        // thread, so work the screen receiver scheduled with that delay becomes due and runs.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        runServiceFor(BaniaService.SCREEN_OFF_RECEIVER_DELAY);

        // The expected id is the notification's number, 1, plus the once-type offset;
        // notification() waits until it is posted.
        Notification posted = notification(1 + BaniaService.NOTYFICATION_TYPE_ONCE);
        assertEquals("Witamy!", posted.extras.getString(Notification.EXTRA_TITLE));
        NotificationActivity screen = tap(posted);
        assertEquals("Witamy!", ((TextView) screen.findViewById(R.id.tv_notification_view_name)).getText().toString());
        // page() keeps loaded data only up to its first '#', so contains() checks the text before
        // any fragment.
        String page = AppHost.page(screen.findViewById(R.id.wv_notification_content));
        assertTrue(page, page.contains("Dziękujemy za pobranie aplikacji."));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_fb_share).getVisibility());

        // After cancelling, both the checkNotifications alarm and a screen-off cycle must leave
        // nothing posted, which shows the once notification is not repeated.
        notifications().cancelAll();
        fireAlarm("checkNotifications");
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runServiceFor(BaniaService.SCREEN_OFF_RECEIVER_DELAY);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void aLocationFixPostsOnceEachNotificationWhoseDistanceCoversTheWayToTheResort() {
        AppHost.storeUser("Tomek", 1);
        // Permissions and the GPS provider must be set before launch, as the service starts
        // listening when it is created.
        LocationManager locations = locatedUser();
        host.launch();

        // fix(10, 0) puts the user 10 km north: latitude 49.388791 + 10 / 111.2 ≈ 49.478717. The
        // expected id is 2 + 30.
        shadowOf(locations).simulateLocation(fix(10, 0));
        Notification near = notification(2 + 30);
        assertEquals("Już blisko!", near.extras.getString(Notification.EXTRA_TITLE));

        notifications().cancelAll();
        // A second fix 3 km away, 20 minutes later, posts 3 + 30; the two null checks show that
        // neither 2 + 30 nor 1 + 30 is posted by this fix.
        shadowOf(locations).simulateLocation(fix(3, 20));
        assertEquals("Prawie na miejscu", notification(3 + 30).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(notifications()).getNotification(2 + 30));
        assertNull(shadowOf(notifications()).getNotification(1 + 30));
    }

    @Test
    public void theNotificationScreensFacebookButtonLeadsToSettingsWithoutASessionAndToTheFeedDialogWithOne()
            throws Exception {
        AppHost.storeUser("Tomek", 1);
        LocationManager locations = locatedUser();
        host.launch();
        shadowOf(locations).simulateLocation(fix(3, 0));

        NotificationActivity screen = tap(notification(3 + 30));

        assertEquals("Prawie na miejscu", ((TextView) screen.findViewById(R.id.tv_notification_view_name)).getText().toString());
        View share = screen.findViewById(R.id.btn_fb_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        // Without an active Facebook session the button's click starts SettingsActivity.
        share.performClick();
        assertTrue(host.next() instanceof SettingsActivity);

        // With a session the button asks Facebook who the user is; the test answers for Facebook.
        List<Runnable> queued = new ArrayList<>();
        // The SDK's executor is static; it is saved here and restored in the finally block so
        // later tests send their Facebook requests as before.
        Executor executor = com.facebook.Settings.getExecutor();
        Session session = new Session.Builder(screen).build();
        session.open(AccessToken.createFromExistingAccessToken("token", null, null,
                AccessTokenSource.TEST_USER, Arrays.asList("publish_actions")), null);
        try {
            Session.setActiveSession(session);
            // Queuing the runnables instead of running them means no request leaves the test;
            // meRequest then digs the "me" request out of the queue.
            com.facebook.Settings.setExecutor(queued::add);
            share.performClick();
            Request me = meRequest(queued);
            // The callback is called directly with a built reply carrying a first and last name,
            // as if Facebook had answered.
            me.getCallback().onCompleted(reply(me, "{\"first_name\":\"Jan\",\"last_name\":\"Kos\"}"));
        } finally {
            // Clearing the active session keeps this static state out of other tests.
            Session.setActiveSession(null);
            com.facebook.Settings.setExecutor(executor);
        }
        WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
        assertTrue(feed.isShowing());
        // The feed dialog loads its page in a WebView; the name and description query parameters
        // carry the notification title and the share text.
        Uri url = Uri.parse(shadowOf(webView(feed.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(url.toString(), url.getPath().endsWith("/dialog/feed"));
        assertEquals("Prawie na miejscu", url.getQueryParameter("name"));
        assertEquals("Jadę do Białki!", url.getQueryParameter("description"));
    }

    @Test
    public void theBeaconListIsFetchedWhenTheNetworkComesUpAndKeptByMinorAndMajor() {
        AppHost.storeUser("Tomek", 1);
        bluetoothOn();
        host.launch();

        // startRequestedService sends a sticky connectivity broadcast with connectivity present,
        // and the fetch that follows logs the number of beacons it got.
        AppHost.waitFor(() -> logged("Liczba pobranych beaconow:6"));
        // A sighting of major 1, minor 102; the test then waits for the service's region message
        // ending in 2.
        see(1, 102);
        AppHost.waitFor(() -> logged("Region nie istnieje:2"));
    }

    @Test
    public void aWeeklyBeaconPostsTodaysNotificationOnceADay() {
        AppHost.storeUser("Tomek", 1);
        bluetoothOn();
        host.launch();
        // Matching only the prefix accepts any beacon count; what counts is that the list is there
        // before scanning.
        AppHost.waitFor(() -> logged("Liczba pobranych beaconow:"));

        scanCycle(1, 101);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 turns it into Monday =
        // 0 … Sunday = 6. For a Wednesday, 4 gives 9 % 7 = 2, "Środowe podchody".
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        Notification weekly = notification(11 + day + BaniaService.NOTYFICATION_TYPE_ONCE);
        assertEquals(RECEPTION_WEEK[day], weekly.extras.getString(Notification.EXTRA_TITLE));

        notifications().cancelAll();
        // Two empty cycles leave the beacon's region; seeing it again on the same day must post
        // nothing.
        scanCycle();
        scanCycle();
        scanCycle(1, 101);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void aRideFromAStartToAStopBeaconIsTimedAndRecorded() {
        AppHost.storeUser("Bartek", 81);
        bluetoothOn();
        host.launch();
        AppHost.waitFor(() -> logged("Liczba pobranych beaconow:"));

        long seconds = ride();

        // Ids 10 and 20 are the start and stop notifications of a ride.
        assertEquals(AppHost.app().getString(R.string.notifi_start_ride),
                notification(10).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppHost.app().getString(R.string.notifi_stop_ride),
                notification(20).extras.getString(Notification.EXTRA_TITLE));
        // The record broadcast, its bundled parcelable and the two preferences must all carry the
        // same distance and the seconds ride() measured.
        Intent record = broadcast("api_response_records_user");
        assertEquals(980, record.getIntExtra("lastDistance", 0));
        assertEquals(seconds, record.getLongExtra("lastTime", 0));
        BaniaRecordsUser stored = record.getBundleExtra("bundle").getParcelable("recordsUser");
        assertEquals(980, stored.getData().getDistance());
        assertEquals(seconds, stored.getData().getTime());
        assertEquals(980, AppHost.prefs().getInt(AppHost.app().getString(R.string.pref_last_distance), 0));
        assertEquals(seconds, AppHost.prefs().getLong(AppHost.app().getString(R.string.pref_last_time), 0));
    }

    @Test
    public void aStopBeaconWithoutAStartRecordsNoRide() {
        AppHost.storeUser("Bartek", 81);
        bluetoothOn();
        host.launch();
        AppHost.waitFor(() -> logged("Liczba pobranych beaconow:"));

        // Only the stop gate is seen, so no stop notification is posted and the stored last time
        // stays 0.
        scanCycle(2, 212);
        runServiceFor(0);

        assertNull(shadowOf(notifications()).getNotification(20));
        assertEquals(0L, AppHost.prefs().getLong(AppHost.app().getString(R.string.pref_last_time), 0));
    }

    @Test
    public void anOfflineRideIsKeptAndSentWhenTheNetworkComesBack() {
        AppHost.storeUser("Marta", 82);
        bluetoothOn();
        host.launch();
        AppHost.waitFor(() -> logged("Liczba pobranych beaconow:"));

        // The active network becomes null and a no-connectivity broadcast is sent before the ride,
        // so its upload cannot happen yet.
        network(false);
        long seconds = ride();
        notification(20);
        // The "tinydb" preferences hold the pending ride under index 0: start minor, end minor and
        // seconds.
        SharedPreferences tinyDb = AppHost.app().getSharedPreferences("tinydb", 0);
        assertEquals(211, tinyDb.getInt("beacon_start_0", 0));
        assertEquals(212, tinyDb.getInt("beacon_end_0", 0));
        assertEquals(seconds, tinyDb.getLong("time_0", 0));
        assertEquals(0, AppHost.prefs().getInt(AppHost.app().getString(R.string.pref_last_distance), 0));

        // With the network back the kept ride is uploaded, its stored record arrives, and its
        // index 0 entry is removed.
        network(true);
        BaniaRecordsUser stored = broadcast("api_response_records_user").getBundleExtra("bundle").getParcelable("recordsUser");
        assertEquals(980, stored.getData().getDistance());
        assertEquals(seconds, AppHost.prefs().getLong(AppHost.app().getString(R.string.pref_last_time), 0));
        assertFalse(tinyDb.contains("beacon_start_0"));
    }

    @Test
    public void aRideWhoseUploadFailsIsKeptThroughTheDailyCleanupAndARestartAndSentThen() throws IOException {
        AppHost.storeUser("Zosia", 4);
        bluetoothOn();
        host.launch();
        // The reference is kept to destroy this service later in the test.
        BaniaService service = host.startRequestedService();
        AppHost.waitFor(() -> logged("Liczba pobranych beaconow:"));
        SharedPreferences tinyDb = AppHost.app().getSharedPreferences("tinydb", 0);

        // One-element array, so the lambda can hand the ride's seconds out.
        long[] seconds = new long[1];
        // The proxy port points at a closed port, so the upload fails to connect; throughProxy
        // restores the stub server's port afterwards.
        AppHost.throughProxy(AppHost.closedPort(), () -> {
            seconds[0] = ride();
            AppHost.waitFor(() -> tinyDb.contains("beacon_start_0"));
        });
        // The daily cleanup alarm must leave the unsent ride in place.
        fireAlarm("startCleanStorage");
        assertEquals(212, tinyDb.getInt("beacon_end_0", 0));

        // the system restarts the sticky service, which gets the sticky connectivity broadcast
        service.onDestroy();
        Robolectric.buildService(BaniaService.class).create();
        // The new service receives the sticky connectivity broadcast when it registers; running
        // its thread lets it send the kept ride.
        runServiceFor(0);
        BaniaRecordsUser stored = broadcast("api_response_records_user").getBundleExtra("bundle").getParcelable("recordsUser");
        assertEquals(980, stored.getData().getDistance());
        assertEquals(seconds[0], AppHost.prefs().getLong(AppHost.app().getString(R.string.pref_last_time), 0));
    }

    @Test
    public void anInfoItemWithoutAGalleryIsReadWithAnEmptyOne() throws IOException {
        AppHost.storeUser("Tomek", 1);
        host.launch();
        // the stub server leaves a null gallery out of its answer
        AppHost.withData(data -> data.getAsJsonArray("info").get(0).getAsJsonObject().add("gallery", JsonNull.INSTANCE), () -> {
            AppHost.app().sendBroadcast(new Intent(BaniaService.API_GET_INFO_LIST).putExtra("page", 1));
            Intent reply = broadcast("api_response_info_list");
            // The bundle's error string is the failure message should isError come back true.
            assertFalse(reply.getBundleExtra("bundle").getString("error"), reply.getBooleanExtra("isError", true));
            BaniaInfo info = reply.getBundleExtra("bundle").getParcelable("baniaInfo");
            // The missing gallery must read as an empty list, not as null.
            assertTrue(info.getData().getData().get(0).getGallery().isEmpty());
        });
    }

    @Test
    public void screenViewsAndEventsReachTheTracker() {
        AppHost.storeUser("Tomek", 1);
        Activity main = host.launch();
        // tracked() needs the whole message to match exactly, title quotes included.
        assertTrue(tracked("screen / \"Example Resort\""));

        main.findViewById(R.id.btn_zyskuj_korzysci).performClick();
        Activity benefits = host.next();
        assertTrue(tracked("screen /Korzystaj \"Korzystaj\""));
        benefits.findViewById(R.id.btn_staly_gosc).performClick();
        Activity guest = host.next();
        assertTrue(tracked("screen /StalyGosc \"Stały gość\""));

        ((EditText) guest.findViewById(R.id.et_numer_goscia)).setText("12345");
        guest.findViewById(R.id.btn_numer_goscia_zatwierdz).performClick();
        // The event is tracked only after the number is submitted, so the test polls for it rather
        // than checking once.
        AppHost.waitFor(() -> tracked("event Stały Gość / Numer stałego gościa / 12345 = 1.0"));
    }

    // ------------------------------------------------------------------ helpers

    private static final String[] RECEPTION_WEEK = {"Poniedziałek w SPA", "Wtorek z kawą", "Środowe podchody",
            "Czwartek góralski", "Piątek w basenie", "Sobota na stoku", "Niedzielny brunch"};

    /**
     * A ride on the Bania run: the start gate (major 2, minor 211) is seen, left for two scan
     * cycles, then after a while on the slope the stop gate (minor 212) is seen. Returns the
     * seconds from leaving the start gate's region to the stop.
     */
    private static long ride() {
        scanCycle(2, 211);
        scanCycle();
        scanCycle();
        // The timer starts after the two empty cycles, once the start gate's region is left.
        long left = SystemClock.uptimeMillis();
        // 80000 ms gives at least 80 seconds; the last scanCycle can add more, as fireAlarm first
        // waits for the trigger time of a wakeup alarm.
        runServiceFor(80000);
        scanCycle(2, 212);
        // Whole seconds, truncated: 80900 ms gives 80.
        return (SystemClock.uptimeMillis() - left) / 1000;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SERVICE_TAG)) {
            // A substring match, so a message prefix matches whatever follows it.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the Piwik stand-in logged this. */
    private static boolean tracked(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Piwik")) {
            if (text.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the service's broadcast with this action and returns the latest. */
    private static Intent broadcast(String action) {
        // Waits for at least one broadcast; the latest one is returned when the test has caused
        // several.
        AppHost.waitFor(() -> !AppHost.sent(action).isEmpty());
        List<Intent> sent = AppHost.sent(action);
        return sent.get(sent.size() - 1);
    }

    /** Turns Bluetooth on before the service starts. */
    private static void bluetoothOn() {
        shadowOf(adapter()).setEnabled(true);
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) AppHost.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The connectivity the system reports: the active network, and the broadcast of its change. */
    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Up sets a connected Wi-Fi network; down sets no active network at all.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
        // Lets the connectivity receiver's work run before the test goes on.
        runServiceFor(0);
    }

    /** One scan result: an iBeacon advertisement with the service's proximity UUID. */
    private static void see(int major, int minor) {
        // The record is exactly filled: 9 header bytes, a 16-byte UUID, two 2-byte shorts and a
        // 1-byte value make 30.
        byte[] record = new byte[30];
        ByteBuffer buffer = ByteBuffer.wrap(record);
        buffer.put(new byte[]{2, 0x01, 0x06, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        UUID uuid = UUID.fromString(BaniaService.ESTIMOTE_PROXIMITY_UUID);
        // ByteBuffer writes big-endian, so the UUID, major and minor appear high byte first.
        buffer.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        buffer.putShort((short) major).putShort((short) minor).put((byte) -59);
        // The record goes to the one LE scan callback the service registered, from a fixed device
        // with signal -60.
        shadowOf(adapter()).getSingleLeScanCallback()
                .onLeScan(adapter().getRemoteDevice("00:11:22:33:44:55"), -60, record);
    }

    /**
     * One scan cycle of the service: its scan runs (restarted by its alarm after the first cycle),
     * sees the beacons given as major, minor pairs, and its after-scan alarm ends the cycle. Each
     * step waits for the threads the service starts for it.
     */
    private static void scanCycle(int... majorMinor) {
        // The first cycle has no startScan alarm yet, as its scan is already running.
        if (alarm("startScan") != null) {
            fireAlarm("startScan");
        }
        for (int i = 0; i < majorMinor.length; i += 2) {
            int major = majorMinor[i];
            int minor = majorMinor[i + 1];
            withItsThreads(() -> see(major, minor));
        }
        // The after-scan alarm ends the cycle; the service's handling of what was seen runs here.
        withItsThreads(() -> fireAlarm("afterScan"));
    }

    /** Runs the step, then waits for the worker threads it started ("Thread-n") to end. */
    private static void withItsThreads(Runnable step) {
        // Threads alive before the step are ignored; only new ones count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        step.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "Thread-" is the prefix of default thread names, which skips named threads such as
            // the service's looper thread.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                try {
                    // Each new thread gets up to 10 s; a thread that ended before the second
                    // snapshot is simply not found.
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Grants location before the service starts and turns GPS on, as the user and system would. */
    private static LocationManager locatedUser() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** A GPS fix about km north of the resort, taken minutes after the first one. */
    private static Location fix(double km, int minutes) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is about 111.2 km; 3 km adds 3 / 111.2 ≈ 0.026978.
        location.setLatitude(49.388791 + km / 111.2);
        location.setLongitude(20.099916);
        // Wall time and elapsed time both move by the same amount: 20 minutes is 1,200,000 ms,
        // times 1,000,000 for nanoseconds.
        location.setTime(System.currentTimeMillis() + minutes * 60000L);
        location.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + minutes * 60000L) * 1000000L);
        return location;
    }

    /** The Graph API "me" request the Facebook SDK queued on its executor. */
    private static Request meRequest(List<Runnable> queued) throws Exception {
        // The task's batch sits in a private field, read by reflection.
        Field requests = RequestAsyncTask.class.getDeclaredField("requests");
        requests.setAccessible(true);
        for (Runnable future : queued) {
            // The queued runnables wrap the task; any field whose type is an AsyncTask is checked
            // for a RequestAsyncTask.
            for (Field field : future.getClass().getDeclaredFields()) {
                if (AsyncTask.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Object task = field.get(future);
                    if (task instanceof RequestAsyncTask) {
                        for (Request request : (RequestBatch) requests.get(task)) {
                            if ("me".equals(request.getGraphPath())) {
                                return request;
                            }
                        }
                    }
                }
            }
        }
        throw new AssertionError("no me request");
    }

    /** Facebook's reply to the request, with this JSON body. */
    private static Response reply(Request request, String json) throws Exception {
        // Response's constructor is not public; it is built with no connection and as not taken
        // from cache.
        Constructor<Response> response = Response.class.getDeclaredConstructor(Request.class,
                HttpURLConnection.class, String.class, GraphObject.class, boolean.class);
        response.setAccessible(true);
        return response.newInstance(request, null, json, GraphObject.Factory.create(new JSONObject(json)), false);
    }

    private static WebView webView(View view) {
        // Depth-first search returning the first WebView found, or null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Waits for the notification with this id and returns it. */
    private static Notification notification(int id) {
        AppHost.waitFor(() -> shadowOf(notifications()).getNotification(id) != null);
        return shadowOf(notifications()).getNotification(id);
    }

    /** Taps the notification as the system does: sends its content intent and shows the screen. */
    private NotificationActivity tap(Notification notification) {
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        // Sending the content intent starts an activity; next() builds and shows it.
        return host.next();
    }

    /** The looper of the service's own thread (the newest: earlier tests' services stay alive). */
    private static Looper serviceLooper() {
        Looper found = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The highest thread id is taken as the newest service thread.
            if ("BaniaServiceThread".equals(looper.getThread().getName())
                    && (found == null || looper.getThread().getId() > found.getThread().getId())) {
                found = looper;
            }
        }
        assertNotNull("no service thread", found);
        return found;
    }

    /** Lets the clock run on by the given time and the service's thread do what is due. */
    private static void runServiceFor(long millis) {
        // Main looper first, then the clock moves on, then the service looper runs what is now
        // due, then the main looper again for what the service posted back.
        AppHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(serviceLooper()).idle();
        AppHost.idle();
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Alarms are matched by the action of the intent saved in their PendingIntent.
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the service's alarm whose broadcast has this action, once its time has come. */
    private static void fireAlarm(String action) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(action);
        assertNotNull("no alarm " + action, alarm);
        if (alarm.type == AlarmManager.ELAPSED_REALTIME_WAKEUP) {
            // For an elapsed-realtime wakeup alarm the clock first moves to its trigger time: a
            // trigger 5000 ms ahead runs runServiceFor(5000); a past one gives 0.
            runServiceFor(Math.max(0, alarm.triggerAtTime - SystemClock.elapsedRealtime()));
        }
        alarms().fireAlarm(alarm);
        // Runs the work the alarm's broadcast queued.
        runServiceFor(0);
    }
}

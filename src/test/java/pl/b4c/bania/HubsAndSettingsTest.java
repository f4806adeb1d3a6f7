/*
 * Drives the app under Robolectric from the main screen through its tiles, slide menu, hub screens
 * and settings. It checks which activity each click starts, what back does, and what settings
 * stores locally and on a stub HTTP server. Each test seeds a user with AppHost.storeUser before
 * launching. It then moves from screen to screen by taking the next started intent with started()
 * and building that activity with open(), so intents are consumed one at a time in click order.
 * Server state is read back through call(), which speaks HTTP directly to the stub service. Most
 * menu and back steps need idleFrames() before their visibility checks.
 */
package pl.b4c.bania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.widget.LoginButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.b4c.bania.fragment.SettingsFBLoginFragment;
import pl.b4c.bania.fragment.SettingsFBLogoutFragment;

@RunWith(RobolectricTestRunner.class)
public class HubsAndSettingsTest {

    /**
     * URL that the main-screen booking button and the menu's booking entry must both carry as the
     * intent's data string.
     */
    private static final String BOOKING = "http://upperbooking.com/pl/booking/browse/wrap/exampleresort";

    /**
     * One host per test instance; launch(), next() and recreate() go through it, while static
     * calls such as prefs() and sent(...) read the app's preferences and recorded requests.
     */
    private final AppHost host = new AppHost();

    @After
    public void dropFacebookSession() {
        // The SDK keeps the active session in a static; later tests start without one.
        Session.setActiveSession(null);
    }

    @Test
    public void mainScreenTilesSettingsBookingAndCallOpenTheirTargets() {
        // Seeds a stored user before launch; the id is a local value only, as no server record is
        // read in this test.
        AppHost.storeUser("i3 Kasia", 904);
        Activity main = host.launch();

        // Each row pairs a view id with the activity its click must start; text buttons and their
        // image buttons are listed separately so both are checked.
        Object[][] tiles = {
                {R.id.btn_poznaj_nas, PoznajActivity.class}, {R.id.img_btn_poznaj_nas, PoznajActivity.class},
                {R.id.btn_wypoczywaj, WypoczywajActivity.class}, {R.id.img_btn_wypoczywaj, WypoczywajActivity.class},
                {R.id.btn_hotel_bania, HotelActivity.class}, {R.id.img_btn_hotel_bania, HotelActivity.class},
                {R.id.btn_zyskuj_korzysci, ZyskujActivity.class}, {R.id.img_btn_zyskuj_korzysci, ZyskujActivity.class},
                {R.id.img_btn_settings, SettingsActivity.class}};
        // Each click consumes one started intent; a click that starts nothing makes started()
        // return null and the check fails.
        for (Object[] tile : tiles) {
            assertOpens(main, (Integer) tile[0], (Class<?>) tile[1]);
        }

        main.findViewById(R.id.btn_rezerwuj).performClick();
        // started() pops the next recorded intent, so this is the booking click's intent and not
        // one left over from the tile loop.
        Intent booking = started();
        assertEquals(Intent.ACTION_VIEW, booking.getAction());
        assertEquals(BOOKING, booking.getDataString());

        // ACTION_CALL is expected here, with the tel: URI as the intent's data.
        main.findViewById(R.id.btn_call).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0048123456789", call.getDataString());
    }

    @Test
    public void slideMenuOpensClosesAndEachOfItsEntriesOpensItsScreen() {
        AppHost.storeUser("i3 Kasia", 904);
        Activity main = host.launch();
        View menu = main.findViewById(R.id.slide_menu);
        View content = main.findViewById(R.id.container);

        // Right after the click the menu is already visible, but the content stays visible until
        // the slide animation ends, so content is checked both before and after idleFrames().
        main.findViewById(R.id.img_btn_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        idleFrames();
        assertEquals(View.GONE, content.getVisibility());

        main.findViewById(R.id.img_btn_menu_back).performClick();
        idleFrames();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        // Back while the menu is open must only close it: the menu hides, content returns and no
        // activity is started.
        openMenu(main);
        pressBack(main);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertNull(started());

        // A null target marks the booking entry, which is checked by its URL rather than by a
        // component.
        Object[][] entries = {
                {R.id.btn_poznawaj, PoznajActivity.class}, {R.id.btn_poznaj_bialke, InfoActivity.class},
                {R.id.btn_wydarzenia, WydarzeniaActivity.class}, {R.id.btn_pogoda, WeatherActivity.class},
                {R.id.btn_dm_wypoczywaj, WypoczywajActivity.class}, {R.id.btn_trasy_i_koleje, TrasyKolejeActivity.class},
                {R.id.btn_przewodnik, PrzewodnikActivity.class}, {R.id.btn_ski_challenge, SkiChallengeActivity.class},
                {R.id.btn_korzystaj, ZyskujActivity.class}, {R.id.btn_korzysci, KorzysciActivity.class},
                {R.id.btn_korzystaj_staly_gosc, StalyGoscActivity.class}, {R.id.btn_ustawienia, SettingsActivity.class},
                {R.id.btn_hotel, HotelActivity.class}, {R.id.btn_menu_rezerwuj, null},
                {R.id.btn_dla_rodzin, DlaRodzinActivity.class}, {R.id.btn_informacje, InformacjeActivity.class}};
        for (Object[] entry : entries) {
            // The menu is reopened for every entry because each click closes it; after the
            // animation the menu must be gone and the content visible again.
            openMenu(main);
            main.findViewById((Integer) entry[0]).performClick();
            idleFrames();
            assertEquals(View.GONE, menu.getVisibility());
            assertEquals(View.VISIBLE, content.getVisibility());
            Intent intent = started();
            if (entry[1] == null) {
                assertEquals(BOOKING, intent.getDataString());
            } else {
                assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            }
        }

        // The same include on the settings screen, whose own entry only closes the menu.
        main.findViewById(R.id.img_btn_settings).performClick();
        // open() takes the intent the settings tile just started and builds SettingsActivity from
        // it.
        Activity settings = open(SettingsActivity.class).get();
        View settingsMenu = settings.findViewById(R.id.slide_menu);
        // The settings screen has its own container, which the opened menu hides in the same way.
        openMenu(settings);
        assertEquals(View.GONE, settings.findViewById(R.id.container).getVisibility());
        // Tapping the settings entry while already on settings closes the menu and starts nothing.
        settings.findViewById(R.id.btn_ustawienia).performClick();
        idleFrames();
        assertEquals(View.GONE, settingsMenu.getVisibility());
        assertNull(started());
        openMenu(settings);
        settings.findViewById(R.id.btn_informacje).performClick();
        idleFrames();
        assertEquals(View.GONE, settingsMenu.getVisibility());
        assertEquals(InformacjeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void hubScreensOpenTheScreensTheirButtonsNameAndBackGoesToTheirParent() {
        AppHost.storeUser("i3 Kasia", 904);
        Activity main = host.launch();

        Activity poznaj = openHub(main, R.id.btn_poznaj_nas, PoznajActivity.class);
        assertOpens(poznaj, R.id.btn_poznaj_pogoda, WeatherActivity.class);
        assertOpens(poznaj, R.id.img_btn_poznaj_pogoda, WeatherActivity.class);
        // The default of true means this passes only if the intent sets zyskuj explicitly to
        // false; a missing extra would read as true and fail.
        assertFalse(assertOpens(poznaj, R.id.btn_poznaj_wydarzenia, WydarzeniaActivity.class).getBooleanExtra("zyskuj", true));
        assertOpens(poznaj, R.id.img_btn_poznaj_wydarzenia, WydarzeniaActivity.class);
        assertOpens(poznaj, R.id.btn_poznaj_poznaj_bialke, InfoActivity.class);
        assertOpens(poznaj, R.id.img_btn_poznaj_poznaj_bialke, InfoActivity.class);
        // Back from a hub must start its parent with CLEAR_TOP and SINGLE_TOP, not merely finish.
        assertBackGoesTo(poznaj, MainActivity.class);

        Activity hotel = openHub(main, R.id.img_btn_hotel_bania, HotelActivity.class);
        assertOpens(hotel, R.id.btn_hotel_informacje, InformacjeActivity.class);
        assertOpens(hotel, R.id.img_btn_hotel_informacje, InformacjeActivity.class);
        assertOpens(hotel, R.id.btn_hotel_dla_rodzin, DlaRodzinActivity.class);
        assertOpens(hotel, R.id.img_btn_hotel_dla_rodzin, DlaRodzinActivity.class);
        assertBackGoesTo(hotel, MainActivity.class);

        Activity zyskuj = openHub(main, R.id.btn_zyskuj_korzysci, ZyskujActivity.class);
        // Mirrors the Poznaj check: a default of false makes this pass only when zyskuj is set to
        // true.
        assertTrue(assertOpens(zyskuj, R.id.btn_zyskuj_wydarzenia, WydarzeniaActivity.class).getBooleanExtra("zyskuj", false));
        assertOpens(zyskuj, R.id.img_btn_zyskuj_wydarzenia, WydarzeniaActivity.class);
        assertOpens(zyskuj, R.id.btn_zyskuj_korzysci, KorzysciActivity.class);
        assertOpens(zyskuj, R.id.img_btn_zyskuj_korzysci, KorzysciActivity.class);
        assertOpens(zyskuj, R.id.btn_staly_gosc, StalyGoscActivity.class);
        assertOpens(zyskuj, R.id.img_btn_staly_gosc, StalyGoscActivity.class);
        assertBackGoesTo(zyskuj, MainActivity.class);

        Activity wypoczywaj = openHub(main, R.id.btn_wypoczywaj, WypoczywajActivity.class);
        assertOpens(wypoczywaj, R.id.btn_wypoczywaj_ski_challenge, SkiChallengeActivity.class);
        assertOpens(wypoczywaj, R.id.img_btn_wypoczywaj_ski_challenge, SkiChallengeActivity.class);
        assertOpens(wypoczywaj, R.id.btn_wypoczywaj_przewodnik, PrzewodnikActivity.class);
        assertOpens(wypoczywaj, R.id.img_btn_wypoczywaj_przewodnik, PrzewodnikActivity.class);
        assertOpens(wypoczywaj, R.id.btn_wypoczywaj_trasy_i_koleje, TrasyKolejeActivity.class);
        assertOpens(wypoczywaj, R.id.img_btn_wypoczywaj_trasy_i_koleje, TrasyKolejeActivity.class);
        assertBackGoesTo(wypoczywaj, MainActivity.class);

        // Podchody is reached from the Wypoczywaj hub, so its back must lead to that hub and not
        // to the main screen.
        wypoczywaj.findViewById(R.id.btn_wypoczywaj_podchody).performClick();
        Activity podchody = open(PodchodyActivity.class).get();
        assertBackGoesTo(podchody, WypoczywajActivity.class);
    }

    @Test
    public void screensLeaveKeysOtherThanBackToTheSystem() {
        AppHost.storeUser("i3 Kasia", 904);
        Activity main = host.launch();
        // onKeyDown must return false for volume up on every screen, so that key is left to the
        // system.
        assertLeavesVolumeKey(main);

        int[] entries = {R.id.btn_poznawaj, R.id.btn_wydarzenia, R.id.btn_pogoda, R.id.btn_trasy_i_koleje,
                R.id.btn_przewodnik, R.id.btn_ski_challenge, R.id.btn_korzystaj, R.id.btn_korzysci,
                R.id.btn_korzystaj_staly_gosc, R.id.btn_ustawienia, R.id.btn_hotel, R.id.btn_informacje,
                R.id.btn_dm_wypoczywaj};
        Activity screen = null;
        // Each menu entry's screen is taken with host.next() and checked in turn; screen keeps the
        // last one for the step after the loop.
        for (int entry : entries) {
            openMenu(main);
            main.findViewById(entry).performClick();
            screen = host.next();
            assertLeavesVolumeKey(screen);
        }
        // The last entry opens the Wypoczywaj screen, whose podchody button leads to one more
        // screen to check.
        screen.findViewById(R.id.btn_wypoczywaj_podchody).performClick();
        assertLeavesVolumeKey(host.next());
    }

    @Test
    public void poznajButtonsWithoutANetworkShowTheWifiAlertInstead() {
        AppHost.storeUser("i3 Kasia", 904);
        Activity main = host.launch();
        Activity poznaj = openHub(main, R.id.btn_poznaj_nas, PoznajActivity.class);
        // With no active network set before the click, the button must show the wifi alert and
        // start nothing.
        noNetwork(poznaj);

        poznaj.findViewById(R.id.btn_poznaj_pogoda).performClick();

        assertNull(started());
        assertEquals(poznaj.getString(R.string.wifi_error_message), AppHost.alertMessage());
    }

    @Test
    public void pickedUserTypeIsStoredSentToTheServerAndShownAgain() throws IOException {
        // A real server record is needed because the chosen type is checked on the server
        // afterwards.
        int id = registerOnServer("i3 Deskarz");
        AppHost.storeUser("i3 Deskarz", id);
        Activity main = host.launch();
        main.findViewById(R.id.img_btn_settings).performClick();
        ActivityController<SettingsActivity> settings = open(SettingsActivity.class);

        ImageButton snowboard = settings.get().findViewById(R.id.img_btn_snowboard);
        snowboard.performClick();
        // The button's drawable and its label colour switch to the active state at once on click.
        assertEquals(R.drawable.img_boarding_active, shadowOf(snowboard.getDrawable()).getCreatedFromResId());
        assertEquals(settings.get().getColor(R.color.bania_orange),
                ((TextView) settings.get().findViewById(R.id.tv_snowboard)).getCurrentTextColor());

        // Back from settings starts the main screen; the controller is then paused, stopped and
        // destroyed before the stored type is checked.
        pressBack(settings.get());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        settings.pause().stop().destroy();

        assertEquals(SettingsActivity.USER_TYPE_SNOWBOARD, AppHost.prefs().getInt(main.getString(R.string.pref_user_type), -1));
        // The server check is polled with waitFor, so it need not have finished when the screen
        // closes; type 2 is what the server must hold after snowboard is picked.
        AppHost.waitFor(() -> serverUser(id).getAsJsonObject("data").get("type").getAsInt() == 2);

        // A fresh settings screen must read the stored type back and show snowboard as active.
        main.findViewById(R.id.img_btn_settings).performClick();
        Activity again = open(SettingsActivity.class).get();
        ImageButton shown = again.findViewById(R.id.img_btn_snowboard);
        assertEquals(R.drawable.img_boarding_active, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void confirmedGuestNumberIsStoredWhereTheRegularGuestScreenReadsIt() {
        AppHost.storeUser("i3 Kasia", 904);
        Activity main = host.launch();
        main.findViewById(R.id.img_btn_settings).performClick();
        Activity settings = open(SettingsActivity.class).get();

        ((EditText) settings.findViewById(R.id.et_numer_goscia)).setText("00777");
        settings.findViewById(R.id.btn_numer_goscia_zatwierdz).performClick();

        assertEquals("00777", AppHost.storedNumber());
        assertEquals("Numer stałego gościa został zapisany", ShadowToast.getTextOfLatestToast());
        openMenu(settings);
        settings.findViewById(R.id.btn_korzystaj_staly_gosc).performClick();
        Activity stalyGosc = open(StalyGoscActivity.class).get();
        assertEquals("00777", ((EditText) stalyGosc.findViewById(R.id.et_numer_goscia)).getText().toString());
    }

    @Test
    public void deletingTheProfileRemovesTheUserClearsItsDataAndLeadsToRegistration() throws IOException {
        int id = registerOnServer("i3 Usuwany");
        AppHost.storeUser("i3 Usuwany", id);
        // The guest number and user type are set in advance so the test can see the delete clear
        // them.
        AppHost.prefs().edit().putString(AppHost.app().getString(R.string.pref_numer_goscia), "00123")
                .putInt(AppHost.app().getString(R.string.pref_user_type), 1).commit();
        Activity main = host.launch();
        main.findViewById(R.id.img_btn_settings).performClick();
        Activity settings = open(SettingsActivity.class).get();

        settings.findViewById(R.id.btn_remove_profil).performClick();
        // The neutral button cancels: no delete request is recorded and the stored id stays.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(AppHost.sent("api_get_deleteuser").isEmpty());
        assertEquals(id, AppHost.prefs().getInt(settings.getString(R.string.pref_nickname_id), -1));

        settings.findViewById(R.id.btn_remove_profil).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The progress indicator shows while the delete request runs.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_settings_indicator).getVisibility());

        // Waits until the app starts its next screen, then checks that it is registration and that
        // the indicator is hidden again.
        AppHost.waitFor(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null);
        assertTrue(host.next() instanceof RegisterActivity);
        assertEquals(View.GONE, settings.findViewById(R.id.ll_settings_indicator).getVisibility());
        SharedPreferences pref = AppHost.prefs();
        // The getters' defaults (null, 0) differ from the expected values, so each check proves
        // the key was rewritten and not removed: the nickname becomes an empty string, and the id
        // and type become -1.
        assertEquals("", pref.getString(settings.getString(R.string.pref_nickname), null));
        assertEquals(-1, pref.getInt(settings.getString(R.string.pref_nickname_id), 0));
        assertEquals(-1, pref.getInt(settings.getString(R.string.pref_user_type), 0));
        assertEquals("", AppHost.storedNumber());
        // The stub server's record for the deleted id now reports status 400.
        assertEquals(400, serverUser(id).get("status").getAsInt());
    }

    @Test
    public void deletingWithoutANetworkShowsTheWifiAlertAndSendsNothing() {
        AppHost.storeUser("i3 Kasia", 904);
        Activity main = host.launch();
        main.findViewById(R.id.img_btn_settings).performClick();
        Activity settings = open(SettingsActivity.class).get();
        noNetwork(settings);

        settings.findViewById(R.id.btn_remove_profil).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Offline, confirming the delete shows the wifi alert; no request is recorded and the
        // stored id 904 stays.
        assertEquals(settings.getString(R.string.wifi_error_message), AppHost.alertMessage());
        assertTrue(AppHost.sent("api_get_deleteuser").isEmpty());
        assertEquals(904, AppHost.prefs().getInt(settings.getString(R.string.pref_nickname_id), -1));
    }

    @Test
    public void settingsSwapsTheFacebookFragmentsWithTheSessionState() {
        AppHost.storeUser("i3 Kasia", 904);
        Activity main = host.launch();
        main.findViewById(R.id.img_btn_settings).performClick();
        SettingsActivity settings = open(SettingsActivity.class).get();
        // Without a session the login fragment is shown; both fragments hold a LoginButton under
        // the same id, so only the fragment type tells them apart.
        assertTrue(settingsFragment(settings) instanceof SettingsFBLoginFragment);
        assertTrue(settings.findViewById(R.id.login_button) instanceof LoginButton);

        // What the SDK's login ends in: the active session, watched by UiLifecycleHelper, opens.
        Session session = Session.getActiveSession();
        // Opening the active session with a test token is enough to swap in the logout fragment.
        session.open(AccessToken.createFromExistingAccessToken("i3-token", null, null,
                AccessTokenSource.TEST_USER, Arrays.asList("public_profile")), null);
        // The looper is run so the session change reaches the screen before the fragment is read.
        AppHost.idle();
        assertTrue(settingsFragment(settings) instanceof SettingsFBLogoutFragment);
        assertTrue(settings.findViewById(R.id.login_button) instanceof LoginButton);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.selection_profile_pic).getVisibility());

        // Closing the session and clearing its token swaps back to the login fragment.
        session.closeAndClearTokenInformation();
        AppHost.idle();
        assertTrue(settingsFragment(settings) instanceof SettingsFBLoginFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** Clicks a view and checks that it started the given screen; returns the intent. */
    private static Intent assertOpens(Activity activity, int viewId, Class<?> target) {
        activity.findViewById(viewId).performClick();
        Intent intent = started();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Clicks a main-screen tile and builds the hub activity it started, checking its type through
     * open().
     */
    private static Activity openHub(Activity main, int tileId, Class<? extends Activity> hub) {
        main.findViewById(tileId).performClick();
        return open(hub).get();
    }

    /**
     * The flags are compared exactly, so any extra flag on the parent intent fails the check.
     */
    private static void assertBackGoesTo(Activity activity, Class<?> parent) {
        pressBack(activity);
        Intent intent = started();
        assertEquals(parent.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }

    /** Creates and shows the activity the app started last, checking which one it is. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        // The intent is consumed here; setup() then drives the activity through create, start and
        // resume with that intent, so its extras reach it.
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Intent started() {
        // The main looper is idled first so a click's posted work runs before intents are read;
        // getNextStartedActivity removes the intent it returns and gives null when none are left.
        AppHost.idle();
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private static void openMenu(Activity activity) {
        activity.findViewById(R.id.img_btn_menu).performClick();
        idleFrames();
        // Visibility is checked after the animation, so later steps start from a fully open menu.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.slide_menu).getVisibility());
    }

    /** Runs the menu's 300 ms slide animations to their end. */
    private static void idleFrames() {
        // 400 ms leaves a 100 ms margin over the 300 ms slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void assertLeavesVolumeKey(Activity screen) {
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // The screen's class name is the failure message, so a failing screen is named in the
        // report.
        assertFalse(screen.getClass().getSimpleName(), screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
    }

    private static void pressBack(Activity activity) {
        // Only ACTION_DOWN is sent; frames are idled afterwards because back may close the menu
        // with its animation.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFrames();
    }

    private static void noNetwork(Activity activity) {
        // With a null active network, the shadow ConnectivityManager reports no connection to the
        // screen.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    private static void clickDialogButton(int which) {
        // The confirmation text is checked first, so the button pressed belongs to the delete
        // dialog.
        assertEquals("Proszę potwierdzić usunięcie profilu", AppHost.alertMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        AppHost.idle();
    }

    private static Fragment settingsFragment(Activity settings) {
        // The login and logout fragments are both looked up in the one settings container.
        return settings.getFragmentManager().findFragmentById(R.id.container_settings);
    }

    /** Registers a user on the stub server as the app's registration does; returns its id. */
    private static int registerOnServer(String nickname) throws IOException {
        // The nickname is URL-encoded as a form field, and the id is read from the JSON reply.
        return call("POST", "/api/v2/user/new", "nickname=" + URLEncoder.encode(nickname, "UTF-8"))
                .get("id").getAsInt();
    }

    /** The stub server's record of a user (GET /api/v2/user/record/{id}). */
    private static JsonObject serverUser(int id) {
        try {
            // The IOException is wrapped in an unchecked exception so this method can be called
            // inside waitFor conditions.
            return call("GET", "/api/v2/user/record/" + id, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject call(String method, String path, String form) throws IOException {
        // Requests go straight to the stub service host, bypassing the app's own code.
        HttpURLConnection c = (HttpURLConnection) new URL("http://service.example" + path).openConnection();
        c.setRequestMethod(method);
        // A null form means no body, as for GET; otherwise the form is written as UTF-8
        // url-encoded data.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // The whole response body is read and parsed as one JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}

/*
 * Robolectric tests of the weather, runs-and-lifts and ski-challenge screens, each reached from
 * the main screen through AppHost.open with the buttons to press in order. The values checked are
 * those the back end answers with. AppHost.withData changes that data for one block, and
 * AppHost.throughProxy sends traffic to a closed port. The Facebook sharing tests swap the SDK's
 * executor for a list so that queued requests can be inspected instead of run. They restore it,
 * together with the active session, in finally blocks so later tests see the SDK as before. The
 * private helpers at the end wait for screens to finish loading and read texts, colours and
 * drawables.
 */
package pl.b4c.bania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherRunsSkiTest {

    /**
     * One host per test instance; the tests use it to launch screens and take the next started
     * one.
     */
    private final AppHost host = new AppHost();

    // ------------------------------------------------------------------ weather

    @Test
    public void weatherShowsTheForecastWithTheDayLook() {
        AppHost.storeUser("Pogodynka", 1);
        WeatherActivity weather = host.open(R.id.btn_poznaj_nas, R.id.btn_poznaj_pogoda);
        ListAdapter rows = weatherRows(weather);

        assertEquals("-4°", text(weather, R.id.tv_weather_temp));
        assertEquals("Słonecznie, słaby wiatr", text(weather, R.id.tv_weather_conditions));
        assertEquals(R.drawable.wsymbol_0001, shadowOf(((ImageView) weather.findViewById(R.id.img_weather))
                .getDrawable()).getCreatedFromResId());
        // Each row's texts are joined in AppHost.texts' " | " form, so the whole list compares as
        // one string of name/value pairs.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.append(AppHost.texts(rows.getView(i, null, null)));
        }
        assertEquals("Pokrywa śnieżna | 45 cm | Odczuwalna | -9° | Opady | 0.0 mm | Wiatr | 18 km/h | "
                + "Prędkość wiatru | 12 km/h | Wilgotność | 78 % | Szansa opadów | 5 % | Zachmurzenie | 15 % | "
                + "Widoczność | 10000 m | Ciśnienie | 1021 hPa | ", shown.toString());
        // The daytime look is a day background, white temperature text and black row names; row 1
        // is used for the name colour.
        assertEquals(R.drawable.day_weather_bg_384, resId(weather.findViewById(R.id.weather_container).getBackground()));
        assertEquals(0xFFFFFFFF, ((TextView) weather.findViewById(R.id.tv_weather_temp)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) rows.getView(1, null, null).findViewById(R.id.tv_weather_name))
                .getCurrentTextColor());
    }

    @Test
    public void weatherAtNightHasTheNightLook() throws Exception {
        // Setting timeOfDay to 3 in the weather data inside this block switches the screen to the
        // night background, where row names turn white.
        AppHost.withData(data -> data.getAsJsonObject("weather").addProperty("timeOfDay", 3), () -> {
            AppHost.storeUser("Pogodynka", 1);
            WeatherActivity weather = host.open(R.id.btn_poznaj_nas, R.id.btn_poznaj_pogoda);
            ListAdapter rows = weatherRows(weather);

            assertEquals(R.drawable.wiecz_360px, resId(weather.findViewById(R.id.weather_container).getBackground()));
            assertEquals(0xFFFFFFFF, ((TextView) rows.getView(1, null, null).findViewById(R.id.tv_weather_name))
                    .getCurrentTextColor());
        });
    }

    @Test
    public void weatherWithTheServerOutOfReachShowsTheAlert() throws Exception {
        // The weather button is clicked first, and the new screen is taken inside the throughProxy
        // block. Its load then fails on a port where nothing listens, so the alert carries the
        // connection error's "refused" text and the loading indicator stays shown.
        int closed = AppHost.closedPort();
        AppHost.storeUser("Pogodynka", 1);
        Activity poznaj = host.open(R.id.btn_poznaj_nas);
        poznaj.findViewById(R.id.btn_poznaj_pogoda).performClick();

        AppHost.throughProxy(closed, () -> {
            WeatherActivity weather = host.next();
            AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            assertTrue(AppHost.alertMessage().contains("refused"));
            assertEquals(View.VISIBLE, weather.findViewById(R.id.ll_indicator).getVisibility());
        });
    }

    // ------------------------------------------------------------------ runs and lifts

    @Test
    public void runsAndLiftsShowResort27() {
        AppHost.storeUser("Narciarz Trasowy", 1);
        TrasyKolejeActivity runs = host.open(R.id.btn_wypoczywaj, R.id.btn_wypoczywaj_trasy_i_koleje);

        // The screen opens on resort 27 (Białka Tatrzańska); lifts and runs are shown as
        // open/total.
        waitForReport(runs, "Białka Tatrzańska");
        assertEquals("14/16", text(runs, R.id.tv_runs_lift_value));
        assertEquals("17/19", text(runs, R.id.tv_runs_runs_value));
        assertEquals("-4°C", text(runs, R.id.tv_runs_temp_value));
        assertEquals("Dobre", text(runs, R.id.tv_runs_condition_value));
        assertEquals("85 cm", text(runs, R.id.tv_runs_snow_depth_value));
    }

    @Test
    public void runsWithoutAReportShowTheAlert() throws Exception {
        AppHost.withData(data -> data.getAsJsonObject("runs").remove("27"), () -> {
            AppHost.storeUser("Narciarz Trasowy", 1);
            TrasyKolejeActivity runs = host.open(R.id.btn_wypoczywaj, R.id.btn_wypoczywaj_trasy_i_koleje);
            AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            // With resort 27's report removed, the alert shows the app's own wording rather than
            // the server's error message.
            assertEquals("Wystąpił problem z pobraniem tras", AppHost.alertMessage());
            assertEquals(View.VISIBLE, runs.findViewById(R.id.ll_indicator).getVisibility());
        });
    }

    @Test
    public void pickingAnotherResortShowsItsReportAndTheMenuLeadsToRuns() {
        AppHost.storeUser("Narciarz Trasowy", 1);
        TrasyKolejeActivity runs = host.open(R.id.btn_wypoczywaj, R.id.btn_wypoczywaj_trasy_i_koleje);
        waitForReport(runs, "Białka Tatrzańska");
        // The runs button opens the resort list. Its menu entry for runs starts
        // TrasyKolejeActivity, which is checked only as the next started activity.
        runs.findViewById(R.id.btn_runs).performClick();
        OsrodkiActivity resorts = host.next();

        resorts.findViewById(R.id.img_btn_menu).performClick();
        resorts.findViewById(R.id.btn_trasy_i_koleje).performClick();
        assertEquals(TrasyKolejeActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        ListView list = resorts.findViewById(R.id.list_osrodki);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Kotelnica Białczańska | ", AppHost.texts(list.getAdapter().getView(1, null, list)));
        // Clicking row 1 (Kotelnica Białczańska of the 8 resorts) finishes the list with a result.
        // That result is handed back to the runs screen by hand, and the runs screen then loads
        // the chosen resort's report.
        list.performItemClick(null, 1, 1);
        assertTrue(resorts.isFinishing());
        shadowOf(runs).receiveResult(resorts.getIntent(), shadowOf(resorts).getResultCode(),
                shadowOf(resorts).getResultIntent());

        waitForReport(runs, "Kotelnica Białczańska");
        assertEquals("8/8", text(runs, R.id.tv_runs_lift_value));
        assertEquals("90 cm", text(runs, R.id.tv_runs_snow_depth_value));
    }

    // ------------------------------------------------------------------ ski challenge

    @Test
    public void skiChallengeShowsTheRecordLastRideAndRanking() {
        SkiChallengeActivity ski = openSkiChallenge("Wiktor", 60);
        waitForRanking(ski);

        assertEquals("Wiktor", text(ski, R.id.tv_value_nickname));
        // The stored last ride (980 m in 81 s, from openSkiChallenge) is shown next to the record;
        // 81 s prints as 0:01:21.
        assertEquals("2830", text(ski, R.id.tv_value_distance));
        assertEquals("980", text(ski, R.id.tv_last_distance));
        assertEquals("0:01:21", text(ski, R.id.tv_value_time));
        // The shown place is 1-based, so the user's ranking row is at place - 1. There 2830 m
        // appears as "2 km" and 250 s as 0:04:10.
        int place = Integer.parseInt(text(ski, R.id.tv_value_position));
        ListAdapter ranking = ((ListFragment) ski.getFragmentManager()
                .findFragmentById(R.id.ll_ranking_list_container)).getListAdapter();
        ListView list = new ListView(ski);
        assertEquals(place + " | Wiktor | Dystans: 2 km | Czas: 0:04:10 | ",
                AppHost.texts(ranking.getView(place - 1, null, list)));
        // The first three ranking rows get gold, silver and bronze backgrounds, and the fourth is
        // white.
        int[] colours = {R.color.bania_gold, R.color.bania_silver, R.color.bania_bronze, R.color.bania_white};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(ski.getColor(colours[i]),
                    ((ColorDrawable) ranking.getView(i, null, list).getBackground()).getColor());
        }
    }

    @Test
    public void skiChallengeForAnUnknownUserShowsTheServersError() {
        SkiChallengeActivity ski = openSkiChallenge("Nieznajomy", 9999);
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Unlike the runs screen, this screen shows the server's own message for the unknown id
        // 9999, and its indicator stays visible.
        assertEquals("Nie znaleziono użytkownika 9999", AppHost.alertMessage());
        assertEquals(View.VISIBLE, ski.findViewById(R.id.ll_ski_chalenge_indicator).getVisibility());
    }

    @Test
    public void sharingLeadsToSettingsWithoutSessionAndPostsToTheFeedWithOne() throws Exception {
        SkiChallengeActivity ski = openSkiChallenge("Wiktor", 60);
        waitForRanking(ski);

        // With no active session, confirming the share opens the settings screen instead of
        // posting.
        share(ski);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

        List<Runnable> posted = new ArrayList<>();
        Executor executor = com.facebook.Settings.getExecutor();
        Session session = new Session.Builder(ski).build();
        session.open(token("publish_actions"), null);
        try {
            Session.setActiveSession(session);
            // Queuing the SDK's work into posted instead of running it lets the feed request be
            // read without any network call.
            com.facebook.Settings.setExecutor(posted::add);
            share(ski);
        } finally {
            Session.setActiveSession(null);
            com.facebook.Settings.setExecutor(executor);
        }
        // Exactly one /me/feed POST must be queued, carrying the record text from the confirmation
        // dialog.
        List<String> feeds = feedPosts(posted);
        assertEquals(1, feeds.size());
        String request = feeds.get(0);
        assertTrue(request, request.contains("graphPath: /me/feed"));
        assertTrue(request, request.contains("httpMethod: POST"));
        assertTrue(request, request.contains("message=Mój ostatni rekord to 2830 m przejechanych"));
    }

    @Test
    public void aShareThatAsksForThePublishPermissionPostsOnceItIsGranted() throws Exception {
        SkiChallengeActivity ski = openSkiChallenge("Wiktor", 60);
        waitForRanking(ski);

        List<Runnable> posted = new ArrayList<>();
        Executor executor = com.facebook.Settings.getExecutor();
        Session session = new Session.Builder(ski).build();
        // A session holding only public_profile makes the share ask for publish_actions first, so
        // nothing is posted yet.
        session.open(token("public_profile"), null);
        try {
            Session.setActiveSession(session);
            com.facebook.Settings.setExecutor(posted::add);
            share(ski);
            assertTrue(feedPosts(posted).isEmpty());

            // The SDK's login screen answers that the user granted the permission.
            Method tokenResult = Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethod(
                    "createTokenResult", Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"),
                    AccessToken.class);
            // createTokenResult is not public, so reflection builds the login result with a token
            // that holds both permissions. That result is returned to the request the share
            // started for a result, and idling then lets the pending post run into the queue.
            tokenResult.setAccessible(true);
            Intent granted = new Intent().putExtra("com.facebook.LoginActivity:Result",
                    (Serializable) tokenResult.invoke(null, null, token("public_profile", "publish_actions")));
            shadowOf(ski).receiveResult(shadowOf(ski).getNextStartedActivityForResult().intent, Activity.RESULT_OK, granted);
            AppHost.idle();
        } finally {
            Session.setActiveSession(null);
            com.facebook.Settings.setExecutor(executor);
        }
        assertEquals(1, feedPosts(posted).size());
    }

    @Test
    public void aRecreatedSkiChallengeShowsOneRanking() {
        openSkiChallenge("Wiktor", 60);
        // Waiting for the first records-list request before recreating means the recreated
        // screen's own request is the second one. The container must then hold one ranking, not
        // one per request.
        AppHost.waitFor(() -> AppHost.sent(SkiChallengeActivity.API_RESPONSE_RECORDS_LIST).size() == 1);

        SkiChallengeActivity again = host.recreate();
        AppHost.waitFor(() -> AppHost.sent(SkiChallengeActivity.API_RESPONSE_RECORDS_LIST).size() == 2);
        AppHost.idle();
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.ll_ranking_list_container)).getChildCount());
    }

    // ------------------------------------------------------------------ helpers

    /** The ski challenge screen of a stored user whose last ride was 980 m in 81 s. */
    private SkiChallengeActivity openSkiChallenge(String nickname, int id) {
        // commit writes the last ride synchronously, so the screen opened next already reads 980 m
        // and 81 s.
        AppHost.storeUser(nickname, id);
        AppHost.prefs().edit()
                .putInt(AppHost.app().getString(R.string.pref_last_distance), 980)
                .putLong(AppHost.app().getString(R.string.pref_last_time), 81L)
                .commit();
        return host.open(R.id.btn_wypoczywaj, R.id.btn_wypoczywaj_ski_challenge);
    }

    private static void waitForRanking(SkiChallengeActivity ski) {
        // Loading is over when the indicator is gone and the time field has text; either alone can
        // come before the ranking.
        AppHost.waitFor(() -> ski.findViewById(R.id.ll_ski_chalenge_indicator).getVisibility() == View.GONE
                && text(ski, R.id.tv_value_time).length() > 0);
    }

    private static void share(SkiChallengeActivity ski) {
        ski.findViewById(R.id.fb_share_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation text is checked on every share before its positive button is pressed;
        // idle then runs what the click posted.
        assertEquals("Chcesz udostępnić status: Mój ostatni rekord to 2830 m przejechanych z aplikacją Białka Challenge",
                AppHost.alertMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static AccessToken token(String... permissions) {
        // A test-user token with only the given permissions, which decide whether sharing must ask
        // for publish_actions.
        return AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER,
                Arrays.asList(permissions));
    }

    /** The feed posts among the SDK's queued work; other screens' SDK work may queue there too. */
    private static List<String> feedPosts(List<Runnable> posted) throws IllegalAccessException {
        List<String> feeds = new ArrayList<>();
        for (Runnable queued : posted) {
            // Each queued item is matched by the text String.valueOf gives its task, which for the
            // feed request contains its graph path.
            String queuedTask = String.valueOf(task(queued));
            if (queuedTask.contains("graphPath: /me/feed")) {
                feeds.add(queuedTask);
            }
        }
        return feeds;
    }

    /** The AsyncTask the Facebook SDK handed to its executor. */
    private static Object task(Runnable future) throws IllegalAccessException {
        // Takes the first declared field holding an AsyncTask; without one, the runnable itself is
        // returned and its own text is matched.
        for (Field field : future.getClass().getDeclaredFields()) {
            if (AsyncTask.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return field.get(future);
            }
        }
        return future;
    }

    private static ListAdapter weatherRows(WeatherActivity weather) {
        // The weather list fragment appears only after loading, and by then the indicator must be
        // hidden.
        AppHost.waitFor(() -> weather.getFragmentManager().findFragmentById(R.id.list_weather_container) != null);
        assertEquals(View.GONE, weather.findViewById(R.id.ll_indicator).getVisibility());
        return ((ListFragment) weather.getFragmentManager()
                .findFragmentById(R.id.list_weather_container)).getListAdapter();
    }

    private static void waitForReport(TrasyKolejeActivity runs, String title) {
        // The resort name alone is not enough, since it may be set before the report; the
        // indicator must be gone too, and the report container shown.
        AppHost.waitFor(() -> title.equals(text(runs, R.id.tv_runs_name))
                && runs.findViewById(R.id.ll_indicator).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, runs.findViewById(R.id.container).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        // Robolectric's shadow records which resource a drawable was made from, so backgrounds and
        // icons compare by resource id.
        return shadowOf(drawable).getCreatedFromResId();
    }
}

package pl.b4c.bania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import pl.b4c.bania.service.BaniaService;
import stubserver.StubServer;

/**
 * The host's part under Robolectric, as the system would play it: the stub server behind the
 * proxy setting, BaniaService created when the app asks for it, the sticky connectivity broadcast,
 * the next activity the app starts, and the main looper idled while worker threads answer.
 */
public class AppHost {

    private static StubServer server;

    private ServiceController<BaniaService> service;

    private ActivityController<? extends Activity> screen;

    public AppHost() {
        synchronized (AppHost.class) {
            if (server == null) {
                server = StubServer.start(0);
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(server.port()));
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's own preferences, where it keeps the user and what the user picked. */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.pref_name), 0);
    }

    /** Stores a registered user as the app itself does after registration. */
    public static void storeUser(String nickname, int id) {
        prefs().edit()
                .putString(app().getString(R.string.pref_nickname), nickname)
                .putInt(app().getString(R.string.pref_nickname_id), id)
                .commit();
    }

    /** The regular guest's number the app stored, or null. */
    public static String storedNumber() {
        return prefs().getString(app().getString(R.string.pref_numer_goscia), null);
    }

    /** Creates BaniaService for each start the app asked for, once, and sends it connectivity. */
    public BaniaService startRequestedService() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(BaniaService.class, intent).create();
                app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        idle();
        return service == null ? null : service.get();
    }

    /** Launches the app as the launcher does and plays the host's part until it leaves the splash. */
    public Activity launch() {
        launchSplash();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        return next();
    }

    /** Creates the splash screen, then the service it asks for, as the system does, then shows it. */
    public SplashActivity launchSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        startRequestedService();
        return splash.start().postCreate(null).resume().visible().get();
    }

    /**
     * Launches the app (a stored user) and clicks each button on the screen the click before
     * opened, as a user goes through the hubs; returns the screen the last click opened.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(int... buttons) {
        Activity screen = launch();
        for (int button : buttons) {
            screen.findViewById(button).performClick();
            screen = next();
        }
        return (T) screen;
    }

    /** Creates and shows the next activity the app started, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next() {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            screen = controller;
            startRequestedService();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Re-creates the screen next() showed last, as the system does on a configuration change. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate() {
        T activity = (T) screen.recreate().get();
        startRequestedService();
        return activity;
    }

    /** Runs the main looper until the condition holds; replies arrive from worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The broadcasts the app sent with this action, oldest first. */
    public static List<Intent> sent(String action) {
        List<Intent> out = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                out.add(intent);
            }
        }
        return out;
    }

    /** The message of the latest dialog, an alert. */
    public static String alertMessage() {
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** A local port that nothing listens on. */
    public static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs the body with the app's requests sent through another proxy port. */
    public static void throughProxy(int port, Runnable body) {
        String saved = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            body.run();
        } finally {
            System.setProperty("http.proxyPort", saved);
        }
    }

    /** Runs the body against a second stub server started from the data file as the change leaves it. */
    public static void withData(Consumer<JsonObject> change, Runnable body) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(StubServer.DEFAULT_DATA)))
                .getAsJsonObject();
        change.accept(data);
        Path file = Files.createTempFile("stub-data", ".json");
        Files.writeString(file, data.toString());
        System.setProperty("stub.data", file.toString());
        StubServer other;
        try {
            other = StubServer.start(0);
        } finally {
            System.clearProperty("stub.data");
            Files.delete(file);
        }
        try {
            throughProxy(other.port(), body);
        } finally {
            other.stop();
        }
    }

    /**
     * The page a web view shows. Data given to loadData becomes a data: URL, whose first '#'
     * starts the URL's fragment, so the page ends there.
     */
    public static String page(WebView view) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
        return page != null ? page.data : shadowOf(view).getLastLoadData().data.split("#")[0];
    }

    /**
     * Waits for a list's loading row and the alert of the page that failed, scrolls to the row and
     * taps it as a finger does: down and up on its middle.
     */
    public static void tapLoadingRow(ListView list) {
        waitFor(() -> list.getFooterViewsCount() == 1 && ShadowAlertDialog.getLatestDialog() != null);
        list.scrollListBy(10000);
        idle();
        View row = list.getChildAt(list.getChildCount() - 1);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The visible texts of a view tree, one string. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}

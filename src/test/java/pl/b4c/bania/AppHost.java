package pl.b4c.bania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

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

    /** Stores a registered user as the app itself does after registration. */
    public static void storeUser(String nickname, int id) {
        app().getSharedPreferences(app().getString(R.string.pref_name), 0).edit()
                .putString(app().getString(R.string.pref_nickname), nickname)
                .putInt(app().getString(R.string.pref_nickname_id), id)
                .commit();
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
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            startRequestedService();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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

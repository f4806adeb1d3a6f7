package pl.b4c.bania;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: `mvn -q test -Dtest=StartApp` launches SplashActivity under
 * Robolectric against the stub server, plays the host's part and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = new AppHost().launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + AppHost.texts(screen.getWindow().getDecorView()));
    }
}

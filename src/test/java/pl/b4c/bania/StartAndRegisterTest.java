/*
 * Robolectric tests of how the app starts and how a new user registers a nickname. Each test
 * drives screens through the AppHost field or its static helpers. A stored user decides where a
 * launch lands. Registration is checked by what ends up in shared preferences, by the fragment
 * that replaces the form, and by the requests AppHost.sent reports. The type helper fills in the
 * nickname and presses the register button. Several tests use its returned button to watch for the
 * end of a request.
 */
package pl.b4c.bania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.b4c.bania.fragment.FBLoginFragment;

@RunWith(RobolectricTestRunner.class)
public class StartAndRegisterTest {

    private final AppHost host = new AppHost();

    @Test
    public void newUserStartsOnTheRegisterScreen() {
        SplashActivity splash = host.launchSplash();
        assertNotNull(splash.findViewById(R.id.img_loader).getAnimation());
        // The splash shows the loader animation first; moving the main looper's clock 1100 ms
        // ahead runs the work posted for up to that delay, after which the register screen must
        // have been started and the splash be finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));

        assertTrue(host.next() instanceof RegisterActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registeredUserStartsOnTheMainScreen() {
        // A stored nickname and id (here 7) make the launch skip the splash's register path and
        // open the main screen with its menu and settings buttons shown and the slide menu hidden.
        AppHost.storeUser("Zosia", 7);

        Activity main = host.launch();

        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_poznaj_nas).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_wypoczywaj).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_hotel_bania).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_zyskuj_korzysci).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_btn_menu).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_btn_settings).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.slide_menu).getVisibility());
    }

    @Test
    public void registeringANicknameStoresItsIdAndLeadsToTheMainScreen() {
        RegisterActivity register = (RegisterActivity) host.launch();

        type(register, "Narciarz Jurek");

        // The Facebook login fragment taking over the container is the sign that registration
        // succeeded, so the stored values are only read after it appears.
        AppHost.waitFor(() -> register.getFragmentManager().findFragmentById(R.id.container)
                instanceof FBLoginFragment);
        SharedPreferences pref = AppHost.prefs();
        assertEquals("Narciarz Jurek", pref.getString(register.getString(R.string.pref_nickname), null));
        // The id must be stored and positive; the -1 default makes a missing key fail this check.
        assertTrue(pref.getInt(register.getString(R.string.pref_nickname_id), -1) > 0);

        // Skipping the Facebook step is the only thing left between registration and the main
        // screen.
        register.findViewById(R.id.btn_fb_skip).performClick();
        assertTrue(host.next() instanceof MainActivity);
    }

    @Test
    public void aTakenNicknameShowsTheServersMessageAndEnablesTheButton() {
        RegisterActivity first = (RegisterActivity) host.launch();
        type(first, "Zajęty");
        AppHost.waitFor(() -> first.getFragmentManager().findFragmentById(R.id.container)
                instanceof FBLoginFragment);
        // Storing an empty nickname with id -1 lets a second register screen be set up as for a
        // new user, while the nickname stays taken from the first registration.
        AppHost.storeUser("", -1);

        RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button button = type(second, "Zajęty");

        // The button going back to enabled marks the end of the refused request; the alert must
        // then carry the server's text naming the taken nickname.
        AppHost.waitFor(button::isEnabled);
        String message = AppHost.alertMessage();
        assertTrue(message, message.contains("Zajęty"));
    }

    @Test
    public void aRecreatedRegisterScreenStillRegisters() {
        host.launch();
        // Registration must still work on the register screen that recreation produces.
        RegisterActivity again = host.recreate();

        type(again, "Narciarz Staszek");
        AppHost.waitFor(() -> again.getFragmentManager().findFragmentById(R.id.container)
                instanceof FBLoginFragment);
    }

    @Test
    public void anEmptyNicknameSendsNothing() {
        RegisterActivity register = (RegisterActivity) host.launch();

        Button button = type(register, "");

        // With an empty nickname the button stays enabled and no register request is recorded at
        // all.
        assertTrue(button.isEnabled());
        assertTrue(AppHost.sent("api_register_nickname").isEmpty());
    }

    /**
     * Sets the nickname field, clicks register and returns the button so callers can wait on its
     * enabled state.
     */
    private static Button type(Activity register, String nickname) {
        ((EditText) register.findViewById(R.id.et_nickname)).setText(nickname);
        Button button = register.findViewById(R.id.btn_register);
        button.performClick();
        return button;
    }
}

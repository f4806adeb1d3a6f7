/*
 * Robolectric tests that walk the places guide, the chases and the regular guest's vouchers from
 * the app's start. Screens are opened through hub buttons by the per-test AppHost. Follow-up
 * screens are taken with host.next, or, where the test only needs the intent, from the
 * application's started-intent queue. Requests are checked through AppHost.sent, and the reply
 * broadcasts are awaited with waitForReply. Activity results are handed back by hand with the
 * shadow's receiveResult, because the category screen finishes and nothing else would deliver its
 * result to the guide in these tests. List children are built with populateItems before any texts
 * or taps are read from them.
 */
package pl.b4c.bania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.b4c.bania.api.response.BaniaData;

/** The places guide, the chases and the regular guest's vouchers, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GuideChasesVouchersTest {

    /**
     * JUnit 4 creates a new instance for every test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void theGuideListsEveryPlaceWithItsPicture() {
        PrzewodnikActivity guide = openGuide();

        ListView list = guide.findViewById(R.id.list_przewodnik);
        // AppHost.texts joins the shown texts with " | " and leaves a trailing separator, as the
        // category assertion below shows.
        String shown = AppHost.texts(list);
        for (String place : new String[]{"Karczma Pod Tatrami", "Kościół św. Szymona i Judy", "Przełom Białki",
                "Sklep z pamiątkami", "Zamek w Niedzicy", "Pizzeria Góralska"}) {
            assertTrue(shown, shown.contains(place));
        }
        ImageView thumb = list.getChildAt(0).findViewById(R.id.img_przewodnik_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() != null);
        // Advances the main looper's clock by 500 ms so delayed posted work runs before the
        // indicator's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, guide.findViewById(R.id.ll_przewodnik_indicator).getVisibility());
    }

    @Test
    public void chosenCategoriesFilterTheGuideOnTheServer() {
        PrzewodnikActivity guide = openGuide();

        PrzewodnikKategorieActivity categories = openCategories(guide);
        ListView rows = categories.findViewById(R.id.list_przewodnik_kategorie);
        assertEquals("Restauracje | Atrakcje | Sklepy | Zabytki | ", AppHost.texts(rows));
        // Marks the fourth category, "Zabytki", before saving; the server's filtered answer then
        // holds two places.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        saveCategories(guide, categories);

        assertEquals("7,", lastSent("api_get_przewodnik_by_categories").getStringExtra("categories"));
        ListView list = guide.findViewById(R.id.list_przewodnik);
        AppHost.waitFor(() -> list.getCount() == 2);
        // The list must be laid out again, because the new adapter's rows do not exist as children
        // until then.
        shadowOf(list).populateItems();
        assertEquals("Kościół św. Szymona i Judy | Zamek w Niedzicy | ", AppHost.texts(list));
    }

    @Test
    public void savingNoCategoryAsksForEveryPlaceAgain() {
        PrzewodnikActivity guide = openGuide();
        ListView list = guide.findViewById(R.id.list_przewodnik);
        // The first adapter is kept so the test can tell when the second answer has replaced it.
        Object firstAnswer = list.getAdapter();

        saveCategories(guide, openCategories(guide));

        // Saving with nothing chosen sends a second plain guide request, after the initial one,
        // and never the category request.
        assertEquals(2, AppHost.sent("api_get_przewodnik").size());
        assertTrue(AppHost.sent("api_get_przewodnik_by_categories").isEmpty());
        AppHost.waitFor(() -> list.getAdapter() != firstAnswer);
        assertEquals(6, list.getCount());
    }

    @Test
    public void aPlaceShowsItsDetailsAndLeadsToItsMapPage() {
        PrzewodnikActivity guide = openGuide();
        ListView list = guide.findViewById(R.id.list_przewodnik);

        // Opens the second place, the church, and host.next takes the activity this click started.
        list.performItemClick(list.getChildAt(1), 1, 2);
        PrzewodnikViewActivity place = host.next();
        assertEquals("Kościół św. Szymona i Judy",
                ((TextView) place.findViewById(R.id.tv_przewodnik_view_name)).getText().toString());
        assertTrue(html(place, R.id.wv_przewodnik_content).contains("Drewniany kościół z 1700 roku."));
        ImageView thumb = place.findViewById(R.id.img_przewodnik_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() != null);

        place.findViewById(R.id.btn_przewodnik_prowadz).performClick();
        PrzewodnikProwadzActivity way = host.next();
        WebView map = way.findViewById(R.id.webview_map);
        // The map page loads a maps URL built from the place's coordinates.
        assertEquals("https://www.google.com/maps/place/49.3928,20.1098", shadowOf(map).getLastLoadedUrl());
    }

    @Test
    public void chasesAreListedAndATapOpensTheScreenOfTheirType() {
        PodchodyActivity chases = openChases();

        ListView list = chasesList(chases);
        assertEquals("Szlak smoka | Zdjęcia z podchodów | Mapa podchodów | ", AppHost.texts(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        InfoHTMLViewActivity html = host.next();
        // The HTML screen receives the chosen item as the "baniaData" parcel.
        assertEquals("Szlak smoka", ((BaniaData) html.getIntent().getParcelableExtra("baniaData")).getName());

        list.performItemClick(list.getChildAt(2), 2, 2);
        // This intent is read from the application's started-intent queue rather than through
        // host.next, so its extras can be checked without opening the screen.
        Intent map = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(InfoViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getIntExtra("viewType", 0));
        assertEquals("Mapa podchodów", ((BaniaData) map.getParcelableExtra("baniaData")).getName());
    }

    @Test
    public void theChasesMenuEntryTrasyIKolejeOpensThatScreen() {
        PodchodyActivity chases = openChases();

        chases.findViewById(R.id.img_btn_menu).performClick();
        chases.findViewById(R.id.btn_trasy_i_koleje).performClick();

        // Choosing a menu entry also closes the slide menu.
        assertEquals(View.GONE, chases.findViewById(R.id.slide_menu).getVisibility());
        assertTrue(host.next() instanceof TrasyKolejeActivity);
    }

    @Test
    public void theChasesCalendarAndRulesShowTheirPictureAndHtml() {
        PodchodyActivity chases = openChases();

        chases.findViewById(R.id.btn_podchody_calendar).performClick();
        PodchodyCalendarActivity calendar = host.next();
        // The content container becomes visible only after the calendar content arrives.
        AppHost.waitFor(() -> calendar.findViewById(R.id.ll_podchody_calendar_container).getVisibility() == View.VISIBLE);
        assertTrue(html(calendar, R.id.wv_podchody_calendar_content).contains("Środy i soboty o 15:00"));

        // The rules button gets its picture from a server reply, so the test waits for that
        // broadcast and for a bitmap background before tapping.
        waitForReply("api_response_podchody_term");
        View rulesButton = chases.findViewById(R.id.btn_podchody_term);
        AppHost.waitFor(() -> rulesButton.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        rulesButton.performClick();
        PodchodyTermActivity rules = host.next();
        assertEquals(View.VISIBLE, rules.findViewById(R.id.ll_podchody_term_container).getVisibility());
        assertTrue(html(rules, R.id.wv_podchody_term_content).contains("Dzieci do lat 10"));
    }

    @Test
    public void aTypedGuestNumberShowsItsVouchersAndIsStoredForTheNextVisit() {
        StalyGoscActivity guest = openRegularGuest();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.ll_numer_goscia).getVisibility());

        confirmNumber(guest, "12345");
        ListView list = guest.findViewById(R.id.list_vouchers);
        // The voucher list gets its adapter only after the server answers for the number.
        AppHost.waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertEquals("Wejście do strefy saun | Kolacja regionalna | ", AppHost.texts(list));
        assertEquals(View.GONE, guest.findViewById(R.id.ll_numer_goscia).getVisibility());
        ImageView thumb = list.getChildAt(0).findViewById(R.id.img_voucher_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() != null);
        // A number that has vouchers is stored for later visits.
        assertEquals("12345", AppHost.storedNumber());

        // Leaving through the menu to the gain screen and coming back opens a new regular guest
        // screen, which must start from the stored number.
        guest.findViewById(R.id.img_btn_menu).performClick();
        guest.findViewById(R.id.btn_korzystaj).performClick();
        Activity gain = host.next();
        gain.findViewById(R.id.btn_staly_gosc).performClick();
        StalyGoscActivity again = host.next();
        assertEquals("12345", ((EditText) again.findViewById(R.id.et_numer_goscia)).getText().toString());
        ListView shown = again.findViewById(R.id.list_vouchers);
        AppHost.waitFor(() -> shown.getAdapter() != null);
        // The stored number is fetched again without any confirm tap, which fills two vouchers.
        assertEquals(2, shown.getCount());
    }

    @Test
    public void aNumberWithNoVouchersAsksToVerifyItAndShowsTheFieldAgain() {
        StalyGoscActivity guest = openRegularGuest();

        confirmNumber(guest, "55555");

        AppHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        String message = AppHost.alertMessage();
        assertTrue(message, message.startsWith("Zweryfikuj swój numer Stałego Gościa"));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.ll_numer_goscia).getVisibility());
        // The loading indicator is hidden again after the empty answer, and no number is stored.
        assertEquals(View.GONE, guest.findViewById(R.id.ll_indicator_container).getVisibility());
        assertNull(AppHost.storedNumber());
    }

    @Test
    public void aVoucherShowsItsDetailsAndUseCallsTheHotel() {
        VoucherActivity voucher = openFirstVoucher("00777");
        assertEquals("Masaż gorącymi kamieniami",
                ((TextView) voucher.findViewById(R.id.tv_voucher_name)).getText().toString());
        assertTrue(html(voucher, R.id.wv_voucher_content).contains("Masaż 45 minut w strefie SPA."));
        ImageView thumb = voucher.findViewById(R.id.img_voucher_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() != null);

        voucher.findViewById(R.id.btn_use_voucher).performClick();
        Intent call = shadowOf(AppHost.app()).getNextStartedActivity();
        // Using a voucher places an ACTION_CALL to the hotel's tel: number and finishes the
        // voucher screen.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0048100000000"), call.getData());
        assertTrue(voucher.isFinishing());
    }

    @Test
    public void aUsedVoucherGivesItsResultAsItCloses() throws IOException {
        // A server of its own, as using the voucher marks it used there.
        AppHost.withData(data -> { }, () -> {
            VoucherActivity voucher = openFirstVoucher("00777");

            // What the service does when asked to use the voucher (no screen asks it today).
            AppHost.app().sendBroadcast(new Intent("api_get_use_voucher").putExtra("voucherId", 3));
            AppHost.waitFor(voucher::isFinishing);
            // The finishing screen sets result code 1001.
            assertEquals(1001, shadowOf(voucher).getResultCode());
        });
    }

    @Test
    public void theVoucherRulesButtonShowsTheRulesFromTheServer() {
        StalyGoscActivity guest = openRegularGuest();
        waitForReply("api_response_vouchers_terms");

        guest.findViewById(R.id.btn_vouchers_terms).performClick();
        VouchersTermsActivity rules = host.next();

        assertTrue(html(rules, R.id.wv_vouchers_terms_content).contains("Voucher można wykorzystać raz"));
    }

    // ------------------------------------------------------------------ the way a user goes

    private PrzewodnikActivity openGuide() {
        AppHost.storeUser("Turysta7", 7);
        PrzewodnikActivity guide = host.open(R.id.btn_wypoczywaj, R.id.btn_wypoczywaj_przewodnik);
        ListView list = guide.findViewById(R.id.list_przewodnik);
        AppHost.waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return guide;
    }

    private PrzewodnikKategorieActivity openCategories(PrzewodnikActivity guide) {
        guide.findViewById(R.id.btn_kategorie).performClick();
        PrzewodnikKategorieActivity categories = host.next();
        shadowOf((ListView) categories.findViewById(R.id.list_przewodnik_kategorie)).populateItems();
        return categories;
    }

    /** Saves the choice and hands the result back as the system does. */
    private void saveCategories(PrzewodnikActivity guide, PrzewodnikKategorieActivity categories) {
        categories.findViewById(R.id.btn_kategorie_zapisz).performClick();
        // The categories screen must be finishing before its result is taken.
        assertTrue(categories.isFinishing());
        // Hands back the categories screen's own intent as the request, together with the result
        // code and result data the shadow recorded.
        shadowOf(guide).receiveResult(categories.getIntent(), shadowOf(categories).getResultCode(),
                shadowOf(categories).getResultIntent());
    }

    private PodchodyActivity openChases() {
        AppHost.storeUser("Harcerz7", 7);
        return host.open(R.id.btn_wypoczywaj, R.id.btn_wypoczywaj_podchody);
    }

    private static ListView chasesList(PodchodyActivity chases) {
        // The chases fragment is added asynchronously, so the test waits for it before casting.
        AppHost.waitFor(() -> chases.getFragmentManager().findFragmentById(R.id.ll_podchody_container) != null);
        ListFragment fragment = (ListFragment) chases.getFragmentManager().findFragmentById(R.id.ll_podchody_container);
        // Once the list fragment is there, the loading indicator must already be hidden.
        assertEquals(View.GONE, chases.findViewById(R.id.ll_podchody_indicator).getVisibility());
        ListView list = fragment.getListView();
        shadowOf(list).populateItems();
        return list;
    }

    private StalyGoscActivity openRegularGuest() {
        AppHost.storeUser("Gość7", 7);
        return host.open(R.id.btn_zyskuj_korzysci, R.id.btn_staly_gosc);
    }

    /** The voucher screen of the first voucher listed for the regular guest's number. */
    private VoucherActivity openFirstVoucher(String number) {
        StalyGoscActivity guest = openRegularGuest();
        confirmNumber(guest, number);
        ListView list = guest.findViewById(R.id.list_vouchers);
        AppHost.waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        return host.next();
    }

    private static void confirmNumber(StalyGoscActivity guest, String number) {
        ((EditText) guest.findViewById(R.id.et_numer_goscia)).setText(number);
        guest.findViewById(R.id.btn_numer_goscia_zatwierdz).performClick();
    }

    // ------------------------------------------------------------------ what was sent and shown

    private static String html(Activity activity, int webViewId) {
        WebView view = activity.findViewById(webViewId);
        return AppHost.page(view);
    }

    private static Intent lastSent(String action) {
        List<Intent> all = AppHost.sent(action);
        // Fails with the action's name if nothing was sent, instead of failing on an index error.
        assertFalse(action + " not sent", all.isEmpty());
        // The last entry is the most recent request for that action.
        return all.get(all.size() - 1);
    }

    /** Waits until the service broadcast the reply, then delivers it. */
    private static void waitForReply(String action) {
        // Polls until the reply broadcast is recorded, then idle() runs its receivers on the main
        // looper.
        AppHost.waitFor(() -> !AppHost.sent(action).isEmpty());
        AppHost.idle();
    }
}

/*
 * Robolectric tests that open the events, family offers and benefits screens as a user would and
 * check what they show and what they request. Each screen helper stores a user, then has the
 * per-test AppHost tap a hub button and a screen button. Tests poll with AppHost.waitFor until the
 * asynchronous answers fill the lists, then compare row names read through rows(). They also
 * compare the page numbers of the recorded requests and the activities or intents a tap starts.
 * Scrolling to the last row is what asks for the next page, so tests scroll twice: once to load it
 * and once to confirm nothing more follows.
 */
package pl.b4c.bania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.b4c.bania.api.response.BaniaData;
import pl.b4c.bania.fragment.ProfitsViewFragment;

/**
 * Events (planned and past), event details, family offers and benefits, each reached from the
 * app's start by the hub buttons, against the stub server's data (three items a page).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsFamilyProfitsTest {

    /**
     * JUnit 4 builds a fresh test instance for each test method, so every test gets its own host
     * and its own chain of opened activities.
     */
    private final AppHost host = new AppHost();

    @Test
    public void plannedEventsListPageOneThenPageTwoAndStopAtTheLastPage() {
        ListView list = events().findViewById(R.id.list_events);
        // The first answer must fill exactly three rows before any scroll has happened.
        AppHost.waitFor(() -> rows(list).size() == 3);
        View first = list.getChildAt(0);
        assertEquals("Nocna jazda na nartach", text(first, R.id.tv_calendar_list_name));
        assertEquals("Stok Bania", text(first, R.id.tv_calendar_list_localization));
        assertEquals("17:00", text(first, R.id.tv_calendar_list_time));
        // The expected date is computed from today's clock: the first event is expected a day
        // ahead, and the day is zero-padded, so the 5th shows as "05".
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(String.format("%02d", tomorrow.get(Calendar.DAY_OF_MONTH)), text(first, R.id.tv_calendar_list_date_day));
        assertEquals(String.valueOf(tomorrow.get(Calendar.YEAR)), text(first, R.id.tv_calendar_list_date_year));
        // The thumbnail loads after the row is built, so the test waits for a drawable rather than
        // asserting at once.
        AppHost.waitFor(() -> ((ImageView) first.findViewById(R.id.img_calendar_thumb)).getDrawable() != null);

        // Bringing the last row on screen asks for page 2, and five rows means that page added two
        // more.
        scrollToEnd(list);
        AppHost.waitFor(() -> rows(list).size() == 5);
        // The second scroll reaches the end again, and the assertion on requested pages proves it
        // does not ask for a page 3.
        scrollToEnd(list);

        assertEquals(List.of("Nocna jazda na nartach", "Dzień dziecka na śniegu", "Aqua disco",
                "Puchar Białki", "Pożegnanie zimy"), rows(list));
        // The last child on screen is a real event, not a leftover loading row.
        assertEquals("Pożegnanie zimy", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_calendar_list_name));
        // Planned events start counting pages at 1.
        assertEquals(List.of(1, 2), requestedPages("api_get_calendar_new"));
    }

    @Test
    public void pastTabListsPastEventsAndPlannedTabComesBackEachIconMarkingTheActiveTab() {
        WydarzeniaActivity events = events();
        ListView list = events.findViewById(R.id.list_events);
        Button planned = events.findViewById(R.id.btn_events_new);
        Button past = events.findViewById(R.id.btn_events_past);
        AppHost.waitFor(() -> rows(list).contains("Nocna jazda na nartach"));

        past.performClick();
        AppHost.waitFor(() -> rows(list).contains("Pokaz ratownictwa"));
        assertEquals(List.of("Pokaz ratownictwa", "Wieczór góralski", "Zawody slalomowe"), rows(list));
        // isIcon checks the top compound drawable, and the "_hov" variant is the one that marks
        // the active tab.
        assertTrue(isIcon(past, R.drawable.icon_zrealizowane_hov));
        assertTrue(isIcon(planned, R.drawable.icon_zaplanowane));

        planned.performClick();
        AppHost.waitFor(() -> rows(list).contains("Nocna jazda na nartach"));
        // Switching back replaces the past rows instead of appending the planned ones after them.
        assertFalse(rows(list).contains("Pokaz ratownictwa"));
        assertTrue(isIcon(planned, R.drawable.icon_zaplanowane_hov));
        assertTrue(isIcon(past, R.drawable.icon_zrealizowane));
    }

    @Test
    public void pastEventsWithoutConnectivityShowTheAlert() {
        WydarzeniaActivity events = events();
        ListView list = events.findViewById(R.id.list_events);
        AppHost.waitFor(() -> rows(list).size() > 0);
        // A null active network, together with a sticky connectivity broadcast carrying
        // EXTRA_NO_CONNECTIVITY, makes the app see itself as offline; idle() delivers the
        // broadcast before the tap.
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        AppHost.idle();

        events.findViewById(R.id.btn_events_past).performClick();

        AppHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals(events.getString(R.string.wifi_error_message), AppHost.alertMessage());
        // The failed switch leaves the planned rows in place.
        assertTrue(rows(list).contains("Nocna jazda na nartach"));
    }

    @Test
    public void tappingAnEventOpensItsDetails() {
        ListView list = events().findViewById(R.id.list_events);
        AppHost.waitFor(() -> rows(list).size() > 1);

        list.performItemClick(list.getChildAt(1), 1, 1);
        EventsDetailsActivity details = host.next();

        assertEquals("Dzień dziecka na śniegu", text(details.getWindow().getDecorView(), R.id.tv_event_detail_name));
        // Date and time are shown joined by "|", so only the time part is fixed and the date may
        // vary with today's clock.
        assertTrue(text(details.getWindow().getDecorView(), R.id.tv_event_detail_date).endsWith("|12:00"));
        // AppHost.page returns the HTML that was loaded into the WebView.
        String html = AppHost.page(details.findViewById(R.id.wv_event_detail_description));
        assertTrue(html, html.contains("<p>Konkursy i nagrody dla najmłodszych.</p>"));
        ImageView thumb = details.findViewById(R.id.img_event_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() != null);
    }

    @Test
    public void familyOffersAskPageZeroGetPageOneAndPageOnToTheLast() {
        DlaRodzinActivity family = family();

        AppHost.waitFor(() -> rows(familyList(family)).size() >= 3);
        ListView list = familyList(family);
        assertEquals(List.of("Przedszkole narciarskie", "Zabawy w basenie", "Plac zabaw – mapa"),
                rows(list).subList(0, 3));

        scrollToEnd(list);
        AppHost.waitFor(() -> rows(list).size() == 5);
        scrollToEnd(list);

        assertEquals(List.of("Przedszkole narciarskie", "Zabawy w basenie", "Plac zabaw – mapa",
                "Kulig z pochodniami", "Rodzinne pakiety"), rows(list));
        // Family offers first ask for page 0, which yields the first three rows, and the next
        // request asks for page 2.
        assertEquals(List.of(0, 2), requestedPages("api_get_dla_rodzin"));
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void tappingTheLoadingRowOfFamilyOffersOpensNothing() throws Exception {
        DlaRodzinActivity family = family();
        AppHost.waitFor(() -> rows(familyList(family)).size() >= 3);
        ListView list = familyList(family);

        // With no server behind the proxy, page 2 never comes and its loading row stays.
        AppHost.throughProxy(AppHost.closedPort(), () -> {
            scrollToEnd(list);
            AppHost.tapLoadingRow(list);
            assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        });
    }

    @Test
    public void recreatedFamilyOffersShowOneList() {
        DlaRodzinActivity family = family();
        // Both pages must be in and the loading footer gone before recreating, so the check below
        // sees a finished list.
        AppHost.waitFor(() -> rows(familyList(family)).size() == 5 && familyList(family).getFooterViewsCount() == 0);

        // Recreation reruns the activity's setup; the container must still hold exactly one child,
        // which shows the list was not added twice.
        DlaRodzinActivity again = host.recreate();
        ViewGroup container = again.findViewById(R.id.ll_info_container);
        AppHost.waitFor(() -> container.getVisibility() == View.VISIBLE);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void tappingAFamilyOfferOpensTheScreenItsTypeNames() {
        DlaRodzinActivity family = family();
        // familyList returns null until the fragment and its view exist, so it is checked before
        // rows are counted.
        AppHost.waitFor(() -> familyList(family) != null && rows(familyList(family)).size() >= 3);
        ListView list = familyList(family);

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The HTML offer is taken from host.next, while the later taps are read straight from the
        // application's started-intent queue.
        Activity html = host.next();
        assertTrue(html instanceof InfoHTMLViewActivity);
        String shown = AppHost.texts(html.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Przedszkole narciarskie"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent gallery = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(InfoViewActivity.class.getName(), gallery.getComponent().getClassName());
        // The offer's type decides the screen and the viewType extra: the second row is expected
        // to send 3 and the third row 2, both to InfoViewActivity.
        assertEquals(3, gallery.getIntExtra("viewType", 0));
        assertEquals("Zabawy w basenie", ((BaniaData) gallery.getParcelableExtra("baniaData")).getName());

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent map = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(InfoViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(2, map.getIntExtra("viewType", 0));
    }

    @Test
    public void benefitsListPageOneThenPageTwo() {
        ListView list = benefits().findViewById(R.id.list_profits);
        AppHost.waitFor(() -> rows(list).size() >= 3);
        assertEquals(List.of("10% zniżki na karnet", "Kawa gratis", "Wypożyczalnia nart"), rows(list).subList(0, 3));
        View first = list.getChildAt(0);
        AppHost.waitFor(() -> ((ImageView) first.findViewById(R.id.img_profits_thumb)).getDrawable() != null);

        scrollToEnd(list);
        AppHost.waitFor(() -> rows(list).size() == 5);
        scrollToEnd(list);

        assertEquals(List.of("10% zniżki na karnet", "Kawa gratis", "Wypożyczalnia nart",
                "Masaż relaksacyjny", "Parking"), rows(list));
        // Benefits, like planned events, count pages from 1.
        assertEquals(List.of(1, 2), requestedPages("api_get_profits_list"));
    }

    @Test
    public void tappingABenefitShowsItsDetails() {
        ListView list = benefits().findViewById(R.id.list_profits);
        AppHost.waitFor(() -> rows(list).size() > 1);

        list.performItemClick(list.getChildAt(1), 1, 1);
        ProfitsViewActivity view = host.next();

        // The benefit's details live in a ProfitsViewFragment inside fragment_container, so views
        // are looked up under that fragment's root.
        View root = ((ProfitsViewFragment) view.getFragmentManager().findFragmentById(R.id.fragment_container)).getView();
        assertEquals("Kawa gratis", text(root, R.id.tv_profits_view_name));
        String html = AppHost.page(root.findViewById(R.id.wv_profits_view_content));
        assertTrue(html, html.contains("<p>Druga kawa w kawiarni hotelowej gratis.</p>"));
        ImageView thumb = root.findViewById(R.id.img_profits_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() != null);
    }

    // ------------------------------------------------------------------ helpers

    private WydarzeniaActivity events() {
        // Each screen helper stores a user before opening its screen; the benefits helper passes
        // the same button id for both taps.
        AppHost.storeUser("Wydarzeniowiec", 4);
        return host.open(R.id.btn_poznaj_nas, R.id.btn_poznaj_wydarzenia);
    }

    private DlaRodzinActivity family() {
        AppHost.storeUser("Rodzinny", 4);
        return host.open(R.id.btn_hotel_bania, R.id.btn_hotel_dla_rodzin);
    }

    private KorzysciActivity benefits() {
        AppHost.storeUser("Korzystny", 4);
        return host.open(R.id.btn_zyskuj_korzysci, R.id.btn_zyskuj_korzysci);
    }

    private static ListView familyList(DlaRodzinActivity family) {
        DlaRodzinActivity.InfoListFragment f = (DlaRodzinActivity.InfoListFragment)
                family.getFragmentManager().findFragmentById(R.id.ll_info_container);
        // Returns null while the fragment or its view is missing; rows() turns a null list into an
        // empty one, so waitFor can keep polling.
        return f == null || f.getView() == null ? null : f.getListView();
    }

    /** Scrolls as a user does until the list's last row is on screen. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last index scrolls it into view, and idle() lets layout and the list's
        // scroll handling run.
        list.setSelection(list.getCount() - 1);
        AppHost.idle();
    }

    /** The names the list's rows show, each row made by the list's adapter (footer left out). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        if (list == null || list.getAdapter() == null) {
            return out;
        }
        // The adapter count includes the footer, so for example three items plus a loading footer
        // give a count of 4, and only three rows are read.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so off-screen items are read
            // too.
            View row = list.getAdapter().getView(i, null, list);
            String name = text(row, R.id.tv_calendar_list_name);
            // Rows that lack the calendar name view fall back to the first " | "-separated text of
            // the whole row.
            out.add(name != null ? name : AppHost.texts(row).split(" \\| ")[0]);
        }
        return out;
    }

    private static String text(View root, int id) {
        TextView tv = root.findViewById(id);
        // Returns null when the id is absent, which rows() relies on for its fallback.
        return tv == null ? null : tv.getText().toString();
    }

    private static List<Integer> requestedPages(String action) {
        List<Integer> pages = new ArrayList<Integer>();
        for (Intent sent : AppHost.sent(action)) {
            // An intent with no "page" extra is recorded as -1.
            pages.add(sent.getIntExtra("page", -1));
        }
        return pages;
    }

    private static boolean isIcon(Button button, int drawable) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // the icon above the text.
        Drawable top = button.getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId() == drawable;
    }
}

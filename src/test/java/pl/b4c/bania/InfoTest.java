/*
 * Checks the info screens against the stub server's data: paging of the info list, what each item
 * kind opens (HTML page, map or gallery), the general information and hello screens, and the
 * alerts shown when the network or the data is missing. Each test launches the main screen with a
 * stored user and opens its target through the slide menu. It uses AppHost.waitFor to wait out
 * asynchronous loads before asserting. Tests that need a failing request run their steps inside
 * AppHost.throughProxy with a closed port, or inside AppHost.withData with edited data.
 */
package pl.b4c.bania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.b4c.bania.api.response.BaniaData;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private final AppHost host = new AppHost();

    @Test
    public void theInfoListPagesUntilItsLastPage() {
        InfoActivity info = openInfo();
        ListView list = info.findViewById(android.R.id.list);

        // data.json has 7 info items, 3 to a page: pages 1, 2 and 3 are asked for, then no more.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7
                && list.getFooterViewsCount() == 0);
        // The first row holds the first item of page 1; its thumbnail loads asynchronously, so it
        // is waited for.
        View row = list.getChildAt(0);
        assertEquals("Historia Białki", ((TextView) row.findViewById(R.id.tv_info_name)).getText().toString());
        ImageView thumb = row.findViewById(R.id.img_info_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() != null);

        // Scrolling to position 6, the last item, must not ask for a fourth page: the recorded
        // requests are exactly pages 1, 2 and 3 in order, and the footer stays gone.
        list.setSelection(6);
        AppHost.idle();
        assertEquals(6, list.getLastVisiblePosition());
        List<Integer> pages = new ArrayList<Integer>();
        for (Intent sent : AppHost.sent("api_get_info_list")) {
            pages.add(sent.getIntExtra("page", -1));
        }
        assertEquals(Arrays.asList(1, 2, 3), pages);
        assertEquals(0, list.getFooterViewsCount());
        // Position 6 is the seventh item, the only one on page 3.
        assertEquals("Lato na Podhalu", ((BaniaData) list.getItemAtPosition(6)).getName());
    }

    /**
     * The h200dp qualifier sets a short screen height, so after page 1's 3 rows the loading row
     * can be brought into view and tapped.
     */
    @Test
    @Config(qualifiers = "h200dp")
    public void tappingTheLoadingRowOpensNothing() throws Exception {
        InfoActivity info = openInfo();
        ListView list = info.findViewById(android.R.id.list);
        AppHost.waitFor(() -> list.getCount() == 3);

        // With no server behind the proxy, page 2 never comes and its loading row stays.
        AppHost.throughProxy(AppHost.closedPort(), () -> {
            // Selecting position 2, the last loaded row, scrolls the list to its end, where the
            // loading row sits.
            list.setSelection(2);
            AppHost.tapLoadingRow(list);
            // Tapping the loading row must start no activity.
            assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        });
    }

    @Test
    public void aRecreatedInfoListPagesOnInOneList() {
        InfoActivity info = openInfo();
        ListView first = info.findViewById(android.R.id.list);
        AppHost.waitFor(() -> first.getCount() == 7 && first.getFooterViewsCount() == 0);

        // host.recreate() returns the new activity; after paging finishes again its container must
        // hold exactly one list, not one per creation.
        InfoActivity again = host.recreate();
        ViewGroup container = again.findViewById(R.id.ll_info_container);
        AppHost.waitFor(() -> container.getVisibility() == View.VISIBLE);
        ListView list = again.findViewById(android.R.id.list);
        AppHost.waitFor(() -> list.getCount() == 7 && list.getFooterViewsCount() == 0);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void withoutANetworkTheInfoListShowsTheAlert() throws Exception {
        Activity main = launchMain();
        // Requests go through a proxy on a closed port, so the loads in this block fail.
        AppHost.throughProxy(AppHost.closedPort(), () -> {
            main.findViewById(R.id.img_btn_menu).performClick();
            main.findViewById(R.id.btn_poznaj_bialke).performClick();
            InfoActivity info = host.next();

            AppHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
            assertEquals(info.getString(R.string.wifi_error_message), AppHost.alertMessage());
            // The list container stays hidden when the list can't load.
            assertEquals(View.GONE, info.findViewById(R.id.ll_info_container).getVisibility());
        });
    }

    @Test
    public void anHtmlItemShowsItsNameThumbnailAndContent() {
        InfoActivity info = openInfo();

        // Item 0 is an HTML item, so tapping it opens the HTML view.
        InfoHTMLViewActivity html = (InfoHTMLViewActivity) tapItem(info, 0);

        assertTrue(AppHost.texts(html.findViewById(R.id.container)).contains("Historia Białki"));
        ImageView thumb = html.findViewById(R.id.img_info_thumb);
        AppHost.waitFor(() -> thumb.getDrawable() != null);
        WebView content = html.findViewById(R.id.wv_info_content);
        assertTrue(AppHost.page(content).contains("Wieś założono w XVI wieku."));
    }

    @Test
    public void aMapItemLoadsItsMapImageAndHidesTheIndicator() {
        InfoActivity info = openInfo();

        // Item 1 is a map item; its image and indicator are checked once the load is done.
        InfoViewActivity view = (InfoViewActivity) tapItem(info, 1);

        ImageView map = view.findViewById(R.id.img_info_map_view);
        AppHost.waitFor(() -> map.getDrawable() != null && map.getVisibility() == View.VISIBLE);
        AppHost.idle();
        assertEquals(View.GONE, view.findViewById(R.id.ll_info_map_indicator).getVisibility());
        // A memory-cache key for the map thumbnail URI shows that the image went through the
        // shared ImageLoader.
        assertFalse(MemoryCacheUtils.findCacheKeysForImageUri(
                "http://api.example/assets/maps_thumbs/mapa_stokow.jpg",
                ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    @Test
    public void aGalleryItemShowsItsImagesAndOpensTheTappedOne() {
        InfoActivity info = openInfo();
        // Item 2 is a gallery item whose grid lists the image file names.
        InfoViewActivity view = (InfoViewActivity) tapItem(info, 2);

        GridView grid = view.findViewById(R.id.grid_view_gallery);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("zima2.jpg", grid.getAdapter().getItem(1));
        // Clicking the second image passes its file name to the image screen as
        // galleryImageFileName.
        shadowOf(grid).performItemClick(1);

        InfoGalleryImageViewActivity image = host.next();
        assertEquals("zima2.jpg", image.getIntent().getStringExtra("galleryImageFileName"));
        ImageView picture = image.findViewById(R.id.img_gallery_image_view);
        AppHost.waitFor(() -> picture.getDrawable() != null);
        assertEquals(View.GONE, image.findViewById(R.id.ll_gallery_image_indicator).getVisibility());
    }

    @Test
    public void generalInformationShowsTheHelloTitleAndContent() {
        InformacjeActivity informacje = openInformacje();

        TextView title = informacje.findViewById(R.id.tv_informacje_title);
        // The title is filled in asynchronously, so it is waited for before the text is compared.
        AppHost.waitFor(() -> title.getText().length() > 0);
        assertEquals("Witamy w Białce Tatrzańskiej", title.getText().toString());
        WebView content = informacje.findViewById(R.id.wv_informacje_content);
        assertTrue(AppHost.page(content).contains("Życzymy udanego wypoczynku!"));
        assertEquals(View.GONE, informacje.findViewById(R.id.ll_informacje_indicator).getVisibility());
    }

    @Test
    public void theHelloScreenShowsItsContentAgainAfterARecreation() {
        launchMain();
        // The hello screen is built directly, without an intent, after the main screen has been
        // launched.
        ActivityController<BialkaActivity> hello = Robolectric.buildActivity(BialkaActivity.class).setup();
        TextView title = hello.get().findViewById(R.id.tv_bialka_title);
        AppHost.waitFor(() -> title.getText().length() > 0);

        // After recreation the new instance must load and show its title and content again.
        BialkaActivity again = hello.recreate().get();
        TextView shown = again.findViewById(R.id.tv_bialka_title);
        AppHost.waitFor(() -> shown.getText().length() > 0);
        assertEquals("Witamy w Białce Tatrzańskiej", shown.getText().toString());
        assertTrue(AppHost.page(again.findViewById(R.id.wv_bialka_content)).contains("Życzymy udanego wypoczynku!"));
    }

    @Test
    public void aStatus400HelloShowsTheErrorAlert() throws Exception {
        // A server whose data file has no hello content answers /api/v2/hello with "status":400.
        AppHost.withData(data -> data.remove("hello"), () -> {
            // Inside the block the title stays empty and the indicator stays visible, since
            // nothing was loaded.
            InformacjeActivity informacje = openInformacje();

            AppHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
            assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
            assertEquals("", ((TextView) informacje.findViewById(R.id.tv_informacje_title)).getText().toString());
            assertEquals(View.VISIBLE, informacje.findViewById(R.id.ll_informacje_indicator).getVisibility());
        });
    }

    private Activity launchMain() {
        // Seeds a stored user and launches the main screen, which every test here starts from.
        AppHost.storeUser("Poznający", 41);
        return host.launch();
    }

    private InfoActivity openInfo() {
        Activity main = launchMain();
        main.findViewById(R.id.img_btn_menu).performClick();
        main.findViewById(R.id.btn_poznaj_bialke).performClick();
        InfoActivity info = host.next();
        // The list view is looked up only once it exists.
        AppHost.waitFor(() -> info.findViewById(android.R.id.list) != null);
        return info;
    }

    private InformacjeActivity openInformacje() {
        Activity main = launchMain();
        // No dialog may exist yet, so any later dialog is one raised by the screen under test.
        assertNull(ShadowAlertDialog.getLatestDialog());
        main.findViewById(R.id.img_btn_menu).performClick();
        main.findViewById(R.id.btn_informacje).performClick();
        return host.next();
    }

    private Activity tapItem(InfoActivity info, int position) {
        ListView list = info.findViewById(android.R.id.list);
        // Waits until the row at that position is laid out, since performItemClick needs that
        // child view.
        AppHost.waitFor(() -> list.getChildCount() > position);
        shadowOf(list).performItemClick(position);
        return host.next();
    }
}

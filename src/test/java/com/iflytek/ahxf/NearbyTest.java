/*
 * Drives the nearby-office page end to end under Robolectric, with its current position and its
 * search results fed from system properties and a temp file that setUp and single tests rewrite.
 * Each test opens the page and idles the main looper until background results arrive. It then
 * checks the list rows, the map overlays, the detail panel and the intents handed to the
 * navigation page. Places are written as name|address|latitude|longitude lines due north or south
 * of a fixed centre, so each expected distance equals the metres passed to north. The last test
 * checks coordinate validation and distance text directly on the helper and the adapter.
 */
package com.iflytek.ahxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.iflytek.ahxf.activity.NearbyActivity;
import com.iflytek.ahxf.activity.NearbyNavigationActivity;
import com.iflytek.ahxf.adapter.NearByResultAdapter;
import com.iflytek.ahxf.util.BDLocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * Centre that the position and every written place are measured from, latitude first and
     * longitude second.
     */
    private static final double LAT = 31.8206, LNG = 117.2272;
    /** Metres per degree of latitude on the map's sphere. */
    private static final double M = 6378137 * Math.PI / 180;
    /**
     * File the page's search reads places from; setUp creates it for each test and tearDown
     * deletes it.
     */
    private File places;

    @Before
    public void setUp() throws Exception {
        places = File.createTempFile("places", ".txt");
        // The page's search and location read these two properties, so both are set before any
        // test opens the page.
        System.setProperty("baidu.poi.file", places.getPath());
        System.setProperty("baidu.location", LAT + "," + LNG);
        // Six places: offices at 850 m, 1200 m and 1534 m south, a bus-station entry, an office 30
        // km away and another building at 300 m. The tests expect only the three near offices to
        // be listed.
        writePlaces(north("合肥市信访局", "长江中路1号", 850),
                north("安徽省信访局", "省府路2号", 1200),
                north("蜀山区信访办", "黄山路3号", -1534),
                north("信访路公交站", "信访路", 500) + "|BUS_STATION",
                north("六安市信访局", "皖西路4号", 30000),
                north("合肥市政府", "东流路5号", 300));
    }

    @After
    public void tearDown() {
        // Cleared so later tests start without a position or a places file.
        System.clearProperty("baidu.poi.file");
        System.clearProperty("baidu.location");
        places.delete();
    }

    @Test
    public void searchListsNearestPlacesWithNumberedMarkers() throws Exception {
        NearbyActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        assertEquals("附近共找到3处信访机构", text(page, R.id.nearby_total));
        assertEquals(3, list.getAdapter().getCount());
        // Distances under a kilometre print in metres with one decimal, so 850 gives "850.0米"; row
        // 2 is 1534 m south and prints as 1.5 km.
        assertRow(list, 0, "合肥市信访局", "850.0米  长江中路1号");
        assertRow(list, 2, "蜀山区信访办", "1.5公里  黄山路3号");
        // The 1200 m entry comes back under another name and latitude, so the page substitutes
        // that office's record. Its marker, at index 2, sits at the substituted longitude.
        PoiInfo moved = (PoiInfo) list.getAdapter().getItem(1);
        assertEquals("安徽省来访接待中心", moved.name);
        assertEquals(31.740784, moved.location.latitude, 0);

        // Marker 0 is the position, followed by one numbered marker per row in list order, four in
        // all.
        List<Marker> markers = markers(page);
        assertEquals(4, markers.size());
        assertEquals(R.drawable.icon_position, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.marker_icon_02, markers.get(2).getIcon().getResourceId());
        assertEquals(117.330673, markers.get(2).getPosition().longitude, 0);
        assertEquals(R.drawable.marker_icon_03, markers.get(3).getIcon().getResourceId());
        // The map is centred on the position, not on the results.
        assertEquals(LAT, map(page).getMapStatus().target.latitude, 0);
    }

    @Test
    public void detailAndGoButtonOpenNavigation() throws Exception {
        NearbyActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        // The extra third field makes the next relocation fail. The rows checked below still carry
        // the first search's distances, so a failed relocation leaves earlier results in place.
        System.setProperty("baidu.location", "0,0,167");
        page.findViewById(R.id.location).performClick();
        // Lets the relocation's posted work run before the row click.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking row 2 fills the detail panel with that row's name and its distance-plus-address
        // text.
        list.performItemClick(null, 2, 2);
        assertEquals("蜀山区信访办", text(page, R.id.nearby_item_name));
        assertEquals("1.5公里  黄山路3号", text(page, R.id.tv_address));
        assertEquals(View.VISIBLE, page.findViewById(R.id.nearby_detail_go).getVisibility());

        // Back from the detail hides both panels; the look button brings the list back and hides
        // itself.
        page.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.rl_detail).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_list).getVisibility());
        page.findViewById(R.id.look).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_list).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.look).getVisibility());

        // Clicking numbered marker 1 twice leaves a single enlarged marker on top, five in all
        // rather than six, and shows the first row in the detail.
        map(page).performMarkerClick(markers(page).get(1));
        map(page).performMarkerClick(markers(page).get(1));
        List<Marker> markers = markers(page);
        assertEquals(5, markers.size());
        assertEquals(R.drawable.marker_icon_01_big, markers.get(4).getIcon().getResourceId());
        assertEquals("合肥市信访局", text(page, R.id.nearby_item_name));
        assertEquals("850.0米  长江中路1号", text(page, R.id.tv_address));

        // Go passes the fixed position as start and the office's point as end; for 850 m north the
        // end latitude is LAT + 850 / M.
        page.findViewById(R.id.nearby_detail_go).performClick();
        Intent go = shadowOf(page).getNextStartedActivity();
        assertEquals(NearbyNavigationActivity.class.getName(), go.getComponent().getClassName());
        assertEquals(LAT, ((LatLng) go.getParcelableExtra("start")).latitude, 0);
        assertEquals(LAT + 850 / M, ((LatLng) go.getParcelableExtra("end")).latitude, 0);
        assertEquals("合肥市信访局", go.getStringExtra("dest"));

        // Nothing here handles the map app's route intent, so navigation toasts and finishes
        // itself.
        NearbyNavigationActivity nav = Robolectric.buildActivity(NearbyNavigationActivity.class, go).setup().get();
        assertEquals("未找到可用的地图应用", ShadowToast.getTextOfLatestToast());
        assertTrue(nav.isFinishing());
    }

    @Test
    public void rowGoHandsRouteToMapApp() throws Exception {
        // Registers an activity handling VIEW intents in the map app's URI scheme so the route
        // resolves; without it navigation would toast and finish as in the previous test.
        ComponentName mapApp = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Route");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mapApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mapApp, filter);
        NearbyActivity page = open();
        ListView list = page.findViewById(R.id.listView);
        // Each row's own go button opens navigation for that row without going through the detail
        // panel.
        list.getChildAt(0).findViewById(R.id.nearby_item_go).performClick();
        Intent go = shadowOf(page).getNextStartedActivity();
        assertEquals("合肥市信访局", go.getStringExtra("dest"));

        NearbyNavigationActivity nav = Robolectric.buildActivity(NearbyNavigationActivity.class, go).setup().get();
        Intent route = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        String uri = route.getData().toString();
        // Origin and destination appear as latlng:lat,lng in Double's default string form, and the
        // destination is the office's point.
        assertTrue(uri, uri.startsWith("baidumap://map/direction?origin=latlng:" + LAT + "," + LNG + "|name:"));
        assertTrue(uri, uri.contains("destination=latlng:" + (LAT + 850 / M) + "," + LNG));
        assertTrue(nav.isFinishing());
    }

    @Test
    public void noResultToastsAndHidesListAndLocateAsksAgain() throws Exception {
        NearbyActivity page = open();
        // Twelve offices from 100 m to 1200 m north, one per line.
        StringBuilder many = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            many.append(north("第" + i + "信访站", "路" + i, 100 * i)).append('\n');
        }
        writePlaces(many.toString());
        page.findViewById(R.id.location).performClick();
        // Only ten are counted and marked; with the position marker that makes eleven, and the
        // last marker uses icon 10.
        waitUntil(page, "附近共找到10处信访机构");
        assertEquals(11, markers(page).size());
        assertEquals(R.drawable.marker_icon_10, markers(page).get(10).getIcon().getResourceId());

        // A file holding only a place the search does not list.
        writePlaces(north("合肥市政府", "东流路5号", 300));
        page.findViewById(R.id.location).performClick();
        // With no results the list is hidden, the no-result toast shows and the adapter is
        // emptied.
        TestSupport.waitUntil(() -> page.findViewById(R.id.listView).getVisibility() == View.GONE);
        assertEquals(page.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void failedOrServerErrorLocationStartsNoSearch() throws Exception {
        // Destroyed right after create, so the page never resumes, and no search may start from
        // it.
        ActivityController<NearbyActivity> left = Robolectric.buildActivity(NearbyActivity.class).create();
        left.destroy();
        assertNoSearch(left.get());

        // With no location property the location fails, and the page keeps showing its locating
        // text.
        System.clearProperty("baidu.location");
        NearbyActivity page = Robolectric.setupActivity(NearbyActivity.class);
        assertNoSearch(page);
        // A position with the extra third field also starts no search.
        System.setProperty("baidu.location", LAT + "," + LNG + ",167");
        page.findViewById(R.id.location).performClick();
        assertNoSearch(page);

        // A plain position again gives the usual three results, so the earlier refusals left the
        // page able to search.
        System.setProperty("baidu.location", LAT + "," + LNG);
        page.findViewById(R.id.location).performClick();
        waitUntil(page, "附近共找到3处信访机构");
    }

    @Test
    public void legalCoordinatesAndDistanceFormatting() {
        // Arguments are longitude then latitude. The ±180 and ±90 bounds are inclusive, so
        // swapping the pair fails because 117 exceeds 90.
        assertTrue(BDLocationUtil.isLegalCoordinate(LNG, LAT));
        assertTrue(BDLocationUtil.isLegalCoordinate(-180, -90));
        assertFalse(BDLocationUtil.isLegalCoordinate(LAT, LNG));
        assertFalse(BDLocationUtil.isLegalCoordinate(180.5, 0));
        // Exact zero, a Double.MIN_VALUE longitude and a NaN latitude are all refused.
        assertFalse(BDLocationUtil.isLegalCoordinate(0, 0));
        assertFalse(BDLocationUtil.isLegalCoordinate(Double.MIN_VALUE, LAT));
        assertFalse(BDLocationUtil.isLegalCoordinate(LNG, Double.NaN));

        List<PoiInfo> infos = new ArrayList<>();
        infos.add(place("甲", 1000.01));
        infos.add(place("乙", 999.9));
        NearByResultAdapter adapter = new NearByResultAdapter(RuntimeEnvironment.getApplication(), infos);
        // Before any location is known a row shows no distance, only the two-space separator
        // before the address.
        assertEquals("  甲地址", addr(adapter, 0));
        adapter.notifyData(new LatLng(LAT, LNG));
        // A null location does not clear the previous one. 1000.01 m prints as 1.0 km, while 999.9
        // m stays in metres.
        adapter.notifyData(null);
        assertEquals("1.0公里  甲地址", addr(adapter, 0));
        assertEquals("999.9米  乙地址", addr(adapter, 1));
    }

    private NearbyActivity open() throws Exception {
        NearbyActivity page = Robolectric.setupActivity(NearbyActivity.class);
        // Open means the first search has answered, which shows as at least one row laid out.
        TestSupport.waitUntil(() -> ((ListView) page.findViewById(R.id.listView)).getChildCount() > 0);
        return page;
    }

    /** A search at the failed position would toast, one at the server-error position would list. */
    private void assertNoSearch(NearbyActivity page) throws Exception {
        // Gives background location work time to post before idling. If no search started, the
        // count still reads the locating text, there are no markers and no toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.nearby_locating), text(page, R.id.nearby_total));
        assertTrue(markers(page).isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void waitUntil(NearbyActivity page, String total) throws Exception {
        TestSupport.waitUntil(() -> total.equals(text(page, R.id.nearby_total)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(NearbyActivity page, int id) {
        // The list rows reuse the detail's ids, so the detail is read inside its own layout.
        return text(page.findViewById(id == R.id.nearby_total ? R.id.ll_list : R.id.rl_detail), id);
    }

    private static void assertRow(ListView list, int i, String name, String addr) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so any
        // position can be checked.
        View row = list.getAdapter().getView(i, null, list);
        assertEquals(name, text(row, R.id.nearby_item_name));
        assertEquals(addr, text(row, R.id.tv_address));
    }

    private static String addr(NearByResultAdapter adapter, int i) {
        return text(adapter.getView(i, null, null), R.id.tv_address);
    }

    private static BaiduMap map(NearbyActivity page) {
        return ((MapView) page.findViewById(R.id.mapView)).getMap();
    }

    /**
     * Casts every overlay to Marker, so the page's map must hold only markers.
     */
    private static List<Marker> markers(NearbyActivity page) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map(page).getOverlays()) {
            markers.add((Marker) overlay);
        }
        return markers;
    }

    /**
     * A result metresNorth north of the centre, whose address is its name followed by "地址".
     */
    private static PoiInfo place(String name, double metresNorth) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = name + "地址";
        info.location = new LatLng(LAT + metresNorth / M, LNG);
        return info;
    }

    /**
     * M is 6378137·π/180 ≈ 111319.5 m, so 850 m adds about 0.00764 degrees of latitude while
     * longitude stays at LNG.
     */
    private static String north(String name, String address, double metres) {
        return name + "|" + address + "|" + (LAT + metres / M) + "|" + LNG;
    }

    private void writePlaces(String... lines) throws Exception {
        // Written in UTF-8 so the Chinese names survive, joined by '\n' with no trailing newline;
        // each call replaces the whole file.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(places), "UTF-8")) {
            out.write(String.join("\n", lines));
        }
    }
}

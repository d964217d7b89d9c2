/*
 * Drives the image picker, its browse and preview screens, the big-image viewer, the handwriting
 * pad, the CustomImagePlugin bridge and ImageUtil compression under Robolectric, over real files
 * in shadowed external storage. setUp writes JPEG files under DCIM/Camera and Pictures and lists
 * their paths in ROWS, plus one path that is never created. It then registers Media as the
 * MediaStore provider, which serves ROWS to the picker's scan. Activities opened through start()
 * are stacked in started, newest first: close() ends the newest early and tearDown ends the rest.
 * PhotoUtil's shared selection is cleared before each test, since the picker and browse screens
 * both read and change it.
 */
package com.iflytek.ahxf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.*;
import android.widget.*;

import com.iflytek.ahxf.activity.*;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.PhotoTypeBean;
import com.iflytek.ahxf.util.ImageUtil;
import com.iflytek.ahxf.util.PhotoUtil;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import mserver.StandInServer;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    /**
     * Paths Media returns as rows; static because Robolectric creates the provider and the test
     * keeps no reference to it.
     */
    private static final List<String> ROWS = new ArrayList<String>();
    /** Holds the picker's scan in the media query until it opens. */
    private static CountDownLatch gate = new CountDownLatch(0);
    /**
     * Controllers of opened activities, newest at index 0; tearDown pauses, stops and destroys
     * whatever close() has not removed.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private File ext;
    private File camera;
    private StandInServer server;

    /**
     * Registered under MediaStore.AUTHORITY in setUp. query ignores projection, selection and
     * order, and returns one row per ROWS path with mime image/jpeg and date_modified 1.
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // With the default count of 0 the await returns at once; a test that sets the count to
            // 1 holds the scan here until it counts down.
            try { gate.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "mime_type", "date_modified"});
            for (String path : ROWS) {
                cursor.addRow(new Object[] {path, "image/jpeg", 1});
            }
            return cursor;
        }
        /** The scan Android runs on a camera's file:// output: answers the file's own uri. */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * The remaining operations are inert; the tests reach the provider only through query and
         * call.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Mounted state makes getExternalStorageDirectory usable for the fixture files and for the
        // files the app writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // The selection list lives in a singleton, so without this, a previous test's picks would
        // leak into chosen().
        PhotoUtil.getsInstance().clearDatas();
        // The image loader is process-wide: set it up again with this test's application.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        ((RootApplication) RuntimeEnvironment.getApplication()).init();
        ext = Environment.getExternalStorageDirectory();
        camera = new File(ext, "DCIM/Camera");
        ROWS.clear();
        // Three images make DCIM/Camera the largest folder and Pictures gets one; the last row
        // names a file that never exists, so the scan has to cope with missing paths.
        for (String name : new String[] {"a.jpg", "b.PNG", "c.jpg"}) {
            ROWS.add(image(new File(camera, name), 0));
        }
        ROWS.add(image(new File(ext, "Pictures/d.jpg"), 0));
        ROWS.add(ext + "/Gone/x.jpg");
        // A zero-length file in the camera folder; the filter test shows such files are left out,
        // so it must not become a cell.
        new File(camera, "empty.jpg").createNewFile();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** A 40x20 JPEG (noise when orientation is -1) with that EXIF orientation. */
    private static String image(File file, int orientation) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // Runs only for a negative orientation and fills all 800 pixels (40 by 20) with random
        // opaque colours so the JPEG compresses poorly; i is split into x = i % 40 and y = i / 40,
        // e.g. i = 41 gives (1, 1).
        for (int i = 0; orientation < 0 && i < 800; i++) {
            bitmap.setPixel(i % 40, i / 40, (int) (Math.random() * 0xffffff) | 0xff000000);
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        // Negative orientations are written as 0, so the noise image carries orientation 0.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + Math.max(orientation, 0));
        exif.saveAttributes();
        return file.getPath();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Runs the full setup and pushes the controller at index 0, so close() and tearDown act on
        // the newest first.
        started.add(0, Robolectric.buildActivity(type, intent).setup());
        return type.cast(started.get(0).get());
    }

    private void close() {
        started.remove(0).pause().stop().destroy();
    }

    private CameraFilmActivity picker(Intent intent) throws Exception {
        CameraFilmActivity picker = start(CameraFilmActivity.class, intent);
        // The grid gets its adapter only after the picker's media scan, so this polls until the
        // adapter is attached and cells can be read.
        TestSupport.waitUntil(() -> grid(picker).getAdapter() != null);
        return picker;
    }

    private CrossActivity page() {
        return start(CrossActivity.class, new Intent().putExtra("extra_url", "http://127.0.0.1/p.html"));
    }

    private static GridView grid(Activity picker) {
        return (GridView) picker.findViewById(R.id.gv_pictrue_stream);
    }

    private static View cell(Activity picker, int position, int id) {
        // Indexes the grid's laid-out children; position 0 is the camera cell, which holds
        // iv_camera.
        return grid(picker).getChildAt(position).findViewById(id);
    }

    private static List<String> chosen() {
        return PhotoUtil.getsInstance().getDatas();
    }

    private static List<String> returned(Activity activity) {
        // The picker and viewers hand back their picture list as the selectedImage string-list
        // extra.
        return shadowOf(activity).getResultIntent().getStringArrayListExtra("selectedImage");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expected grid order for a folder: filtered names plus an empty entry for the camera cell,
     * reversed. A listing of [a.jpg, b.PNG, c.jpg] gives ["", c.jpg, b.PNG, a.jpg].
     */
    private static List<Object> cells(File dir) {
        List<Object> names = new ArrayList<Object>(Arrays.asList(dir.list(new CameraFilmActivity.FilterPictrue())));
        names.add("");
        Collections.reverse(names);
        return names;
    }

    @Test
    public void pluginOpensPickerAndHandsPicturesToPage() throws Exception {
        CrossActivity page = page();
        // url is a JSON array encoded inside a string. The launch intent must carry it as
        // addimagelist, with fileSize 300 as a long extra and size 5.
        TestSupport.callPlugin(page, "CustomImagePlugin", "ClickCameraFilm",
                "{\"params\":{\"url\":\"[\\\"/sd/old.jpg\\\"]\",\"fileSize\":\"300\"}}", "c1");
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList("/sd/old.jpg"), intent.getStringArrayListExtra("addimagelist"));
        assertEquals(5, intent.getIntExtra("size", 0));
        assertEquals(300L, intent.getLongExtra("fileSize", 0));

        CameraFilmActivity picker = picker(intent);
        // Ticks the first picture and taps the finish button; the page must then run getPicture
        // with the earlier path followed by the new one.
        cell(picker, 1, R.id.id_item_select).performClick();
        picker.findViewById(R.id.tv_image_choice_count_another).performClick();
        shadowOf(page).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("javascript:getPicture([\"/sd/old.jpg\",\"" + camera + "/" + cells(camera).get(1) + "\"])",
                TestSupport.lastLoaded(page));
        close();
        // Destroying the picker must leave the shared selection empty.
        assertTrue(chosen().isEmpty());
    }

    @Test
    public void pluginOpensBigImageAndAnswersBase64() throws Exception {
        CrossActivity page = page();
        TestSupport.callPlugin(page, "CustomImagePlugin", "BigImage",
                "{\"params\":{\"url\":\"[\\\"/a.jpg\\\",\\\"/b.jpg\\\"]\",\"position\":\"2\"}}", "c1");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), intent.getStringArrayListExtra("addimagelist"));
        assertEquals(2, intent.getIntExtra("currentpage", 0));

        TestSupport.callPlugin(page, "CustomImagePlugin", "imgBase64", "{\"params\":{\"filePath\":\"" + ROWS.get(0) + "\"}}", "c2");
        String base64 = Base64.encodeToString(Files.readAllBytes(new File(ROWS.get(0)).toPath()), Base64.NO_WRAP);
        // The callback carries the file's raw bytes as NO_WRAP Base64 inside a JSON string, with
        // each slash escaped as \/, so the expected text applies the same replace.
        assertEquals("javascript:mobilex.callback(\"c2\",\"{\\\"content\\\":\\\"" + base64.replace("/", "\\/") + "\\\"}\")",
                TestSupport.lastLoaded(page));
        // A blank filePath must load no new callback, so the last URL still belongs to c2.
        TestSupport.callPlugin(page, "CustomImagePlugin", "imgBase64", "{\"params\":{\"filePath\":\" \"}}", "c3");
        assertTrue(TestSupport.lastLoaded(page).startsWith("javascript:mobilex.callback(\"c2\""));
    }

    @Test
    public void largestFolderFirstAndTitlePopupSwitchesFolder() throws Exception {
        CameraFilmActivity picker = picker(new Intent());
        ListAdapter adapter = grid(picker).getAdapter();
        // The camera cell plus three images; the camera folder, with three rows against one, opens
        // first.
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(cells(camera).get(i), adapter.getItem(i));
        }
        picker.findViewById(R.id.center_down_tv).performClick();
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        // Lets the popup list lay out its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        // Only two folders appear, so the row whose file does not exist yields no folder.
        assertEquals(2, folders.getCount());
        String dir = ext + "/Pictures";
        // The test does not assume the folder order; it finds the row named after the Pictures
        // path.
        int row = dir.equals(((PhotoTypeBean) folders.getItemAtPosition(0)).getName()) ? 0 : 1;
        folders.performItemClick(folders.getChildAt(row), row, row);
        assertEquals(dir, text(picker, R.id.center_down_tv));
        // After the switch the title shows the folder's full path, and the grid holds the camera
        // cell and d.jpg.
        assertEquals(2, grid(picker).getAdapter().getCount());
        assertEquals("d.jpg", grid(picker).getAdapter().getItem(1));
    }

    @Test
    public void emptyMediaStoreShowsOnlyCameraCell() throws Exception {
        ROWS.clear();
        // With no rows, only the camera cell remains and a toast reports the empty result.
        assertEquals(1, grid(picker(new Intent())).getAdapter().getCount());
        assertEquals("一张图片也没有", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheScanEndsTouchesNothing() throws Exception {
        ROWS.clear();
        // Count 1 blocks the scan inside query until the picker is finished and destroyed. The
        // sleep and idle then let the scan finish and post its result, and no toast may appear
        // afterwards.
        gate = new CountDownLatch(1);
        start(CameraFilmActivity.class, new Intent()).finish();
        close();
        gate.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tickingSelectsUnselectsAndStopsAtLimit() throws Exception {
        // The size extra caps the selection at two pictures.
        CameraFilmActivity picker = picker(new Intent().putExtra("size", 2));
        ImageView image = (ImageView) cell(picker, 1, R.id.id_item_image);
        cell(picker, 1, R.id.id_item_select).performClick();
        // A ticked cell's image gets a colour filter, which unticking removes; with no picks the
        // finish button drops its count.
        assertNotNull(image.getColorFilter());
        assertEquals("1", text(picker, R.id.tv_image_choice_count));
        assertEquals("完成(1/2)", text(picker, R.id.tv_image_choice_count_another));

        cell(picker, 1, R.id.id_item_select).performClick();
        assertNull(image.getColorFilter());
        assertEquals("完成", text(picker, R.id.tv_image_choice_count_another));

        // With a limit of 2, the third tick is refused and a dialog shows the limit. After tv_know
        // closes it, the camera cell reopens the dialog and starts no activity.
        for (int i = 1; i <= 3; i++) {
            cell(picker, i, R.id.id_item_select).performClick();
        }
        assertEquals(2, chosen().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您最多只能选择2张图片", ((TextView) dialog.findViewById(R.id.et_edit_info)).getText().toString());
        dialog.findViewById(R.id.tv_know).performClick();
        assertFalse(dialog.isShowing());
        cell(picker, 0, R.id.iv_camera).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void sizeLimitCountsWholeKilobytes() throws Exception {
        File edge = new File(camera, "edge.jpg");
        // big.jpg is 1025 * 1024 = 1,049,600 bytes and edge.jpg is one byte less. Against a limit
        // of 1024, integer kilobytes give 1025 (refused) and 1049599 / 1024 = 1024 (accepted).
        new RandomAccessFile(new File(camera, "big.jpg"), "rw").setLength(1025 * 1024);
        new RandomAccessFile(edge, "rw").setLength(1025 * 1024 - 1);
        CameraFilmActivity picker = picker(new Intent().putExtra("fileSize", 1024L));
        // Cells are found through cells(camera), the filtered directory listing, so files written
        // straight to disk are expected in the grid.
        cell(picker, cells(camera).indexOf("big.jpg"), R.id.id_item_select).performClick();
        assertEquals("图片不能大于1M", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen().isEmpty());
        cell(picker, cells(camera).indexOf("edge.jpg"), R.id.id_item_select).performClick();
        assertEquals(Arrays.asList(edge.getPath()), chosen());
    }

    @Test
    public void cameraCellReturnsUprightPhotoAndCancelLeavesNoFile() throws Exception {
        CameraFilmActivity picker = picker(new Intent().putExtra("size", 5));
        cell(picker, 0, R.id.iv_camera).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        // The picker creates the EXTRA_OUTPUT file under iFlytek_AHXF/images before launching, and
        // a cancelled result must delete it.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(ext + "/iFlytek_AHXF/images", photo.getParent());
        assertTrue(photo.exists());
        shadowOf(picker).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertFalse(photo.exists());

        cell(picker, 0, R.id.iv_camera).performClick();
        capture = shadowOf(picker).getNextStartedActivity();
        photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Acts as the camera by writing a 40x20 JPEG tagged rotate-90; after RESULT_OK the same
        // path is returned and decodes as 20x40.
        image(photo, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(photo.getPath()), returned(picker));
        Bitmap upright = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(Arrays.asList(20, 40), Arrays.asList(upright.getWidth(), upright.getHeight()));
    }

    @Test
    public void previewBarBrowsesSelectionAndPickerCountersFollow() throws Exception {
        CameraFilmActivity picker = picker(new Intent().putExtra("size", 5));
        cell(picker, 1, R.id.id_item_select).performClick();
        cell(picker, 2, R.id.id_item_select).performClick();
        List<String> picked = new ArrayList<String>(chosen());
        picker.findViewById(R.id.ll_preview).performClick();
        // BrowseActivity runs in the same test and shares PhotoUtil's list with the picker, so
        // changes made while browsing show in the picker's counters straight away.
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;

        BrowseActivity browse = start(BrowseActivity.class, intent);
        assertEquals("1", text(browse, R.id.tv_position));
        ((ViewPager) browse.findViewById(R.id.vp_imageView)).setCurrentItem(1);
        assertEquals("2", text(browse, R.id.tv_position));
        // On page 2 the toggle drops the second pick, and a second tap adds it back at the end,
        // restoring the original order.
        browse.findViewById(R.id.iv_choice_artwork).performClick();
        assertEquals(picked.subList(0, 1), chosen());
        assertEquals("1", text(picker, R.id.tv_image_choice_count));
        assertEquals("完成(1/5)", text(picker, R.id.tv_image_choice_count_another));
        browse.findViewById(R.id.iv_choice_artwork).performClick();
        assertEquals(picked, chosen());
        assertEquals("2", text(picker, R.id.tv_image_choice_count));

        browse.findViewById(R.id.tv_image_choice_count_another).performClick();
        // The browse finish button ends with result code 3; the picker handles code 3 by returning
        // the selection.
        assertEquals(3, shadowOf(browse).getResultCode());
        shadowOf(picker).receiveResult(intent, 3, null);
        assertEquals(picked, returned(picker));
    }

    @Test
    public void tappingPictureOpensFolderPreviewAtIt() throws Exception {
        CameraFilmActivity picker = picker(new Intent());
        // Grid position 2 is the second picture, and the preview opens at it, showing 2 of the 3
        // camera pictures.
        cell(picker, 2, R.id.id_item_image).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(camera + "/" + cells(camera).get(2), intent.getStringExtra("imageurl"));
        PreviewActivity preview = start(PreviewActivity.class, intent);
        assertEquals("2", text(preview, R.id.tv_position));
        assertEquals("3", text(preview, R.id.tv_count));
    }

    @Test
    public void previewOfUrlListSavesCurrentPicture() throws Exception {
        server = TestSupport.startServer();
        image(new File(server.getFilesDir(), "p1.jpg"), 0);
        image(new File(server.getFilesDir(), "p2.jpg"), 0);
        // The server's files folder is reached by replacing the /mserver part of its URL with
        // /files/.
        String base = server.getUrl().replace("/mserver", "/files/");
        start(BigImageActivity.class, new Intent().putStringArrayListExtra("addimagelist", new ArrayList<String>()));
        close();
        // url is a comma-separated list; the string position "1" picks the second picture, shown
        // as 2.
        PreviewActivity preview = start(PreviewActivity.class, new Intent("ImageDetailActivity")
                .putExtra("url", base + "p1.jpg," + base + "p2.jpg").putExtra("position", "1"));
        assertEquals("2", text(preview, R.id.tv_position));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_rl).getVisibility());
        preview.findViewById(R.id.preview_load_iv).performClick();
        File saved = new File(ext, "iFlytek_AHXF/download/images/p2.jpg");
        // The download writes p2.jpg off the main thread, so this polls the file length before
        // checking the toast.
        TestSupport.waitUntil(() -> saved.length() > 0);
        assertEquals("保存至iFlytek_AHXF/download/images/p2.jpg", ShadowToast.getTextOfLatestToast());

        // A name missing on the server must end in the failure toast, with the progress dialog
        // closed.
        preview = start(PreviewActivity.class, new Intent("ImageDetailActivity")
                .putExtra("url", base + "none.jpg").putExtra("position", "0"));
        preview.findViewById(R.id.preview_load_iv).performClick();
        TestSupport.waitUntil(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bigImageDeletesAndHandsBackTheRest() {
        // currentpage counts from 1, so 3 shows the last of three; deleting it leaves /a and /b
        // and moves to 2 of 2, and back then returns those two with RESULT_OK.
        Intent intent = new Intent().putExtra("currentpage", 3)
                .putStringArrayListExtra("addimagelist", new ArrayList<String>(Arrays.asList("/a", "/b", "/c")));
        BigImageActivity big = start(BigImageActivity.class, intent);
        assertEquals("3", text(big, R.id.tv_position));
        big.findViewById(R.id.iv_delete_image).performClick();
        assertEquals("2", text(big, R.id.tv_position));
        assertEquals("2", text(big, R.id.tv_count));
        big.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(big).getResultCode());
        assertEquals(Arrays.asList("/a", "/b"), returned(big));
        close();

        intent.putStringArrayListExtra("addimagelist", new ArrayList<String>(Arrays.asList("/a"))).putExtra("currentpage", 1);
        big = start(BigImageActivity.class, intent);
        // Deleting the only picture finishes the viewer at once and returns an empty list.
        big.findViewById(R.id.iv_delete_image).performClick();
        assertTrue(big.isFinishing());
        assertEquals(0, returned(big).size());
        close();

        // A title extra makes the viewer read-only: delete is hidden and the title is shown.
        big = start(BigImageActivity.class, intent.putExtra("title", "附件"));
        assertEquals(View.GONE, big.findViewById(R.id.iv_delete_image).getVisibility());
        assertEquals("附件", text(big, R.id.tv_title));
    }

    @Test
    public void handWriteSavesSignatureOrRefusesBlank() {
        Intent intent = new Intent().putExtra("type", "sign").putExtra("title", "签名");
        HandWriteActivity pad = start(HandWriteActivity.class, intent);
        assertEquals("签名", text(pad, R.id.title));
        // Saving an empty pad shows a toast and keeps the pad open.
        pad.findViewById(R.id.save1).performClick();
        assertEquals("您没有签名~", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        View view = pad.findViewById(R.id.view);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // i = 0, 1, 2 gives down at (10,10), move to (40,30) and up at (70,50), one stroke, so
            // saving writes sign.png and returns its path.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10 + 30 * i, 10 + 20 * i, 0));
        }
        pad.findViewById(R.id.save1).performClick();
        File saved = new File(ext, "iFlytek_AHXF/sign.png");
        assertTrue(saved.length() > 0);
        assertEquals(saved.getPath(), shadowOf(pad).getResultIntent().getStringExtra("path"));

        // Opening a new pad removes the previous sign.png, and clear on an empty pad finishes it.
        pad = start(HandWriteActivity.class, intent);
        assertFalse(saved.exists());
        pad.findViewById(R.id.clear1).performClick();
        assertTrue(pad.isFinishing());
    }

    @Test
    public void filterTakesNonEmptyPictureNames() throws Exception {
        File dir = new File(ext, "f");
        // Every name gets real image bytes, so only the name and the empty h.jpg decide: five
        // pass, while f.Jpg, g.txt and h.jpg are left out.
        for (String name : "a.jpg b.JPEG c.png d.bmp e.GIF f.Jpg g.txt".split(" ")) {
            image(new File(dir, name), 0);
        }
        new File(dir, "h.jpg").createNewFile();
        String[] names = dir.list(new CameraFilmActivity.FilterPictrue());
        // File.list gives no order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertEquals("[a.jpg, b.JPEG, c.png, d.bmp, e.GIF]", Arrays.toString(names));
    }

    @Test
    public void compressPictureKeepsSmallFilesAndReencodesLargeOnes() throws Exception {
        File large = new File(image(new File(ext, "l.jpg"), -1));
        // Expected: the PNG-named file keeps its own Base64 from bitmapToString, the noise JPEG is
        // re-encoded smaller, and the missing path yields empty content.
        JSONArray array = new ImageUtil().compressPicture(Arrays.asList(ROWS.get(1), large.getPath(), ext + "/no.jpg"), 1);
        assertEquals("PNG", array.getJSONObject(0).getString("suffix"));
        assertEquals("b.PNG", array.getJSONObject(0).getString("fileName"));
        assertEquals(ImageUtil.bitmapToString(ROWS.get(1)), array.getJSONObject(0).getString("content"));
        byte[] jpeg = Base64.decode(array.getJSONObject(1).getString("content"), Base64.NO_WRAP);
        // The noise image is larger than 1024 bytes, so re-encoding has room to shrink it.
        assertTrue(large.length() > 1024);
        assertTrue(jpeg.length < large.length());
        assertEquals("", array.getJSONObject(2).getString("content"));
    }
}

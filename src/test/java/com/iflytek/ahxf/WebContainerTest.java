/*
 * Exercises the hybrid web page: opening and reloading, upgrade checks, and the plugins the page's
 * script reaches through its bridge. setUp starts the local server, turns the upgrade check off,
 * stores a logged-in user and opens a page. Most tests then call a plugin through
 * TestSupport.callPlugin and read the outcome from started intents, toasts, dialogs or the last
 * script the web view loaded, which answer and progress parse. JSON arguments are written with
 * single quotes that q turns into double quotes.
 */
package com.iflytek.ahxf;

import static com.iflytek.ahxf.TestSupport.lastLoaded;
import static com.iflytek.ahxf.TestSupport.waitUntil;
import static com.iflytek.ahxf.TestSupport.webView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.ahxf.activity.ChangePasswordActivity;
import com.iflytek.ahxf.activity.CrossActivity;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.dao.UserInfoDao;
import com.iflytek.ahxf.domain.UserInfoDto;
import com.iflytek.ahxf.util.frameconfig.CrossLadder;
import com.iflytek.ahxf.util.frameconfig.CrossVersionHandler;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    private StandInServer server;
    private Application app;
    private CrossActivity page;
    private String files;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        files = "http://127.0.0.1:" + server.getPort() + "/files/";
        app = RuntimeEnvironment.getApplication();
        // False means opening a page runs no upgrade check; openChecking sets it true.
        PreferencesUtils.putBoolean(app, "APK_INSTALL", false);
        login("zhangsan", "13800000001");
        page = open("http://h/i");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** ' stands for " in JSON texts. */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    private CrossActivity open(String url) {
        return Robolectric.buildActivity(CrossActivity.class,
                new Intent(app, CrossActivity.class).putExtra("extra_url", url)).setup().get();
    }

    private CrossActivity openChecking(String upgrade) {
        server.setUpgrade(q(upgrade));
        PreferencesUtils.putBoolean(app, "APK_INSTALL", true);
        return open("http://h/i");
    }

    /** Stores the user as a successful login does. */
    private void login(String name, String phone) {
        UserInfoDao dao = new UserInfoDao(app);
        dao.deleteUserInfoDic();
        UserInfoDto dto = new UserInfoDto();
        dto.setLoginName(name);
        dto.setLastUseTime("20240101000000");
        dto.setUser(q("{'loginName':'" + name + "'}"));
        dto.setUserDetail(q("{'mobilePhone':'" + phone + "'}"));
        dto.setUserDetailMap("{}");
        dao.saveOrUpdateAppInfoList(dto);
        // The session id depends on the name, so users can be told apart.
        RootApplication.sessionid = "s-" + name;
    }

    private void call(String plugin, String action, String args) {
        // Every call uses callback id cb7, which the route plugin passes on as callbackMethod.
        TestSupport.callPlugin(page, plugin, action, q(args), "cb7");
    }

    private void route(String jumpUrl, String type) {
        call("CIPRoutePlugin", "action", "{'type':'" + type + "','jumpUrl':'ct://LocalService@app@" + jumpUrl
                + "','params':{'q':'2'}}");
    }

    private Intent next() {
        return shadowOf(page).getNextStartedActivity();
    }

    /** The message the plugin answered the page's callback with. */
    private String answer() throws Exception {
        String js = lastLoaded(page);
        // Cuts a fixed 28-character prefix and the final character from the script, wraps the rest
        // as a JSON array and returns its second element.
        return new JSONArray("[" + js.substring(28, js.length() - 1) + "]").getString(1);
    }

    private AlertDialog latestDialog() throws Exception {
        // Upgrade dialogs appear only after the background check answers, so this waits for one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void downloaded(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensPageAndReloads() {
        assertEquals("http://h/i", lastLoaded(page));
        // The result for request 4101 and message 12420 each reload the web view once, two in all.
        shadowOf(page).callOnActivityResult(4101, Activity.RESULT_OK, null);
        page.handleMessage(Message.obtain(null, 12420));
        assertEquals(2, shadowOf(webView(page)).getReloadInvocations());

        // The link's url parameter is decoded with its own query intact.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ahxf://open?url=" + Uri.encode("http://h/p.html?a=1&b=2")));
        assertEquals("http://h/p.html?a=1&b=2", lastLoaded(Robolectric.buildActivity(CrossActivity.class, link).setup().get()));
        // A blank URL adds no web view to the container.
        assertEquals(0, ((ViewGroup) open(" ").findViewById(R.id.cross_container)).getChildCount());
    }

    @Test
    public void upgradeOffersApkAndInstallsIt() throws Exception {
        // With updateMode 0 the dialog takes its title from updateVer and its message from
        // updateDesc; showing it clears APK_INSTALL.
        page = openChecking("{'app':{'versionCode':1007,'updateName':'ahxf','updateVer':'1.0.7','updateDesc':'修复',"
                + "'updateAddr':'" + files + "a.apk','updateMode':0}}");
        AlertDialog dialog = latestDialog();
        assertEquals("发现新版本 1.0.7", shadowOf(dialog).getTitle().toString());
        assertEquals("修复", shadowOf(dialog).getMessage().toString());
        assertFalse(PreferencesUtils.getBoolean(page, "APK_INSTALL"));
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        // The positive button queues a DownloadManager request for updateAddr and stores its id
        // under DOWNLOAD_ID.
        long id = PreferencesUtils.getLong(page, CrossVersionHandler.DOWNLOAD_ID);
        DownloadManager dm = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse(files + "a.apk"), shadowOf(shadowOf(dm).getRequest(id)).getUri());
        // A completion for any other id is ignored; only the stored id starts the package
        // installer.
        downloaded(id + 1);
        assertNull(next());
        downloaded(id);
        assertEquals("application/vnd.android.package-archive", next().getType());
    }

    @Test
    public void upgradeCancelAndResourcePackages() throws Exception {
        // Resource package: a zip holding one page, served by the local server.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(server.getFilesDir(), "r.zip")))) {
            out.putNextEntry(new ZipEntry("page/new.html"));
            out.write("<p>new</p>".getBytes("UTF-8"));
        }
        String resources = "'resources':[{'name':'r','url':'" + files + "r.zip','updateTime':500}]}";
        CrossActivity forced = openChecking("{'app':{'versionCode':1007,'updateAddr':'" + files + "a.apk','updateMode':1},"
                + resources);
        // updateMode 1 with no updateDesc shows a fixed message, and its negative button finishes
        // the page.
        assertEquals("发现新版本，建议立即更新。", shadowOf(latestDialog()).getMessage().toString());
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(forced.isFinishing());

        // With resources only there is no dialog. After unpacking, the page reloads once, the file
        // lands in the destination dir and updateTime 500 becomes the last upgrade time.
        final CrossActivity fresh = openChecking("{" + resources);
        waitUntil(() -> {
            System.gc();
            return shadowOf(webView(fresh)).getReloadInvocations() == 1;
        });
        assertTrue(new File(ConfigParser.getDestinationDir(), "page/new.html").isFile());
        assertEquals(500L, PreferencesUtils.getLong(page, CrossLadder.LAST_UPGRADE_TIME));
    }

    @Test
    public void versionHandlerWithoutUpdates() {
        final List<Integer> messages = new ArrayList<Integer>();
        // The callback records each message code the handler sends.
        CrossVersionHandler handler = new CrossVersionHandler(page, msg -> messages.add(msg.what));
        // Null, an empty resource list and -1 each end with message 113; 300 is stored, and -1
        // leaves it unchanged.
        handler.handleVersion(null);
        handler.handleVersion(new Gson().fromJson("{'resVOs':[],'latestUpdateTime':300}", UpgradeVO.class));
        handler.handleVersion(new Gson().fromJson("{'latestUpdateTime':-1}", UpgradeVO.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(113, 113, 113), messages);
        assertEquals(300L, PreferencesUtils.getLong(page, CrossLadder.LAST_UPGRADE_TIME));
    }

    @Test
    public void routeBaseOpensPageWithParams() {
        route("Base@extra_url=http://h/p.html?x=1&u=a=b&k=&q=1", "1");
        Intent intent = next();
        assertEquals("a=b", intent.getStringExtra("u"));
        assertFalse(intent.hasExtra("k"));
        assertEquals("2", intent.getStringExtra("q"));
        assertEquals("cb7", intent.getStringExtra("callbackMethod"));
        assertEquals("http://h/p.html?x=1", lastLoaded(Robolectric.buildActivity(CrossActivity.class, intent).setup().get()));
    }

    @Test
    public void routeLocalPages() {
        // Local page names are appended to RootApplication.prefixUrl.
        route("BaseLocal@page=list.html", "1");
        assertEquals(RootApplication.prefixUrl + "list.html", next().getStringExtra("extra_url"));

        route("BaseRefreshLocal@page=list.html", "1");
        // The refresh variant starts for result with 4101, and an OK result reloads the calling
        // page once.
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(4101, started.requestCode);
        assertEquals(RootApplication.prefixUrl + "list.html", started.intent.getStringExtra("extra_url"));
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
    }

    @Test
    public void routeRefusals() {
        // An empty url toasts, with or without other pairs. An unknown id, type 0, or an id
        // without a url start nothing; one null check covers all five, since any started intent
        // would stay queued.
        route("Base@url=&a=1", "1");
        assertEquals("服务网址为空！", ShadowToast.getTextOfLatestToast());
        route("Base@url=", "1");
        assertEquals("服务网址为空！", ShadowToast.getTextOfLatestToast());
        route("Base@id=999&extra_url=http://h/p.html", "1");
        route("Base@extra_url=http://h/p.html", "0");
        route("Base@id=1", "1");
        assertNull(next());
    }

    @Test
    public void routeChangePwdNeedsPhone() {
        route("ChangePwd", "1");
        assertEquals(ChangePasswordActivity.class.getName(), next().getComponent().getClassName());

        ((RootApplication) app).logout(page);
        next();
        // For a user with an empty phone there is no change-password page, only a toast.
        login("wangwu", "");
        page = open("http://h/i");
        route("ChangePwd", "1");
        assertNull(next());
        assertEquals("当前账号未绑定手机号，请从电脑端平台修改密码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waitViewShowsAndHidesLoading() {
        // waitFlag 0 with showFlag 1 shows the loading dialog with the content, and showFlag 0
        // hides it; waitFlag 1 hides it and toasts the content instead.
        call("WaitViewPlugin", "action", "{'waitFlag':'0','showFlag':'1','content':'加载中'}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.progressDialog_text)).getText().toString());
        call("WaitViewPlugin", "action", "{'waitFlag':'0','showFlag':'0'}");
        assertFalse(dialog.isShowing());
        call("WaitViewPlugin", "action", "{'waitFlag':'0','showFlag':'1'}");
        call("WaitViewPlugin", "action", "{'waitFlag':'1','content':'已完成'}");
        assertFalse(dialog.isShowing());
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userPluginAnswersLoggedInUser() throws Exception {
        call("UserPlugin", "getUser", "{}");
        // The answer combines the user and userDetail JSON stored at login.
        assertEquals(q("{'user':{'loginName':'zhangsan'},'userDetail':{'mobilePhone':'13800000001'}}"), answer());
    }

    private void link(String url) {
        call("PluginDeepLink", "openExternal", "{'url':'" + url + "'}");
    }

    @Test
    public void deepLinksOpenOtherApps() {
        // Plain links open a VIEW intent, and a file link gets a MIME type from its extension,
        // .pdf giving application/pdf.
        link("http://h/a.html");
        assertEquals(Uri.parse("http://h/a.html"), next().getData());
        link("file:///sdcard/a.pdf");
        assertEquals("application/pdf", next().getType());
        // Links with these paths are handled apart. The login one starts for result with code
        // 1001, and the hook one's result calls the returned callback with its arguments. The endp
        // one opens and finishes the page.
        link("http://h/login");
        assertEquals(1001, shadowOf(page).getNextStartedActivityForResult().requestCode);
        link("http://h/hook");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("callback", "back").putExtra("arguments", "{}"));
        assertEquals("javascript:back({});", lastLoaded(page));
        link("http://h/endp");
        assertEquals(Uri.parse("http://h/endp"), next().getData());
        assertTrue(page.isFinishing());

        // With activity checking on, a scheme that no activity handles starts nothing.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).checkActivities(true);
        link("nothing://x");
        assertNull(next());
    }

    @Test
    public void customPluginInfoAndDialler() throws Exception {
        call("CustomPlugin", "getMessage", "{}");
        assertEquals(q("{'shareUrl':'file:///android_asset/url.png','version':'1.0.6'}"), answer());
        call("CustomPlugin", "telClick", "{'params':{'tel':'0551123'}}");
        Intent dial = next();
        // telClick opens the dialler with a tel: URI; it does not place the call.
        assertEquals(Intent.ACTION_DIAL + " tel:0551123", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void mailClickPicksContactNumber() {
        // Serves the contacts authority from the provider below, so the picked contact's URI
        // resolves there.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Contacts.phones = new String[] {"13800000001"};
        // A single number goes straight back to the page through phonefresh.
        pickContact();
        assertEquals(q("javascript:phonefresh({'name':'张三','tel':'13800000001'})"), lastLoaded(page));

        // Two numbers open a chooser that shows them without the +86 prefix. Rows 1 and 2 follow
        // the numbers' order, and clicking one closes the dialog and sends that number.
        Contacts.phones = new String[] {"+8613800000002", "0551123"};
        pickContact();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.name).getParent().getParent();
        assertEquals("13800000002 (张三)", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        list.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(q("javascript:phonefresh({'name':'张三','tel':'0551123'})"), lastLoaded(page));
    }

    private void pickContact() {
        call("CustomPlugin", "mailClick", "{}");
        IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with contact 1's URI.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
    }

    /** The contact book: one contact with the given numbers. */
    public static class Contacts extends android.content.ContentProvider {
        /**
         * Set by the test before each pick. Every query returns one row per number, all for
         * contact 1 with a phone flag of 1.
         */
        static String[] phones;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number", "data1"});
            for (String phone : phones) {
                cursor.addRow(new Object[] {1, "张三", 1, phone});
            }
            return cursor;
        }

        /**
         * The remaining provider operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void submitFormUploadsImages() throws Exception {
        // An empty url list answers [].
        submit("", "");
        assertEquals("[]", answer());
        File a = image("a.jpg", "AAAA");
        // \\' is \' in the Java string, and q turns it into \", so the paths form a JSON string
        // array inside the url value.
        submit("[\\'" + a + "\\',\\'" + image("b.png", "BBBB") + "\\']", "needName");
        // With type needName the answer is an array of objects with fileName and path; the server
        // stored each file at its path plus its extension.
        JSONArray stored = new JSONArray(answer());
        assertEquals("a.jpg", stored.getJSONObject(0).getString("fileName"));
        File b = new File(server.getFilesDir(), stored.getJSONObject(1).getString("path") + ".png");
        assertEquals("BBBB", new String(Files.readAllBytes(b.toPath()), "UTF-8"));

        // Without a type the answer is a bare array of paths.
        submit("[\\'" + a + "\\']", "");
        assertTrue(new File(server.getFilesDir(), new JSONArray(answer()).getString(0) + ".jpg").isFile());

        // An empty image answers [] and toasts failure.
        submit("[\\'" + image("empty.jpg", "") + "\\']", "");
        assertEquals("[]", answer());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }

    private File image(String name, String content) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private void submit(String urls, String type) throws Exception {
        final String before = lastLoaded(page);
        call("CustomPlugin", "SubmitForm", "{'params':{'url':'" + urls + "','type':'" + type + "'}}");
        // The answer arrives as a new script load, so this waits for the last loaded text to
        // change.
        waitUntil(() -> !before.equals(lastLoaded(page)));
    }

    private void download(String url, String name, String id) {
        // Moves the main looper clock 3 seconds ahead before each download request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        call("DownLoadPlugin", "download", "{'params':{'downloadUrl':'" + url + "','fileName':'" + name + "','id':'" + id + "'}}");
    }

    private String progress() throws Exception {
        String js = lastLoaded(page);
        // Drops the showProgress( prefix and the closing ')' and parses the JSON report.
        JSONObject report = new JSONObject(js.substring("javascript:showProgress(".length(), js.length() - 1));
        return report.getString("id") + ":" + report.getString("progress");
    }

    @Test
    public void downloadSavesReportsAndOpensFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(server.getFilesDir(), "doc.txt").toPath(), "hello".getBytes("UTF-8"));
        // Saved under attach/<id>/<fileName> on external storage.
        final File saved = new File(Environment.getExternalStorageDirectory(), "iFlytek_AHXF/attach/7/doc.txt");
        download(files + "doc.txt", "doc.txt", "7");
        waitUntil(() -> ("下载完成，已保存至" + saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertEquals("7:100", progress());

        // Asked about 6 and 7, the plugin reports only the downloaded 7, at 100.
        call("DownLoadPlugin", "downloadInfo", "{'fileList':['6','7']}");
        assertEquals("7:100", progress());

        // The same id and name again opens the existing file, typed from its extension as
        // text/plain.
        download(files + "doc.txt", "doc.txt", "7");
        Intent view = next();
        assertEquals(Uri.fromFile(saved), view.getData());
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void downloadRefusals() {
        // Storage is not mounted here, so the plugin toasts, and downloadInfo answers an empty
        // showProgress call.
        download(files + "doc.txt", "doc.txt", "7");
        assertEquals("SD卡不存在", ShadowToast.getTextOfLatestToast());
        call("DownLoadPlugin", "downloadInfo", "{'fileList':['7']}");
        assertEquals("javascript: showProgress()", lastLoaded(page));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A non-http scheme, an id with ../ and a file name with ../ each get the path error
        // toast.
        for (String[] bad : new String[][] {{"ftp://h/", "doc.txt", "7"}, {files, "doc.txt", "../x"}, {files, "../../a", "7"}}) {
            ShadowToast.reset();
            download(bad[0] + "doc.txt", bad[1], bad[2]);
            assertEquals("文件下载路径异常！", ShadowToast.getTextOfLatestToast());
        }
    }
}

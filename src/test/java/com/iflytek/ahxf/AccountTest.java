/*
 * Drives the login, logout, change-password, reset-password and change-phone screens under
 * Robolectric against a StandInServer started fresh for each test. The tests check toasts,
 * dialogs, started activities and the RootApplication login state, and then test the phone and
 * password rules and the encrypted user tables directly. setUp leaves each test logged out with no
 * page unpacking pending, and tearDown stops the server. Screen work is asynchronous, so the
 * helpers click and then block in waitUntil until a toast, a finishing screen or a dialog appears.
 * The helpers build on one another: openHome calls login, which calls submitLogin.
 */
package com.iflytek.ahxf;

import static com.iflytek.ahxf.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ahxf.activity.ChangPhoneActivity;
import com.iflytek.ahxf.activity.ChangePasswordActivity;
import com.iflytek.ahxf.activity.CrossActivity;
import com.iflytek.ahxf.activity.LoginActivity;
import com.iflytek.ahxf.activity.ResetPwdActivity;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.dao.AccountDao;
import com.iflytek.ahxf.dao.RememberUserInfoDao;
import com.iflytek.ahxf.dao.UserInfoDao;
import com.iflytek.ahxf.domain.Account;
import com.iflytek.ahxf.domain.AutoUserName;
import com.iflytek.ahxf.domain.RememberUserInfoDic;
import com.iflytek.ahxf.domain.UserInfoDto;
import com.iflytek.ahxf.util.AESEncryptorUtils;
import com.iflytek.ahxf.util.CommUtil;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.mobilex.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import mserver.StandInServer;

/** Account jobs through their screens against the stand-in server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The class name that logout and the password and phone flows are expected to start, compared
     * against started().
     */
    private static final String LOGIN = LoginActivity.class.getName();
    private StandInServer server;
    private RootApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = (RootApplication) RuntimeEnvironment.getApplication();
        // sessionid is static and outlives a single test in the same process, so it is cleared
        // before each one.
        RootApplication.sessionid = "";
        // Matching the build's HTML_VERSION marks the bundled pages as already unpacked, which the
        // first test depends on.
        app.setString(SysCode.HTML_VERSION, BuildConfig.HTML_VERSION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginScreenStartUnpacksPagesOnlyForANewVersion() throws Exception {
        // One page that unpacking writes under the files directory; its absence after a normal
        // start shows that nothing was unpacked.
        File page = new File(app.getFilesDir(), "zhyl/public/flydemo/1.0.0/page/index.html");
        setupActivity(LoginActivity.class);
        assertFalse(page.exists());
        // APK_INSTALL is set even when no unpacking happens.
        assertTrue(PreferencesUtils.getBoolean(app, "APK_INSTALL"));

        // Storing a different version forces unpacking. That work runs off the main thread, so the
        // test waits until the stored version returns to the build's before checking for the file.
        app.setString(SysCode.HTML_VERSION, "1000");
        setupActivity(LoginActivity.class);
        waitUntil(() -> BuildConfig.HTML_VERSION.equals(app.getString(SysCode.HTML_VERSION)));
        assertTrue(page.isFile());
    }

    @Test
    public void loginKeepsSessionUserNameAndRememberedPassword() throws Exception {
        LoginActivity login = setupActivity(LoginActivity.class);
        // No user names have been remembered yet, so the completion adapter starts empty.
        assertEquals(0, names(login).getCount());
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(true);
        // Spaces are sent around the name so that the later checks can see the stored login name
        // trimmed.
        submitLogin(login, " zhangsan ", "abc123");
        // A successful login starts CrossActivity with BuildConfig.SERVERURL as extra_url.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(CrossActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(BuildConfig.SERVERURL, home.getStringExtra("extra_url"));
        assertTrue(app.isLogin());
        assertEquals("u1", app.getString("userId"));
        assertEquals("zhangsan", app.getUserInfo().getUser().getLoginName());

        // A fresh login screen fills in the name and password from the remembered entry, because
        // the remember box was checked.
        LoginActivity next = setupActivity(LoginActivity.class);
        assertEquals("zhangsan", text(next, R.id.login_name));
        assertEquals("abc123", text(next, R.id.login_password));
        ListAdapter names = names(next);
        // Filtering ignores case and matches prefixes only: ZH finds zhangsan, but hang, lower
        // down, finds nothing.
        filter(names, "ZH");
        assertEquals(1, names.getCount());
        assertEquals("zhangsan", ((AutoUserName) names.getItem(0)).getUserName());
        AutoCompleteTextView name = next.findViewById(R.id.login_name);
        name.setText("zh");
        name.showDropDown();
        // The dropdown is a popup whose content is a ListView; clicking row 0 copies the
        // suggestion into the name field.
        ListView offered = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        offered.performItemClick(null, 0, 0);
        assertEquals("zhangsan", name.getText().toString());
        filter(names, "hang");
        assertEquals(0, names.getCount());

        ((CheckBox) next.findViewById(R.id.login_remember)).setChecked(false);
        // Logging in again with remember unchecked clears the saved password and leaves the
        // checkbox unchecked on the next screen.
        submitLogin(next, "zhangsan", "abc123");
        LoginActivity third = setupActivity(LoginActivity.class);
        assertEquals("", text(third, R.id.login_password));
        assertFalse(((CheckBox) third.findViewById(R.id.login_remember)).isChecked());
    }

    @Test
    public void loginRefusalsShowTheirMessagesAndOpenNothing() throws Exception {
        LoginActivity login = setupActivity(LoginActivity.class);
        // The checks run in order: empty name, empty password, then the server's answers for a
        // wrong password and an unknown name, each shown only as a toast.
        assertEquals("请输入用户名", clickForToast(login, R.id.login_btn));
        type(login, R.id.login_name, "zhangsan");
        assertEquals("请输入密码", clickForToast(login, R.id.login_btn));
        type(login, R.id.login_password, "wrong1");
        assertEquals("密码错误", clickForToast(login, R.id.login_btn));
        type(login, R.id.login_name, "nobody");
        assertEquals("账号不存在", clickForToast(login, R.id.login_btn));
        // With the server stopped, the request cannot connect, which gives the unreachable-server
        // toast.
        server.stop();
        assertEquals("服务器地址无法访问！", clickForToast(login, R.id.login_btn));
        // After every refusal the screen stays open, nothing is started and the app is still
        // logged out.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app.isLogin());
    }

    @Test
    public void logoutFinishesScreensAndTheNextLoginSeesTheNewUser() throws Exception {
        CrossActivity home = openHome();
        assertEquals("zhangsan", app.getUserInfo().getUser().getLoginName());
        // logout finishes the screen it is given, clears the user info and starts LoginActivity.
        app.logout(home);
        assertTrue(home.isFinishing());
        assertFalse(app.isLogin());
        assertNull(app.getUserInfo());
        assertEquals(LOGIN, started(home));

        // Switching to another user and back shows that the user info is replaced on each login,
        // not kept from the first one.
        login("lisi", "abc456");
        assertEquals("lisi", app.getUserInfo().getUser().getLoginName());
        login("zhangsan", "abc123");
        assertEquals("zhangsan", app.getUserInfo().getUser().getLoginName());
    }

    @Test
    public void changePasswordFromTheRouteThenLogsOut() throws Exception {
        CrossActivity home = openHome();
        // Calling CIPRoutePlugin.action the way the web page would, with this jump URL, opens
        // ChangePasswordActivity.
        TestSupport.callPlugin(home, "CIPRoutePlugin", "action",
                "{\"type\":\"1\",\"jumpUrl\":\"ct://LocalService@app@ChangePwd\"}", "cb1");
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), route.getComponent().getClassName());
        // The started intent is replayed into a built activity, so the screen receives the same
        // extras.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, route).setup().get();
        type(change, R.id.oldPswEdt, "abc123");
        type(change, R.id.newPswEdt, "newpw123");
        assertEquals("修改成功", clickForDialogTitle(change));
        // Confirming the success dialog logs out, finishes both this screen and the home screen,
        // and starts login.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(change.isFinishing() && home.isFinishing());
        assertFalse(app.isLogin());
        assertEquals(LOGIN, started(change));
        // Only the new password works afterwards, and login blocks until the screen finishes.
        login("zhangsan", "newpw123");
    }

    @Test
    public void changePasswordRefusalsEyesAndForgot() throws Exception {
        login("zhangsan", "abc123");
        ChangePasswordActivity change = setupActivity(ChangePasswordActivity.class);
        View submit = change.findViewById(R.id.btn_next);
        type(change, R.id.oldPswEdt, "abc");
        // Submit is enabled only once both fields have text. The format is checked on click, so a
        // short old password still reaches the toast.
        assertFalse(submit.isEnabled());
        type(change, R.id.newPswEdt, "newpw123");
        assertTrue(submit.isEnabled());
        assertEquals("原密码格式不正确！", clickForToast(change, R.id.btn_next));
        type(change, R.id.oldPswEdt, "abc123");
        type(change, R.id.newPswEdt, "new-pw");
        assertEquals("新密码格式不正确！", clickForToast(change, R.id.btn_next));

        // Each eye button toggles only its own field between hidden and shown.
        change.findViewById(R.id.oldPswEye).performClick();
        assertFalse(hidden(change, R.id.oldPswEdt) || !hidden(change, R.id.newPswEdt));
        change.findViewById(R.id.oldPswEye).performClick();
        change.findViewById(R.id.newPswEye).performClick();
        assertTrue(hidden(change, R.id.oldPswEdt) && !hidden(change, R.id.newPswEdt));

        // A well-formed but wrong old password is refused by the server through a failure dialog;
        // dismissing it keeps the screen and the session.
        type(change, R.id.oldPswEdt, "abc999");
        type(change, R.id.newPswEdt, "newpw123");
        assertEquals("修改失败", clickForDialogTitle(change));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        assertFalse(change.isFinishing());
        assertTrue(app.isLogin());

        // Forgot opens ResetPwdActivity.
        change.findViewById(R.id.forgetPsw).performClick();
        assertEquals(ResetPwdActivity.class.getName(), started(change));
        // With a stale session id, the reply to the next submit forces a logout, which finishes
        // the screen and starts login.
        RootApplication.sessionid = "stale";
        submit.performClick();
        waitUntil(change::isFinishing);
        assertFalse(app.isLogin());
        assertEquals(LOGIN, started(change));
    }

    @Test
    public void resetPasswordWithTheTextedCodeThenLogsOut() throws Exception {
        LoginActivity login = setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_forget).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPwdActivity.class.getName(), forgot.getComponent().getClassName());
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, forgot).setup().get();
        type(reset, R.id.register_editPhone, "13800000002");
        // The code request is accepted with a toast, and the button stops being clickable while it
        // counts down.
        assertEquals("短信验证码已发送，请耐心等待", clickForToast(reset, R.id.register_tv_getvalidate));
        TextView getCode = reset.findViewById(R.id.register_tv_getvalidate);
        assertFalse(getCode.isClickable());
        // Advancing the main looper by one second moves the countdown label to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59后重新发送", getCode.getText().toString());

        // server.sentCode gives the code the server issued for this phone.
        type(reset, R.id.register_editValidate, server.sentCode("13800000002"));
        type(reset, R.id.register_editPass, "reset123");
        assertTrue(clickForToast(reset, R.id.btn_next).contains("密码重置成功"));
        assertTrue(reset.isFinishing());
        assertEquals(LOGIN, started(reset));
        LoginActivity old = setupActivity(LoginActivity.class);
        type(old, R.id.login_name, "lisi");
        type(old, R.id.login_password, "abc456");
        // After the reset, the old password is refused and only the new one logs in.
        assertEquals("密码错误", clickForToast(old, R.id.login_btn));
        login("lisi", "reset123");
    }

    @Test
    public void backClosesOnlyACancelableRequestsDialogAndItsAnswerIsIgnored() throws Exception {
        ResetPwdActivity reset = setupActivity(ResetPwdActivity.class);
        type(reset, R.id.register_editPhone, "13800000002");
        reset.findViewById(R.id.register_tv_getvalidate).performClick();
        // Back closes the code request's loading dialog, which cancels the request on the screen's
        // side.
        assertFalse(pressBack());
        waitUntil(() -> server.sentCode("13800000002") != null);
        // The server has issued the code, but the cancelled reply is dropped. The screen never
        // records a sent code, so it refuses even the right one; the sleep gives that reply time
        // to arrive first.
        Thread.sleep(300);
        type(reset, R.id.register_editValidate, server.sentCode("13800000002"));
        type(reset, R.id.register_editPass, "reset123");
        assertEquals("短信验证码未发送或发送失败！", clickForToast(reset, R.id.btn_next));

        LoginActivity login = setupActivity(LoginActivity.class);
        type(login, R.id.login_name, "zhangsan");
        type(login, R.id.login_password, "abc123");
        login.findViewById(R.id.login_btn).performClick();
        // The login dialog stays up on back, and the login still completes and finishes the
        // screen.
        assertTrue(pressBack());
        waitUntil(login::isFinishing);
    }

    @Test
    public void resetPasswordRefusals() throws Exception {
        ResetPwdActivity reset = setupActivity(ResetPwdActivity.class);
        TextView getCode = reset.findViewById(R.id.register_tv_getvalidate);
        // The phone is checked before any request is made: first for being empty, then for its
        // format.
        assertEquals("请输入手机号", clickForToast(reset, R.id.register_tv_getvalidate));
        type(reset, R.id.register_editPhone, "12800000002");
        assertEquals("请输入正确的手机号", clickForToast(reset, R.id.register_tv_getvalidate));
        type(reset, R.id.register_editPhone, "13800000002");
        type(reset, R.id.register_editValidate, "123456");
        type(reset, R.id.register_editPass, "abc");
        // The password format is checked before the code, and a code counts only after one has
        // been sent.
        assertEquals("密码格式不正确！", clickForToast(reset, R.id.btn_next));
        type(reset, R.id.register_editPass, "reset123");
        assertEquals("短信验证码未发送或发送失败！", clickForToast(reset, R.id.btn_next));

        // The server refuses an unknown number, and the get-code button stays clickable with its
        // original label.
        type(reset, R.id.register_editPhone, "13900000000");
        assertEquals("手机号码不存在", clickForToast(reset, R.id.register_tv_getvalidate));
        assertTrue(getCode.isClickable() && "获取验证码".equals(getCode.getText().toString()));

        type(reset, R.id.register_editPhone, "13800000002");
        clickForToast(reset, R.id.register_tv_getvalidate);
        // wrongCode gives a six-digit code that differs from the issued one.
        type(reset, R.id.register_editValidate, wrongCode("13800000002"));
        assertEquals("验证码不正确", clickForToast(reset, R.id.btn_next));
        assertFalse(reset.isFinishing());
        // After the full 60 seconds the countdown ends, and the button is clickable again with a
        // resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isClickable() && "点击重发".equals(getCode.getText().toString()));
    }

    @Test
    public void changePhoneWithTheCodeSentToTheNewNumberThenLogsOut() throws Exception {
        login("zhangsan", "abc123");
        ChangPhoneActivity change = setupActivity(ChangPhoneActivity.class);
        // The current phone number is shown masked in the screen text.
        assertTrue(text(change, R.id.phoneContent).contains("138***001"));
        View submit = change.findViewById(R.id.btn_next);
        type(change, R.id.register_editPhone, "13900000009");
        // Submit stays hidden until a code has been typed.
        assertEquals(View.GONE, submit.getVisibility());
        assertEquals("短信验证码已发送，请耐心等待", clickForToast(change, R.id.register_tv_getvalidate));
        type(change, R.id.register_editValidate, wrongCode("13900000009"));
        assertEquals(View.VISIBLE, submit.getVisibility());
        // The error-state button is hidden while submit is shown.
        assertEquals(View.GONE, change.findViewById(R.id.btn_next_error).getVisibility());
        assertEquals("验证码不正确", clickForToast(change, R.id.btn_next));
        // A wrong code leaves the session intact.
        assertTrue(app.isLogin());

        type(change, R.id.register_editValidate, server.sentCode("13900000009"));
        // The right code succeeds and logs out, and the next login returns the new number.
        assertEquals("修改成功", clickForToast(change, R.id.btn_next));
        assertFalse(app.isLogin());
        assertEquals(LOGIN, started(change));
        login("zhangsan", "abc123");
        assertEquals("13900000009", app.getUserInfo().getUserDetail().getMobilePhone());
    }

    @Test
    public void phoneAndPasswordRules() {
        // Accepted: an 11-digit number starting 19. Refused: a 12 prefix, 10 digits, 12 digits and
        // a letter.
        assertTrue(CommUtil.isMobilePhone("19800000001"));
        for (String bad : new String[] {"12800000001", "1380000000", "138000000012", "1380000000a"}) {
            assertFalse(bad, CommUtil.isMobilePhone(bad));
        }
        // Passwords must be 6 to 16 letters or digits. abc12 (5 characters) and a 17-character
        // string fail, as do a space, a hyphen and non-ASCII characters.
        assertTrue(CommUtil.isMatcherPassword("abc123"));
        assertTrue(CommUtil.isMatcherPassword("ABCdef1234567890"));
        for (String bad : new String[] {"abc12", "ABCdef12345678901", "abc 123", "abc-123", "密码abc123"}) {
            assertFalse(bad, CommUtil.isMatcherPassword(bad));
        }
    }

    @Test
    public void storedUsersAreEncryptedAndReadBack() throws Exception {
        UserInfoDto user = new UserInfoDto();
        user.setLoginName("张三");
        user.setLastUseTime("t");
        user.setUser("{\"loginName\":\"张三\"}");
        user.setUserDetail("{\"mobilePhone\":\"13800000001\"}");
        user.setUserDetailMap("{}");
        // Both rows are saved through their DAOs, so they are stored exactly as the app writes
        // them.
        assertTrue(new UserInfoDao(app).saveOrUpdateAppInfoList(user));
        RememberUserInfoDic remember = new RememberUserInfoDic();
        remember.setLoginName("张三");
        remember.setCryptogram("abc123");
        remember.setIsRememberPwd("1");
        assertTrue(new RememberUserInfoDao(app).saveOrUpdateAppInfoList(remember));

        // The raw columns show that the login name and user JSON are not stored as plain text,
        // while the remembered password decodes with AESEncryptorUtils.
        Cursor row = app.db.getDb().rawQuery(
                "select u.loginName || u.user, r.cryptogram from PAA_USERINFODTO u, RPWD_USER_INFO r", null);
        row.moveToFirst();
        assertFalse(row.getString(0).contains("张三"));
        assertEquals("abc123", AESEncryptorUtils.decode(row.getString(1)));
        row.close();
        // A session id is set before getUserInfo, which reads the stored user back decrypted.
        RootApplication.sessionid = "s1";
        assertEquals("张三", app.getUserInfo().getUser().getLoginName());
        assertEquals("abc123", new RememberUserInfoDao(app).getRememberUserInfoDic().getCryptogram());
        // encode passes null through as null.
        assertNull(AESEncryptorUtils.encode(null));
    }

    @Test
    public void accountQueriesNameFieldsInTheirWhereText() {
        AccountDao dao = new AccountDao(app);
        dao.saveOrUpdateAccount(account("u1", "zhangsan", 2));
        dao.saveOrUpdateAccount(account("u2", "lisi", 1));
        // Saving u1 a second time updates its row instead of adding one, so the old name no longer
        // matches and the list holds two accounts.
        dao.saveOrUpdateAccount(account("u1", "zhangsan2", 3));
        assertEquals("zhangsan2", dao.getAccountByUserId("u1").getLoginName());
        assertEquals("u2", dao.getAccountByLoginName("lisi").getUserId());
        assertNull(dao.getAccountByLoginName("zhangsan"));
        assertEquals(2, dao.getAccountList().size());
    }

    /**
     * Builds an unsaved Account with only the id, name and order set.
     */
    private static Account account(String userId, String loginName, int order) {
        Account account = new Account();
        account.setUserId(userId);
        account.setLoginName(loginName);
        account.setOrderNum(order);
        return account;
    }

    /**
     * Returns 000000 unless that is the issued code, in which case it returns 000001, so the
     * result never matches the issued code.
     */
    private String wrongCode(String phone) {
        return "000000".equals(server.sentCode(phone)) ? "000001" : "000000";
    }

    /**
     * Logs in, then builds CrossActivity from the intent that login started, so the home screen
     * gets the same extras.
     */
    private CrossActivity openHome() throws Exception {
        LoginActivity login = login("zhangsan", "abc123");
        return Robolectric.buildActivity(CrossActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    private LoginActivity login(String name, String password) throws Exception {
        LoginActivity login = setupActivity(LoginActivity.class);
        submitLogin(login, name, password);
        return login;
    }

    /**
     * Returns only after the login screen finishes, which happens on success; a refused login
     * leaves the screen open, so waitUntil does not see it finish.
     */
    private static void submitLogin(LoginActivity login, String name, String password) throws Exception {
        type(login, R.id.login_name, name);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
    }

    private static ListAdapter names(LoginActivity login) {
        return ((AutoCompleteTextView) login.findViewById(R.id.login_name)).getAdapter();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A field counts as hidden when its transformation method masks the characters.
     */
    private static boolean hidden(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    /**
     * Takes the screen's next started intent from its shadow, which consumes it, so repeated calls
     * see the starts in order.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Counts the toasts before clicking and waits for the count to rise, so a toast left over from
     * an earlier step is not taken for this click's.
     */
    private static String clickForToast(Activity screen, int id) throws Exception {
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(id).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses back on the showing loading dialog; answers whether it still shows. */
    private static boolean pressBack() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return dialog.isShowing();
    }

    /**
     * Clicks the screen's btn_next, waits for a showing dialog that has a title view, then returns
     * that title.
     */
    private static String clickForDialogTitle(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    /**
     * Filtering runs asynchronously. The listener sets the flag when the results are published,
     * and the one-element array lets the lambda write it.
     */
    private static void filter(ListAdapter adapter, String prefix) throws Exception {
        final boolean[] done = {false};
        ((Filterable) adapter).getFilter().filter(prefix, count -> done[0] = true);
        waitUntil(() -> done[0]);
    }
}

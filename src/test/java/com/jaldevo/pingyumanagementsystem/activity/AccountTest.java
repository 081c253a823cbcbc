/*
 * Tests the login, register, forgotten-password and WeChat mobile-binding screens against a local
 * OA server that each test starts fresh. Screens open through a local open that does not wait for
 * HTTP calls. Every click first unblocks the click guards and then waits for the server, so a
 * screen's calls are settled only once someone clicks on it. The helpers chain: login fills the
 * form and submits it, assertLoggedIn checks the main screen started and the saved auth, and
 * obtainCode requests an SMS code and reads it back from the server.
 */
package com.jaldevo.pingyumanagementsystem.activity;

import static com.jaldevo.pingyumanagementsystem.TestSupport.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevo.pingyumanagementsystem.MainActivity;
import com.jaldevo.pingyumanagementsystem.R;
import com.jaldevo.pingyumanagementsystem.TestSupport;
import com.jaldevo.pingyumanagementsystem.utils.SharedPreferencesUtils;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The one mobile number the tests register, reset or log in with.
     */
    private static final String PHONE = "13800000001";
    private OaServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen as the intent starts it, without waiting for its calls (unlike TestSupport.open). */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // Screens such as MobileAuthenticationActivity send calls on create. Those calls stay in
        // flight until the next settle, so a test can check state before they are answered.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks as a user would, past ButtonUtils' two-second window and ButterKnife's one-click-per-frame
     * guard (a static that an earlier test's unrun frame may have left off), and waits for the server.
     */
    private static void click(Activity a, int id) throws Exception {
        // Unblocking before each click lets several clicks on one screen follow each other without
        // waiting two seconds between them.
        TestSupport.unblockClicks();
        TestSupport.click(a, id);
    }

    /** Opens the screen that a click on id starts. */
    private static <T extends Activity> T follow(Activity a, int id, Class<T> c) throws Exception {
        click(a, id);
        // started consumes the intent, so each click can be followed only once.
        return open(c, TestSupport.started(a, c));
    }

    private static LoginActivity login(String phone, String password) throws Exception {
        // A null intent opens the screen as if launched with no extras.
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.et_phoneNum, phone);
        type(a, R.id.et_password, password);
        click(a, R.id.tv_login);
        return a;
    }

    /** MainActivity opened, the screen closed, and the member's new auth saved. */
    private void assertLoggedIn(Activity a, String phone) {
        // started fails if the screen just opened is not MainActivity.
        TestSupport.started(a, MainActivity.class);
        assertTrue(a.isFinishing());
        String auth = SharedPreferencesUtils.getString(a, "auth", "");
        assertFalse(auth.isEmpty());
        // The saved auth must equal the one the server now holds for that mobile, not just be
        // non-empty.
        assertEquals(server.byMobile(phone).auth, auth);
    }

    /** The SMS code button of a screen sends a code to phone and starts counting down. */
    private String obtainCode(Activity a, String phone) throws Exception {
        type(a, R.id.et_phoneNum, phone);
        click(a, R.id.tv_obtain_code);
        assertToast("验证码已发送");
        // The button's text turns into a countdown once the code is sent.
        assertTrue(TestSupport.text(a, R.id.tv_obtain_code).endsWith("s 后重发"));
        // Reads the code the server issued for the mobile, so tests can type the right one.
        return server.smsCode(phone);
    }

    @Test
    public void loginOpensMainAndSavedAuthSkipsTheForm() throws Exception {
        server.addMember(PHONE, "abc123", "张三");
        assertLoggedIn(login(PHONE, "abc123"), PHONE);

        // The first login saved an auth, so a new login screen goes straight to the main screen
        // and finishes itself without showing its form.
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginToastsEachBadFieldAndAWrongPassword() throws Exception {
        server.addMember(PHONE, "abc123", "张三");
        // Each case fails at one check, in the order empty mobile, badly formed mobile, empty
        // password, and a password with characters other than letters and digits. Each check is
        // matched with the toast at the same index.
        String[][] cases = {{"", "abc123"}, {"12345", "abc123"}, {PHONE, ""}, {PHONE, "abc 12!"}};
        int[] toasts = {R.string.phone_not_null, R.string.phone_format_error,
                R.string.password_not_null, R.string.input_letter_num};
        LoginActivity a = open(LoginActivity.class, null);
        for (int i = 0; i < cases.length; i++) {
            type(a, R.id.et_phoneNum, cases[i][0]);
            type(a, R.id.et_password, cases[i][1]);
            click(a, R.id.tv_login);
            assertToast(a, toasts[i]);
        }
        // The mobile is still valid from the last case, so only the password differs, by one
        // character. The server rejects it, nothing starts, the screen stays, and no auth is
        // stored.
        type(a, R.id.et_password, "abc124");
        click(a, R.id.tv_login);
        assertToast("手机号或密码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals("", SharedPreferencesUtils.getString(a, "auth", ""));
    }

    @Test
    public void eyeShowsAndHidesThePassword() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        EditText password = a.findViewById(R.id.et_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each click toggles masking, so two clicks restore the starting state.
        click(a, R.id.iv_hide_pwd);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(a, R.id.iv_hide_pwd);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity r = follow(open(LoginActivity.class, null), R.id.tv_register, RegisterActivity.class);
        // The code has to be requested on the register screen itself, because the server issues
        // codes per mobile.
        type(r, R.id.et_input_code, obtainCode(r, PHONE));
        type(r, R.id.et_name, "李四");
        type(r, R.id.et_password, "pass88");
        click(r, R.id.tv_next);
        assertToast("注册成功！");
        assertTrue(r.isFinishing());

        // The password chosen at registration must work for a fresh login, and the server keeps
        // the name given.
        assertLoggedIn(login(PHONE, "pass88"), PHONE);
        assertEquals("李四", server.byMobile(PHONE).name);
    }

    @Test
    public void registerChecksEachFieldTheCodeAndATakenMobile() throws Exception {
        RegisterActivity r = open(RegisterActivity.class, null);
        click(r, R.id.tv_obtain_code);
        assertToast(r, R.string.phone_not_null);
        type(r, R.id.et_phoneNum, "1380");
        // With a four-digit mobile the next button has no click listener yet. With five digits it
        // has one, so a badly formed mobile is then rejected when clicked.
        assertFalse(r.findViewById(R.id.tv_next).hasOnClickListeners());
        click(r, R.id.tv_obtain_code);
        assertToast(r, R.string.phone_format_error);
        type(r, R.id.et_phoneNum, "12345");
        assertTrue(r.findViewById(R.id.tv_next).hasOnClickListeners());
        click(r, R.id.tv_next);
        assertToast(r, R.string.phone_format_error);

        type(r, R.id.et_phoneNum, PHONE);
        int[][] steps = {{R.id.et_input_code, R.string.code_not_null}, {R.id.et_name, R.string.name_not_null},
                {R.id.et_password, R.string.password_not_null}};
        // Each click toasts about the first empty field. The loop then fills that field, so the
        // next click passes it and fails at the one after. The code field gets 0, which stays
        // wrong until a real code is typed.
        for (int[] step : steps) {
            click(r, R.id.tv_next);
            assertToast(r, step[1]);
            type(r, step[0], step[0] == R.id.et_name ? "李四" : "0");
        }
        type(r, R.id.et_password, "a-b");
        click(r, R.id.tv_next);
        assertToast(r, R.string.input_letter_num);
        type(r, R.id.et_password, "pass88");
        ((CheckBox) r.findViewById(R.id.check)).setChecked(false);
        click(r, R.id.tv_next);
        assertToast(r, R.string.agree_user_agreement);
        ((CheckBox) r.findViewById(R.id.check)).setChecked(true);

        // A real code is now issued, but the field still holds 0, so the server answers that the
        // code is wrong.
        String code = obtainCode(r, PHONE);
        click(r, R.id.tv_next);
        assertToast("验证码错误");
        assertFalse(r.isFinishing());

        // The mobile is registered by someone else after the code was sent. The server then
        // refuses the registration, and members.size() of 1 shows no second member was added.
        server.addMember(PHONE, "other1", "王五");
        type(r, R.id.et_input_code, code);
        click(r, R.id.tv_next);
        assertToast("该手机号已注册");
        assertEquals(1, server.members.size());
    }

    @Test
    public void forgetPasswordResetsItAndTheNewOneLogsIn() throws Exception {
        server.addMember(PHONE, "old111", "张三");
        ForgetPasswordActivity f =
                follow(open(LoginActivity.class, null), R.id.tv_forget_password, ForgetPasswordActivity.class);
        // Without a mobile, asking for a code is refused before any request.
        click(f, R.id.tv_obtain_code);
        assertToast(f, R.string.phone_not_null);
        String code = obtainCode(f, PHONE);
        click(f, R.id.tv_next);
        assertToast(f, R.string.code_not_null);
        // A wrong code leaves the password unchanged; only the issued code resets it.
        type(f, R.id.et_input_code, "0");
        type(f, R.id.et_password, "new222");
        click(f, R.id.tv_next);
        assertToast("验证码错误");
        type(f, R.id.et_input_code, code);
        click(f, R.id.tv_next);
        assertToast("密码已重置");
        assertTrue(f.isFinishing());

        // After the reset the old password fails and the screen stays open, while the new one logs
        // in.
        LoginActivity old = login(PHONE, "old111");
        assertToast("手机号或密码错误");
        assertFalse(old.isFinishing());
        assertLoggedIn(login(PHONE, "new222"), PHONE);
    }

    @Test
    public void forgetPasswordOfAnUnknownMobileToastsTheMsg() throws Exception {
        // The code can be sent to a mobile with no member; only the reset itself is refused by the
        // server.
        ForgetPasswordActivity f = open(ForgetPasswordActivity.class, null);
        type(f, R.id.et_input_code, obtainCode(f, PHONE));
        type(f, R.id.et_password, "new222");
        click(f, R.id.tv_next);
        assertToast("该手机号未注册");
        assertFalse(f.isFinishing());
    }

    @Test
    public void weChatChecksTheMobileByCodeAndLogsIn() throws Exception {
        server.addMember(PHONE, "abc123", "张三");
        BindingMobileActivity b = follow(open(LoginActivity.class, null), R.id.iv_weChat, BindingMobileActivity.class);
        click(b, R.id.tv_next);
        assertToast(b, R.string.phone_not_null);
        type(b, R.id.et_phoneNum, "1380000");
        click(b, R.id.tv_next);
        assertToast(b, R.string.phone_format_error);
        type(b, R.id.et_phoneNum, PHONE);
        // Binding checks the mobile only on the device and then hands it to the authentication
        // screen.
        MobileAuthenticationActivity m = follow(b, R.id.tv_next, MobileAuthenticationActivity.class);

        // The authentication screen asks for a code on create; the local open did not wait for
        // that call, so settle delivers it here.
        TestSupport.settle();
        assertToast("验证码已发送");
        assertEquals(PHONE, ((TextView) m.findViewById(R.id.tv_phoneNum)).getText().toString());
        // The submit button has no click listener until a code is typed.
        assertFalse(m.findViewById(R.id.tv_submit).hasOnClickListeners());
        type(m, R.id.et_input_code, "0");
        click(m, R.id.tv_submit);
        assertToast("验证码错误");
        // A wrong code starts no screen; only the issued code logs in, as the same member that
        // already holds this mobile.
        assertNull(shadowOf(m).getNextStartedActivity());

        type(m, R.id.et_input_code, server.smsCode(PHONE));
        click(m, R.id.tv_submit);
        assertLoggedIn(m, PHONE);
    }
}

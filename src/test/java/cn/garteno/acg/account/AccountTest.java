/*
 * Drives the account screens against the backend replacement, which is reset before each test:
 * password and WeChat login, a login server error, SMS registration with its avatar and nickname
 * step, password reset, and the login links. Each test types into fields and clicks, then waits
 * with idleUntil on a toast, the screen finishing or the server's stored data. A follow-on screen
 * is built from the intent its predecessor started. SMS codes are read from the server's in-memory
 * store rather than from a message.
 */
package cn.garteno.acg.account;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.ForgetPassWord;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.account.activity.PerfectInfoActivity;
import cn.garteno.acg.account.activity.RegisterActivity;
import cn.garteno.acg.account.activity.SetPassWord;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The number the register test signs up and then logs in with.
     */
    private static final String NEW_PHONE = "13900000009";

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A fresh reset per test keeps a registration or changed password from reaching the next
        // test.
        server = AppTestSupport.server();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private String smsCode(String phone) {
        // Waits for the server to record a code for phone, then reads that entry's code field.
        idleUntil(() -> server.store.memory("smsCodes").has(phone));
        return server.store.memory("smsCodes").getAsJsonObject(phone).get("code").getAsString();
    }

    /** LoginActivity ignores a click within 800 ms of the one before (CommonUtils.isFastDoubleClick). */
    private static void pauseBetweenClicks() {
        try {
            // 850 ms clears the 800 ms window with 50 ms to spare; it must be a real sleep, since
            // the check compares wall-clock times that idling the looper does not move.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Callers wait for the outcome themselves; the pause comes first so this click is not dropped
     * after an earlier click in the same test.
     */
    private LoginActivity logInWith(String phone, String password) {
        pauseBetweenClicks();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.cet_account, phone);
        type(login, R.id.cet_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void passwordLogInSavesTheUserAndTellsTheApp() {
        LoginActivity login = logInWith(AppTestSupport.PHONE, AppTestSupport.PASSWORD);
        idleUntil(login::isFinishing);
        assertEquals("小樱", AppPreferences.getUser(app).nickname);
        // The last broadcast is taken as the login-state one, so any broadcast sent after it would
        // break these checks.
        Intent state = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("action_login_state", state.getAction());
        assertTrue(state.getBooleanExtra("login_state_is_login", false));
        assertEquals("1", com.hyphenate.chat.EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void logInRulesAndAWrongPassword() {
        pauseBetweenClicks();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.cet_account, AppTestSupport.PHONE);
        // A five-character password keeps the button disabled; six characters enable it even with
        // a non-numeric account, which only the click catches, with a toast.
        type(login, R.id.cet_password, "12345");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.cet_account, "1380000000a");
        type(login, R.id.cet_password, "123456");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = logInWith(AppTestSupport.PHONE, "wrong-pass");
        // The rejected login surfaces as the server's error message in a toast.
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertNull(AppPreferences.getUser(app));
    }

    @Test
    public void aServerErrorOnLogInIsToldAndTheScreenStays() {
        // The login handler is swapped for one that throws, so the server answers 500 and the
        // toast shows its reason phrase; the handler is restored afterwards.
        AppTestSupport.withServerError(server, "casUser/login", () -> {
            LoginActivity failed = logInWith(AppTestSupport.PHONE, AppTestSupport.PASSWORD);
            idleUntil(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(failed.isFinishing());
            assertNull(AppPreferences.getUser(app));
        });
    }

    @Test
    public void weChatLogInRegistersANewIdentityThenLogsIn() {
        pauseBetweenClicks();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_weixin_login).performClick();
        idleUntil(login::isFinishing);
        // The user is read back from the server store by the userId the app saved, tying the local
        // login to the new server record.
        JsonObject user = server.store.find("users", "userId", AppPreferences.getUser(app).userId);
        assertTrue(user.get("nickname").getAsString().startsWith("微信用户"));
        assertNotNull(user.get("wechatOpenId").getAsString());
    }

    @Test
    public void registerWithSmsCodeThenAvatarAndNickname() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.cet_phone_number, NEW_PHONE);
        register.findViewById(R.id.tv_get_auth_code).performClick();
        String code = smsCode(NEW_PHONE);
        // The countdown text shows that the code request was accepted before the wrong code is
        // sent.
        idleUntil(() -> ((TextView) register.findViewById(R.id.tv_get_auth_code)).getText().toString().endsWith("s后重试"));
        type(register, R.id.cet_set_password, "newpass1");
        // A wrong code that surely differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(register, R.id.et_auth_code, code.equals("000000") ? "111111" : "000000");
        ((android.widget.CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        register.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_auth_code, code);
        register.findViewById(R.id.btn_next).performClick();
        idleUntil(register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());

        // Built from RegisterActivity's started intent so its extras reach PerfectInfoActivity.
        PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class, next).setup().get();
        type(info, R.id.et_nick_name, "新同学");
        info.findViewById(R.id.btn_over_register).performClick();
        // No idle is needed: without an avatar the click toasts at once.
        assertEquals("请先上传一张头像", ShadowToast.getTextOfLatestToast());
        ShadowActivity shadow = shadowOf(info);
        info.findViewById(R.id.civ_add_head_img).performClick();
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> selected = new ArrayList<>();
        selected.add(picked.getPath());
        // Answers the picker started by the avatar click with a real 8x8 PNG path under
        // select_result; the app then starts the crop action.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", selected));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 300x300 bitmap in the data extra; only after it does the
        // finish click go to the server.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        info.findViewById(R.id.btn_over_register).performClick();
        idleUntil(info::isFinishing);
        // The nickname is checked on the server record by userName, then again locally after a
        // login with the new password.
        assertEquals("新同学", server.store.find("users", "userName", NEW_PHONE).get("nickname").getAsString());

        LoginActivity login = logInWith(NEW_PHONE, "newpass1");
        idleUntil(login::isFinishing);
        assertEquals("新同学", AppPreferences.getUser(app).nickname);
    }

    @Test
    public void forgottenPasswordIsSetAgainThroughTheSmsCode() {
        ForgetPassWord forget = Robolectric.buildActivity(ForgetPassWord.class).setup().get();
        type(forget, R.id.cet_phone_number, AppTestSupport.PHONE);
        forget.findViewById(R.id.tv_get_auth_code).performClick();
        // The code is read as soon as the server stores it; unlike the register test, there is no
        // countdown wait.
        type(forget, R.id.et_auth_code, smsCode(AppTestSupport.PHONE));
        forget.findViewById(R.id.btn_next).performClick();
        idleUntil(forget::isFinishing);
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(SetPassWord.class.getName(), next.getComponent().getClassName());
        assertEquals(AppTestSupport.PHONE, next.getStringExtra("userName"));

        SetPassWord set = Robolectric.buildActivity(SetPassWord.class, next).setup().get();
        type(set, R.id.et_setting_pwd, "changed99");
        // The title bar's right button submits the new password; the change counts once a login
        // with it finishes the screen.
        set.findViewById(R.id.tv_title_right).performClick();
        idleUntil(set::isFinishing);
        LoginActivity login = logInWith(AppTestSupport.PHONE, "changed99");
        idleUntil(login::isFinishing);
        assertNotNull(AppPreferences.getUser(app));
    }

    @Test
    public void loginLinksOpenRegisterAndForgottenPassword() {
        pauseBetweenClicks();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // These links start their screens at once, so the next started intent is read without
        // idling.
        assertEquals(ForgetPassWord.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Without this pause the second click, within 800 ms of the first, would be ignored.
        pauseBetweenClicks();
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}

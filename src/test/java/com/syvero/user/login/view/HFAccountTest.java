/*
 * Runs the registration and login screens end to end against a StandInServer whose accounts object
 * records picture codes, phone codes, users and sessions. Each test clicks real views, then
 * waitFor pumps the main looper until a server reply shows up as a drawable, a toast, a started
 * intent or a stored pref. Helpers fill the form, pick from the gender and nation dialogs, and
 * read the picture code the server issued for the activity's private tempToken field. This lets
 * the tests type codes that are correct or wrong on purpose.
 */
package com.syvero.user.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvero.hefeitoon.RegiestStateActivity;
import com.syvero.stubs.server.HefeiAccounts;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.R;
import com.syvero.toon.common.utils.BJSharedPreferencesUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Registration and login through HFRegiestActivity / HFLoginActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HFAccountTest {

    /**
     * Registration and login share this number, so the phone-code lookups on server.accounts use
     * the number the form sent.
     */
    private static final String MOBILE = "13912345678";
    private static final String ID_NUMBER = "11010519491231002X";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registrationWithPictureAndPhoneCodeCreatesTheUser() throws Exception {
        final HFRegiestActivity activity = Robolectric.buildActivity(HFRegiestActivity.class).setup().get();
        final ImageView codeImage = activity.findViewById(R.id.regiest_code_img);
        // The picture loads asynchronously, so reading it before waitFor returns would find a null
        // drawable.
        waitFor(() -> codeImage.getDrawable() != null);
        // The picture is a real image the app decoded.
        assertEquals(100, ((BitmapDrawable) codeImage.getDrawable()).getBitmap().getWidth());

        // The picture code must be right before a phone code is sent. The server then stores a
        // phone code for MOBILE, which the next step waits for and reads back.
        sendPhoneCode(activity, pictureCode(activity));
        waitFor(() -> server.accounts.phoneCodeOf(MOBILE) != null);

        // fillForm types a fixed picture code, but the phone code is the one the server stored at
        // the previous step.
        fillForm(activity, "zhangsan01", "abc123", server.accounts.phoneCodeOf(MOBILE));
        activity.findViewById(R.id.regiestRv).performClick();
        // The registration reply arrives on another thread, so the next screen is polled through
        // waitForStarted.
        Intent next = waitForStarted(activity);
        assertEquals(RegiestStateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("regiest_result", false));
        HefeiAccounts.User user = server.accounts.findUser("zhangsan01");
        assertEquals(MOBILE, user.mobile);
        // Password and ID number arrived RSA-encrypted and were decrypted with the key pair.
        assertEquals(ID_NUMBER, user.idNumber);
        // The expected sex and nation values match fillForm's picks at index 1 and index 0 of the
        // two dialogs.
        assertEquals("1", user.sex);
        assertEquals("01", user.nation);
    }

    @Test
    public void wrongPictureOrPhoneCodeAndBadFieldsAreRefusedOnTheForm() throws Exception {
        final HFRegiestActivity activity = Robolectric.buildActivity(HFRegiestActivity.class).setup().get();
        waitFor(() -> ((ImageView) activity.findViewById(R.id.regiest_code_img)).getDrawable() != null);
        // The token is read before the wrong attempt so a later check can see that a new one
        // replaced it.
        final String firstToken = ReflectionHelpers.getField(activity, "tempToken");
        // Sends whichever of two values differs from the issued code, so the code is always wrong:
        // if the server issued 0000 the test sends 1111, otherwise it sends 0000.
        String wrong = "0000".equals(pictureCode(activity)) ? "1111" : "0000";
        sendPhoneCode(activity, wrong);
        waitFor(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A new picture replaces the used one.
        waitFor(() -> !firstToken.equals(ReflectionHelpers.getField(activity, "tempToken")));
        // No phone code was stored for MOBILE, so the wrong picture code stopped the request
        // before any code was issued.
        assertNull(server.accounts.phoneCodeOf(MOBILE));

        // An invalid ID number stops at the form with the code's message.
        fillForm(activity, "lisi0001", "abc123", "123456");
        ((EditText) activity.findViewById(R.id.id_num)).setText("11010519491331002X");
        // This refusal happens on the client with no server round trip, so the toast is checked at
        // once, without waitFor.
        activity.findViewById(R.id.regiestRv).performClick();
        assertEquals("身份证号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());

        // A phone code that was never sent is refused by the server; the form stays.
        ((EditText) activity.findViewById(R.id.id_num)).setText(ID_NUMBER);
        // With the ID number restored, the phone code 123456 from fillForm reaches the server,
        // which never issued it.
        activity.findViewById(R.id.regiestRv).performClick();
        waitFor(() -> "手机验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No next screen and no stored user show that the refused registration changed nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(server.accounts.findUser("lisi0001"));
    }

    @Test
    public void loginStoresTheSessionAndWrongPasswordShowsTheServerMessage() throws Exception {
        // The stored password is 20 characters long, and the first attempt below uses a different
        // password.
        HefeiAccounts.User user = server.accounts.addUser("wangwu01", MOBILE, "abcdefghij0123456789", "王五", ID_NUMBER);
        HFLoginActivity activity = Robolectric.buildActivity(HFLoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.et_phone_num);
        EditText password = activity.findViewById(com.solvotec.im.R.id.et_password);

        account.setText("wangwu01");
        password.setText("abc999");
        activity.findViewById(R.id.rv_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must leave the login flag unset and keep the screen open for another try.
        assertFalse(SharedPreferencesUtil.getInstance().getIsLoginSuccess());
        assertFalse(activity.isFinishing());

        // A password of the full 20 characters that registration allows logs in.
        password.setText("abcdefghij0123456789");
        activity.findViewById(R.id.rv_login).performClick();
        // Login finishes asynchronously, so the flag is polled. Once it flips, the stored token
        // must be a live server session and must also be copied into BJSharedPreferencesUtil's
        // auth token.
        waitFor(() -> SharedPreferencesUtil.getInstance().getIsLoginSuccess());
        assertEquals(user.userId, SharedPreferencesUtil.getInstance().getUserId());
        assertTrue(server.accounts.hasSession(SharedPreferencesUtil.getInstance().getToken()));
        assertEquals(SharedPreferencesUtil.getInstance().getToken(), BJSharedPreferencesUtil.getInstance().getAuthToken());
        assertNotNull(BJSharedPreferencesUtil.getInstance().getUiasToken());
        // The tele code 0086 is stored with the session even though the test never typed one.
        assertEquals("0086", SharedPreferencesUtil.getInstance().getTeleCode());
    }

    /**
     * Looks up the code the server issued for the activity's current tempToken, and fails the test
     * if the server has no code for that token.
     */
    private String pictureCode(Activity activity) {
        String code = server.accounts.pictureCodeOf(ReflectionHelpers.<String>getField(activity, "tempToken"));
        assertNotNull(code);
        return code;
    }

    /**
     * Types the given picture code and MOBILE, then taps send-code. The reply arrives later, so
     * callers must wait for it.
     */
    private static void sendPhoneCode(Activity activity, String pictureCode) {
        ((EditText) activity.findViewById(R.id.img_ver_code)).setText(pictureCode);
        ((EditText) activity.findViewById(R.id.phone_num)).setText(MOBILE);
        activity.findViewById(R.id.get_ver_code).performClick();
    }

    /**
     * Fills every registration field from the arguments and fixed values. The last assertion
     * confirms that the gender pick at index 1 took effect on the form.
     */
    private static void fillForm(Activity activity, String userName, String password, String phoneCode) {
        ((EditText) activity.findViewById(R.id.username)).setText(userName);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.img_ver_code)).setText("1234");
        ((EditText) activity.findViewById(R.id.phone_num)).setText(MOBILE);
        ((EditText) activity.findViewById(R.id.num_ver_code)).setText(phoneCode);
        ((EditText) activity.findViewById(R.id.id_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.id_num)).setText(ID_NUMBER);
        pick(activity, R.id.check_gender_layout, 1);
        pick(activity, R.id.check_minzu_layout, 0);
        assertEquals("男", ((TextView) activity.findViewById(R.id.gender_tv)).getText().toString());
    }

    /** Opens a picker and taps its item at index. */
    private static void pick(Activity activity, int layoutId, int index) {
        activity.findViewById(layoutId).performClick();
        // The first idle lets the click show its dialog before the dialog is fetched, and the
        // second idle delivers the item click.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // performItemClick needs a row view, so getView builds one for the index. The index is
        // passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForStarted(Activity activity) throws Exception {
        // A lambda cannot assign a local variable, so the found intent goes into this one-element
        // array.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (replies come back from io threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15000 ms. Each round runs pending main-looper work, checks the condition,
        // then sleeps 20 ms so that io-thread replies can post back.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here on timeout.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}

/*
 * Robolectric tests of the login screen against the test server. Each test starts LoginActivity,
 * waits until the server list has filled the server field, fills account, password and agreement
 * box, taps login and reads the toast that follows. They cover what a successful login saves, the
 * order of the validation toasts, choosing among several servers, the captcha shown after repeated
 * failures, and how the login answer sets the command type and engineer flags.
 */
package cn.fennevel.gnns.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    /**
     * With a single server the field is filled automatically, so non-empty text means the list has
     * arrived; tests with several servers must wait on the saved list instead.
     */
    private LoginActivity startLogin() {
        LoginActivity login = start(LoginActivity.class);
        EditText serverEdit = login.findViewById(R.id.server_edit);
        idleUntil("the server list", () -> serverEdit.getText().length() > 0);
        return login;
    }

    private void fill(LoginActivity login, String account, String password, boolean agree) {
        ((EditText) login.findViewById(R.id.phone_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.agree_rb)).setChecked(agree);
    }

    /** Taps login and returns the toast it leads to. */
    private String tapLogin(LoginActivity login) {
        // Counting toasts before the tap lets the wait spot a new toast even when its text equals
        // the previous one, as with two wrong passwords in a row.
        int shown = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_btn).performClick();
        idleUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Asserts the success toast and that the screen closes, so callers get a finished login whose
     * saved preferences they can check.
     */
    private LoginActivity logIn(String account, String password) {
        LoginActivity login = startLogin();
        fill(login, account, password, true);
        assertEquals(login.getString(R.string.login_success), tapLogin(login));
        assertTrue(login.isFinishing());
        return login;
    }

    @Test
    public void rightPasswordOpensMainAndSavesTheLogin() {
        // the last login was to another app id: its offline time does not carry over
        PreferenceUtils.putString(context, "loginappid", "2");
        // A non-default value, so the reset to 5 caused by the different app id can be seen.
        Constant.NOW_OFF_TIME = 90;
        LoginActivity login = logIn("demo", "123456");
        assertEquals(5, Constant.NOW_OFF_TIME);
        assertEquals("演示服务器", ((EditText) login.findViewById(R.id.server_edit)).getText().toString());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", PreferenceUtils.getString(context, "login_account"));
        assertEquals("123456", PreferenceUtils.getString(context, "login_passworld"));
        // The demo account's answer gives "3"; the engineer and newuser accounts give "1" and "0"
        // in commandTypeAndEngineerFollowTheLoginAnswer.
        assertEquals("3", PreferenceUtils.getString(context, "commandtype"));
        assertTrue(PreferenceUtils.getBoolean(context, "loginagain"));
    }

    @Test
    public void emptyFieldsAndUntickedAgreementEachToast() {
        LoginActivity login = startLogin();
        fill(login, "", "", true);
        assertEquals(login.getString(R.string.login_phone_no_null), tapLogin(login));
        fill(login, "demo", "", true);
        assertEquals(login.getString(R.string.install_pwd_null), tapLogin(login));
        fill(login, "demo", "123456", false);
        assertEquals("请认真阅读服务协议和隐私政策", tapLogin(login));
        // None of the three refusals sends a request, so all these checks happen before the login
        // call.
        assertTrue(server.received("login").isEmpty());
    }

    @Test
    public void severalServersAreChosenFromThePickList() throws Exception {
        JsonObject data = defaultData();
        JsonObject second = data.getAsJsonArray("servers").get(0).getAsJsonObject().deepCopy();
        second.addProperty("id", "2");
        second.addProperty("desc", "备用服务器");
        second.addProperty("urlPrefix", "http://track2.example/gnns/");
        data.getAsJsonArray("servers").add(second);
        useData(data.toString());

        LoginActivity login = start(LoginActivity.class);
        // With two servers the field stays empty, so readiness is taken from the server list the
        // app saves in preferences.
        idleUntil("the server list", () -> !PreferenceUtils.getString(context, "serverListInfo", "").isEmpty());
        EditText serverEdit = login.findViewById(R.id.server_edit);
        assertEquals("", serverEdit.getText().toString());
        fill(login, "demo", "123456", true);
        // Logging in with no server chosen is refused with the select_server toast.
        assertEquals(login.getString(R.string.select_server), tapLogin(login));

        serverEdit.performClick();
        PopupWindow popup = shadowOf((Application) context).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // getView builds the second row so its label can be checked. Clicking it closes the pop-up
        // and copies the description into the field.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("备用服务器", ((TextView) row.findViewById(R.id.Adress_server)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("备用服务器", serverEdit.getText().toString());

        login.findViewById(R.id.login_btn).performClick();
        // The login request carries the id of the picked server, "2", not the first server's.
        assertEquals("2", awaitReceived("login").get(0).get("serverId").getAsString());
    }

    @Test
    public void wrongPasswordToastsAndRepeatedFailuresNeedTheCaptcha() {
        LoginActivity login = startLogin();
        View captchaRow = login.findViewById(R.id.authCode_layout);
        ImageView image = login.findViewById(R.id.authCode_Img);
        EditText captcha = login.findViewById(R.id.authCode_edit);
        fill(login, "demo", "654321", true);
        assertEquals(login.getString(R.string.login_failed), tapLogin(login));
        assertEquals(login.getString(R.string.login_failed), tapLogin(login));
        // Two failures are not enough; the captcha row is still hidden.
        assertEquals(View.GONE, captchaRow.getVisibility());

        // The third failure changes the toast, shows the captcha row and fetches exactly one
        // image.
        assertEquals(login.getString(R.string.more_login_failed), tapLogin(login));
        assertEquals(View.VISIBLE, captchaRow.getVisibility());
        idleUntil("the captcha image", () -> image.getDrawable() != null);
        assertEquals(1, server.received("getCaptcha").size());

        fill(login, "demo", "123456", true);
        // Once the captcha is showing, an empty code is refused on the device: the login count
        // stays at 3, the three wrong-password attempts.
        assertEquals(login.getString(R.string.install_authcode_null), tapLogin(login));
        assertEquals(3, server.received("login").size());
        captcha.setText("0000");
        assertEquals(login.getString(R.string.invalid_verification), tapLogin(login));
        // A wrong code makes the app fetch a second captcha and clear the field; both must happen
        // before the next code is entered.
        idleUntil("a new captcha", () -> server.received("getCaptcha").size() == 2 && captcha.length() == 0);

        // The app keeps the id of the captcha it shows only in this field.
        String captchaId = ReflectionHelpers.getField(login, "captchaId");
        // The test server gives the text for the captcha id the app currently holds, so this is
        // the right code for the image now shown.
        captcha.setText(server.captchaText(captchaId));
        assertEquals(login.getString(R.string.login_success), tapLogin(login));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commandTypeAndEngineerFollowTheLoginAnswer() {
        logIn("engineer", "888888");
        assertEquals("1", PreferenceUtils.getString(context, "commandtype"));
        assertTrue(PreferenceUtils.getBoolean(context, "engineer"));
        // Logging in as a second account in the same test shows that both values are overwritten
        // by the new answer, not only set once.
        logIn("newuser", "111111");
        assertEquals("0", PreferenceUtils.getString(context, "commandtype"));
        assertFalse(PreferenceUtils.getBoolean(context, "engineer"));
    }
}

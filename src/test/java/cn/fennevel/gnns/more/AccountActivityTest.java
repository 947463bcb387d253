/*
 * Checks AccountActivity: after login it shows the user's email, nickname and phone. Its log-out
 * button asks for confirmation; confirming clears the saved password and starts LoginActivity.
 */
package cn.fennevel.gnns.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.ui.LoginActivity;
import cn.fennevel.gnns.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends ServerTestBase {

    @Test
    public void showsTheUserInfoAndLogOutClearsThePasswordAndOpensLogin() throws Exception {
        login("demo", "123456");
        AccountActivity account = start(AccountActivity.class);
        TextView email = account.findViewById(R.id.emailTextView);
        // The user info arrives asynchronously, so wait for the email field to fill.
        idleUntil("the user info", () -> email.length() > 0);
        assertEquals("demo@track.example", email.getText().toString());
        assertEquals("王师傅", ((TextView) account.findViewById(R.id.nikeTextView)).getText().toString());
        assertEquals("13800138000", ((TextView) account.findViewById(R.id.phoneTextView)).getText().toString());

        account.findViewById(R.id.login_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出登录", shadowOf(ask).getMessage().toString());
        // The negative button is the one that confirms logging out here.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click's queued work before the saved password and the started screen are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The preference key is used exactly as the app spells it.
        assertNull(PreferenceUtils.getString(context, "login_passworld"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}

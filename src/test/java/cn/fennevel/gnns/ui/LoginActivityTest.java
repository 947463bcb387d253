package cn.fennevel.gnns.ui;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void rightPasswordOpensMainAndSavesTheLogin() {
        LoginActivity login = start(LoginActivity.class);
        EditText serverEdit = login.findViewById(R.id.server_edit);
        idleUntil("the server list", () -> serverEdit.getText().length() > 0);
        assertEquals("演示服务器", serverEdit.getText().toString());

        ((EditText) login.findViewById(R.id.phone_edit)).setText("demo");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        ((CheckBox) login.findViewById(R.id.agree_rb)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();

        idleUntil("login", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", PreferenceUtils.getString(context, "login_account"));
        assertEquals("123456", PreferenceUtils.getString(context, "login_passworld"));
        assertEquals("3", PreferenceUtils.getString(context, "commandtype"));
        assertTrue(PreferenceUtils.getBoolean(context, "loginagain"));
    }
}

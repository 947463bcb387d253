/*
 * Checks back-key handling at the root screen and above another one. Two presses on MainActivity
 * after a login first show the exit toast and then finish the activity and record a process kill;
 * one press on a screen opened from LoginActivity closes only that screen.
 */
package cn.fennevel.gnns.base;

import android.app.Activity;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.ui.LoginActivity;
import cn.fennevel.gnns.ui.MainActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaseActivityTest extends ServerTestBase {
    private static final String EXIT_TOAST = "再按一次退出程序";

    /**
     * Sends both halves of a press, so a handler on either the down or the up event sees a
     * complete key press.
     */
    private void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceOnTheLastScreenLeavesTheApp() throws Exception {
        MainActivity main = start(MainActivity.class, mainIntent(login("demo", "123456")));
        pressBack(main);
        assertTrue(ShadowToast.showedToast(EXIT_TOAST));
        // The first press only warns; the activity must still be alive for the second press to
        // count.
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
        // Robolectric only records the kill, so the test JVM lives on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backAboveAnotherScreenOnlyClosesThatScreen() {
        LoginActivity login = start(LoginActivity.class);
        // The privacy link starts an activity; startNext builds it from the recorded intent so
        // that it sits above LoginActivity.
        login.findViewById(R.id.registr_privacy_tv).performClick();
        Activity policy = startNext(login);
        pressBack(policy);
        assertTrue(policy.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(ShadowToast.showedToast(EXIT_TOAST));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}

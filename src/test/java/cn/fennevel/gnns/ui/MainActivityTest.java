/*
 * Tests of MainActivity after login. They cover the version check through qryProfile, loading
 * groups and their targets into targetMap, choosing the start group from a saved favourite or else
 * the first group, and the error toasts. startMain logs in and passes the token through
 * mainIntent, and awaitGroups waits until targetMap holds two groups. useDemoData swaps one
 * fragment of the tracking data only after asserting that the fragment exists. Without that check,
 * a fragment that no longer matches would leave the data unchanged and the test would pass on the
 * defaults.
 */
package cn.fennevel.gnns.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTestBase {

    private MainActivity startMain(String account, String password) throws Exception {
        return start(MainActivity.class, mainIntent(login(account, password)));
    }

    /**
     * The demo data has two groups, G1 and G2; the engineer test waits on G3 itself instead.
     */
    private void awaitGroups(MainActivity main) {
        idleUntil("groups and targets", () -> main.targetMap != null && main.targetMap.size() == 2);
    }

    private static List<String> names(List<TargetBean.Result.Target> targets) {
        List<String> names = new ArrayList<>();
        targets.forEach(t -> names.add(t.name));
        return names;
    }

    private void useDemoData(String from, String to) throws Exception {
        String json = Files.readString(Paths.get("stubs/server/tracking-data.json"));
        assertTrue(json.contains(from));
        useData(json.replace(from, to));
    }

    @Test
    public void currentVersionLoadsGroupsSortedTargetsAndFavourite() throws Exception {
        // Shuffles G1's target ids and moves the favourite to G2. The expected names below keep
        // their earlier order, so the list does not follow targetIdList order.
        useDemoData("{\"id\": \"G1\", \"name\": \"城区车队\", \"targetIdList\": [\"T1001\", \"T1002\", \"T1003\"]}, "
                        + "{\"id\": \"G2\", \"name\": \"郊区车队\", \"targetIdList\": [\"T1004\"]}], "
                        + "\"profile\": [{\"scope\": \"user\", \"propName\": \"fav-group-id\", \"propValue\": \"G1\"}]",
                "{\"id\": \"G1\", \"name\": \"城区车队\", \"targetIdList\": [\"T1003\", \"T1001\", \"T1002\"]}, "
                        + "{\"id\": \"G2\", \"name\": \"郊区车队\", \"targetIdList\": [\"T1004\"]}], "
                        + "\"profile\": [{\"scope\": \"user\", \"propName\": \"fav-group-id\", \"propValue\": \"G2\"}]");
        MainActivity main = startMain("demo", "123456");
        awaitGroups(main);
        idleUntil("the favourite group", () -> "G2".equals(main.startId));

        // The first profile query asks for the app version; with the server also at 1.0 no dialog
        // appears and updateversionname is stored as false.
        assertEquals("android-app-version", server.received("qryProfile").get(0).get("propName").getAsString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(PreferenceUtils.getBoolean(context, "updateversionname", true));
        // The group list keeps G1 first even though G2 is the chosen start group.
        assertEquals("城区车队", main.mEverygroupsList.get(0).name);
        assertEquals(List.of("京A12345", "京B23456", "京C34567"), names(main.targetMap.get("G1")));
        assertEquals(List.of("京D45678"), names(main.targetMap.get("G2")));
        assertEquals("G2", main.groudId);
        assertEquals("郊区车队", main.groudName);
    }

    @Test
    public void newerVersionAsksToUpdateThenOpensStoreOrGoesOn() throws Exception {
        useDemoData("\"propValue\": \"1.0\"", "\"propValue\": \"1.1\"");
        // One pass per button. Each pass logs in afresh, and the reset at the end stops the next
        // pass's wait from seeing the old dialog.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MainActivity main = startMain("demo", "123456");
            idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("版本更新提醒", shadowOf(dialog).getTitle().toString());
            // The false default makes a missing key fail, so the flag must really be stored as
            // true while the dialog shows.
            assertTrue(PreferenceUtils.getBoolean(context, "updateversionname", false));
            dialog.getButton(button).performClick();
            // Whichever button is pressed, group loading continues afterwards.
            awaitGroups(main);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=cn.fennevel.gnns", next.getDataString());
            } else {
                // The negative button only closes the dialog and starts nothing.
                assertNull(next);
            }
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void emptyGroupListAndFailedQueryToast() throws Exception {
        // newuser has no groups, which gives the empty-list toast rather than the failure toast.
        startMain("newuser", "111111");
        awaitToast(R.string.getallGrooupInfo_Isnull);

        String token = login("demo", "123456");
        // The token is obtained first and the server is then stopped, so only the group query
        // fails.
        server.stop();
        start(MainActivity.class, mainIntent(token));
        awaitToast(R.string.getallGrooupInfo_Failure);
    }

    @Test
    public void withoutTheReloginFlagTheHomeTabLogsInAtTheSavedServer() throws Exception {
        login("demo", "123456");
        // With the flag false and no token in the intent, switching from the group tab back to
        // home makes the screen log in again with the saved account, and groups still load.
        PreferenceUtils.putBoolean(context, "loginagain", false);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.group_rb).performClick();
        main.findViewById(R.id.home_rb).performClick();
        awaitGroups(main);
    }

    @Test
    public void aSavedPasswordTheServerRefusesToastsWrongPassword() throws Exception {
        login("demo", "123456");
        // The saved password is changed after a real login, so the re-login from the main screen
        // is refused.
        PreferenceUtils.putString(context, "login_passworld", "654321");
        start(MainActivity.class);
        awaitToast(R.string.login_failed);
    }

    @Test
    public void withoutSavedFavouriteTheFirstGroupIsChosen() throws Exception {
        // The engineer account has no saved favourite, so the first of its groups, G3, is chosen.
        MainActivity main = startMain("engineer", "888888");
        idleUntil("the chosen group", () -> main.groudId != null && main.targetMap != null
                && main.targetMap.get("G3") != null);
        assertEquals("G3", main.groudId);
        assertEquals("调试车辆", main.groudName);
        assertEquals(List.of("京D45678", "京E56789"), names(main.targetMap.get("G3")));
    }
}

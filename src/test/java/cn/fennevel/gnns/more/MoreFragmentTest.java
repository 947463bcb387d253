/*
 * Tests the More tab of MainActivity: the user line, the entries and the screens they start, the
 * MoreItem views, the engineer-only update-terminal flow, and the version entry after an update
 * check. moreTab logs in, starts MainActivity with the login's intent and opens the tab. openMore
 * clicks the tab's radio button and waits until the fragment's views exist. Tests then click
 * entries and read the started intents or the latest dialog through Robolectric's shadows.
 */
package cn.fennevel.gnns.more;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.ui.MainActivity;
import cn.fennevel.gnns.view.MoreItem;
import cn.fennevel.gnns.view.MoreItemMargin;
import cn.fennevel.gnns.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MoreFragmentTest extends ServerTestBase {

    private MainActivity openMore(MainActivity main) {
        main.findViewById(R.id.more_rb).performClick();
        // The fragment's views exist only after the tab switch has run, so the lookup is polled.
        idleUntil("the More tab", () -> main.findViewById(R.id.More_user) != null);
        return main;
    }

    private MainActivity moreTab(String account, String password) throws Exception {
        return openMore(start(MainActivity.class, mainIntent(login(account, password))));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNicknameAndEntriesAndHidesTerminalEntriesFromNonEngineers() throws Exception {
        MainActivity main = moreTab("demo", "123456");
        View user = main.findViewById(R.id.More_user);
        // The line shows the nickname followed by the account in parentheses; the nickname is also
        // saved under "username".
        idleUntil("the nickname", () -> "王师傅 (demo)".equals(text(user, R.id.Tv_center)));
        assertEquals("王师傅", PreferenceUtils.getString(context, "username"));
        // A non-engineer account sees neither the register nor the update entry.
        assertEquals(View.GONE, main.findViewById(R.id.more_regist).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.more_update).getVisibility());
        int[] entries = {R.id.More_user, R.id.More_pay, R.id.More_updateservice, R.id.More_offtime,
                R.id.More_feedback, R.id.More_ServiceOnline, R.id.More_aboutmomo};
        Class<?>[] screens = {AccountActivity.class, PayActivity.class, UpdateService.class,
                SettingOffTimeActivity.class, FeedBackActivity.class, OnlineServer.class, AboutMoMoActivity.class};
        // getNextStartedActivity consumes the intent it returns, so each pass sees only the screen
        // its own click started.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void anEntryWithOnlyALeftIconShowsItAlone() {
        // An attribute set that gives only the left icon.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.mi1_left_icon, "@drawable/map").build();
        for (View item : new View[]{new MoreItem(context, attrs), new MoreItemMargin(context, attrs)}) {
            Drawable[] icons = ((TextView) item.findViewById(R.id.Tv_center)).getCompoundDrawables();
            // Compound drawables come in left, top, right, bottom order, so index 0 is the left
            // icon and index 2 the right.
            assertNotNull(icons[0]);
            assertNull(icons[2]);
        }
    }

    @Test
    public void updateTerminalPicksATargetPrefillsTheFormAndSavesWithItsId() throws Exception {
        // The engineer account sees the update entry.
        MainActivity main = moreTab("engineer", "888888");
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_update).getVisibility());
        main.findViewById(R.id.more_update).performClick();
        idleUntil("the pick list", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_carsNum) != null);
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView list = pick.findViewById(R.id.lv_carsNum);
        // The pick list starts with two targets, and the search text narrows it to the one whose
        // plate matches.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) pick.findViewById(R.id.et_search_carsNum)).setText("E5");
        assertEquals(1, list.getAdapter().getCount());
        // Picking the remaining row opens the edit form for that target, T1005.
        list.performItemClick(null, 0, 0);

        RegisterTerminalActivity edit = (RegisterTerminalActivity) startNext(main);
        View form = edit.getWindow().getDecorView();
        // The form fills after the target's details load, so wait until the serial field is no
        // longer empty.
        idleUntil("the form", () -> !text(form, R.id.et_terminal_Id).isEmpty());
        assertEquals("861000000000005", text(form, R.id.et_terminal_Id));
        assertEquals("京E56789", text(form, R.id.et_car_num));
        assertEquals("有线定位终端", text(form, R.id.et_terminal_Type));
        assertEquals("部标808协议", text(form, R.id.et_drive_Type));
        assertEquals("城西运输", text(form, R.id.et_company));
        ((EditText) edit.findViewById(R.id.et_sim_num)).setText("14800000055");
        edit.findViewById(R.id.tv_regist).performClick();
        awaitToast("修改成功");
        JsonObject sent = server.received("emivRegTerminal").get(0);
        // An edit sends the picked target's targetId, which a new registration leaves out.
        assertEquals("T1005", sent.get("targetId").getAsString());
        assertEquals("14800000055", sent.get("simCardNum").getAsString());
    }

    @Test
    public void versionEntryOpensTheStoreWhenTheLastCheckFoundANewerVersion() throws Exception {
        // Raising propValue in the stub data above the app's version makes the startup check find
        // a newer version.
        useData(Files.readString(Paths.get("stubs/server/tracking-data.json"))
                .replace("\"propValue\": \"1.0\"", "\"propValue\": \"9.9\""));
        MainActivity main = start(MainActivity.class, mainIntent(login("demo", "123456")));
        idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining the update dialog leaves the result of the check in place for the version
        // entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        openMore(main).findViewById(R.id.versionLayout).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The version entry then opens the store page with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=cn.fennevel.gnns", store.getDataString());
    }
}

/*
 * Tests RegisterTerminalActivity as a new registration. fill walks the form in the order the
 * screen checks it, asserting each missing-field toast before filling that field. submit then
 * clicks register and waits for the server's toast. One test enters from the More tab, checks the
 * fields sent and that MainActivity reloads its groups. The other shows that a serial, plate or
 * SIM already in use is refused, one at a time, and that the form succeeds once all three are
 * free.
 */
package cn.fennevel.gnns.more;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RegisterTerminalActivityTest extends ServerTestBase {
    /**
     * The toast expected whenever the serial, plate or SIM number is already in use.
     */
    private static final String TAKEN = "修改失败，您填写的信息（终端号码、车牌号、sim卡号）已被其他用户使用";

    private static void set(RegisterTerminalActivity reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    private static void pick(RegisterTerminalActivity reg, int field, int position) {
        // Clicking the field opens a popup list, and the item at position is then chosen.
        reg.findViewById(field).performClick();
        ((ListView) reg.mPopupWindow.getContentView()).performItemClick(null, position, position);
    }

    private static void pickCompany(RegisterTerminalActivity reg) {
        reg.findViewById(R.id.et_company).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_carsNum);
        ((EditText) dialog.findViewById(R.id.et_search_carsNum)).setText("城西");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
    }

    /** Fills the form in the order of its checks, each check's toast coming first. */
    private void fill(RegisterTerminalActivity reg, String termId, String sim, String plate) {
        // The terminal type, driver type and company lists load from the server; picking only
        // works once all three have arrived.
        idleUntil("the pick lists",
                () -> reg.terminalTypeList != null && reg.driverTypeList != null && reg.companyList != null);
        Runnable[] steps = {
                () -> set(reg, R.id.et_terminal_Id, termId),
                () -> pick(reg, R.id.et_terminal_Type, 1),
                () -> pick(reg, R.id.et_drive_Type, 1),
                () -> pickCompany(reg),
                () -> set(reg, R.id.et_sim_num, sim),
                () -> set(reg, R.id.et_car_num, plate),
                () -> ((RadioButton) reg.findViewById(R.id.rbt_yello)).setChecked(true)};
        String[] missing = {"请输入终端号码", "请输入终端类型", "请输入驱动类型", "请选择所属单位",
                "请输入卡号", "请输入车牌号", "请选择车牌颜色"};
        for (int i = 0; i < steps.length; i++) {
            // Submitting before step i shows the toast naming the field that step fills, so the
            // checks must run in this order.
            reg.findViewById(R.id.tv_regist).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            steps[i].run();
        }
    }

    private void submit(RegisterTerminalActivity reg, String toast) {
        // Clears earlier toasts so that awaitToast cannot match a repeat of the same text, such as
        // TAKEN three times in a row.
        ShadowToast.reset();
        reg.findViewById(R.id.tv_regist).performClick();
        awaitToast(toast);
    }

    @Test
    public void registersFromTheMoreTabAndMainReloadsTheGroups() throws Exception {
        MainActivity main = start(MainActivity.class, mainIntent(login("engineer", "888888")));
        idleUntil("the groups", () -> !server.received("qryTargetGroups").isEmpty());
        main.findViewById(R.id.more_rb).performClick();
        idleUntil("the More tab", () -> main.findViewById(R.id.more_regist) != null);
        main.findViewById(R.id.more_regist).performClick();
        RegisterTerminalActivity reg = (RegisterTerminalActivity) startNext(main);

        fill(reg, "861000000000009", "14800000009", "京F67890");
        submit(reg, "注册成功");
        JsonObject sent = server.received("emivRegTerminal").get(0);
        assertEquals("861000000000009", sent.get("termId").getAsString());
        // The model and driverCode come from picking position 1 in each list, orgId from the
        // chosen company and cpltColor from the yellow plate button.
        assertEquals("2", sent.get("model").getAsString());
        assertEquals("JT1078", sent.get("driverCode").getAsString());
        assertEquals(102, sent.get("orgId").getAsInt());
        assertEquals("2", sent.get("cpltColor").getAsString());
        // A new registration sends no targetId.
        assertNull(sent.get("targetId"));
        // After registering, MainActivity asks for the groups a second time.
        idleUntil("the groups reloaded", () -> server.received("qryTargetGroups").size() == 2);
    }

    @Test
    public void aTakenSerialPlateOrSimGivesTheTakenToast() throws Exception {
        login("engineer", "888888");
        RegisterTerminalActivity reg = start(RegisterTerminalActivity.class,
                new Intent(context, RegisterTerminalActivity.class).putExtra("isRegist", true));
        // This serial already belongs to a registered terminal.
        fill(reg, "861000000000001", "14800000009", "京F67890");
        submit(reg, TAKEN);
        set(reg, R.id.et_terminal_Id, "861000000000009");
        set(reg, R.id.et_car_num, "京A12345");
        submit(reg, TAKEN);
        set(reg, R.id.et_car_num, "京F67890");
        set(reg, R.id.et_sim_num, "14800000001");
        submit(reg, TAKEN);
        set(reg, R.id.et_sim_num, "14800000009");
        // With all three numbers unused, registration succeeds.
        submit(reg, "注册成功");
    }
}

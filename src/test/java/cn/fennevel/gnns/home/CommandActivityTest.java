/*
 * Tests how CommandActivity schedules oil on and off commands. It covers opening the activity from
 * a target's panel, choosing times in its date and time dialogs, and the validation toasts shown
 * before an oilCmdJob request reaches the server. Two checkboxes decide which times are required
 * and which commands are sent. pick drives a picker dialog and returns the text the field should
 * then show, which is compared with the times the server recorded. send clicks the send button and
 * checks the newest toast, so each validation step is asserted right after its click.
 */
package cn.fennevel.gnns.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.group.SingleTargetTrack;
import cn.fennevel.gnns.group.TargetTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommandActivityTest extends TargetTestBase {
    /**
     * The toast shown when no chosen time is later than now.
     */
    private static final String PAST = "指令下发时间应大于当前时间";

    @Test
    public void schedulesCutAndRestoreFromTheTargetScreen() throws Exception {
        login();
        SingleTargetTrack single = openLoaded("T1002");
        // The oil button must be visible for this target, and clicking it opens CommandActivity.
        assertEquals(View.VISIBLE, single.findViewById(R.id.oil_way_textView).getVisibility());
        single.findViewById(R.id.oil_way_textView).performClick();
        CommandActivity command = (CommandActivity) startNext(single);
        // Start is set one day ahead and stop two days ahead, so both are later than now.
        String on = pick(command, R.id.startTextView, 1);
        String off = pick(command, R.id.stopTextView, 2);
        command.findViewById(R.id.send_command_textView).performClick();

        // The field texts must reach the server unchanged, to the second.
        JsonObject sent = awaitReceived("oilCmdJob").get(0);
        assertEquals(token, sent.get("loginToken").getAsString());
        assertEquals("861000000000002", sent.get("terminalId").getAsString());
        assertEquals(on, sent.get("oilOnTime").getAsString());
        assertEquals("1203FF", sent.get("oilOnCmd").getAsString());
        assertEquals(off, sent.get("oilOffTime").getAsString());
        assertEquals("120300", sent.get("oilOffCmd").getAsString());
        awaitToast(R.string.command_send);
    }

    @Test
    public void withBothBoxesEachTimeIsNeededAndOneMustBeLaterThanNow() throws Exception {
        CommandActivity command = open();
        // With both boxes ticked and nothing picked, the online time is asked for first, then the
        // offline time.
        send(command, R.string.oil_online_time);
        pick(command, R.id.startTextView, -1);
        send(command, R.string.oil_offline_time);
        pick(command, R.id.stopTextView, -2);
        // With start set to yesterday and stop to two days ago, both times are past, so the PAST
        // toast shows and no request is sent.
        send(command, PAST);
        assertTrue(server.received("oilCmdJob").isEmpty());

        // Moving only stop to tomorrow is enough while start stays yesterday, so one future time
        // passes.
        String off = pick(command, R.id.stopTextView, 1);
        command.findViewById(R.id.send_command_textView).performClick();
        assertEquals(off, awaitReceived("oilCmdJob").get(0).get("oilOffTime").getAsString());
        awaitToast(R.string.command_send);
    }

    @Test
    public void withOneBoxOnlyItsTimeIsCheckedAndItsCommandSent() throws Exception {
        CommandActivity command = open();
        // The click unticks the break box and hides the stop field, leaving only the start time
        // checked.
        command.findViewById(R.id.chb_break_oil).performClick();
        assertEquals(View.GONE, command.findViewById(R.id.stopTextView).getVisibility());
        send(command, R.string.oil_online_time);
        pick(command, R.id.startTextView, -1);
        send(command, PAST);
        pick(command, R.id.startTextView, 1);
        command.findViewById(R.id.send_command_textView).performClick();
        JsonObject sent = awaitReceived("oilCmdJob").get(0);
        assertEquals("1203FF", sent.get("oilOnCmd").getAsString());
        // Only the ticked box's command goes out; oilOffCmd is absent rather than empty.
        assertFalse(sent.has("oilOffCmd"));
        awaitToast(R.string.command_send);

        // unticking the last ticked box ticks the other one
        command.findViewById(R.id.chb_open_oil).performClick();
        assertEquals(View.GONE, command.findViewById(R.id.startTextView).getVisibility());
        assertTrue(((CheckBox) command.findViewById(R.id.chb_break_oil)).isChecked());
        send(command, R.string.oil_offline_time);
        // With only the break box ticked, the stop time is validated on its own.
        pick(command, R.id.stopTextView, -1);
        send(command, PAST);
    }

    private CommandActivity open() throws Exception {
        login();
        // Opened directly with the extras the activity reads, skipping the target panel.
        return start(CommandActivity.class, new Intent(context, CommandActivity.class)
                .putExtra("command", 0).putExtra("terminalId", "861000000000002"));
    }

    private void send(CommandActivity command, Object toast) {
        command.findViewById(R.id.send_command_textView).performClick();
        // An Integer is treated as a string resource id; anything else is compared as literal
        // text.
        assertEquals(toast instanceof Integer ? context.getString((Integer) toast) : toast,
                ShadowToast.getTextOfLatestToast());
    }

    /** Picks 08:00 of the day so many days from today in the field's time picker. */
    private String pick(CommandActivity command, int field, int days) {
        command.findViewById(field).performClick();
        // The click opens the field's picker, which is taken as the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        Calendar day = Calendar.getInstance();
        // A negative count goes back, so -2 gives the day before yesterday.
        day.add(Calendar.DAY_OF_MONTH, days);
        views(root, DatePicker.class).get(0)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = views(root, TimePicker.class).get(0);
        time.setHour(8);
        time.setMinute(0);
        // The dialog is confirmed by the button labelled 确定; get() throws if there is none.
        views(root, Button.class).stream().filter(b -> "确定".contentEquals(b.getText())).findFirst().get().performClick();
        // %tF formats the Calendar as year-month-day, followed by the fixed 08:00:00 that was
        // picked.
        String expected = String.format("%tF 08:00:00", day);
        assertEquals(expected, text(command, field));
        return expected;
    }

    private static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first and root included, so results come in tree order and get(0) is the first
        // matching view.
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }
}

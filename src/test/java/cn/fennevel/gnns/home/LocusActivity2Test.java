/*
 * Tests the track playback screen LocusActivity2. A track loaded for today is drawn as one
 * polyline with start and end markers, then played, paused, stopped and replayed on the main
 * looper's clock. Custom time ranges are checked against their rules before any qryTracks request
 * is made. step advances the looper so playback ticks run deterministically. Toast checks reset
 * ShadowToast after each match, so every later check sees only newer toasts.
 */
package cn.fennevel.gnns.home;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.SeekBar;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import cn.fennevel.gnns.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocusActivity2Test extends PlaybackTestBase {

    @Test
    public void todaysTrackIsDrawnAndItsPointPlaysBack() throws Exception {
        useTodaysTrack(5);
        LocusActivity2 locus = openPlayback();
        // The range loaded on opening starts at today's midnight.
        assertEquals(LocalDate.now() + " 00:00:00", server.received("qryTracks").get(0).get("startTime").getAsString());
        List<?> map = overlays(locus);
        assertEquals(1, map.stream().filter(o -> o instanceof Polyline).count());
        // drawLine drops the first returned point, so today's points 1-4 are drawn
        assertTrue(map.contains(locus.mStarMarker));
        assertAt(1, locus.mStarMarker);
        assertTrue(map.contains(locus.mEndMarker));
        assertAt(4, locus.mEndMarker);

        SeekBar seek = locus.findViewById(R.id.seekBar);
        // At speed3, each 50 ms step moves the marker by one point, as the asserts show.
        locus.findViewById(R.id.speed3RadioButton).performClick();
        locus.findViewById(R.id.playImageView).performClick();
        step(50);
        assertAt(1, (Marker) locus.mMarker);
        step(50);
        assertAt(2, (Marker) locus.mMarker);
        // After two ticks, progress is 2 of a maximum of 4.
        assertEquals(4, seek.getMax());
        assertEquals(2, seek.getProgress());

        locus.findViewById(R.id.playImageView).performClick();
        // A second play click pauses playback, so a whole second leaves the marker on point 2.
        step(1000);
        assertAt(2, (Marker) locus.mMarker);

        locus.findViewById(R.id.stopImageView).performClick();
        // Stop removes the moving marker and rewinds progress to 0, so play restarts at point 1.
        assertFalse(overlays(locus).contains(locus.mMarker));
        assertEquals(0, seek.getProgress());
        locus.findViewById(R.id.playImageView).performClick();
        step(50);
        assertAt(1, (Marker) locus.mMarker);
    }

    @Test
    public void rangesAreCheckedBeforeTheyAreQueried() throws Exception {
        useTodaysTrack(5);
        LocusActivity2 locus = openPlayback();
        TextView from = locus.findViewById(R.id.startTimeTextView);
        TextView to = locus.findViewById(R.id.endTimeTextView);
        LocalDate today = LocalDate.now();
        locus.findViewById(R.id.Yesterday_RadioButton).performClick();
        // Yesterday and Last week end at today 00:00, while Today ends at 23:59.
        assertEquals(today.minusDays(1) + " 00:00 " + today + " 00:00", from.getText() + " " + to.getText());
        locus.findViewById(R.id.Lastweek_RadioButton).performClick();
        assertEquals(today.minusDays(7) + " 00:00 " + today + " 00:00", from.getText() + " " + to.getText());
        locus.findViewById(R.id.Today_RadioButton).performClick();
        assertEquals(today + " 00:00 " + today + " 23:59", from.getText() + " " + to.getText());

        LocalDateTime now = LocalDateTime.now();
        // before yesterday's 23:00 point, so the accepted range holds none
        LocalDateTime end = today.minusDays(1).atTime(21, 0);
        locus.findViewById(R.id.customTextView).performClick();
        // A start two hours ahead is later than the end and is rejected.
        pick(locus, R.id.startCustomTextView, now.plusHours(2));
        assertToast(R.string.starttime_more_than_endTime);
        // A start 200 days back is outside the allowed span.
        pick(locus, R.id.startCustomTextView, now.minusDays(200));
        assertToast(R.string.locus_time_out);
        pick(locus, R.id.startCustomTextView, end);
        pick(locus, R.id.stopCustomTextView, end);
        // Equal start and end times are rejected.
        assertToast(R.string.startmaxstoptime);
        // Play with no accepted custom range only toasts.
        locus.findViewById(R.id.playImageView).performClick();
        assertToast("请在下方选择轨迹播放时间段，跨度小于1天");
        pick(locus, R.id.startCustomTextView, end.minusDays(1));
        pick(locus, R.id.stopCustomTextView, end.plusMinutes(1));
        // A span of one day plus one minute is over the limit.
        assertToast(R.string.locus_time_max1);
        // A stop time in the future is rejected, and start stays at end minus one day.
        pick(locus, R.id.stopCustomTextView, now.plusHours(1));
        assertToast(R.string.starttime_more_than_endTime);
        // None of the rejected picks sent a request, so this count is the baseline.
        int asked = server.received("qryTracks").size();

        // A span of exactly one day is accepted and sends one query, with the end padded to 59
        // seconds.
        pick(locus, R.id.stopCustomTextView, end);
        awaitToast("该段时间轨迹为空");
        List<JsonObject> sent = server.received("qryTracks");
        assertEquals(asked + 1, sent.size());
        assertEquals(today.minusDays(2) + " 21:00:00", sent.get(asked).get("startTime").getAsString());
        assertEquals(today.minusDays(1) + " 21:00:59", sent.get(asked).get("endTime").getAsString());
        ShadowToast.reset();
        // With an empty track, Ig_right toasts again and opens nothing.
        locus.findViewById(R.id.Ig_right).performClick();
        assertToast("该段时间轨迹为空");
        assertNull(shadowOf(locus).getNextStartedActivity());

        // yesterday's 23:00 point alone: the map fits that track, not today's as well
        pick(locus, R.id.startCustomTextView, end.plusHours(1));
        // A range of 22:00 to 23:30 yesterday holds only the 23:00 point.
        pick(locus, R.id.stopCustomTextView, end.plusMinutes(150));
        awaitToast("该时间段轨迹点数为一个，起点和终点重合");
        // The map centres on that single point.
        assertAt(onMap(-1), locus.mMapView.getMap().getMapStatus().target);
    }

    private static void pick(LocusActivity2 locus, int field, LocalDateTime t) {
        locus.findViewById(field).performClick();
        ViewGroup frame = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The picker holds a header group whose second child confirms, then the DatePicker, then
        // the TimePicker. DatePicker months start at 0, hence getMonthValue() - 1.
        ViewGroup picker = (ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        ((DatePicker) picker.getChildAt(1)).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        ((TimePicker) picker.getChildAt(2)).setHour(t.getHour());
        ((TimePicker) picker.getChildAt(2)).setMinute(t.getMinute());
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
    }

    private void assertToast(int resId) {
        assertToast(context.getString(resId));
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // The reset stops a later check from passing on this same toast.
        ShadowToast.reset();
    }

    private static void step(long millis) {
        // Moves the main looper's clock forward, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Checks the driving-record list that LocusActivity2's menu opens from playback. It covers each
 * row's address and time, loading further pages as the list scrolls, and a range holding a single
 * point. useTodaysTrack must run first so the stub server holds today's points. openRecord then
 * goes through playback, clicks the right header icon and waits for the first page to arrive.
 * Tests read the LoadListView rows, MomentState's dataList and the qryTracks requests the server
 * recorded.
 */
package cn.fennevel.gnns.home;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.TrackBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MomentStateTest extends PlaybackTestBase {

    @Test
    public void rowsShowEachPointsTimeAndAddress() throws Exception {
        useTodaysTrack(5);
        LoadListView list = openRecord();
        // Index 0 is playback's own query, so index 1 is the record's first page, which must start
        // at today's 00:00 and ask for page 1.
        JsonObject asked = server.received("qryTracks").get(1);
        assertEquals(LocalDate.now() + " 00:00:00", asked.get("startTime").getAsString());
        assertEquals("1", asked.get("pageIndex").getAsString());
        // The adapter holds one item more than there are rows, so five points give a count of 6.
        assertEquals(5, list.getAdapter().getCount() - 1);
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            // Addresses are filled in later; a text longer than its 3-character prefix means the
            // lookup has come back.
            idleUntil("address of row " + i, () -> text(row, R.id.tv_address).length() > 3);
            assertEquals("位置：" + address(i), text(row, R.id.tv_address));
            // The time shown is the point's termTime plus 2000 ms, formatted to the second.
            assertEquals("发生时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(times[i] + 2000),
                    text(row, R.id.timeTextView));
        }
    }

    @Test
    public void pagesLoadOnScrollUntilTheTotalIsReachedWithNoRowRepeated() throws Exception {
        // the total is 1099 drawn points (the first is dropped); every page holds up to 1000 rows
        useTodaysTrack(1100);
        LoadListView list = openRecord();
        // Selecting the last item scrolls to the end, which is what asks for the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int first = list.getFirstVisiblePosition();
        // a second stop before the address of the first one has come back
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two idle events in a row must neither load page 2 twice nor put an address on the wrong
        // row; the checks below catch both.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The count reaches 1100 only once page 2 has been appended after the 1000 rows of page 1.
        idleUntil("page 2", () -> list.getAdapter().getCount() - 1 == 1100);
        List<TrackBean.Result.TrackDetail> data = ((MomentState) list.getContext()).dataList;
        Set<Long> rows = new HashSet<>();
        data.forEach(row -> rows.add(row.trkId));
        // As many distinct trkIds as rows means no row was added twice.
        assertEquals(1100, rows.size());
        assertEquals(address(first), data.get(first).adress);
        for (int i = 0; i < data.size(); i++) {
            // A row not yet looked up may still be null, but any address it holds must be its own
            // point's.
            assertTrue("row " + i, data.get(i).adress == null || data.get(i).adress.equals(address(i)));
        }
        List<String> pages = new ArrayList<>();
        server.received("qryTracks").stream().skip(1)
                .forEach(p -> pages.add(p.get("pageIndex").getAsString() + "/" + p.get("pageSize").getAsString()));
        // Exactly two requests of size 1000 show that the repeated idle event did not start a
        // third load.
        assertEquals(List.of("1/1000", "2/1000"), pages);
        assertEquals(View.GONE, list.findViewById(R.id.ll_footer).getVisibility());
    }

    @Test
    public void aRangeOfOnePointShowsItsRow() throws Exception {
        useTodaysTrack(1);
        assertEquals(1, openRecord().getAdapter().getCount() - 1);
    }

    /** The driving record as LocusActivity2's menu opens it, in touch mode as on a phone. */
    private LoadListView openRecord() throws Exception {
        LocusActivity2 locus = openPlayback();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        locus.findViewById(R.id.Ig_right).performClick();
        MomentState record = (MomentState) startNext(locus);
        LoadListView list = record.findViewById(R.id.lv_moentstate);
        // Waits for the progress dialog to close and for more than one child, so at least one real
        // row is laid out.
        idleUntil("the first page", () -> !record.pd.isShowing() && list.getChildCount() > 1);
        return list;
    }

    /**
     * Locale.US keeps the decimal point a dot, as in the rows; point i is converted to map
     * coordinates first.
     */
    private static String address(int i) {
        LatLng at = onMap(i);
        return String.format(Locale.US, "中国 北纬%.4f, 东经%.4f", at.latitude, at.longitude);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

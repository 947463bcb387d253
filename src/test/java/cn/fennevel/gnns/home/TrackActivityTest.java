/*
 * Tests TrackActivity, the live-follow screen opened from SingleTargetTrack. It polls
 * qryLatestTracks, moves the target's marker, joins fixes with a Polyline, fills the info panel
 * and address, and hands the polled point to navigation, sharing and playback. The first test
 * swaps the server data partway through so that the next poll finds a newer point. A second test
 * leaves the screen while a poll's answer is still queued. A third starts one screen per CASES row
 * to check the direction and state labels.
 */
package cn.fennevel.gnns.home;

import android.content.Intent;
import android.os.Looper;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.TrackBean;
import cn.fennevel.gnns.group.SingleTargetTrack;
import cn.fennevel.gnns.group.TargetTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrackActivityTest extends TargetTestBase {

    @Test
    public void followsTheTargetLive() throws Exception {
        login();
        // Sets the device's own fix so that LocationMark has a known position to compare against.
        ownFix(39.8, 116.6);
        SingleTargetTrack single = openLoaded("T1002");
        single.findViewById(R.id.trackTextView).performClick();
        TrackActivity track = (TrackActivity) startNext(single);
        TrackBean.Result.TrackDetail first = latest("T1002");
        // mMarkerOption stays null until the first poll has answered.
        idleUntil("the first poll", () -> track.mMarkerOption != null);
        assertAt(bd09(first.lat, first.lon), track.mMarkerOption.getPosition());
        assertAt(bd09(39.8, 116.6), track.LocationMark.getPosition());

        // a stand-in that has a newer point, as the next poll finds it
        JsonObject data = defaultData();
        // minutesAgo 0 makes this point newer than the one first shown.
        data.getAsJsonArray("tracks").add(JsonParser.parseString("{targetId:T1002,minutesAgo:0,lat:39.97,lon:116.36,"
                + "spd:33,head:90,alt:52,baaccy:-1,swList:[{id:1,bits:1}]}"));
        useData(data.toString());
        login();
        LatLng next = bd09(39.97, 116.36);
        // Polling runs on the screen's timer, so wait until the marker's latitude matches the new
        // point to within 1e-9.
        idleUntil("the next poll", () -> Math.abs(track.mMarkerOption.getPosition().latitude - next.latitude) < 1e-9);
        assertAt(next, track.mMarkerOption.getPosition());
        // The poll asks only for the followed target's id.
        assertEquals("T1002", server.received("qryLatestTracks").get(0).get("targetIds").getAsString());
        List<?> lines = overlays(track.mBaiduMap).stream().filter(o -> o instanceof Polyline).collect(Collectors.toList());
        assertEquals(1, lines.size());
        // A single line from the first fix to the new one: its point 0 is the old fix and its
        // point 1 is the new one.
        List<?> segment = (List<?>) field(lines.get(0), "points");
        assertAt(bd09(first.lat, first.lon), (LatLng) segment.get(0));
        assertAt(next, (LatLng) segment.get(1));
        assertEquals("京B23456", text(track, R.id.nameTextView));
        assertEquals("序列号：861000000000002", text(track, R.id.termIdTextView));
        // The date comes from the polled point's termTime.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(latest("T1002").termTime)),
                text(track, R.id.date_tv));
        assertEquals("速度 : 33 km/h", text(track, R.id.speedTextView));
        assertEquals("方向 : 正东", text(track, R.id.headTextView));
        // swList id 1 with bits 1 gives this state label; the trailing spaces are part of the
        // expected text.
        assertEquals("状态 : ACC开    ", text(track, R.id.StateTextView));
        // The address is the new point's map coordinates at four decimals, with Locale.US keeping
        // the decimal point a dot.
        String address = String.format(Locale.US, "中国 北纬%.4f, 东经%.4f", next.latitude, next.longitude);
        idleUntil("the address", () -> address.equals(text(track, R.id.location_tv)));

        // 导航, 分享 and 回放 act on the polled point
        TrackBean.Result.TrackDetail polled = latest("T1002");
        // With checkActivities(true), starting an activity fails unless some installed app can
        // handle it, so each navigation choice needs its install first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("com.android.browser", "http");
        track.findViewById(R.id.navTextView).performClick();
        popup(track, R.id.baiduTextView).performClick();
        // The navigation request carries the address text as its destination.
        assertEquals(address, shadowOf(track).getNextStartedActivity().getData().getQueryParameter("destination"));
        install("com.autonavi.minimap", "androidamap");
        track.findViewById(R.id.navTextView).performClick();
        popup(track, R.id.amapTextView).performClick();
        // This navigation choice receives the new point as GCJ-02 coordinates in dlat and dlon.
        assertGcj02Of(next, shadowOf(track).getNextStartedActivity().getData(), "dlat", "dlon");
        track.findViewById(R.id.shareTextView).performClick();
        idleUntil("the share popup", () -> popup(track, R.id.shareUrlTextView) != null);
        // The share URL is requested for the polled point's trkId, not for the first one.
        assertEquals(String.valueOf(polled.trkId), server.received("qryShareTrackUrl").get(0).get("trkId").getAsString());
        popup(track, R.id.shareCancelTextView).performClick();
        track.findViewById(R.id.locusTextView).performClick();
        startNext(track);
        // Playback opened from here queries by the polled point's termId.
        assertEquals(polled.termId, awaitReceived("qryTracks").get(0).get("termId").getAsString());

        float zoom = track.mBaiduMap.getMapStatus().zoom;
        track.findViewById(R.id.zoomInImageView).performClick();
        // Each zoom step changes the level by exactly 1, so one step in and two steps out leave it
        // one below where it started.
        assertEquals(zoom + 1, track.mBaiduMap.getMapStatus().zoom, 0);
        track.findViewById(R.id.zoomOutImageView).performClick();
        track.findViewById(R.id.zoomOutImageView).performClick();
        assertEquals(zoom - 1, track.mBaiduMap.getMapStatus().zoom, 0);
    }

    @Test
    public void leavingBeforeAPollIsAnsweredIsNoCrash() throws Exception {
        login();
        ActivityController<TrackActivity> screen = Robolectric.buildActivity(TrackActivity.class, new Intent(context,
                TrackActivity.class).putExtra("locusplaydetail", latest("T1002")).putExtra("locusplaytraget", target("T1002")));
        screen.setup();
        // the timer posts the poll a second after the start, then the poll's answer waits on the main looper
        for (int step = 0; step < 2; step++) {
            // Waits up to 20 s of wall time for the main looper to get work, since the timer and
            // the network answer come from other threads.
            long end = System.currentTimeMillis() + 20000;
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            if (step == 0) {
                // Only the first wait is followed by running the looper, which posts the poll; the
                // poll's answer from the second wait is left queued.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The screen is destroyed while the answer is still pending, then the looper delivers it;
        // the test passes if nothing throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // one from latest() above, one the screen's poll
        assertEquals(2, server.received("qryLatestTracks").size());
    }

    @Test
    public void panelShowsStateLabelsFromSwitchBitsDirectionFromHeadAndFixType() throws Exception {
        // useCases makes targets S0, S1 and so on, one per row of CASES.
        useCases();
        login();
        List<TrackActivity> screens = new ArrayList<>();
        for (int i = 0; i < CASES.length; i++) {
            screens.add(start(TrackActivity.class, new Intent(context, TrackActivity.class)
                    .putExtra("locusplaydetail", latest("S" + i)).putExtra("locusplaytraget", target("S" + i))));
        }
        // Each screen polls on its own, so wait until every marker is set.
        idleUntil("every first poll", () -> screens.stream().allMatch(t -> t.mMarkerOption != null));
        for (int i = 0; i < CASES.length; i++) {
            assertEquals("case " + i, "方向 : " + CASES[i][3], text(screens.get(i), R.id.headTextView));
            assertEquals("case " + i, "状态 : " + CASES[i][5], text(screens.get(i), R.id.StateTextView));
        }
        // Case 4's fix type adds the accuracy note under the panel.
        assertEquals("(基站定位精度：50m)", text(screens.get(4), R.id.typeTextView));
    }
}

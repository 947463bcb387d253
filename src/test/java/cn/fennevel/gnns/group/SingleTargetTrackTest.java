/*
 * Robolectric tests of SingleTargetTrack, the one-target screen, run against the test server from
 * ServerTestBase. Each test logs in and opens a target through the TargetTestBase helpers. It then
 * idles the main looper until the screen has loaded, and asserts on the map overlays, the panel
 * texts, the refresh countdown, the navigation and share popups, or the command button. Failure
 * paths are reached by stopping the server mid-test, so the screen's next request fails and its
 * toast can be checked. Expected positions and times come from the server's own answers or from
 * the requests it recorded.
 */
package cn.fennevel.gnns.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.TrackBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SingleTargetTrackTest extends TargetTestBase {

    @Test
    public void showsTheTargetOnTheMapWithItsPanelAndARefreshCountdown() throws Exception {
        // Login must come first because latest() and open() send the token it stores.
        login();
        // The point is fetched separately through qryLatestTracks, so the expected time and
        // position are the ones the screen received.
        TrackBean.Result.TrackDetail p = latest("T1002");
        SingleTargetTrack single = openLoaded("T1002");

        // The reported point is GPS-based and the map works in Baidu coordinates, so the
        // expectation is converted the same way before comparing.
        LatLng at = bd09(p.lat, p.lon);
        // Exactly one overlay means the screen drew only the target's marker, which is titled with
        // the target id.
        List<?> map = overlays(single.mBaiduMap);
        assertEquals(1, map.size());
        assertEquals("T1002", ((Marker) map.get(0)).getTitle());
        assertAt(at, ((Marker) map.get(0)).getPosition());
        // The camera must be centred on the same converted point as the marker.
        assertAt(at, single.mBaiduMap.getMapStatus().target);
        assertEquals("京B23456", text(single, R.id.nameTextView));
        assertEquals("(序列号：861000000000002)", text(single, R.id.termIdTextView));
        // SimpleDateFormat without a locale uses the default zone, matching termTime shown as
        // local time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(p.termTime)), text(single, R.id.date_tv));
        assertEquals("(卫星定位)", text(single, R.id.typeTextView));
        assertEquals("方向 : 东北", text(single, R.id.headTextView));
        assertEquals("速度 : 40 km/h", text(single, R.id.speedTextView));
        assertEquals("海拔 : 52 m", text(single, R.id.altitudeTextView));
        assertEquals("状态 : ACC开    定位    ", text(single, R.id.StateTextView));
        // The address fills in asynchronously after the panel appears, so the test idles until it
        // is non-empty. Locale.US keeps the decimal point a dot, with four decimals of the
        // converted point.
        idleUntil("the address", () -> !text(single, R.id.location_tv).isEmpty());
        assertEquals(String.format(Locale.US, "中国 北纬%.4f, 东经%.4f", at.latitude, at.longitude),
                text(single, R.id.location_tv));

        TextView countdown = single.findViewById(R.id.tv_time);
        int left = seconds(countdown);
        // Requiring at least ten seconds keeps the five-second step below from reaching zero.
        assertTrue(left >= 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The text is "%2ds", so a reading of 14 becomes " 9s" with a pad space five seconds
        // later; seconds() trims that space.
        assertEquals(String.format("%2ds", left - 5), countdown.getText().toString());
        // Idling for the whole remaining count runs the countdown out, which hides the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left));
        assertEquals(View.GONE, countdown.getVisibility());
        // A manual refresh must restart the countdown and show it again.
        single.findViewById(R.id.iv_refresh).performClick();
        awaitToast("刷新成功");
        assertTrue(seconds(countdown) >= 10);
        assertEquals(View.VISIBLE, countdown.getVisibility());
    }

    @Test
    public void anEmptyTrackListAndAFailedLoadEachToast() throws Exception {
        JsonObject data = defaultData();
        // asList is a view backed by the array, so removeIf drops every T1002 track from data
        // itself before the server is given it.
        data.getAsJsonArray("tracks").asList()
                .removeIf(t -> "T1002".equals(t.getAsJsonObject().get("targetId").getAsString()));
        useData(data.toString());
        login();
        // The test uses open rather than openLoaded, because with no track the panel never becomes
        // visible.
        SingleTargetTrack single = open("T1002");
        awaitToast(R.string.reqtrackempty);
        // Stopping the server makes the refresh request fail, and the panel stays INVISIBLE.
        server.stop();
        single.findViewById(R.id.iv_refresh).performClick();
        awaitToast("获取目标信息失败");
        assertEquals(View.INVISIBLE, single.findViewById(R.id.rightPanel).getVisibility());
    }

    @Test
    public void navigatesFromTheOwnFixToTheTarget() throws Exception {
        login();
        SingleTargetTrack single = openLoaded("T1002");
        // Waiting for the address matters because the web destination below is compared with that
        // text.
        idleUntil("the address", () -> !text(single, R.id.location_tv).isEmpty());
        single.findViewById(R.id.navTextView).performClick();
        popup(single, R.id.amapTextView).performClick();
        // With no own fix yet, the Amap choice only toasts that location is in progress.
        assertEquals(context.getString(R.string.get_locationing), ShadowToast.getTextOfLatestToast());

        ownFix(39.8, 116.6);
        // Ten seconds let the location client read and pass on the fix set by ownFix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, so each
        // install call is what lets the chosen app open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only a browser is present, so the Baidu choice opens Baidu's web navigation URL.
        install("com.android.browser", "http");
        single.findViewById(R.id.navTextView).performClick();
        popup(single, R.id.baiduTextView).performClick();
        Uri web = shadowOf(single).getNextStartedActivity().getData();
        LatLng own = bd09(39.8, 116.6);
        assertEquals("api.map.baidu.com", web.getHost());
        // The origin is the converted own fix, named as the current position, and the destination
        // is the panel address.
        assertEquals("latlng:" + own.latitude + "," + own.longitude + "|name:当前位置", web.getQueryParameter("origin"));
        assertEquals(text(single, R.id.location_tv), web.getQueryParameter("destination"));

        // Once an androidamap viewer exists, the Amap choice targets its package and passes GCJ-02
        // coordinates, which are checked by converting them back.
        install("com.autonavi.minimap", "androidamap");
        single.findViewById(R.id.navTextView).performClick();
        popup(single, R.id.amapTextView).performClick();
        Intent amap = shadowOf(single).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertGcj02Of(own, amap.getData(), "slat", "slon");
        LatLng target = bd09(39.962, 116.3571);
        assertGcj02Of(target, amap.getData(), "dlat", "dlon");

        // With a bdapp viewer installed, the Baidu choice gives the target's coordinates with an
        // empty name instead of the address.
        install("com.baidu.BaiduMap", "bdapp");
        single.findViewById(R.id.navTextView).performClick();
        popup(single, R.id.baiduTextView).performClick();
        assertEquals("latlng:" + target.latitude + "," + target.longitude + "|name:",
                shadowOf(single).getNextStartedActivity().getData().getQueryParameter("destination"));
    }

    @Test
    public void sharesTheTrackLinkAndToastsAFailedRequest() throws Exception {
        login();
        TrackBean.Result.TrackDetail p = latest("T1002");
        SingleTargetTrack single = openLoaded("T1002");
        single.findViewById(R.id.shareTextView).performClick();
        // popup returns null until the share window holding that view is the newest window.
        idleUntil("the share popup", () -> popup(single, R.id.shareUrlTextView) != null);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.termTime));
        // The recorded request body must carry the target, the point's trkId and the day of its
        // termTime.
        JsonObject asked = server.received("qryShareTrackUrl").get(0);
        assertEquals("T1002", asked.get("targetId").getAsString());
        assertEquals(String.valueOf(p.trkId), asked.get("trkId").getAsString());
        assertEquals(day, asked.get("trkDate").getAsString());
        assertEquals(URL_PREFIX + "shareTrack?targetId=T1002&termId=861000000000002&trkId=" + p.trkId + "&trkDate=" + day,
                ((TextView) popup(single, R.id.shareUrlTextView)).getText().toString());
        assertEquals("京B23456", ((TextView) popup(single, R.id.shareNameTextView)).getText().toString());

        // Cancel closes the popup; stopping the server then makes the next share request fail.
        popup(single, R.id.shareCancelTextView).performClick();
        server.stop();
        single.findViewById(R.id.shareTextView).performClick();
        awaitToast("获取分享数据失败");
    }

    @Test
    public void panelShowsStateLabelsFromSwitchBitsDirectionFromHeadAndFixType() throws Exception {
        // The CASES targets are put into the server data before the login that lists them.
        useCases();
        login();
        List<SingleTargetTrack> screens = new ArrayList<>();
        // All nine screens are opened first and then idled together, rather than with one wait per
        // screen.
        for (int i = 0; i < CASES.length; i++) {
            screens.add(open("S" + i));
        }
        idleUntil("every panel",
                () -> screens.stream().allMatch(s -> s.findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE));
        for (int i = 0; i < CASES.length; i++) {
            SingleTargetTrack s = screens.get(i);
            // The heads probe the sector edges. 0, 90, 180, 270 and 360 give the pure direction,
            // while 1, 179, 181 and 359 give the neighbouring diagonal.
            assertEquals("case " + i, "方向 : " + CASES[i][3], text(s, R.id.headTextView));
            // Case 7 combines the bits of earlier cases (96 = 32 + 64, 549755813889 = 549755813888
            // + 1, 134217736 = 134217728 + 8). Its expected labels are theirs joined, in the order
            // the switch list gives them.
            assertEquals("case " + i, "状态 : " + CASES[i][4], text(s, R.id.StateTextView));
            // The low-voltage image shows only where the expected labels include 欠压, which is
            // cases 1 and 7.
            assertEquals("case " + i, CASES[i][4].contains("欠压") ? View.VISIBLE : View.GONE,
                    s.findViewById(R.id.brownImageView).getVisibility());
        }
        // Case 4 is the only point given baaccy 50, so its type text shows base-station accuracy.
        assertEquals("(基站定位精度：50m)", text(screens.get(4), R.id.typeTextView));
    }

    @Test
    public void noFuelCutButtonWithoutCommandType2Or3() throws Exception {
        // The token is set directly because login() would sign in as demo.
        token = login("engineer", "888888");
        SingleTargetTrack single = openLoaded("T1004");
        assertEquals(View.GONE, single.findViewById(R.id.oil_way_textView).getVisibility());
    }

    private static int seconds(TextView countdown) {
        // Strips the unit and any pad space, so " 9s" gives 9; any other text throws
        // NumberFormatException.
        return Integer.parseInt(countdown.getText().toString().replace("s", "").trim());
    }
}

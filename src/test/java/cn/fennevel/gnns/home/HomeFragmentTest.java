/*
 * Tests the home map in MainActivity against the test server. It covers the markers for the
 * group's targets, the lost-target entry with its count, the list that entry opens, and the dialog
 * shown when the account logs in elsewhere. openHome logs in as demo, starts MainActivity with
 * that token and waits until HomeFragment holds three markers, which each test needs before
 * acting. Positions are compared after the app's Consts converter, so expected coordinates are
 * written as the server reports them.
 */
package cn.fennevel.gnns.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.base.Consts;
import cn.fennevel.gnns.bean.AbnormalBean;
import cn.fennevel.gnns.ui.LoginActivity;
import cn.fennevel.gnns.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends ServerTestBase {
    private MainActivity main;
    private HomeFragment home;

    private void openHome() throws Exception {
        main = start(MainActivity.class, mainIntent(login("demo", "123456")));
        // The fragment is found by its tag so the tests can read its marker map and map directly.
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        idleUntil("the markers of G1", () -> home.mMarkerMap.size() == 3);
    }

    private static void assertAt(double lat, double lon, LatLng actual) {
        // Expected points go through the app's own converter, so this checks placement rather than
        // the conversion itself.
        LatLng expected = Consts.getConverter(new LatLng(lat, lon));
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    @Test
    public void favouriteGroupMarkersAtNewestPositionsWithLostEntry() throws Exception {
        openHome();
        assertEquals("京A12345", home.mMarkerMap.get("T1001").getTitle());
        assertEquals("京B23456", home.mMarkerMap.get("T1002").getTitle());
        assertAt(39.962, 116.3571, home.mMarkerMap.get("T1002").getPosition());
        assertAt(39.8655, 116.4607, home.mMarkerMap.get("T1003").getPosition());
        TextView abnormal = main.findViewById(R.id.abnormal_tv);
        // One target is counted as lost, and the count appears in the entry text.
        assertEquals("异常车辆(1)", abnormal.getText().toString());

        abnormal.performClick();
        @SuppressWarnings("unchecked")
        List<AbnormalBean> lost = (List<AbnormalBean>) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra("targets");
        assertEquals(1, lost.size());
        assertEquals("T1003", lost.get(0).targetId);
    }

    @Test
    public void lostListShowsRowWithAddressAndTapCentresHomeMap() throws Exception {
        openHome();
        main.findViewById(R.id.abnormal_tv).performClick();
        Activity list = startNext(main);
        ListView rows = list.findViewById(R.id.lv_abnormal);
        LatLng at = Consts.getConverter(new LatLng(39.8655, 116.4607));
        // Locale.US fixes the decimal point, with four decimals of the converted point.
        String address = String.format(Locale.US, "位置：中国 北纬%.4f, 东经%.4f", at.latitude, at.longitude);
        // the first address lookup is sent 300 ms after the list opens; a scroll stops before its answer
        long lookup = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // Posted for the same uptime as the pending lookup, so the scroll-idle runs right after
        // that lookup is sent.
        new Handler(Looper.getMainLooper()).postAtTime(() -> shadowOf(rows).getOnScrollListener()
                .onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE), lookup);
        // Idling 300 ms reaches both tasks, and the address must still arrive afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idleUntil("the address", () -> rows.getChildCount() == 1
                && address.equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_address)).getText().toString()));
        assertEquals("京C34567", ((TextView) rows.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("(序列号:861000000000003)",
                ((TextView) rows.getChildAt(0).findViewById(R.id.termIdTextView)).getText().toString());
        @SuppressWarnings("unchecked")
        long recvTime = ((List<AbnormalBean>) list.getIntent().getSerializableExtra("targets")).get(0).recvTime;
        assertEquals("发生时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(recvTime)),
                ((TextView) rows.getChildAt(0).findViewById(R.id.timeTextView)).getText().toString());

        // Tapping the row must close the list and centre the home map on that target.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        assertAt(39.8655, 116.4607, home.mBaiduMap.getMapStatus().target);
    }

    @Test
    public void loginElsewhereMakesTheNextCallShowTheDialogThatOpensLogin() throws Exception {
        openHome();
        // another device logs in to the same account, so the app's token is stale
        post(URL_PREFIX + "login", "{\"serverId\":\"1\",\"appId\":4,\"idType\":\"userName\","
                + "\"devType\":\"android\",\"id\":\"demo\",\"password\":\"123456\"}");
        // Switching tabs away and back makes home call the server again with the stale token.
        main.findViewById(R.id.group_rb).performClick();
        main.findViewById(R.id.home_rb).performClick();
        idleUntil("the signed-out dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号已经在另一个设备登录", shadowOf(dialog).getMessage().toString());

        // The negative button leads to login, and idling runs the finish and the start it posts.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests that drive the about, online service, offline-time and recharge screens
 * through their views, then check the toasts, saved preferences and whether each activity
 * finishes. The offline-time tests write the static Constant.NOW_OFF_TIME, which every test
 * shares, so restoreOffTime puts it back after each one. The restart test chains several steps:
 * saving 90 minutes, resetting the static, re-running the application's onCreate, logging in and
 * opening the main screen. It then checks that the saved value, not the default, decides which
 * vehicles count as lost.
 */
package cn.fennevel.gnns.more;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.base.MyApplication;
import cn.fennevel.gnns.group.SingleTargetTrack;
import cn.fennevel.gnns.group.TargetTestBase;
import cn.fennevel.gnns.ui.MainActivity;
import cn.fennevel.gnns.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, online service, offline time and recharge. */
public class SimpleScreensTest extends TargetTestBase {

    /**
     * Without this reset, the 120 or 90 written by a setting test would leak into later tests in
     * the same JVM; 5 is also the default the restart test simulates.
     */
    @After
    public void restoreOffTime() {
        Constant.NOW_OFF_TIME = 5;
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutMoMoActivity about = start(AboutMoMoActivity.class);
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.version_textview)).getText().toString());
    }

    @Test
    public void onlineServiceLoadsThePageOrWithoutNetworkToastsAndGoesBack() {
        OnlineServer online = start(OnlineServer.class);
        WebView web = online.findViewById(R.id.webview);
        // The loaded URL is compared with the activity's own constant, so the test does not depend
        // on its value.
        assertEquals(online.URL_ONLINE_SERVICE, shadowOf(web).getLastLoadedUrl());
        // A key other than back must leave the screen open; only the back image closes it.
        online.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(online.isFinishing());
        online.findViewById(R.id.IgBack_onLineService).performClick();
        assertTrue(online.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the next start takes the no-network path: a toast and no
        // page.
        shadowOf(cm).setActiveNetworkInfo(null);
        OnlineServer offline = start(OnlineServer.class);
        assertEquals("无网络连接，请检查网络是否连接成功", ShadowToast.getTextOfLatestToast());
        offline.findViewById(R.id.IgBack_onLineService).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void offlineTimeRefusesOver30000AndSavesTheMinutes() {
        SettingOffTimeActivity setting = start(SettingOffTimeActivity.class);
        EditText minutes = setting.findViewById(R.id.et_offtime);
        // Tapping with the field still empty asks for the minutes first.
        setting.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入离线时间（分钟）", ShadowToast.getTextOfLatestToast());
        // 30001 is one over the 30000 limit, so it is refused with a toast and the screen stays
        // open.
        minutes.setText("30001");
        setting.findViewById(R.id.bt_ok).performClick();
        assertEquals("可设置的最大离线时间不能超过  3万分钟", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        // 120 passes. It is saved as the string "120" under "off_time", copied into the static,
        // and the screen closes.
        minutes.setText("120");
        setting.findViewById(R.id.bt_ok).performClick();
        assertEquals("120", PreferenceUtils.getString(context, "off_time"));
        assertEquals(120, Constant.NOW_OFF_TIME);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void theSavedOffTimeJudgesLostVehiclesAfterARestart() throws Exception {
        // T1002 last reported 30 minutes ago
        JsonObject data = defaultData();
        // After this filter T1002 has no track point newer than 30 minutes. Under the default 5
        // minutes it would be lost, but under the saved 90 it must not be.
        data.getAsJsonArray("tracks").asList().removeIf(t -> "T1002".equals(t.getAsJsonObject().get("targetId").getAsString())
                && t.getAsJsonObject().get("minutesAgo").getAsDouble() < 30);
        useData(data.toString());
        SettingOffTimeActivity setting = start(SettingOffTimeActivity.class);
        ((EditText) setting.findViewById(R.id.et_offtime)).setText("90");
        setting.findViewById(R.id.bt_ok).performClick();

        // a fresh process: the default again, then the application the manifest names
        Constant.NOW_OFF_TIME = 5;
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        login();
        MainActivity main = start(MainActivity.class, mainIntent(token));
        // Waits until the abnormal count has been computed from the loaded tracks before asserting
        // its value.
        idleUntil("the lost count", () -> !"异常车辆(0)".equals(text(main, R.id.abnormal_tv)));
        assertEquals("异常车辆(1)", text(main, R.id.abnormal_tv));
        SingleTargetTrack single = openLoaded("T1002");
        // The hidden lost image confirms that T1002, 30 minutes quiet, stays within the 90-minute
        // limit.
        assertEquals(View.GONE, single.findViewById(R.id.lostImageView).getVisibility());
    }

    @Test
    public void rechargeNeedsAmountAndRemarkThenPlacesTheOrder() {
        PayActivity pay = start(PayActivity.class);
        // The checks run in order, amount and then remark, and each tap stops at the first empty
        // field with its toast.
        pay.findViewById(R.id.commit_payByZFB).performClick();
        assertEquals("充值金额不能为空，请检查并填写", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.moneyPay_edit)).setText("100");
        pay.findViewById(R.id.commit_payByZFB).performClick();
        assertEquals("充值备注不能为空，请检查并填写", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.remark_edit)).setText("三月服务费");
        pay.findViewById(R.id.commit_payByZFB).performClick();
        // Once both fields are filled, the order is placed and the recharge screen closes.
        assertEquals("提交订单成功，跳转到支付页面", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }
}

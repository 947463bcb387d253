/*
 * Shared setup for the target-screen tests. It logs in, builds extra targets from CASES, sets the
 * device's own location and installed viewer apps, and opens SingleTargetTrack with the Target
 * object that qryTargets returns. The token field is read by target and latest, so a login must
 * come before them and before open. The coordinate helpers convert GPS points with the map SDK's
 * converter and compare them within fixed tolerances. popup and overlays read Robolectric's window
 * list and a private map field to see what a screen drew.
 */
package cn.fennevel.gnns.group;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.bean.TrackBean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens a target's screen as GroupAdapter does, with the target as qryTargets returned it. */
public abstract class TargetTestBase extends ServerTestBase {
    /** head, switch list, state string; direction, SingleTargetTrack's state labels, TrackActivity's. */
    protected static final String[][] CASES = {
            {"0", "[{id:0,bits:8}]", null, "正北", "拆卸提醒    ", "拆卸提醒    "},
            {"1", "[{id:0,bits:134217728}]", null, "东北", "终端主电源欠压    ", "终端主电源欠压    "},
            {"90", "[{id:1,bits:1}]", null, "正东", "ACC开    ", "ACC开    "},
            {"179", "[{id:1,bits:549755813888}]", null, "东南", "定位    ", "定位    "},
            {"180", "[{id:80,bits:32}]", null, "正南", "出区报告/报警    ", "出区报告/报警    "},
            {"181", "[{id:80,bits:64}]", null, "西南", "进区报告/报警    ", "进区报告/报警    "},
            {"270", "[{id:1,bits:8},{id:0,bits:1},{id:80,bits:1}]", "024030", "正西", "断油路    已设防    ", ""},
            {"359", "[{id:80,bits:96},{id:1,bits:549755813889},{id:0,bits:134217736}]", null, "西北",
                    "出区报告/报警    进区报告/报警    ACC开    定位    拆卸提醒    终端主电源欠压    ",
                    "出区报告/报警    进区报告/报警    ACC开    定位    拆卸提醒    终端主电源欠压    "},
            {"360", null, null, "正北", "", ""},
    };

    /**
     * Set either by login or directly by a test; every server query here sends it.
     */
    protected String token;

    protected void login() throws Exception {
        // demo is the account whose first group useCases extends.
        token = login("demo", "123456");
    }

    /** demo's group G1 gets targets S0.. with one point each, made from CASES. */
    protected void useCases() throws Exception {
        // Edits a fresh copy of the default data, which only reaches the server through useData at
        // the end.
        JsonObject data = defaultData();
        // The first group of the first user gets each new id appended, so the new targets belong
        // to it.
        JsonArray ids = data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("groups")
                .get(0).getAsJsonObject().getAsJsonArray("targetIdList");
        for (int i = 0; i < CASES.length; i++) {
            ids.add("S" + i);
            // JsonParser accepts the unquoted keys and keeps termId a quoted string.
            data.getAsJsonArray("targets").add(JsonParser.parseString(
                    "{targetId:S" + i + ",termId:'86200" + i + "',name:'测试" + i + "',sim:'1480',memo:''}"));
            // Latitudes step by 0.01 per case, from 39.9 for S0 to 39.98 for S8. Only S4 gets
            // baaccy 50; every other point gets -1.
            JsonObject t = JsonParser.parseString("{targetId:S" + i + ",minutesAgo:1,lat:" + (39.9 + i / 100.0)
                    + ",lon:116.4,spd:10,alt:40,baaccy:" + (i == 4 ? 50 : -1) + ",head:" + CASES[i][0] + "}")
                    .getAsJsonObject();
            // Case 8 has no switch list, so swList is left out entirely rather than sent empty.
            if (CASES[i][1] != null) {
                t.add("swList", JsonParser.parseString(CASES[i][1]));
            }
            // addProperty with a null string stores JSON null, so only case 6 sends a stateStr
            // value.
            t.addProperty("stateStr", CASES[i][2]);
            data.getAsJsonArray("tracks").add(t);
        }
        useData(data.toString());
    }

    /** The position LocationManager reports, which the location client hands on. */
    protected void ownFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Sets the shadow's last known GPS location, replacing any earlier fix.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** An app that views URIs of the scheme, for the navigation intents to find. */
    protected void install(String pkg, String scheme) {
        ComponentName viewer = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // addActivityIfNotPresent keeps repeated installs of one package from adding the activity
        // twice.
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // An implicit startActivity matches only filters with CATEGORY_DEFAULT, so the filter
        // needs it as well as the scheme.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    protected TargetBean.Result.Target target(String targetId) throws Exception {
        JsonObject par = new JsonObject();
        par.addProperty("loginToken", token);
        // One id goes in the list, so the first result is that target; an empty result throws
        // IndexOutOfBoundsException.
        par.add("targetIdList", JsonParser.parseString("[\"" + targetId + "\"]"));
        return new Gson().fromJson(post(URL_PREFIX + "qryTargets", par.toString()), TargetBean.class)
                .result.targetInfoList.get(0);
    }

    /** The newest reported point, as qryLatestTracks gives it to the screens. */
    protected TrackBean.Result.TrackDetail latest(String targetId) throws Exception {
        // The token and id go in the query string with an empty JSON body, and the first trkList
        // entry is returned.
        return new Gson().fromJson(post(URL_PREFIX + "qryLatestTracks?loginToken=" + token + "&targetIds=" + targetId,
                "{}"), TrackBean.class).result.trkList.get(0);
    }

    protected SingleTargetTrack open(String targetId) throws Exception {
        // The Target goes into the extra that the screen reads, under the key singletargettrack.
        return start(SingleTargetTrack.class,
                new Intent(context, SingleTargetTrack.class).putExtra("singletargettrack", target(targetId)));
    }

    protected SingleTargetTrack openLoaded(String targetId) throws Exception {
        SingleTargetTrack single = open(targetId);
        // The panel turning VISIBLE marks the first load finishing; an empty or failed load never
        // meets this condition.
        idleUntil("the panel", () -> single.findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE);
        return single;
    }

    protected static String text(Activity a, int id) {
        // Assumes the view is a TextView; any other view throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A view of the popup window shown last. */
    protected static View popup(Activity a, int id) {
        // The last root view is taken as the newest popup; findViewById returns null if that
        // window lacks the id.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        return windows.get(windows.size() - 1).findViewById(id);
    }

    protected static LatLng bd09(double lat, double lon) {
        // CoordType.GPS converts a WGS-84 point into Baidu's BD-09, the system the map and its
        // markers use.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon)).convert();
    }

    protected static void assertAt(LatLng expected, LatLng actual) {
        // A tolerance of 1e-9 degrees means the screen must use the same conversion, not merely a
        // close one.
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /** Asserts that the GCJ-02 point Amap is given is this BD-09 one, by the published GCJ-02 to BD-09 formula. */
    protected static void assertGcj02Of(LatLng bd09, Uri amap, String latKey, String lonKey) {
        // A missing query parameter gives null, and parseDouble then throws.
        double y = Double.parseDouble(amap.getQueryParameter(latKey));
        double x = Double.parseDouble(amap.getQueryParameter(lonKey));
        // x_pi is π·3000/180. The point is radially scaled and rotated by small sine and cosine
        // terms, then shifted by 0.006 in latitude and 0.0065 in longitude.
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        // Each axis may differ by 3e-6 degrees.
        assertEquals(bd09.latitude, z * Math.sin(theta) + 0.006, 3e-6);
        assertEquals(bd09.longitude, z * Math.cos(theta) + 0.0065, 3e-6);
    }

    /** What the map holds (the stand-in keeps its overlays unexposed). */
    protected static List<?> overlays(BaiduMap map) throws Exception {
        return (List<?>) field(map, "overlays");
    }

    protected static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, so the
        // field must be declared there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

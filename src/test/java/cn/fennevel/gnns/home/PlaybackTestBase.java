package cn.fennevel.gnns.home;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.Consts;
import cn.fennevel.gnns.group.SingleTargetTrack;
import cn.fennevel.gnns.group.TargetTestBase;

import static org.junit.Assert.assertEquals;

/** Playback opened as SingleTargetTrack's "回放" opens it, on T1001 tracks made by the test. */
abstract class PlaybackTestBase extends TargetTestBase {
    /** termTime of today's points. */
    protected long[] times;

    /** T1001 gets one point of yesterday and then points 0..count-1 of today, moving north-east. */
    protected void useTodaysTrack(int count) throws Exception {
        JsonObject data = defaultData();
        JsonArray tracks = new JsonArray();
        data.getAsJsonArray("tracks").forEach(t -> {
            if (!"T1001".equals(t.getAsJsonObject().get("targetId").getAsString())) {
                tracks.add(t);
            }
        });
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // at most a few seconds old but never before today's 00:00, so the test passes at any hour
        long last = System.currentTimeMillis() / 1000 * 1000 - 1000;
        tracks.add(point(midnight - 3600000, -1));
        times = new long[count];
        for (int i = 0; i < count; i++) {
            times[i] = Math.max(midnight, last - (count - 1 - i) * 100L);
            tracks.add(point(times[i], i));
        }
        data.add("tracks", tracks);
        useData(data.toString());
    }

    private static JsonObject point(long termTime, int i) {
        JsonObject p = new JsonObject();
        p.addProperty("targetId", "T1001");
        p.addProperty("termTime", termTime);
        p.addProperty("lat", 39.9 + i * 0.0001);
        p.addProperty("lon", 116.4 + i * 0.0001);
        return p;
    }

    /** Today's point i in the map's coordinates. */
    protected static LatLng onMap(int i) {
        return Consts.getConverter(new LatLng(39.9 + i * 0.0001, 116.4 + i * 0.0001));
    }

    protected LocusActivity2 openPlayback() throws Exception {
        login();
        SingleTargetTrack single = openLoaded("T1001");
        single.findViewById(R.id.locusTextView).performClick();
        LocusActivity2 locus = (LocusActivity2) startNext(single);
        idleUntil("the first track query", () -> !locus.pd.isShowing());
        return locus;
    }

    /** Asserts the marker stands on today's point i, converted to the map's coordinates. */
    protected static void assertAt(int i, Marker marker) {
        LatLng expected = onMap(i);
        assertEquals(expected.latitude, marker.getPosition().latitude, 1e-9);
        assertEquals(expected.longitude, marker.getPosition().longitude, 1e-9);
    }

    /** What the map holds now. */
    protected static List<?> overlays(LocusActivity2 locus) throws Exception {
        return overlays(locus.mMapView.getMap());
    }
}

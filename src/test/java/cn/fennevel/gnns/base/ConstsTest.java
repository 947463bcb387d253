/*
 * Plain JVM checks of Consts with no Robolectric runner: the lost-time limit in minutes and the
 * parallel icon tables looked up by icon key.
 */
package cn.fennevel.gnns.base;

import org.junit.Test;

import cn.fennevel.gnns.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConstsTest {

    @Test
    public void lostOnlyBeyondTheLimitInMinutes() {
        // A limit of 5 minutes is 300000 ms: exactly 300000 behind is not lost, 300001 is, and
        // 299999 is not, so only a gap strictly above the limit counts.
        long now = 1_700_000_000_000L;
        assertFalse(Consts.isLost(now, now - 5 * 60_000, 5));
        assertTrue(Consts.isLost(now, now - 5 * 60_000 - 1, 5));
        assertFalse(Consts.isLost(now, now - 299_999, 5));
    }

    @Test
    public void iconLookupsFallBackToTheFirstAndKeepTheTablesParallel() {
        assertEquals(R.drawable.excavator_normal, Consts.getSrcFromKey("icon_3"));
        assertEquals(R.drawable.stuck_excelption, Consts.getSrcExceptionFromKey("icon_2"));
        assertEquals(R.drawable.drop_water, Consts.getSrcHeadFromKey("icon_7"));
        // null, empty, an unknown key and a key in the wrong case all give the first entry, so
        // lookups are exact and case-sensitive.
        for (String key : new String[]{null, "", "icon_8", "ICON_1"}) {
            assertEquals(R.drawable.car_normal, Consts.getSrcFromKey(key));
            assertEquals(R.drawable.car_exception, Consts.getSrcExceptionFromKey(key));
            assertEquals(R.drawable.car, Consts.getSrcHeadFromKey(key));
        }
        assertEquals(Consts.targetKey.length, Consts.targetSrcId.length);
        assertEquals(Consts.targetKey.length, Consts.targetExceptionSrcId.length);
        assertEquals(Consts.targetKey.length, Consts.targetSrcHeadId.length);
        // Every key must give the exception icon at its own index, which holds only while the
        // tables keep the same order.
        for (int i = 0; i < Consts.targetKey.length; i++) {
            assertEquals(Consts.targetExceptionSrcId[i], Consts.getSrcExceptionFromKey(Consts.targetKey[i]));
        }
    }
}

/*
 * Drives the group tab of MainActivity against the local tracking server after a login. Group rows
 * show their counts and expand into grids of targets, and a target cell opens SingleTargetTrack
 * with that target. The star saves the favourite group to the server, and the map icon moves the
 * home map to that group. Both tests first wait for the loaded targets and the favourite start
 * group, then switch tabs and wait for the two group rows.
 */
package cn.fennevel.gnns.group;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.base.Consts;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupFragmentTest extends ServerTestBase {
    private MainActivity main;
    private ExpandableListView list;

    private void openGroupTab() throws Exception {
        String token = login("demo", "123456");
        main = start(MainActivity.class, mainIntent(token));
        // Waits for two entries in targetMap and for startId G1 before switching tabs, so the rows
        // are built from loaded data.
        idleUntil("groups, targets and favourite", () -> main.targetMap != null && main.targetMap.size() == 2
                && "G1".equals(main.startId));
        main.findViewById(R.id.group_rb).performClick();
        // list is assigned inside the condition because the view is looked up again on each poll
        // until the tab has laid out its two rows.
        idleUntil("the group rows", () -> (list = main.findViewById(R.id.group_elv)) != null
                && list.getChildCount() == 2);
    }

    /**
     * The position is a laid-out child, so once a group is open its grid takes the index right
     * after its header and later headers move down by one.
     */
    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void groupsShowCountsAndExpandToTargetsThatOpenTheirTrack() throws Exception {
        openGroupTab();
        assertEquals("城区车队(共3台)", ((TextView) row(0, R.id.taget_name_tv)).getText().toString());
        assertEquals("郊区车队(共1台)", ((TextView) row(1, R.id.taget_name_tv)).getText().toString());

        // The first group holds three targets, so opening it adds one grid row with three cells.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idleUntil("the target grid", () -> list.getChildCount() == 3
                && ((GridView) row(1, R.id.group_children_gv)).getChildCount() == 3);
        // the second group open too: a relayout of the first grid keeps its own group's targets
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        idleUntil("both grids", () -> list.getChildCount() == 4
                && ((GridView) row(3, R.id.group_children_gv)).getChildCount() == 1);
        GridView grid = (GridView) row(1, R.id.group_children_gv);
        grid.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getChildCount());
        // Cell 1 is the target whose track is opened below, T1002.
        assertEquals("京B23456", ((TextView) grid.getChildAt(1).findViewById(R.id.group_child_name_tv)).getText().toString());

        // The click hands the whole target to SingleTargetTrack as a serializable extra, checked
        // here by its targetId.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleTargetTrack.class.getName(), next.getComponent().getClassName());
        assertEquals("T1002", ((TargetBean.Result.Target) next.getSerializableExtra("singletargettrack")).targetId);
    }

    @Test
    public void starSavesFavouriteAndMapIconShowsTheGroupOnHome() throws Exception {
        openGroupTab();
        // Stars the second group; the success toast is checked at once, before the server has
        // answered.
        row(1, R.id.star_iv).performClick();
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The request body carries an itemList whose first entry names the property and holds its
        // value, G2.
        JsonObject item = awaitReceived("saveProfile").get(0).getAsJsonArray("itemList").get(0).getAsJsonObject();
        assertEquals("fav-group-id", item.get("propName").getAsString());
        assertEquals("G2", item.get("propValue").getAsString());
        // After the save the rows are redrawn, and only the starred group shows star_pressed.
        idleUntil("the redrawn stars", () -> list.getChildCount() == 2);
        assertEquals(R.drawable.star_pressed, shadowOf(((ImageView) row(1, R.id.star_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.star_normal, shadowOf(((ImageView) row(0, R.id.star_iv)).getDrawable()).getCreatedFromResId());

        row(1, R.id.map_iv).performClick();
        MapView map = main.findViewById(R.id.mapView_home);
        // The expected centre is the group's target position passed through the same
        // Consts.getConverter the app uses, so exact equality on both coordinates can hold.
        LatLng t1004 = Consts.getConverter(new LatLng(40.0521, 116.3085));
        idleUntil("the map on G2", () -> map.getMap().getMapStatus().target.latitude == t1004.latitude
                && map.getMap().getMapStatus().target.longitude == t1004.longitude);
        // The map icon also switches the tabs back to home.
        assertTrue(((RadioButton) main.findViewById(R.id.home_rb)).isChecked());
    }
}

/*
 * Checks that picking a server in UpdateService's pop-up list and confirming starts LoginActivity
 * with that server's description in its server field.
 */
package cn.fennevel.gnns.more;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.ServerTestBase;
import cn.fennevel.gnns.ui.LoginActivity;

import static org.junit.Assert.assertEquals;

public class UpdateServiceTest extends ServerTestBase {

    @Test
    public void confirmReturnsToLoginWithThePickedServer() throws Exception {
        // The extra server is inserted at the front of the demo list, so it is the row at position
        // 0 in the pick list.
        useData(Files.readString(Paths.get("stubs/server/tracking-data.json")).replace("\"servers\": [",
                "\"servers\": [{\"id\": \"2\", \"appId\": 4, \"desc\": \"备用服务器\", \"urlPrefix\": \"http://track2.example/gnns/\"}, "));
        UpdateService update = start(UpdateService.class);
        // The pop-up is built from mServerDatas, so clicking the field before the list arrives
        // would show nothing to pick.
        idleUntil("the server list", () -> update.mServerDatas != null);
        update.findViewById(R.id.server_edit).performClick();
        ((ListView) update.mPopupWindow.getContentView()).performItemClick(null, 0, 0);
        update.findViewById(R.id.updataService_commit).performClick();

        // The picked server has to reach LoginActivity through the started activity, not through
        // the screen that is left.
        LoginActivity login = (LoginActivity) startNext(update);
        assertEquals("备用服务器", ((EditText) login.findViewById(R.id.server_edit)).getText().toString());
    }
}

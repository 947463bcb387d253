/*
 * A single Robolectric test starts the tracking server from its data file and routes the JVM proxy
 * settings to it, then builds LoginActivity and waits up to ten seconds for the server field to
 * fill. It prints every visible text or hint in the window and draws the window into a PNG. The
 * activity controller closes through try-with-resources before the finally block stops the server,
 * whether or not the screen work threw.
 */
package cn.fennevel.gnns;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import cn.fennevel.gnns.ui.LoginActivity;
import trackingserver.TrackingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the tracking-server stand-in with its data file, the proxy setting pointed at it, and
 * the launcher screen under Robolectric. Prints what the login screen shows and saves
 * target/login.png. Run by the README's start command (mvn test -Dtest=StartApp), not by the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TrackingServer server = TrackingServer.start(Paths.get("stubs/server/tracking-data.json"));
        ServerTestBase.pointAt(server);
        try (ActivityController<LoginActivity> controller =
                     Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity activity = controller.get();
            EditText server_edit = (EditText) activity.findViewById(R.id.server_edit);
            // The server list arrives from the stand-in on another thread.
            long end = System.currentTimeMillis() + 10000;
            // Loops until the field has text or ten seconds pass; running out of time is not a
            // failure, the print and the picture then just show an empty field.
            while (server_edit.getText().length() == 0 && System.currentTimeMillis() < end) {
                // Idling the main looper runs the callbacks posted from the other thread that fill
                // the field; sleeping alone would never let them run.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("---- the login screen ----");
            print(root);
            // Sized from the decor view, which setup has already laid out; a zero width or height
            // would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/login.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- saved target/login.png ----");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that returns at any view that is not VISIBLE, so the children of a hidden
     * group are skipped even when they are visible themselves.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text wins; an empty field prints its hint in parentheses, so a hint of Server
            // prints "(Server)", and with neither nothing is printed. EditText is a TextView, so
            // input fields are included.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

package cn.fennevel.gnns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import cn.fennevel.gnns.bean.LoginDataBean;
import cn.fennevel.gnns.net.VolleySingleton;
import cn.fennevel.gnns.ui.MainActivity;
import cn.fennevel.gnns.utils.PreferenceUtils;
import trackingserver.TrackingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh tracking-server stand-in (stubs/server/tracking-data.json unless a
 * test gives its own data), with the JVM proxy setting pointed at it, and destroys every activity a
 * test started, so that EventBus keeps no subscriber of an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    public static final String URL_PREFIX = "http://track.example/gnns/";

    protected TrackingServer server;
    protected Context context;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        useServer(TrackingServer.start(Paths.get("stubs/server/tracking-data.json")));
    }

    @After
    public void stopAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished or destroyed by the test itself
            }
        }
        controllers.clear();
        dropVolleyQueue();
        server.stop();
    }

    /**
     * Volley holds back a request while one to the same URL waits for its answer on the main
     * looper, and Robolectric drops what the looper still holds after a test: the next test gets a
     * fresh queue.
     */
    private static void dropVolleyQueue() {
        try {
            Field instance = VolleySingleton.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            VolleySingleton volley = (VolleySingleton) instance.get(null);
            if (volley != null) {
                Field queue = VolleySingleton.class.getDeclaredField("mRequestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(volley)).stop();
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Replaces the stand-in with one serving the given data file text. */
    protected void useData(String json) throws Exception {
        server.stop();
        useServer(TrackingServer.start(json));
    }

    /** The start's data file, for a test to change and hand to useData. */
    protected static JsonObject defaultData() throws Exception {
        return new Gson().fromJson(Files.readString(Paths.get("stubs/server/tracking-data.json")), JsonObject.class);
    }

    private void useServer(TrackingServer started) {
        server = started;
        pointAt(server);
    }

    /** Points the JVM's proxy settings at the stand-in and trusts its certificate. */
    static void pointAt(TrackingServer server) {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().getSocketFactory());
    }

    /** Creates, starts and resumes the activity with the intent, and destroys it after the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context, type));
    }

    /** Opens the activity that the given one started last, as the system would. */
    protected Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds (a live poll takes seven). */
    protected void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast with exactly this text. */
    protected void awaitToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void awaitToast(int resId) {
        awaitToast(context.getString(resId));
    }

    /** What the stand-in received at the endpoint, once it has received something there. */
    protected List<JsonObject> awaitReceived(String endpoint) {
        idleUntil(endpoint + " request", () -> !server.received(endpoint).isEmpty());
        return server.received(endpoint);
    }

    /**
     * Logs in at the stand-in and leaves the preferences that LoginActivity leaves after a right
     * password; returns the login token.
     */
    protected String login(String account, String password) throws Exception {
        JsonObject par = new JsonObject();
        par.addProperty("serverId", "1");
        par.addProperty("appId", 4);
        par.addProperty("idType", "userName");
        par.addProperty("devType", "android");
        par.addProperty("id", account);
        par.addProperty("password", password);
        JsonObject answer = post(URL_PREFIX + "login", par.toString());
        JsonObject result = answer.getAsJsonObject("result");
        String token = result.get("loginToken").getAsString();
        PreferenceUtils.putString(context, "loginToken", token);
        PreferenceUtils.putString(context, "loginurl", URL_PREFIX);
        PreferenceUtils.putString(context, "loginserverid", "1");
        PreferenceUtils.putString(context, "loginappid", "4");
        PreferenceUtils.putString(context, "login_account", account);
        PreferenceUtils.putString(context, "login_passworld", password);
        PreferenceUtils.putString(context, "user_idType", "userName");
        PreferenceUtils.putBoolean(context, "engineer", "8".equals(result.get("userType").getAsString()));
        List<Integer> allows = new ArrayList<>();
        result.getAsJsonArray("allows").forEach(a -> allows.add(a.getAsInt()));
        PreferenceUtils.putString(context, "commandtype", allows.isEmpty() ? "0"
                : allows.contains(1) && allows.contains(2) ? "3" : allows.contains(2) ? "2" : "1");
        PreferenceUtils.putBoolean(context, "loginagain", true);
        return token;
    }

    /** The intent LoginActivity opens MainActivity with after a login. */
    protected Intent mainIntent(String token) {
        LoginDataBean data = new LoginDataBean();
        data.logintoken = token;
        data.loginurl = URL_PREFIX;
        data.appId = 4;
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginbean", data);
        return new Intent(context, MainActivity.class).putExtras(bundle);
    }

    /** Posts JSON to the stand-in through the proxy setting, as the app's requests go. */
    protected static JsonObject post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }
}

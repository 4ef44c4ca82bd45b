package com.mirotix.android.wahoo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import androidx.fragment.app.Fragment;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;
import java.util.ArrayList;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.bean.core.Protocol;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.DeviceInfo;
import com.blankj.utilcode.util.SPUtils;
import com.im.android.sdk.session.ClientStorage;
import com.im.android.sdk.session.Env;
import com.im.android.sdk.session.GroukClient;
import com.im.android.sdk.session.RequestStrategy;
import com.im.android.sdk.session.connection.ClientConnectionFactory;
import com.im.android.sdk.sync.ClientSyncChangeStore;
import com.im.android.sdk.sync.ClientSyncItemStore;
import com.im.android.sdk.sync.ClientSyncObjectStoreProvider;
import com.mirotix.android.wahoo.core.GroukSdk;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.friend.model.LoginResult;
import app.slice.SliceFileListener;
import standin.StandInServer;

/**
 * Runs the app (MyApplication, GroukSdk, its database) under Robolectric against the server stand-in started in this
 * JVM. The app is pointed at the stand-in through the CUSTOM environment setting, as a person would choose it.
 * Other accounts act through their own GroukClient (the SDK), as a second device would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        // The ports are read back through apiPort and filePort, so no test names them.
        server.listen(0, 0, 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // Both hosts and the SSL flag are set on Env.CUSTOM before changeEnv hands it to the SDK,
        // so the SDK sees the finished setting.
        Env.setCustom_change_env(true);
        Env.setCustom_enable_ssl(false);
        Env.CUSTOM.setApiHost("127.0.0.1:" + server.apiPort());
        Env.CUSTOM.setFileHost("127.0.0.1:" + server.filePort());
        GroukSdk.getInstance().changeEnv(Env.CUSTOM);
    }

    @After
    public void closeSession() throws Exception {
        // The client is null when a test never logged in. Only the app's connection is cut here;
        // the server keeps running until the class ends.
        GroukClient client = GroukSdk.getInstance().getClient();
        if (client != null && client.connection != null) {
            client.connection.destroy();
        }
        // blankj's activity list outlives the test: a screen left open would be the next test's top activity.
        for (Activity screen : ActivityUtils.getActivityList()) {
            screen.finish();
        }
        // blankj's SPUtils keeps the preferences it opened in a static map: dropped, so the next test's app starts
        // with empty preferences (no stored login), as a new install does.
        Field opened = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        opened.setAccessible(true);
        ((Map<?, ?>) opened.get(null)).clear();
        // The EventBus is a static: this test's app and screens leave it, so the next test's app is the only one.
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        // The keys are copied into a new list because unregister removes entries from this same
        // map, and iterating it directly would throw ConcurrentModificationException. Only the
        // app, activity and fragment subscribers are dropped.
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof Application || subscriber instanceof Activity || subscriber instanceof Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }

    /** Lets the main looper run until the condition holds (background work posts back to it). */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked before the deadline, so one that already holds returns after a
        // single idle; once the deadline passes, the assert fails the test with "timed out".
        long end = System.currentTimeMillis() + 30000; // a loaded machine runs the background work slowly
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the tasks already posted to the main looper; the sleep gives background
            // threads time to post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the last background step posted after the condition turned true, so the
        // caller sees its effects on the UI.
        ShadowLooper.idleMainLooper();
    }

    /** The result of a promise, letting the main looper run meanwhile. */
    protected static <T> T await(Object promise) throws Exception {
        // Unchecked cast: the promise must be a Future, or a ClassCastException is thrown; T is
        // whatever type the caller assigns. Because isDone is already true, get with a zero
        // timeout does not block, and a failed promise is rethrown as ExecutionException.
        Future<T> future = (Future<T>) promise;
        waitFor(future::isDone);
        return future.get(0, TimeUnit.SECONDS);
    }

    /** The last login code the server wrote to its log for the phone, read as a person reads it. */
    protected static String codeFromLog(String phone) {
        String code = null;
        // Every log line is scanned and the last match is kept, so a second login of the same
        // phone uses the newest code. For example, a line "phone 139… sent: 123456" gives
        // "123456". When no line matches the result is null.
        for (String line : StandInServer.log()) {
            Matcher m = Pattern.compile("phone " + phone + " .*: (\\d{6})$").matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Logs the app in through GroukSdk, as the login screen does, and waits until the socket is authorized. */
    protected static LoginResult signIn(String phone) throws Exception {
        GroukSdk sdk = GroukSdk.getInstance();
        // Requesting the code makes the server write it to its log, which codeFromLog reads next.
        // Login returns before the socket is authorized, so the method then waits until the client
        // exists and reports connected.
        await(sdk.getLoginVerifyCode(86, phone));
        LoginResult login = await(sdk.loginWithCode(phone, codeFromLog(phone), "86"));
        waitFor(() -> sdk.getClient() != null && sdk.getClient().isConnected());
        return login;
    }

    protected static <A extends Activity> A launch(Class<A> screen) {
        // setup takes the activity through create, start and resume, so the returned screen is
        // ready for clicks.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <A extends Activity> A launch(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity asked to open next, or null. */
    protected static Intent nextScreen(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // When the layout has no view with that id, the test fails with the id in the message
        // instead of a NullPointerException.
        assertTrue("no view " + id, view != null);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of the last toast shown (blankj's ToastUtils puts it in its own view), or null. */
    protected static String toast() {
        // Prefers the TextView with android.R.id.message inside the toast's own view. When the
        // toast has no view, or the view has no such TextView, it falls back to the text
        // Robolectric recorded for the toast.
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView text = view == null ? null : view.findViewById(android.R.id.message);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Depth first, a view's own text before its children's; hidden TextViews and empty ones
        // are skipped. For example, a row holding a title over a subtitle gives [title, subtitle].
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /** Clicks the view under root that shows text, or the row holding it (a row of a list or popup). */
    protected static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The match is case-insensitive and on contained text, so "save" also finds "Save draft";
        // the first view in tree order wins.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view with text " + text, !found.isEmpty());
        View view = found.get(0);
        // Climbs to the nearest ancestor with a click listener, for example from a label up to its
        // list row. If none has one, the top-most View is clicked and nothing happens.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Another account on another device: its own client, HTTP only, no local storage. */
    protected static class Peer {
        public final GroukClient client;
        public final LoginResult login;
        public final String uid;

        public Peer(String phone) throws Exception {
            DeviceInfo device = new DeviceInfo();
            device.populateMock();
            // The same name_code form as the version string the app passes to GroukSdk.init.
            device.clientVersion = "1.0_1";
            client = new GroukClient(device, phone, null, Protocol.GW, Env.CUSTOM, NO_STORAGE, RequestStrategy.SHORT,
                    ClientConnectionFactory.getInstance(), false);
            await(client.execute("auth.code", new UMSJSONObject("areaCode", 86).append("phone", phone),
                    String.class, RequestStrategy.SHORT, false));
            // The code is read only after auth.code has completed, so the log already holds it.
            login = await(client.loginWithCode(codeFromLog(phone)));
            uid = login.pegasusUser.id;
        }

        public <T> T call(String command, UMSJSONObject params, Class<T> result) throws Exception {
            // The call runs on the peer's own client, so it is made as that account, and it blocks
            // while the main looper keeps running.
            return await(client.execute(command, params, result, RequestStrategy.SHORT, true));
        }
    }

    /**
     * Every getter returns null and clear does nothing, so a Peer's client keeps nothing on disk.
     * Being static, it exists before any Peer is constructed.
     */
    private static final ClientStorage NO_STORAGE = new ClientStorage() {
        public void clear() { }
        public ClientSyncItemStore getSyncItemStore() { return null; }
        public ClientSyncChangeStore getSyncChangeStore() { return null; }
        public ClientSyncObjectStoreProvider getSyncObjectStoreProvider() { return null; }
        public File getStorageFolder() { return null; }
        public SliceFileListener getSliceFileFactory() { return null; }
    };
}

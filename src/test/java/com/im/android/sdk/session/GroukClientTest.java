/*
 * Starts one local server for all tests, points the CUSTOM environment at it, and drives
 * GroukClient through login, socket connection, sync, upload, reconnect and logout. Login codes
 * are read from the server's log after they are requested, so auth.code must finish before
 * loginWithCode. Results arrive as promises that get waits on for up to ten seconds. Listener
 * events collect in blocking queues that are polled with the same limit.
 */
package com.im.android.sdk.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.bean.core.Protocol;
import com.bean.core.UMSException;
import com.bean.core.connection.ConnectionState;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.packages.DeviceInfo;
import com.bean.core.sync.SyncObjectType;
import com.im.android.sdk.session.connection.ClientConnectionFactory;
import com.im.android.sdk.sync.ClientSyncListener;
import com.mirotix.android.wahoo.enums.PreferencesType;
import com.mirotix.android.wahoo.session.storage.DefaultClientStorageFactory;

import im.helper.android.util.SpHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.friend.model.LoginResult;
import app.model.UploadResultMessage;
import app.promise.Promise;
import app.signature.SignatureHelper;
import app.sync.SyncChangeSet;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;
import standin.Folder;
import standin.StandInServer;

/**
 * The SDK against the server stand-in on this machine: GroukClient with the app's real storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroukClientTest {
    /**
     * Static, so one server serves both tests; it starts before the first and stops after the
     * last.
     */
    static StandInServer server;
    static DeviceInfo device;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        // One-second heartbeats let the later disconnect step notice a lost heartbeat quickly.
        server.heartbeatSeconds = 1;
        server.listen(0, 0, 0);
        // Selects the CUSTOM environment with plain connections, using API and file hosts at the
        // ports the server reports.
        Env.setCustom_change_env(true);
        Env.setCustom_enable_ssl(false);
        Env.CUSTOM.setApiHost("127.0.0.1:" + server.apiPort());
        Env.CUSTOM.setFileHost("127.0.0.1:" + server.filePort());
        device = new DeviceInfo();
        device.populateMock();
        device.clientVersion = "1.0_1";
        // Requests are signed with this device, so it must be set before any client runs.
        SignatureHelper.instance.deviceInfo = device;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * An unchecked cast. A rejected promise surfaces as ExecutionException, and ten seconds with
     * no result as TimeoutException.
     */
    static <T> T get(Object promise) throws Exception {
        return ((Promise<T>) promise).get(10, TimeUnit.SECONDS);
    }

    /** Reads the last login code for the phone from the server's log, as a person would. */
    static String codeFromLog(String phone) {
        // Keeps the last match, so the newest code for the phone wins, or null if none was logged.
        // A line ending "phone 13800000001 code: 123456" yields "123456".
        String code = null;
        for (String line : StandInServer.log()) {
            Matcher m = Pattern.compile("phone " + phone + " .*: (\\d{6})$").matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    static GroukClient client(String phone, String sessionId) {
        // Storage is kept per session id, "guest" before login, so a logged-in client keeps its
        // data apart.
        ClientStorage storage = new DefaultClientStorageFactory(RuntimeEnvironment.getApplication())
                .createSessionStorage(sessionId == null ? "guest" : sessionId);
        return new GroukClient(device, phone, null, Protocol.GW, Env.CUSTOM, storage, RequestStrategy.SMART,
                ClientConnectionFactory.getInstance(), false);
    }

    /**
     * The code is only in the log once auth.code returns, so the request must finish first.
     */
    static LoginResult loginByCode(GroukClient client, String phone) throws Exception {
        get(client.execute("auth.code", new com.bean.core.json.UMSJSONObject("areaCode", 86).append("phone", phone),
                String.class, RequestStrategy.SHORT, false));
        return get(client.loginWithCode(codeFromLog(phone)));
    }

    static void assertRefused(Object promise, int code) throws Exception {
        try {
            get(promise);
            fail("accepted");
        } catch (ExecutionException e) {
            // The cause must be a UMSException; its code is compared, e.g. 401 for a refused
            // login.
            assertEquals(code, ((UMSException) e.getCause()).getCode());
        }
    }

    @Test
    public void logsInByCodeAndPassword() throws Exception {
        GroukClient client = client("13800000001", null);
        get(client.execute("auth.code", new com.bean.core.json.UMSJSONObject("areaCode", 86).append("phone", "13800000001"),
                String.class, RequestStrategy.SHORT, false));
        String code = codeFromLog("13800000001");
        // The wrong code is chosen to differ from the real one: "111111" when the real code is
        // "000000", else "000000".
        assertRefused(client.loginWithCode(code.equals("000000") ? "111111" : "000000"), 401);
        LoginResult first = get(client.loginWithCode(code));
        assertTrue(first.isNewUser);
        // A code used once is refused to a new client.
        assertRefused(client("13800000001", null).loginWithCode(code), 401);

        // The password is set directly on the server's account; login by password then returns the
        // same user, no longer new.
        server.accounts.setPassword(server.accounts.byPhone("13800000001"), "secret1");
        assertRefused(client("13800000001", null).loginWithPassword("wrong"), 401);
        LoginResult again = get(client("13800000001", null).loginWithPassword("secret1"));
        assertEquals(first.pegasusUser.id, again.pegasusUser.id);
        assertFalse(again.isNewUser);
    }

    @Test
    public void connectsSyncsChangesAndUploads() throws Exception {
        GroukClient a = client("13800000002", null);
        LoginResult login = loginByCode(a, "13800000002");
        String uid = login.pegasusUser.id;
        // The second client uses the uid as its session id, so it gets that account's storage, and
        // it connects with a's login result.
        GroukClient b = client("13800000002", uid);
        BlockingQueue<ConnectionState> states = new LinkedBlockingQueue<>();
        BlockingQueue<SyncChangeSet> changes = new LinkedBlockingQueue<>();
        b.setConnectionStateListener((old, now) -> states.add(now));
        b.registerClientSyncStoreListener(new ClientSyncListener() {
            public void onCheckout(SyncObjectKey id) { }
            public void onChange(SyncObjectKey id, SyncChangeSet changeSet) { changes.add(changeSet); }
            public void onConvSyncStart() { }
            public void onConvSyncEnd() { }
        });
        get(b.connect(login));
        assertTrue(b.isConnected());
        assertTrue(states.contains(ConnectionState.AUTHORIZED));

        // a long request over the socket
        com.bean.core.json.UMSJSONObject checkout = get(b.execute("sync.checkout",
                new com.bean.core.json.UMSJSONObject("folderID", SyncObjectKey.ofGroupList(uid).toString()).append("limit", -1),
                com.bean.core.json.UMSJSONObject.class, RequestStrategy.LONG, true));
        assertNotNull(checkout.getJSONObject("latestChange"));

        // a change for the account reaches the session and lands in its storage; a gap is fetched
        SyncObjectKey conv = SyncObjectKey.ofDirectConversation(uid, "peer");
        Folder folder = server.sync.folder(conv);
        // The account must be a member for changes in this folder to be pushed to it.
        folder.members.add(uid);
        UMSMessage first = message(uid);
        folder.add(first.objectID, null, first);
        get(b.getSyncManager().sync(conv));
        UMSMessage second = message(uid);
        UMSMessage third = message(uid);
        // The second message is added while the account is not a member, so it is not pushed. The
        // third, pushed once membership is restored, exposes the gap.
        folder.members.remove(uid);
        folder.add(second.objectID, null, second);
        folder.members.add(uid);
        folder.add(third.objectID, null, third);
        SyncChangeSet arrived;
        // Waits for a change set whose last change has version 3 or more (the third message) and
        // skips earlier sets. After ten silent seconds poll returns null and the assertion fails.
        do {
            arrived = changes.poll(10, TimeUnit.SECONDS);
        } while (arrived != null && arrived.changes.get(arrived.changes.size() - 1).version < 3);
        assertNotNull(arrived);
        // the gap (the second message) is fetched after the change that revealed it
        SyncItem[] stored = get(b.getSyncManager().fetchLocal(conv, true));
        // The gap fetch runs on its own, so local storage is polled every 50 ms for up to ten
        // seconds until all three messages are there, with the third last.
        for (long end = System.currentTimeMillis() + 10000; stored.length < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            stored = get(b.getSyncManager().fetchLocal(conv, true));
        }
        assertEquals(3, stored.length);
        assertEquals(third.objectID, stored[2].objectId);

        // upload and download the same bytes
        byte[] bytes = "some file bytes".getBytes();
        UploadResultMessage uploaded = get(b.uploadPrivateFile(bytes, "note.txt"));
        // The server may return a relative URL, which is resolved against the file host.
        String url = uploaded.url.startsWith("http") ? uploaded.url : Env.CUSTOM.getFileHost(false) + uploaded.url;
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // a lost heartbeat disconnects; reconnectIfNecessary connects again
        server.heartbeats = false;
        assertEquals(ConnectionState.DISCONNECT, awaitState(states, ConnectionState.DISCONNECT));
        server.heartbeats = true;
        b.reconnectIfNecessary();
        assertEquals(ConnectionState.AUTHORIZED, awaitState(states, ConnectionState.AUTHORIZED));

        // logout clears the storage (and the server forgets the token)
        SharedPreferences settings = SpHelper.named(PreferencesType.setting.getPreferencesName()).sharedPreferences;
        // commit writes synchronously, so the value is stored before logout; logout must leave the
        // settings file empty.
        settings.edit().putBoolean("kept", true).commit();
        get(b.logout());
        assertTrue(settings.getAll().isEmpty());
        // After logout the old token is refused with 401.
        assertRefused(b.execute("sync.checkout", new com.bean.core.json.UMSJSONObject("folderID", conv.toString()),
                com.bean.core.json.UMSJSONObject.class, RequestStrategy.SHORT, true), 401);
    }

    /**
     * Discards other states until the wanted one arrives, and returns null if ten seconds pass
     * with no new state.
     */
    static ConnectionState awaitState(BlockingQueue<ConnectionState> states, ConnectionState wanted) throws Exception {
        ConnectionState s;
        do {
            s = states.poll(10, TimeUnit.SECONDS);
        } while (s != null && s != wanted);
        return s;
    }

    static UMSMessage message(String from) {
        // Each call makes a new message ID, so messages never collide in the folder.
        return new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), from, "hello", UMSConvType.DIRECT, UMSMessageType.NORMAL);
    }
}

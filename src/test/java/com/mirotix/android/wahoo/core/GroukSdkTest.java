package com.mirotix.android.wahoo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bean.core.connection.ConnectionState;
import com.bean.core.message.UMSConvType;
import com.bean.pagasus.core.AppTypeEnums;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncObjectType;
import com.im.android.sdk.session.Env;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.BuildConfig;
import com.mirotix.android.wahoo.MyApplication;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.db.SyncItemDB;
import com.mirotix.android.wahoo.event.ConnectionStatusChangeEvent;
import com.mirotix.android.wahoo.event.SyncChangeEvent;
import com.mirotix.android.wahoo.session.storage.DefaultClientStorageFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.friend.model.LoginResult;
import app.model2.AppVersion;
import app.model2.ClearConfig;
import app.sync.SyncObjectKey;
import standin.Folder;

/** The app's own start: MyApplication with the real GroukSdk, its storage and the server stand-in. */
public class GroukSdkTest extends AppTestBase {
    /**
     * A CopyOnWriteArrayList, so events can be added while waitFor streams over the list.
     */
    final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onConnection(ConnectionStatusChangeEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onSync(SyncChangeEvent e) {
        events.add(e);
    }

    @Test
    public void logsInConnectsAndSyncsIntoTheDatabase() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Registered before signIn, so the AUTHORIZED event cannot come before the test listens.
        EventBus.getDefault().register(this);
        LoginResult login = signIn("13900000001");
        String uid = login.pegasusUser.id;
        assertEquals(uid, AccountManager.getCurrentLoginResult().pegasusUser.id);
        assertEquals(uid, GroukSdk.getInstance().currentUid());
        waitFor(() -> events.stream().anyMatch(e -> e instanceof ConnectionStatusChangeEvent
                && ((ConnectionStatusChangeEvent) e).newState == ConnectionState.AUTHORIZED));

        SyncObjectKey conv = SyncObjectKey.ofDirectConversation(uid, "peer");
        // The folder's key and members are set before the message is added. The test then waits
        // first for a SyncChangeEvent, then for the row in SyncItemDB.
        Folder folder = server.sync.folder(conv);
        folder.members.add(uid);
        UMSMessage message = new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), "peer", uid,
                UMSConvType.DIRECT, UMSMessageType.NORMAL);
        folder.add(message.objectID, null, message);
        waitFor(() -> events.stream().anyMatch(e -> e instanceof SyncChangeEvent));
        waitFor(() -> SyncItemDB.getByObjectID(conv, message.objectID) != null);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void customServerSettingSurvivesARestart() {
        GroukSdk sdk = GroukSdk.getInstance();
        Env.CUSTOM.setApiHost("elsewhere:1");
        sdk.init(RuntimeEnvironment.getApplication(), BuildConfig.VERSION_NAME + "_" + BuildConfig.VERSION_CODE,
                DefaultClientStorageFactory.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(Env.CUSTOM, sdk.currentEnv());
        assertEquals("127.0.0.1:" + server.apiPort(), sdk.currentEnv().apiHost);
    }

    @Test
    public void versionAndUserSettingsComeFromTheServer() throws Exception {
        GroukSdk sdk = GroukSdk.getInstance();
        // With nothing published the result is null. After a build number one above the app's own
        // is published (for example 43 against 42), that version is returned.
        assertNull(await(sdk.checkVersion()));
        AppVersion newer = new AppVersion();
        newer.appType = AppTypeEnums.ANDROID;
        newer.version = "9.9.9";
        newer.buildNum = BuildConfig.VERSION_CODE + 1;
        server.app.publish(newer);
        assertEquals("9.9.9", ((AppVersion) await(sdk.checkVersion())).version);

        // The user settings calls need a session, so the sign-in comes after the version checks,
        // which run without one.
        signIn("13900000002");
        assertTrue((Boolean) await(sdk.syncUserSetting()));
        ClearConfig clear = await(sdk.getUserMessageSetting());
        assertNotNull(clear.clearType);
    }
}

package com.mirotix.android.wahoo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


import com.activeandroid.query.Select;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncObjectType;
import com.bean.pagasus.core.ClearTypeEnums;
import com.bean.pagasus.core.PushNotifyEnums;
import com.blankj.utilcode.util.RomUtils;
import com.huawei.hms.push.HmsMessageService;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.SyncItemDB;
import com.mirotix.android.wahoo.push.huawei.HuaWeiPushService;
import com.mirotix.android.wahoo.service.InitService;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;
import com.mirotix.android.wahoo.ui.setting.safety.DisturbModelSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


import app.attachment.ConversationLabel;
import app.sync.SyncObjectKey;
import standin.Folder;

/** Push on a Xiaomi phone (MiPush is the provider its checks pick) and on a Huawei one, and the background jobs of the app's start. */
public class PushTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void xiaomiPhone() {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setManufacturer("Xiaomi");
        // Nulled here before anything reads the brand; the Huawei test sets its brand before
        // signIn for the same reason.
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
    }

    @After
    public void forgetPhone() {
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
    }

    /** Logs in and waits until the app has registered its push token. */
    private String signInWithPush(String phone) throws Exception {
        String uid = signIn(phone).pegasusUser.id;
        // registration returns an array whose first entry names the provider, as the tests compare
        // it, and null when the user is unregistered.
        waitFor(() -> server.push.registration(uid) != null);
        return uid;
    }

    /** The peer's message (created at the given time) stored in the conversation with uid. */
    private SyncObjectKey receive(Peer peer, String uid, String text, long createTime) {
        // Both accounts are members. The createTime goes with the folder entry, so a message can
        // be dated in the past, as the clearing test needs.
        SyncObjectKey conv = SyncObjectKey.ofDirectConversation(peer.uid, uid);
        Folder folder = server.sync.folder(conv);
        folder.members.add(uid);
        folder.members.add(peer.uid);
        UMSMessage message = new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), peer.uid, uid, UMSConvType.DIRECT,
                UMSMessageType.NORMAL);
        message.text = text;
        folder.add(message.objectID, new UMSJSONObject("createTime", createTime), message);
        ShadowLooper.idleMainLooper();
        return conv;
    }

    private void goOffline(String uid) throws Exception {
        await(GroukSdk.getInstance().getClient().disconnect());
        // Waits until the gateway holds no session for the user, so the message that follows is
        // added while the app is not connected.
        waitFor(() -> server.gateway.sessions(uid).isEmpty());
    }

    private Notification notification() {
        // Every message notification shares MSG_NOTIFICATION_ID, so a newer one replaces the
        // older, and this returns the latest.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(PushNotificationUtil.MSG_NOTIFICATION_ID);
    }

    @Test
    public void registersAfterLoginAndNotifiesAnOfflineMessageWhoseTapOpensTheChat() throws Exception {
        String uid = signInWithPush("13814000001");
        assertEquals("XIAOMI", server.push.registration(uid)[0]);
        Peer peer = new Peer("13814000002");
        goOffline(uid);
        receive(peer, uid, "hello there", System.currentTimeMillis());

        Notification notification = notification();
        assertNotNull(notification);
        assertEquals("13814000002", shadowOf(notification).getContentTitle().toString());
        assertEquals("hello there", shadowOf(notification).getContentText().toString());
        // Firing the PendingIntent records the activity it starts on the application's shadow;
        // opening that intent must show the direct conversation of this user with the peer.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        BaseChatActivity chat = launch(BaseChatActivity.class, tap);
        assertEquals(new ConversationLabel(UMSConvType.DIRECT, uid, peer.uid), chat.getConvId());
    }

    @Test
    public void aHuaweiPhoneRegistersItsTokenAfterLoginAndGetsAnOfflineMessageThroughIt() throws Exception {
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setManufacturer("HUAWEI");
        String uid = signInWithPush("13814000007");
        assertEquals("HUAWEI_WA_HOO", server.push.registration(uid)[0]);
        Peer peer = new Peer("13814000008");
        goOffline(uid);
        receive(peer, uid, "through HMS", System.currentTimeMillis());
        Intent started;
        // Service intents are taken off the recorded queue, skipping the others, until the HMS
        // messaging event appears.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started == null || !HmsMessageService.ACTION_MESSAGING_EVENT.equals(started.getAction()));
        // Flags 0 and start id 1 are passed to onStartCommand, as the system would for a first
        // start.
        Robolectric.buildService(HuaWeiPushService.class, started).create().startCommand(0, 1);
        // The service handles the message in the background, so the test waits for the
        // notification text.
        waitFor(() -> notification() != null && "through HMS".equals(String.valueOf(shadowOf(notification()).getContentText())));
    }

    @Test
    public void turningNotificationsOffInTheSettingsUnregistersAndOnRegistersAgain() throws Exception {
        String uid = signInWithPush("13814000003");
        Peer peer = new Peer("13814000004");
        DisturbModelSettingActivity settings = launch(DisturbModelSettingActivity.class);
        click(settings, R.id.switchDisturb);
        // Switching off must remove the registration; the second click further down turns it on,
        // and the user must be registered again.
        waitFor(() -> server.push.registration(uid) == null);
        // The app reads the setting back after the change: cutting the connection under that read would fail the
        // change, and the screen turns the switch back.
        waitFor(() -> AccountManager.getCurrentLoginResult().userSetting.notify == PushNotifyEnums.NOT_NOTIFY);
        goOffline(uid);
        receive(peer, uid, "quiet please", System.currentTimeMillis());
        // The earlier test's notification is posted again with its icon up to 5 s later, so only this message counts.
        Notification shown = notification();
        // Passes when there is no notification, or when it shows some other text.
        assertTrue(shown == null || !"quiet please".equals(String.valueOf(shadowOf(shown).getContentText())));

        click(settings, R.id.switchDisturb);
        waitFor(() -> server.push.registration(uid) != null);
    }

    @Test
    public void theAlarmKeepsThePushAliveAndInitServiceClearsOldMessagesAtStart() throws Exception {
        String uid = signInWithPush("13814000005");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm is set some time after login. getNextScheduledAlarm then takes it off the
        // shadow, and its intent must carry the provider type of the faked phone.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals("XIAOMI", shadowOf(alarm.operation).getSavedIntent().getStringExtra(PushAlarmReceiver.EXT_TYPE));
        // With the registration removed on the server, firing the alarm must register the user
        // again.
        server.push.unregister(uid);
        alarm.operation.send();
        waitFor(() -> server.push.registration(uid) != null);

        Peer peer = new Peer("13814000006");
        // 8 × 24 × 3600 × 1000 = 691,200,000 ms; the L on the last factor makes the multiplication
        // long.
        long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        SyncObjectKey conv = receive(peer, uid, "old news", eightDaysAgo);
        waitFor(() -> !SyncItemDB.searchAllMessage().isEmpty());
        server.accounts.byId(uid).clearConfig.clearType = ClearTypeEnums.TIMER_CLEAR;
        server.accounts.byId(uid).clearConfig.timeInterval = 7;
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!InitService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(InitService.class, started).create().startCommand(0, 1);
        waitFor(() -> new Select().from(SyncItemDB.class).where("folder_id=? and expired=1", conv.toString()).exists());
    }
}

/*
 * Tests exercise the security settings against the in-test server and the app's local store.
 * messageIn seeds a direct conversation with one message and blocks until the app has synced it;
 * the auto-clear, app-lock and chat-clearing tests use it, and the search tests use it as well.
 * setLockPassword drives the shared password screen for both the lock and the erase password. Each
 * test signs in with its own phone number, so server accounts do not clash.
 */
package com.mirotix.android.wahoo.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncObjectType;
import com.bean.pagasus.core.ClearTypeEnums;
import com.bean.pagasus.core.FriendStateEnums;
import com.mirotix.android.wahoo.MyApplication;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.db.SyncItemDB;
import com.mirotix.android.wahoo.enums.AddWays;
import com.mirotix.android.wahoo.enums.SafetySettings;
import com.mirotix.android.wahoo.service.InitService;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.adapter.holder.BlackListItemHolder;
import com.mirotix.android.wahoo.ui.setting.safety.AppLockerSettingsActivity;
import com.mirotix.android.wahoo.ui.setting.safety.BlackListActivity;
import com.mirotix.android.wahoo.ui.setting.safety.MessageAutoClearSettingActivity;
import com.mirotix.android.wahoo.ui.setting.safety.SafetyPasswordSettingActivity;
import com.mirotix.android.wahoo.ui.setting.safety.UnlockActivity;
import com.mirotix.android.wahoo.ui.setting.safety.WayToAddMeActivity;
import com.mirotix.android.wahoo.utils.SearchUtils;
import com.mirotix.android.wahoo.utils.SpUtils;

import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.setting.safety.SetPasswordByOldActivity;
import com.mirotix.android.wahoo.ui.setting.safety.SetPasswordByPhone;

import static com.mirotix.android.wahoo.ScreenActions.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.sync.SyncObjectKey;
import standin.Account;
import standin.Folder;
import standin.FriendCommands;

import java.util.concurrent.ExecutionException;

/** The security settings: login password, app lock, blacklist, message auto-clear. */
public class SafetySettingsTest extends AppTestBase {

    @Test
    public void loginPasswordIsSetWithACodeThenChangedWithTheOldOne() throws Exception {
        String phone = "13812000001";
        String uid = signIn(phone).pegasusUser.id;
        SafetySettingActivity safety = launch(SafetySettingActivity.class);
        // Row 0 of the safety list is the login-password entry, which first opens the set-by-code
        // screen.
        clickRow(safety, R.id.recyclerView, 0);
        Intent next = nextScreen(safety);
        assertEquals(SetPasswordByPhone.class.getName(), next.getComponent().getClassName());

        SetPasswordByPhone byPhone = launch(SetPasswordByPhone.class, next);
        // Keeps the last logged code so the wait below can tell when a new code has been sent.
        String loginCode = codeFromLog(phone);
        click(byPhone, R.id.btnGetCode);
        waitFor(() -> !loginCode.equals(codeFromLog(phone)));
        type(byPhone, R.id.etCode, codeFromLog(phone));
        type(byPhone, R.id.etNewPwd, "first-pass");
        type(byPhone, R.id.etNewPwdConfirm, "first-pass");
        click(byPhone, R.id.textBtn);
        waitFor(byPhone::isFinishing);
        // The server now accepts the first password, before the change-by-old step starts.
        assertTrue(server.accounts.checkPassword(server.accounts.byId(uid), "first-pass"));

        clickRow(safety, R.id.recyclerView, 0);
        SetPasswordByPhone again = launch(SetPasswordByPhone.class, nextScreen(safety));
        click(again, R.id.setByOld);
        next = nextScreen(again);
        assertEquals(SetPasswordByOldActivity.class.getName(), next.getComponent().getClassName());
        SetPasswordByOldActivity byOld = launch(SetPasswordByOldActivity.class, next);
        type(byOld, R.id.etOriginPwd, "wrong");
        type(byOld, R.id.etNewPwd, "second-pass");
        type(byOld, R.id.etNewPwdConfirm, "second-pass");
        click(byOld, R.id.textBtn);
        // Each submit is followed by a confirmation dialog that must be accepted before the
        // request goes out.
        clickInDialog(R.id.confirmText);
        waitFor(() -> "wrong old password".equals(toast()));
        // A rejected old password keeps the screen open, so the same screen is reused for the
        // retry.
        assertFalse(byOld.isFinishing());
        type(byOld, R.id.etOriginPwd, "first-pass");
        click(byOld, R.id.textBtn);
        clickInDialog(R.id.confirmText);
        waitFor(byOld::isFinishing);

        GroukSdk sdk = GroukSdk.getInstance();
        // A login with the new password returns the same account id.
        assertEquals(uid, ((app.friend.model.LoginResult) await(sdk.loginWithPassword(phone, "second-pass", "86"))).pegasusUser.id);
        // The old password must now fail: await wraps the server error in an ExecutionException
        // with a cause.
        try {
            await(sdk.loginWithPassword(phone, "first-pass", "86"));
            throw new AssertionError("the old password still logs in");
        } catch (ExecutionException e) {
            assertNotEquals(null, e.getCause());
        }
    }

    /** A conversation of the signed-in account with a message created at createTime, synced into the app. */
    public static SyncObjectKey messageIn(String uid, String peer, String text, long createTime) {
        // The signed-in account is added to the folder's members so its sync includes this
        // conversation.
        SyncObjectKey conv = SyncObjectKey.ofDirectConversation(uid, peer);
        Folder folder = server.sync.folder(conv);
        folder.members.add(uid);
        // The message is sent by the peer to the signed-in account.
        UMSMessage message = new UMSMessage(SyncObjectType.MESSAGE.newObjectID(), peer, uid, UMSConvType.DIRECT,
                UMSMessageType.NORMAL);
        message.text = text;
        // The createTime attribute sets the message's age, which the auto-clear test uses to put
        // messages before or after the cutoff.
        folder.add(message.objectID, new UMSJSONObject("createTime", createTime), message);
        // Blocks until the app's local store has the message, so callers can search, lock or clear
        // right away.
        waitFor(() -> SyncItemDB.getByObjectID(conv, message.objectID) != null);
        return conv;
    }

    /** Sets the locker (or erase) password on its settings screen, then leaves it. */
    static void setLockPassword(Intent intent, String password) {
        // setup runs create, start and resume with the given Intent, as if the locker screen had
        // started it.
        ActivityController<SafetyPasswordSettingActivity> controller =
                Robolectric.buildActivity(SafetyPasswordSettingActivity.class, intent).setup();
        SafetyPasswordSettingActivity screen = controller.get();
        ((Switch) screen.findViewById(R.id.switch_enable)).setChecked(true);
        type(screen, R.id.etNewPwd, password);
        type(screen, R.id.etNewPwdConfirm, password);
        click(screen, R.id.textBtn);
        clickInDialog(R.id.confirmText);
        // The screen is torn down afterwards, so the locker screen is again the only one running.
        controller.pause().stop().destroy();
    }

    @Test
    public void appLockEngagesInTheBackgroundAndTheErasePasswordWipesTheChats() throws Exception {
        String uid = signIn("13812000002").pegasusUser.id;
        SyncObjectKey conv = messageIn(uid, "peer", "secret", System.currentTimeMillis());
        ActivityController<AppLockerSettingsActivity> locker = Robolectric.buildActivity(AppLockerSettingsActivity.class).setup();
        click(locker.get(), R.id.layoutLocker);
        // layoutLocker opens the lock password screen and layoutDestroy the erase password screen;
        // both use SafetyPasswordSettingActivity.
        setLockPassword(nextScreen(locker.get()), "123456");
        click(locker.get(), R.id.layoutDestroy);
        setLockPassword(nextScreen(locker.get()), "654321");
        assertEquals("123456", SpUtils.getLockerPwd());
        assertEquals("654321", SpUtils.getDestroyPwd());

        // Robolectric gives each test a new application, but the count of started screens kept by the utility
        // library (which tells foreground from background) is static: start it from this test's one screen.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(
                Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl"), "INSTANCE"), "mForegroundCount", 1);
        // Stopping the only started screen moves the app to the background, and that locks it.
        locker.pause().stop();
        ShadowLooper.idleMainLooper();
        assertTrue(MyApplication.isLocked());
        // Coming back to the foreground while locked starts UnlockActivity.
        locker.start().resume();
        ShadowLooper.idleMainLooper();
        Intent unlock = nextScreen(locker.get());
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());

        UnlockActivity screen = launch(UnlockActivity.class, unlock);
        // A wrong six-digit entry leaves the unlock screen open.
        type(screen, R.id.etPassword, "111111");
        assertFalse(screen.isFinishing());
        // The erase password unlocks the app, switches on destroy mode and wipes the synced
        // conversation.
        type(screen, R.id.etPassword, "654321");
        assertTrue(screen.isFinishing());
        assertFalse(MyApplication.isLocked());
        assertTrue(SpUtils.isDestroyModel());
        assertEquals(null, SyncItemDB.getLatest(conv));
    }

    @Test
    public void autoClearExpiresMessagesOlderThanTheChosenTime() throws Exception {
        String uid = signIn("13812000003").pegasusUser.id;
        // One day in milliseconds, 86,400,000, kept in long arithmetic by the L suffix.
        long day = 24 * 3600 * 1000L;
        messageIn(uid, "old", "four days ago", System.currentTimeMillis() - 4 * day);
        messageIn(uid, "new", "two days ago", System.currentTimeMillis() - 2 * day);

        MessageAutoClearSettingActivity setting = launch(MessageAutoClearSettingActivity.class);
        RadioGroup choices = setting.findViewById(R.id.radioGroup);
        // The saved choice starts as "keep", so the click below is a real change.
        waitFor(() -> choices.getCheckedRadioButtonId() == R.id.msgKeep);
        click(setting, R.id.msgThreeDays);
        // Choosing three days gives the server a three-day interval with the timer clear type.
        waitFor(() -> server.accounts.byId(uid).clearConfig.timeInterval == 3);
        assertEquals(ClearTypeEnums.TIMER_CLEAR, server.accounts.byId(uid).clearConfig.clearType);

        // The expiry job the app started at login runs with the account's setting.
        Intent expire;
        // Started services are taken in order until the InitService one; the loop relies on
        // sign-in having started it.
        do {
            expire = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!InitService.class.getName().equals(expire.getComponent().getClassName()));
        // Running that service command starts the expiry with the account's saved setting.
        Robolectric.buildService(InitService.class, expire).create().startCommand(0, 1);
        // With a three-day cutoff the four-day-old message goes and the two-day-old one stays, so
        // exactly one result matches "ago".
        waitFor(() -> SearchUtils.searchMessages("ago") != null && SearchUtils.searchMessages("ago").size() == 1);
        assertEquals("two days ago", SearchUtils.searchMessages("ago").get(0).text);
    }

    @Test
    public void waysToAddMeAndClearingTheChatsReachTheServer() throws Exception {
        String uid = signIn("13812000004").pegasusUser.id;
        Account account = server.accounts.byId(uid);
        Peer other = new Peer("13812000008");
        UMSJSONObject byPhone = new UMSJSONObject("keyword", "13812000004");
        // By default another user finds this account by its phone number.
        assertEquals(1, other.call("pegasus_user.search", byPhone, UMSJSONArray.class).size());
        SyncObjectKey conv = messageIn(uid, "peer", "hello", System.currentTimeMillis());
        WayToAddMeActivity ways = launch(WayToAddMeActivity.class);
        // The Disable row is clicked by its AddWays ordinal; the server profile's findType then
        // equals Disable's type.
        clickRow(ways, R.id.recyclerView, AddWays.Disable.ordinal());
        waitFor(() -> account.profile.findType == AddWays.Disable.getType());
        // After that the same search by phone finds nothing.
        assertEquals(0, other.call("pegasus_user.search", byPhone, UMSJSONArray.class).size());

        SafetySettingActivity safety = launch(SafetySettingActivity.class);
        // The clear-chats row is found by its SafetySettings ordinal and needs a confirmation.
        clickRow(safety, R.id.recyclerView, SafetySettings.ClearChatCache.ordinal());
        clickInDialog(R.id.confirmText);
        waitFor(() -> SyncItemDB.getLatest(conv) == null);
        // A direct checkout of the folder with the app's token shows the clear also emptied the
        // server side, not only the local store.
        UMSJSONObject again = server.commands.execute("sync.checkout", new UMSJSONObject("folderID", conv.toString()),
                GroukSdk.getInstance().currentToken(), "127.0.0.1", null);
        assertEquals(0, again.getJSONObject("result").getJSONArray("items").size());
    }

    @Test
    public void theBlacklistListsBlockedFriendsAndRemovesThem() throws Exception {
        String uid = signIn("13812000005").pegasusUser.id;
        Peer bob = new Peer("13812000006");
        Peer carol = new Peer("13812000007");
        FriendCommands.makeFriends(server, server.accounts.byId(uid), server.accounts.byId(bob.uid));
        FriendCommands.makeFriends(server, server.accounts.byId(uid), server.accounts.byId(carol.uid));
        Folder contacts = server.sync.folder(FriendCommands.contacts(uid));
        // Only bob is set to the ignore state, so the blacklist should hold one row while carol
        // stays a normal friend.
        contacts.updateItem(bob.uid, new UMSJSONObject("state", FriendStateEnums.IGNORE.getState()));
        // The main screen is launched to sync contacts into the local Friend table.
        launch(MainActivity.class);
        waitFor(() -> Friend.searchOneById(bob.uid) != null && Friend.searchOneById(carol.uid) != null);

        BlackListActivity blacklist = launch(BlackListActivity.class);
        assertEquals(1, blacklist.adapter.getItemCount());
        BlackListItemHolder row = (BlackListItemHolder) row(blacklist.getWindow().getDecorView(), R.id.recyclerView, 0);
        // The blacklist row shows the phone number as the nickname.
        assertEquals("13812000006", row.nickName.getText().toString());
        // Removing sets the contact back to the normal state on the server and empties the local
        // blacklist.
        row.btnRemove.performClick();
        waitFor(() -> blacklist.adapter.getItemCount() == 0);
        assertEquals(FriendStateEnums.NORMAL.getState(), contacts.item(bob.uid).attributes.getValueAsInt("state", -1));
        assertEquals(0, Friend.searchBlackList().size());
    }
}

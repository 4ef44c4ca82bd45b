/*
 * Drives the app's voice and video call screens under Robolectric, with the other side of each
 * call played by a Peer account that issues pegasus_agora commands on the server. Where media
 * matters, that Peer also joins the channel with its own Rtc engine. Each test signs the app's
 * account in, lets a Peer create, join, reject, cancel or leave a call, and then waits on the
 * app's screens, the float window, the chat and the server's channel state. later advances the
 * main looper while polling, opened drains started intents until the wanted screen appears, and
 * latest reads the newest conversation message through sync.checkout.
 */
package com.mirotix.android.wahoo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.object.UMSGroup;
import com.bean.pagasus.core.StatusEnums;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.AgoraMember;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.group.MemberHorizHolder2;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraCallAvtivity;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraGroupManager;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraGroupMemberInviteActivity;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraGroupTalkActivity;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraManager;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.widget.ConversationInputPanel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.attachment.ConversationLabel;
import app.sync.SyncObjectKey;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import standin.AgoraCommands;
import standin.FriendCommands;

/** Voice and video calls, 1:1 and in a group; the other side is a Peer with its own RTC engine. */
public class CallsTest extends AppTestBase {

    /** A Peer's RTC engine (made before the app's, which RtcEngine.destroy() then ends) and the uids it saw. */
    static class Rtc extends IRtcEngineEventHandler {
        /**
         * RTC uids of the remote users this engine currently sees in its channel. An entry is
         * added on join and removed when the user goes offline, so the size tells how many others
         * are connected.
         */
        final List<Integer> others = new ArrayList<>();
        final RtcEngine engine;

        Rtc() throws Exception {
            // The engine is created with this object as its event handler, so the two callbacks
            // below keep others up to date.
            engine = RtcEngine.create(null, "test", this);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            others.add(uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // The cast to Integer selects List.remove(Object). remove(int) would treat the uid as
            // an index and remove the wrong entry or throw.
            others.remove((Integer) uid);
        }
    }

    @Before
    public void allowCalls() {
        // Camera and microphone are granted up front so the call screens' permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Invitations are told apart by their item id in the robot's conversation, which each new account starts at 0.
        MessageUtils.latestAgoroInvite = -1;
    }

    /** Lets the main looper's clock run on (the invitation waits a second) until the condition holds. */
    private static void later(BooleanSupplier condition) {
        // waitFor keeps polling this lambda. Each poll first moves the main looper's clock on by
        // 100 ms, so delayed posts run while the test waits.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The screen of that class the app opened (waiting for it). */
    private static Intent opened(Class<? extends Activity> screen) {
        // A one-element array, because the lambda below can only capture effectively final locals.
        Intent[] found = new Intent[1];
        later(() -> {
            // Each poll drains every started intent. Intents for other screens are thrown away,
            // and if several match, the last one is kept.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The call's float window, when one shows. */
    private static View floatWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // The float window is told apart from activity views because its context is the
            // application itself.
            if (view.getContext() == RuntimeEnvironment.getApplication()) {
                return view;
            }
        }
        return null;
    }

    private static UMSJSONObject params(String channel) {
        return new UMSJSONObject("channelName", channel);
    }

    @Test
    public void aCalleeWhoAllowsCallsIsShownTheCall() throws Exception {
        // A Peer for the callee's number is created only to get its uid, and allowAgora is
        // switched on in that server profile before the same number signs into the app.
        server.accounts.byId(new Peer("13813000021").uid).profile.allowAgora = StatusEnums.ENABLE;
        String b = signIn("13813000021").pegasusUser.id;
        Peer a = new Peer("13813000022");
        launch(MainActivity.class);
        // agoraType 1 is a voice call and 2 is a video call, as the invite texts and the switch
        // test show.
        a.call("pegasus_agora.create", new UMSJSONObject("channelType", 1).append("agoraType", 1).append("targetIds", b),
                UMSJSONObject.class);
        // Passes only once the app starts the incoming call screen for the invitation.
        opened(AgoraCallAvtivity.class);
    }

    @Test
    public void theCalleeAnswersAVoiceCallThatEndsWhenTheCallerHangsUp() throws Exception {
        String b = signIn("13813000001").pegasusUser.id;
        Peer a = new Peer("13813000002");
        // A busy notice of an earlier call between the two, which the chat shows during this one.
        UMSMessage busy = new UMSMessage(null, a.uid, b, UMSConvType.DIRECT, UMSMessageType.NORMAL);
        busy.text = "busy";
        busy.attributes = new UMSJSONObject("type", "agora").append("channelName", "earlier").append("state", "busy");
        // The notice is sent into the direct conversation before the app launches, so it is
        // already in the history when the chat opens during the call.
        a.call("message.send", new UMSJSONObject("convId", new ConversationLabel(UMSConvType.DIRECT, b, a.uid).toString())
                .append("message", busy.toJSONObject()), UMSMessage.class);
        launch(MainActivity.class);
        // Friendship is created after launch, and the wait makes sure the app's local contact
        // store holds the caller before the call is placed.
        FriendCommands.makeFriends(server, server.accounts.byId(b), server.accounts.byId(a.uid));
        later(() -> Friend.searchOneById(a.uid) != null);
        // This engine is created before the app creates its own, as the Rtc comment requires.
        Rtc aRtc = new Rtc();
        UMSJSONObject call = a.call("pegasus_agora.create", new UMSJSONObject("channelType", 1).append("agoraType", 1)
                .append("targetIds", b), UMSJSONObject.class);
        String channel = call.getString("channelName");
        // The caller joins RTC with the token that create returned, so when the callee answers,
        // aRtc sees exactly one remote user.
        aRtc.engine.joinChannelWithUserAccount(call.getString("agoraToken"), channel, a.uid);

        // The activity is built from the intent the app started, which gives the test a controller
        // to pause, stop and destroy it later.
        ActivityController<AgoraCallAvtivity> controller =
                Robolectric.buildActivity(AgoraCallAvtivity.class, opened(AgoraCallAvtivity.class)).setup();
        AgoraCallAvtivity screen = controller.get();
        assertEquals(screen.getString(R.string.invite_you_join_agora_audio), screen.tvStatus.getText().toString());
        // Answer is pressed only after the screen holds its join token.
        waitFor(() -> screen.joinToken != null);
        clickText(screen.layoutController, screen.getString(R.string.answer_call));
        // The join is confirmed from both sides: the caller's engine reports one remote user, and
        // the server's channel lists the callee.
        later(() -> aRtc.others.size() == 1 && server.agora.channel(channel).joined.contains(b));
        assertTrue(texts(screen.layoutController).contains(screen.getString(R.string.hang_up)));

        // Leaving the call screen for the float window, and back.
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay permission granted, the small-window button finishes the screen. The
        // controller then takes it through teardown while the call stays alive.
        click(screen, R.id.btnSmallWindow);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        View window = floatWindow();
        assertTrue(window != null && texts(window).contains(screen.getString(R.string.plugin_voice_chat)));
        // A down and an up at the same point make a tap, which reopens the call screen.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AgoraCallAvtivity back = launch(AgoraCallAvtivity.class, opened(AgoraCallAvtivity.class));
        // Coming back removes the float window and shows hang up again, which shows the call was
        // kept.
        assertTrue(floatWindow() == null && texts(back.layoutController).contains(back.getString(R.string.hang_up)));
        BaseChatActivity chat = launch(BaseChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaseChatActivity.class)
                .putExtra(BaseChatActivity.EXTRA_CONV_TYPE, UMSConvType.DIRECT.getNumber())
                .putExtra(BaseChatActivity.EXTRA_DIRECT_NAME, b).putExtra(BaseChatActivity.EXTRA_FALLBACK_NAME, a.uid));
        // The chat is opened while the call runs, and its earlier busy notice renders as
        // agora_cancel_by_another. The call manager and the call screen must both be untouched by
        // this.
        waitFor(() -> texts(chat.conversationFragment.recyclerView).contains(chat.getString(R.string.agora_cancel_by_another)));
        assertTrue(AgoraManager.isAlive() && !back.isFinishing());

        // The caller ends its side twice, once on the server and once in RTC. After that the app's
        // screen finishes, the call manager is no longer alive, and check reports the channel
        // gone.
        assertTrue(a.call("pegasus_agora.leave", params(channel).append("messageId", "-"), Boolean.class));
        aRtc.engine.leaveChannel();
        later(back::isFinishing);
        assertFalse(AgoraManager.isAlive());
        assertFalse(a.call("pegasus_agora.check", params(channel), Boolean.class));
    }

    /** The latest message of the peer's conversation with the account (or the call robot), read by sync.checkout. */
    private static UMSJSONObject latest(Peer p, String with) {
        // Checks out one item (limit 1) of the direct conversation folder between the peer and the
        // other account, and returns that item's object, or null when there is no item. Exceptions
        // are wrapped so the helper can be called inside wait lambdas.
        try {
            UMSJSONObject folder = p.call("sync.checkout", new UMSJSONObject("folderID",
                    SyncObjectKey.ofDirectConversation(p.uid, with).toString()).append("limit", 1), UMSJSONObject.class);
            UMSJSONObject item = folder.getJSONArray("items").getJSONObject(0);
            return item == null ? null : item.getJSONObject("object");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The chat with the account (or group), its plugin panel opened on the plugin of that title. */
    private static BaseChatActivity callFromChat(UMSConvType type, String me, String peer, int plugin) {
        // For a direct chat, me goes in EXTRA_DIRECT_NAME and the other side in
        // EXTRA_FALLBACK_NAME. For a group, me is null and peer is the group id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseChatActivity.class)
                .putExtra(BaseChatActivity.EXTRA_CONV_TYPE, type.getNumber())
                .putExtra(BaseChatActivity.EXTRA_DIRECT_NAME, me).putExtra(BaseChatActivity.EXTRA_FALLBACK_NAME, peer);
        BaseChatActivity chat = launch(BaseChatActivity.class, intent);
        ConversationInputPanel input = chat.conversationFragment.inputPanel;
        // Opens the extension panel and idles the looper so the plugin pager fills, then clicks
        // the plugin labelled with the given string resource.
        input.extImageView.performClick();
        ShadowLooper.idleMainLooper();
        clickText(input.pluginsViewPager, chat.getString(plugin));
        return chat;
    }

    @Test
    public void theCallerSeesTheCalleeDecline() throws Exception {
        String a = signIn("13813000003").pegasusUser.id;
        Peer b = new Peer("13813000004");
        launch(MainActivity.class);
        callFromChat(UMSConvType.DIRECT, a, b.uid, R.string.plugin_voice_chat);
        AgoraCallAvtivity screen = launch(AgoraCallAvtivity.class, opened(AgoraCallAvtivity.class));
        // The caller's screen first shows that it is waiting for an answer.
        assertEquals(screen.getString(R.string.waiting_agor_be_answer), screen.tvStatus.getText().toString());
        // The callee receives the invitation as a message from the call robot, and the message's
        // attributes carry the channel name.
        UMSJSONObject invite = latest(b, AgoraCommands.ROBOT);
        String channel = invite.getJSONObject("attributes").getString("channelName");
        // Waits until the screen holds the same channel, so the reject below targets this call.
        later(() -> channel.equals(screen.channelName));

        // A reject names the creator and the invitation message. The caller's screen then closes
        // with the busy toast, a reject message lands in the direct chat, and check reports the
        // channel gone.
        assertTrue(b.call("pegasus_agora.reject", params(channel).append("creatorId", a)
                .append("messageId", invite.getString("objectID")), Boolean.class));
        later(screen::isFinishing);
        assertEquals(screen.getString(R.string.busy_to_answer_agora), toast());
        assertFalse(AgoraManager.isAlive());
        assertEquals("reject", latest(b, a).getJSONObject("attributes").getString("state"));
        assertFalse(b.call("pegasus_agora.check", params(channel), Boolean.class));
    }

    @Test
    public void theRingingStopsWhenTheCallerCancels() throws Exception {
        String b = signIn("13813000005").pegasusUser.id;
        Peer a = new Peer("13813000006");
        launch(MainActivity.class);
        // A video call (agoraType 2), shown on the callee's screen with the video invite text.
        String channel = a.call("pegasus_agora.create", new UMSJSONObject("channelType", 1).append("agoraType", 2)
                .append("targetIds", b), UMSJSONObject.class).getString("channelName");
        AgoraCallAvtivity screen = launch(AgoraCallAvtivity.class, opened(AgoraCallAvtivity.class));
        assertEquals(screen.getString(R.string.invite_you_join_agora_video), screen.tvStatus.getText().toString());

        // The first cancel succeeds and closes the ringing screen and the call manager, leaving a
        // cancel message in the chat. A second cancel of the same channel returns false.
        assertTrue(a.call("pegasus_agora.cancel", params(channel).append("targetIds", b), Boolean.class));
        later(screen::isFinishing);
        assertFalse(AgoraManager.isAlive());
        assertEquals("cancel", latest(a, b).getJSONObject("attributes").getString("state"));
        assertFalse(a.call("pegasus_agora.cancel", params(channel).append("targetIds", b), Boolean.class));
    }

    @Test
    public void aVideoCallSwitchesToVoice() throws Exception {
        String a = signIn("13813000007").pegasusUser.id;
        Peer b = new Peer("13813000008");
        launch(MainActivity.class);
        FriendCommands.makeFriends(server, server.accounts.byId(a), server.accounts.byId(b.uid));
        later(() -> Friend.searchOneById(b.uid) != null);
        Rtc bRtc = new Rtc();
        // Video is enabled on the peer's engine so its stream reaches the app and fills
        // remoteContainer.
        bRtc.engine.enableVideo();
        callFromChat(UMSConvType.DIRECT, a, b.uid, R.string.plugin_video_chat);
        AgoraCallAvtivity screen = launch(AgoraCallAvtivity.class, opened(AgoraCallAvtivity.class));
        UMSJSONObject invite = latest(b, AgoraCommands.ROBOT).getJSONObject("attributes");
        // The robot's invitation carries agoraType 2 for this video call.
        assertEquals(2, invite.getValueAsInt("agoraType", 0));
        String channel = invite.getString("channelName");
        // The peer takes a token from the server join and uses it to join RTC. The wait needs both
        // the remote view in the app and the app's user seen by the peer.
        String token = b.call("pegasus_agora.join", params(channel).append("messageId", "-"), String.class);
        bRtc.engine.joinChannelWithUserAccount(token, channel, b.uid);
        later(() -> screen.remoteContainer.getChildCount() == 1 && !bRtc.others.isEmpty());

        // Switching to audio sends a switch invitation from the robot, shows the mute control,
        // drops the remote video view and sets the server's channel type to 1.
        clickText(screen.layoutController, screen.getString(R.string.change_to_audio_call));
        later(() -> "switch".equals(latest(b, AgoraCommands.ROBOT).getJSONObject("attributes").getString("state")));
        later(() -> texts(screen.layoutController).contains(screen.getString(R.string.mute)));
        assertEquals(0, screen.remoteContainer.getChildCount());
        assertEquals(1, server.agora.channel(channel).agoraType);

        // Hanging up finishes the screen and posts a direct message whose text starts with
        // chat_time formatted with an empty argument. After that the channel no longer exists.
        clickText(screen.layoutController, screen.getString(R.string.hang_up));
        later(() -> latest(b, a) != null);
        assertTrue(screen.isFinishing());
        assertTrue(latest(b, a).getString("text").startsWith(screen.getString(R.string.chat_time, "")));
        assertFalse(b.call("pegasus_agora.check", params(channel), Boolean.class));
    }

    @Test
    public void aCallCancelledBeforeItIsSeenDoesNotRing() throws Exception {
        Peer a = new Peer("13813000009");
        String b = signIn("13813000011").pegasusUser.id;
        // The call is created and cancelled before the app launches, so the app only learns of it
        // while syncing.
        String channel = a.call("pegasus_agora.create", new UMSJSONObject("channelType", 1).append("agoraType", 1)
                .append("targetIds", b), UMSJSONObject.class).getString("channelName");
        assertTrue(a.call("pegasus_agora.cancel", params(channel).append("targetIds", b), Boolean.class));

        launch(MainActivity.class);
        String robot = SyncObjectKey.ofDirectConversation(b, AgoraCommands.ROBOT).toString();
        // Waits until the robot conversation's entry in the account's conversation list has read
        // equal to 0. The default of -1 means a missing attribute never matches.
        later(() -> server.sync.find(SyncObjectKey.ofConvList(b)).item(robot).attributes.getValueAsInt("read", -1) == 0);
        // The app's own check of the channel also reports it gone.
        assertFalse(await(GroukSdk.getInstance().checkChannel(channel)));
        // A full second of looper time passes so any delayed invitation handling has run, and then
        // no started intent may target the call screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(AgoraCallAvtivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /** The accounts the group call screen shows as in the call. */
    private static List<String> joined(AgoraGroupTalkActivity screen) {
        List<String> ids = new ArrayList<>();
        // A null adapter counts as nobody joined. The order follows the adapter's data, and the
        // equals checks below depend on that order.
        for (AgoraMember m : screen.adapter == null ? new ArrayList<AgoraMember>() : screen.adapter.getData()) {
            if (m.isJoined()) {
                ids.add(m.getUid());
            }
        }
        return ids;
    }

    /** The peer answers its invitation to the channel: joins it and its RTC channel, and reports its RTC uid. */
    private static void answer(Peer p, Rtc rtc, String channel) throws Exception {
        // The three steps a member takes to answer: join on the server for a token, join RTC with
        // it, then report its uid. The account uid is passed as agoraUid.
        String token = p.call("pegasus_agora.join", params(channel).append("messageId", "-"), String.class);
        rtc.engine.joinChannelWithUserAccount(token, channel, p.uid);
        assertTrue(p.call("pegasus_agora.report_uid", params(channel).append("agoraUid", p.uid), Boolean.class));
    }

    @Test
    public void aGroupCallTheInvitedJoinAndLeave() throws Exception {
        String a = signIn("13813000012").pegasusUser.id;
        Peer b = new Peer("13813000013");
        Peer c = new Peer("13813000014");
        // B creates the group with the app's account and C as the other members.
        String gid = b.call("pegasus_group.create", new UMSJSONObject("uids", a + "," + c.uid), UMSGroup.class).objectId;
        launch(MainActivity.class);
        Rtc bRtc = new Rtc();
        Rtc cRtc = new Rtc();
        // The group chat's voice plugin opens the member picker (A is checked and locked); B and C are picked.
        callFromChat(UMSConvType.GROUP, null, gid, R.string.plugin_voice_chat);
        AgoraGroupMemberInviteActivity picker = launch(AgoraGroupMemberInviteActivity.class,
                opened(AgoraGroupMemberInviteActivity.class));
        // The picker's confirm button starts disabled.
        assertFalse(picker.titleBar.textBtn.isEnabled());
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // A fixed large layout lets all three rows bind. The wait ends once the holder at position
        // 2 exists.
        later(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            return list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null;
        });
        // Clicks every row except A's, so B and C are picked and confirm becomes enabled.
        for (int i = 0; i < 3; i++) {
            MemberHorizHolder2 row = (MemberHorizHolder2) list.findViewHolderForAdapterPosition(i);
            if (!a.equals(row.item.userId)) {
                row.itemView.performClick();
            }
        }
        assertTrue(picker.titleBar.textBtn.isEnabled());
        picker.titleBar.textBtn.performClick();
        AgoraGroupTalkActivity screen = launch(AgoraGroupTalkActivity.class, opened(AgoraGroupTalkActivity.class));
        later(() -> screen.channelName != null);
        String channel = screen.channelName;
        // C's invitation from the robot carries the group id.
        assertEquals(gid, latest(c, AgoraCommands.ROBOT).getJSONObject("attributes").getString("gid"));

        answer(b, bRtc, channel);
        // After B answers, joined lists A and B, while the member data still holds all three.
        later(() -> joined(screen).equals(Arrays.asList(a, b.uid)) && screen.adapter.getData().size() == 3);
        answer(c, cRtc, channel);
        later(() -> joined(screen).equals(Arrays.asList(a, b.uid, c.uid)));
        // B leaves on the server and in RTC, and the screen drops B from joined.
        assertTrue(b.call("pegasus_agora.leave", params(channel).append("messageId", "-"), Boolean.class));
        bRtc.engine.leaveChannel();
        later(() -> joined(screen).equals(Arrays.asList(a, c.uid)));

        // A's hang up closes the screen and ends the group manager, but the channel stays for C.
        // It only disappears once C, the last one in it, leaves.
        clickText(screen.layoutController, screen.getString(R.string.hang_up));
        later(screen::isFinishing);
        assertFalse(AgoraGroupManager.isAlive());
        assertTrue(c.call("pegasus_agora.check", params(channel), Boolean.class));
        assertTrue(c.call("pegasus_agora.leave", params(channel).append("messageId", "-"), Boolean.class));
        assertFalse(c.call("pegasus_agora.check", params(channel), Boolean.class));
    }
}

/*
 * Exercises the chat screen against the test server, with Peer accounts sending, reading and
 * checking folders through server calls. openChat goes through ChatUtils.redirectToChat as the app
 * does and launches the intent that started; send types into the input panel and idles the looper
 * so the send runs. items and awaitItems read a conversation folder as a given account sees it,
 * the latter polling until it holds an exact count. sentRow waits until a row is a BaseSendHolder
 * whose message has a server object ID, which is how tests know a send finished before acting on
 * that row. The offline test stops the server and restarts it on the same ports in a finally
 * block.
 */
package com.mirotix.android.wahoo.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncObjectType;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.db.Outboxs;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.BaseSendHolder;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.SystemMessageReceiveHolder;
import com.mirotix.android.wahoo.ui.search.MessageForwardContactChooseActivity;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.widget.ConversationInputPanel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.attachment.ConversationLabel;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;
import standin.Folder;

/** A chat between the app's account and others: send, read receipts, drafts, outbox, withdraw, forward, burn, mentions. */
public class ChatTest extends AppTestBase {

    /** Opens the chat as a chat-list row does. */
    static BaseChatActivity openChat(ConversationLabel label) {
        ChatUtils.redirectToChat(RuntimeEnvironment.getApplication(), label);
        // Takes the application's next started activity as the chat intent, so any other start in
        // between would be launched instead.
        return launch(BaseChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static ConversationLabel direct(String me, Peer peer) {
        // The label is written from me's side; a peer finds its own target through label.resolve.
        return new ConversationLabel(UMSConvType.DIRECT, me, peer.uid);
    }

    /** Types the text and taps send. */
    static void send(BaseChatActivity chat, String text) {
        ConversationInputPanel panel = chat.conversationFragment.inputPanel;
        panel.editText.setText(text);
        // Puts the cursor at the end so later input goes after the text.
        panel.editText.setSelection(text.length());
        // Lets the panel react to the text change, which shows the send button for non-blank text,
        // before the click.
        ShadowLooper.idleMainLooper();
        panel.sendButton.performClick();
        // Advances the looper one second so the send and the work it posts run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The items of a folder as the account checks it out. */
    static UMSJSONArray items(Peer peer, ConversationLabel label) throws Exception {
        // Asks for at most 50 items, so a conversation holding more than 50 would never reach a
        // larger expected count in awaitItems.
        return peer.call("sync.checkout", new UMSJSONObject("folderID", SyncObjectKey.ofConversation(label).toString())
                .append("limit", 50), UMSJSONObject.class).getJSONArray("items");
    }

    /** The messages of the conversation once it holds count of them. */
    static UMSJSONArray awaitItems(Peer peer, ConversationLabel label, int count) {
        // A one-element array lets the lambda store the last read; checked exceptions from the
        // call are wrapped because the condition cannot throw them.
        UMSJSONArray[] items = new UMSJSONArray[1];
        waitFor(() -> {
            try {
                items[0] = items(peer, label);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Waits for an exact count; a folder already holding more keeps waiting until waitFor
            // gives up.
            return items[0].size() == count;
        });
        return items[0];
    }

    static UMSJSONObject message(UMSJSONArray items, int index) {
        return items.getJSONObject(index).getJSONObject("object");
    }

    static <H> H holder(BaseChatActivity chat, int position) {
        // Unchecked cast to whatever type the caller expects; a holder of another type fails only
        // where it is used, and an unbound position gives null.
        return (H) chat.conversationFragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Waits for the message row to be sent (its send state settled by the server's copy). */
    static BaseSendHolder sentRow(BaseChatActivity chat, int position) {
        // The holder is looked up again on each poll because the row can be rebound once the
        // server's copy arrives.
        waitFor(() -> holder(chat, position) instanceof BaseSendHolder
                && ((BaseSendHolder) holder(chat, position)).message.getUMSMessage().getObjectID() != null);
        return holder(chat, position);
    }

    /** Taps the row of the latest popup menu that shows text. */
    static void pick(String text) {
        // Clicks the view showing text in the latest dialog, so the menu must be the most recently
        // shown dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The peer sends a text, as its client does. */
    static void peerSends(Peer peer, ConversationLabel label, String text) throws Exception {
        // The message has no object ID; its target is resolved from the peer's side of the label.
        UMSMessage message = new UMSMessage(null, peer.uid, label.resolve(peer.uid), label.conversationType, UMSMessageType.NORMAL);
        message.text = text;
        peer.call("message.send", new UMSJSONObject("convId", label.toString()).append("message", message.toJSONObject()),
                UMSMessage.class);
    }

    @Test
    public void textWithEmojiArrivesUnreadAndIsSeenRead() throws Exception {
        String me = signIn("13806000001").pegasusUser.id;
        Peer b = new Peer("13806000002");
        ConversationLabel label = direct(me, b);
        peerSends(b, label, "hi");
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = main.chatListFragment.conversationList;
        // The chat is opened through the chat list row rather than openChat, so the row's click is
        // covered too.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BaseChatActivity chat = launch(BaseChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(label, chat.getConvId());
        ConversationInputPanel panel = chat.conversationFragment.inputPanel;
        panel.editText.setText("hello ");
        // With the cursor at position 6, after "hello ", the emoji goes at the end.
        panel.editText.setSelection(6);
        panel.emotionImageView.performClick();
        waitFor(() -> panel.emotionLayout.emojisRecV.findViewHolderForAdapterPosition(0) != null);
        panel.emotionLayout.emojisRecV.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        panel.sendButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        UMSJSONArray items = awaitItems(b, label, 2);
        // Index 1 is our message, after B's "hi" at index 0; the first emoji cell appends its
        // character after "hello ".
        assertEquals("hello \uD83D\uDE00", message(items, 1).getString("text"));
        // Defaults to -1 if the item has no itemID.
        int itemId = items.getJSONObject(1).getValueAsInt("itemID", -1);
        UMSJSONObject listItem = b.call("sync.checkout", new UMSJSONObject("folderID", SyncObjectKey.ofConvList(b.uid).toString()),
                UMSJSONObject.class).getJSONArray("items").getJSONObject(0);
        // The read mark on B's conversation list item is below our item's ID, so B has not read it
        // yet.
        assertTrue("unread", listItem.getJSONObject("attributes").getValueAsInt("read", -1) < itemId);
        // A single check before B reads; B's conversation.read with this itemID turns it into a
        // double check.
        assertEquals(R.mipmap.ic_single_check_small, readIcon(sentRow(chat, 1)));

        b.call("conversation.read", new UMSJSONObject("folderID", SyncObjectKey.ofConversation(label).toString())
                .append("read", itemId), Boolean.class);
        waitFor(() -> readIcon(holder(chat, 1)) == R.mipmap.ic_double_check_small);
    }

    static int readIcon(Object holder) {
        // Gives 0 when the holder is not a send row or has no left drawable, otherwise the
        // resource the drawable was created from.
        Drawable icon = holder instanceof BaseSendHolder ? ((BaseSendHolder) holder).tvReadState.getCompoundDrawables()[0] : null;
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void typedTextLeftBecomesADraftAndEmptyTextIsNotSent() throws Exception {
        String me = signIn("13806000003").pegasusUser.id;
        Peer b = new Peer("13806000004");
        ConversationLabel label = direct(me, b);
        ChatUtils.redirectToChat(RuntimeEnvironment.getApplication(), label);
        // Built through a controller so pause, stop and destroy can be driven by hand below.
        ActivityController<BaseChatActivity> screen = Robolectric.buildActivity(BaseChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ConversationInputPanel panel = screen.get().conversationFragment.inputPanel;
        panel.editText.setText("   ");
        ShadowLooper.idleMainLooper();
        // performClick runs the listener even on a hidden button, so the click below checks that
        // the send handler itself refuses blank text, as the empty folder later shows.
        assertEquals(View.GONE, panel.sendButton.getVisibility());
        panel.sendButton.performClick();
        panel.editText.setText("see you later");
        // Leaving the screen with text keeps it as a draft, which the reopened chat restores.
        screen.pause().stop().destroy();

        assertEquals("see you later", openChat(label).conversationFragment.inputPanel.editText.getText().toString());
        assertEquals(0, items(b, label).size());
        try {
            // The server also refuses a blank text, with an error mentioning "empty message".
            b.call("message.send", new UMSJSONObject("convId", label.toString())
                    .append("message", new UMSJSONObject("text", " ")), UMSMessage.class);
            assertTrue("an empty message was stored", false);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("empty message"));
        }
    }

    @Test
    public void offlineSendStaysInTheOutboxAndGoesWhenConnected() throws Exception {
        String me = signIn("13806000005").pegasusUser.id;
        Peer b = new Peer("13806000006");
        ConversationLabel label = direct(me, b);
        BaseChatActivity chat = openChat(label);
        // Ports are saved before stopping so the server can come back on the same ports the app
        // already uses.
        int[] ports = {server.apiPort(), server.filePort(), server.gatewayPort()};
        server.stop();
        try {
            send(chat, "are you there?");
            // With the server down, the row shows the failure marker and the message waits in the
            // outbox as failed.
            waitFor(() -> holder(chat, 0) != null && ((BaseSendHolder) holder(chat, 0)).imgSendFailed.getVisibility() == View.VISIBLE);
            List<UMSMessage> outbox = Outboxs.getMessages(label);
            assertEquals(1, outbox.size());
            assertEquals(UMSMessage.Status.MSG_STATUS_FAILED, outbox.get(0).getStatus());
        } finally {
            // Restarts the server even if an assertion fails.
            server.listen(ports[0], ports[1], ports[2]);
        }
        ((BaseSendHolder) holder(chat, 0)).imgSendFailed.performClick();
        // Tapping the failure marker resends the message from the outbox.
        assertEquals("are you there?", message(awaitItems(b, label, 1), 0).getString("text"));
        // The outbox reports null, not an empty list, once nothing is left.
        waitFor(() -> Outboxs.getMessages(label) == null);
    }

    @Test
    public void aSentMessageIsCollectedCopiedAndWithdrawnOnBothSides() throws Exception {
        String me = signIn("13806000007").pegasusUser.id;
        Peer b = new Peer("13806000008");
        ConversationLabel label = direct(me, b);
        BaseChatActivity chat = openChat(label);
        send(chat, "oops");
        String id = message(awaitItems(b, label, 1), 0).getString("objectID");

        sentRow(chat, 0).messageContainer.performLongClick();
        pick(chat.getString(R.string.menu_collection));
        waitFor(() -> chat.getString(R.string.collect_success).equals(toast()));
        // The collection is stored on my account under the message's object ID.
        assertEquals(id, server.accounts.byId(me).collections.get(0).collectionId);
        sentRow(chat, 0).messageContainer.performLongClick();
        pick(chat.getString(R.string.copy));
        assertEquals("oops", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());

        try {
            // The receiver cannot withdraw a message it did not send.
            b.call("message.delete", new UMSJSONObject("messageId", id), Boolean.class);
            assertTrue("the receiver withdrew it", false);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not the caller's message"));
        }
        sentRow(chat, 0).messageContainer.performLongClick();
        pick(chat.getString(R.string.revoke));
        // Withdrawing replaces the row with a system notice; on the server the item stays, marked
        // deleted.
        waitFor(() -> holder(chat, 0) instanceof SystemMessageReceiveHolder);
        assertEquals(chat.getString(R.string.you_retract_message),
                ((SystemMessageReceiveHolder) holder(chat, 0)).text.getText().toString());
        assertTrue(message(items(b, label), 0).getJSONObject("attributes").getValueAsBoolean("deleted", false));
    }

    @Test
    public void forwardsOneAndSeveralMessagesToAThirdAccount() throws Exception {
        String me = signIn("13806000009").pegasusUser.id;
        Peer b = new Peer("13806000010");
        Peer c = new Peer("13806000011");
        // Saves c as a local friend so the forward chooser can list it; the test takes its first
        // row as c.
        Friend.saveOrUpdate(c.login.pegasusUser);
        ConversationLabel label = direct(me, b);
        BaseChatActivity chat = openChat(label);
        send(chat, "first");
        // Waiting for the first send to settle before the second keeps their order fixed.
        sentRow(chat, 0);
        send(chat, "second");
        sentRow(chat, 1);

        sentRow(chat, 0).messageContainer.performLongClick();
        pick(chat.getString(R.string.forward));
        MessageForwardContactChooseActivity single = launch(MessageForwardContactChooseActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> single.searchResultRecyclerView.findViewHolderForAdapterPosition(0) != null);
        single.searchResultRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ConversationLabel withC = direct(me, c);
        UMSJSONObject forwarded = message(awaitItems(c, withC, 1), 0);
        assertEquals("first", forwarded.getString("text"));
        assertEquals(me, forwarded.getString("from"));

        sentRow(chat, 0).messageContainer.performLongClick();
        pick(chat.getString(R.string.multy_choose));
        waitFor(() -> sentRow(chat, 0).checkbox.getVisibility() == View.VISIBLE);
        sentRow(chat, 0).messageContainer.performClick();
        ShadowLooper.idleMainLooper();
        sentRow(chat, 1).messageContainer.performClick();
        ShadowLooper.idleMainLooper();
        chat.conversationFragment.inputPanel.btnTransfer.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        // The multi-forward chooser is started for a result, which is passed back to the chat by
        // hand below.
        Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
        ForwardObjectMulteChooseActivity many = launch(ForwardObjectMulteChooseActivity.class, choose);
        waitFor(() -> many.searchResultRecyclerView.findViewHolderForAdapterPosition(0) != null);
        many.searchResultRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        many.titleBar.textBtn.performClick();
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(many).getResultIntent());
        // C then holds 3 items: the single forward plus the two; their order is not fixed, so they
        // are compared as a set.
        UMSJSONArray items = awaitItems(c, withC, 3);
        assertEquals(new HashSet<>(Arrays.asList("first", "second")),
                new HashSet<>(Arrays.asList(message(items, 1).getString("text"), message(items, 2).getString("text"))));
        // Choose mode ends once the forward is done.
        waitFor(() -> !chat.conversationFragment.inChooseModel());
    }

    @Test
    public void burnAfterReadingMessageIsGoneOnceReadForTheSetTime() throws Exception {
        String me = signIn("13806000012").pegasusUser.id;
        Peer b = new Peer("13806000013");
        ConversationLabel label = direct(me, b);
        BaseChatActivity chat = openChat(label);
        chat.titleBar.btnMenu.performClick();
        MessageBurnableSettingActivity setting = launch(MessageBurnableSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(() -> setting.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // The done button stays disabled until an option is chosen.
        assertFalse(setting.titleBar.textBtn.isEnabled());
        setting.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        setting.titleBar.textBtn.performClick();
        ShadowLooper.idleMainLooper();
        // The first option sets a burn time of 10.
        assertEquals(10, chat.burnTime());
        send(chat, "read me once");
        UMSJSONObject item = awaitItems(b, label, 1).getJSONObject(0);
        assertEquals(10, item.getJSONObject("object").getJSONObject("attributes").getValueAsInt("burnTime", 0));
        sentRow(chat, 0);

        Thread.sleep(3000); // the receiver reads it a while after it was sent: the sender counts from that read
        b.call("conversation.read", new UMSJSONObject("folderID", SyncObjectKey.ofConversation(label).toString())
                .append("read", item.getValueAsInt("itemID", -1)), Boolean.class);
        waitFor(() -> readIcon(holder(chat, 0)) == R.mipmap.ic_double_check_small);
        // The server records when B read the item; the countdown is measured from that time.
        long readAt = server.sync.readers(item.getString("objectID")).get(b.uid);
        // With burnTime 10 the row must survive every check until 9 seconds after B's read; each
        // pass advances the looper one second so the timers run.
        while (System.currentTimeMillis() < readAt + 9000) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("gone before its time", 1, chat.conversationFragment.adapter.getItemCount());
            Thread.sleep(200);
        }
        // Then the row must be removed.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return chat.conversationFragment.adapter.getItemCount() == 0;
        });
    }

    @Test
    public void mentionInAGroupReachesTheMentionedMember() throws Exception {
        String me = signIn("13806000014").pegasusUser.id;
        Peer b = new Peer("13806000015");
        Peer c = new Peer("13806000016");
        UMSGroup group = new UMSGroup();
        // A new group is put straight into the server's sync store, with its conversation folder's
        // members added by hand.
        group.objectId = SyncObjectType.GROUP.newObjectID();
        group.name = "friends";
        server.sync.putObject(group);
        ConversationLabel label = new ConversationLabel(UMSConvType.GROUP, null, group.objectId);
        Folder folder = server.sync.folder(SyncObjectKey.ofConversation(label));
        folder.members.add(me);
        folder.members.add(b.uid);
        folder.members.add(c.uid);

        BaseChatActivity chat = openChat(label);
        ConversationInputPanel panel = chat.conversationFragment.inputPanel;
        panel.editText.getText().append("hi ");
        // Typing "@" in a group starts the member selector for a result, with the group's ID as
        // gid.
        panel.editText.getText().append("@");
        ShadowLooper.idleMainLooper();
        Intent selector = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(group.objectId, selector.getStringExtra("gid"));
        // The selector's result names the mentioned member by motion_uid and motion_name.
        shadowOf(chat).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putExtra("motion_uid", b.uid).putExtra("motion_name", "bee"));
        ShadowLooper.idleMainLooper();
        panel.sendButton.performClick();

        UMSJSONObject sent = message(awaitItems(b, label, 1), 0);
        // Only B is listed in mentions, yet C still receives the message.
        assertTrue(sent.getJSONObject("attributes").getJSONArray("mentions").contains(b.uid));
        assertFalse(sent.getJSONObject("attributes").getJSONArray("mentions").contains(c.uid));
        assertEquals(1, items(c, label).size());
    }

    @Test
    public void clearedHistoryAndMutingAreTheCallersOwn() throws Exception {
        String me = signIn("13806000017").pegasusUser.id;
        Peer b = new Peer("13806000018");
        ConversationLabel label = direct(me, b);
        peerSends(b, label, "old");
        SyncObjectKey conversation = SyncObjectKey.ofConversation(label);
        // Waits until the peer's message has synced locally.
        waitFor(() -> SyncUtils.getLatestItem(conversation) != null);
        GroukSdk sdk = GroukSdk.getInstance();
        // Turns push off for this conversation in my own conversation list.
        assertTrue(await(sdk.setPush(SyncObjectKey.ofConvList(me).toString(), conversation.toString(), false)));
        assertTrue(await(sdk.clearHistory(label)));
        // Removes the local folder as well, so the reopened chat rebuilds from the server.
        SyncUtils.deleteFolder(conversation);
        peerSends(b, label, "new");

        BaseChatActivity chat = openChat(label);
        waitFor(() -> chat.conversationFragment.adapter.getItemCount() == 1);
        // After the clear, only the new message shows.
        assertEquals("new", chat.conversationFragment.adapter.messageList.get(0).getUMSMessage().getText());
        // pulled down for older messages
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(chat.conversationFragment.swipeRefreshLayout)).onRefresh();
        waitFor(() -> !chat.conversationFragment.isRefreshOrLoadMore);
        // Loading older messages brings back nothing cleared, while B still has both messages on
        // the server.
        assertEquals(1, chat.conversationFragment.adapter.getItemCount());
        assertEquals(2, items(b, label).size());
        SyncItem mine = server.sync.find(SyncObjectKey.ofConvList(me)).item(conversation.toString());
        // Muting changed only my entry; B's entry keeps push at its default of true.
        assertFalse(mine.attributes.getValueAsBoolean("push", true));
        assertTrue(server.sync.find(SyncObjectKey.ofConvList(b.uid)).item(conversation.toString()).attributes.getValueAsBoolean("push", true));
    }
}

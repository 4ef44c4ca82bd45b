/*
 * Tests of collections for a signed-in account A with a friend B who makes the things to collect.
 * The first test collects a message through the SDK and a moment through the moments menu. It
 * checks that tabs 1 and 2 each list and open one item, sends the message into the chat through
 * CollectionPlugin, then deletes, edits and deletes again until the SDK's list is empty. After
 * that, a group file and a group picture are collected and listed on tabs 3 and 4, and the server
 * refuses a stranger with 404. The second test collects a photo moment with no text and opens it.
 * Later steps reuse the screen, list and tabs from earlier ones, so the order of steps matters.
 */
package com.mirotix.android.wahoo.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.UMSException;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.object.UMSGroup;
import com.bean.pagasus.core.CollectionTypeEnums;
import com.google.android.material.tabs.TabLayout;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.adapter.collections.holder.GroupPicCollectionViewHolder;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;
import com.mirotix.android.wahoo.ui.conversation.extra.CollectionPlugin;
import com.mirotix.android.wahoo.ui.conversation.extra.Plugin;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.BaseMomentHolder;
import com.mirotix.android.wahoo.ui.moment.UserMomentsActivity;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.attachment.ConversationLabel;
import app.friend.bean.CollectionItem;
import app.sync.SyncObjectKey;
import standin.FriendCommands;

/** Collections: a message and a moment collected, listed by tab, opened, sent into a chat, edited, deleted; a group
 * file and picture listed by tab; a photo moment without words listed and opened. */
public class CollectionsTest extends AppTestBase {

    /** Picks the entry of the menu just shown. */
    private static void clickMenu(String entry) {
        // The menu is the newest dialog; its entry is waited for before the click, since the
        // menu's rows may not be filled at once.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> texts(menu).contains(entry));
        clickText(menu, entry);
    }

    @Test
    public void collectedThingsListUnderTheirTabsOpenGoIntoAChatAndDelete() throws Exception {
        String a = signIn("13810000006").pegasusUser.id;
        Peer b = new Peer("13810000007");
        // Friendship is made on the server directly, and the wait makes sure the app's local
        // Friend table knows B.
        FriendCommands.makeFriends(server, server.accounts.byId(a), server.accounts.byId(b.uid));
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> Friend.isExists(b.uid));
        // B writes to A; A collects the message.
        ConversationLabel label = new ConversationLabel(UMSConvType.DIRECT, a, b.uid);
        // The message is built with no id and sent by B; the server's reply replaces it, so
        // objectID is the id the server gave it.
        UMSMessage message = new UMSMessage(null, b.uid, a, UMSConvType.DIRECT, UMSMessageType.NORMAL);
        message.text = "keep this";
        message = b.call("message.send", new UMSJSONObject("convId", label.toString()).append("message",
                message.toJSONObject()), UMSMessage.class);
        // A collects the message through the SDK by that id.
        assertTrue(await(GroukSdk.getInstance().collect(CollectionTypeEnums.MESSAGE, message.objectID)));
        // A likes B's moment and collects it from its menu.
        b.call("pegasus_moment.send", new UMSJSONObject("pegasusMoment", new UMSJSONObject("content", "a day out")
                .append("momentType", 0).append("viewType", 2)), String.class);
        UserMomentsActivity moments = launch(UserMomentsActivity.class,
                new Intent().putExtra("uid", b.uid));
        RecyclerView momentList = moments.findViewById(R.id.recyclerView);
        waitFor(() -> momentList.findViewHolderForAdapterPosition(0) != null);
        BaseMomentHolder row = (BaseMomentHolder) momentList.findViewHolderForAdapterPosition(0);
        // The moment is liked first, and the wait for A's nickname in the row makes sure the like
        // is shown before the menu is opened again to collect.
        row.menuBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLike).performClick();
        waitFor(() -> texts(row.itemView).contains(server.accounts.byId(a).profile.nickName));
        row.menuBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCollect).performClick();
        waitFor(() -> moments.getString(R.string.collect_success).equals(toast()));

        click(main, R.id.tabMe);
        clickText(main.meMenuList, main.getString(R.string.menu_collection));
        CollectionsActivity screen = launch(CollectionsActivity.class, nextScreen(main));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The first tab lists everything, so both collections show there.
        waitFor(() -> screen.adapter.getItemCount() == 2);
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // Each pair is a tab index and the text its one item must show: tab 1 the message, tab 2
        // the moment; each item opens a detail screen with that text.
        String[][] tabTexts = {{"1", "keep this"}, {"2", "a day out"}};
        for (String[] tab : tabTexts) {
            tabs.getTabAt(Integer.parseInt(tab[0])).select();
            waitFor(() -> screen.adapter.getItemCount() == 1 && texts(list).contains(tab[1]));
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            CollectionDetailActivity detail = launch(CollectionDetailActivity.class, nextScreen(screen));
            assertTrue(texts(detail.contentContainer).contains(tab[1]));
        }

        // Into the chat with B through the chat's collection plugin: the message goes to B again.
        ChatUtils.redirectToChat(RuntimeEnvironment.getApplication(), label);
        BaseChatActivity chat = launch(BaseChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (Plugin plugin : chat.conversationFragment.inputPanel.extension.plugins) {
            if (plugin instanceof CollectionPlugin) {
                // Clicking the chat's CollectionPlugin starts the screen that lists collections to
                // send.
                plugin.onClick();
            }
        }
        MessageCollectionsActivity plugin = launch(MessageCollectionsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView choices = plugin.findViewById(R.id.recyclerView);
        waitFor(() -> texts(choices).contains("keep this"));
        // The row at position 1 is picked; the checks below show it was the message that got sent.
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(plugin::isFinishing);
        // B reads the conversation and finds two messages, its own and the one A sent again from
        // the collection.
        UMSJSONArray items = b.call("sync.checkout", new UMSJSONObject("folderID", SyncObjectKey.ofConversation(label)
                .toString()).append("limit", 50), UMSJSONObject.class).getJSONArray("items");
        assertEquals(2, items.size());
        UMSJSONObject sent = items.getJSONObject(1).getJSONObject("object");
        assertEquals("keep this", sent.getString("text"));
        assertEquals(a, sent.getString("from"));

        // Deleted from the list's long-press menu; the message edited from the detail's menu, then deleted there.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        clickMenu(screen.getString(R.string.del));
        waitFor(() -> screen.adapter.getItemCount() == 0);
        // Back on the first tab, only the message remains.
        tabs.getTabAt(0).select();
        waitFor(() -> screen.adapter.getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        CollectionDetailActivity shown = launch(CollectionDetailActivity.class, nextScreen(screen));
        // A forward started and cancelled leaves the detail's menu working.
        click(shown, R.id.btnMenu);
        clickMenu(screen.getString(R.string.forward));
        // The forward screen is left with RESULT_CANCELED; opening the menu again must show a new
        // dialog, not the forward menu.
        shadowOf(shown).receiveResult(nextScreen(shown), Activity.RESULT_CANCELED, null);
        Dialog forwardMenu = ShadowDialog.getLatestDialog();
        click(shown, R.id.btnMenu);
        assertNotSame(forwardMenu, ShadowDialog.getLatestDialog());
        clickMenu(screen.getString(R.string.edit));
        MessageCollectionEditActivity edit = launch(MessageCollectionEditActivity.class, nextScreen(shown));
        edit.editText.setText("keep this, edited");
        // Saving finishes the edit screen, which then opens a detail screen with the new text; the
        // list must show it too.
        click(edit, R.id.textBtn);
        waitFor(edit::isFinishing);
        CollectionDetailActivity detail = launch(CollectionDetailActivity.class, nextScreen(edit));
        assertTrue(texts(detail.contentContainer).contains("keep this, edited"));
        waitFor(() -> texts(list).contains("keep this, edited"));
        click(detail, R.id.btnMenu);
        clickMenu(screen.getString(R.string.del));
        waitFor(() -> detail.isFinishing() && screen.adapter.getItemCount() == 0);
        // Page 1 of 20 items from the SDK comes back empty once both collections are deleted.
        assertEquals(0, ((CollectionItem[]) await(GroukSdk.getInstance().collectionList(null, 1, 20))).length);

        // A file and a picture B shares in a group with A: A collects them, they list under their tabs; a stranger can't.
        String gid = b.call("pegasus_group.create", new UMSJSONObject("uids", a), UMSGroup.class).objectId;
        String file = b.call("pegasus_group.upload_files", new UMSJSONObject("gid", gid).append("urls",
                "http://localhost/notes.txt"), UMSJSONArray.class).getJSONObject(0).getString("id");
        String album = b.call("pegasus_group.create_album", new UMSJSONObject("gid", gid).append("name", "Trip"),
                UMSJSONObject.class).getString("id");
        String picture = b.call("pegasus_group.upload_album_pictures", new UMSJSONObject("gid", gid).append("albumId",
                album).append("urls", "http://localhost/p.png"), UMSJSONArray.class).getJSONObject(0).getString("id");
        assertTrue(await(GroukSdk.getInstance().collect(CollectionTypeEnums.GROUP_FILE, file)));
        assertTrue(await(GroukSdk.getInstance().collect(CollectionTypeEnums.GROUP_PICTURE, picture)));
        // Tab 3 lists the file by name and tab 4 the picture, whose stored picUrl is the uploaded
        // address.
        tabs.getTabAt(3).select();
        waitFor(() -> screen.adapter.getItemCount() == 1 && texts(list).contains("notes.txt"));
        tabs.getTabAt(4).select();
        waitFor(() -> screen.adapter.getItemCount() == 1 && list.findViewHolderForAdapterPosition(0)
                instanceof GroupPicCollectionViewHolder);
        assertEquals("http://localhost/p.png", screen.adapter.getItem(0).collectionContent.getString("picUrl"));
        try {
            // A new account outside the group tries to collect the file by its id; the call must
            // fail with a UMSException of code 404 as its cause.
            new Peer("13810000009").call("pegasus_collection.add", new UMSJSONObject("type", 3).append("objectId", file),
                    Boolean.class);
            fail("a stranger collected a group file");
        } catch (ExecutionException e) {
            assertEquals(404, ((UMSException) e.getCause()).code);
        }
    }

    @Test
    public void aPhotoMomentWithoutWordsIsListedAndOpens() throws Exception {
        String a = signIn("13810000011").pegasusUser.id;
        Peer b = new Peer("13810000012");
        FriendCommands.makeFriends(server, server.accounts.byId(a), server.accounts.byId(b.uid));
        MainActivity main = launch(MainActivity.class);
        // The moment has one image and no content text, and A collects it through the SDK.
        String moment = b.call("pegasus_moment.send", new UMSJSONObject("pegasusMoment", new UMSJSONObject("momentType", 1)
                .append("viewType", 2).append("images", new UMSJSONArray(new Object[]{"http://localhost/p.png"}))), String.class);
        assertTrue(await(GroukSdk.getInstance().collect(CollectionTypeEnums.MOMENT, moment)));
        click(main, R.id.tabMe);
        clickText(main.meMenuList, main.getString(R.string.menu_collection));
        CollectionsActivity screen = launch(CollectionsActivity.class, nextScreen(main));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> screen.adapter.getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // The test passes once the detail screen launches from the listed item.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        launch(CollectionDetailActivity.class, nextScreen(screen));
    }
}

package com.mirotix.android.wahoo.ui.search;

import static com.mirotix.android.wahoo.ScreenActions.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncObjectType;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.db.SyncItemDB;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;
import com.mirotix.android.wahoo.ui.setting.SafetySettingsTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.sync.SyncObjectKey;
import standin.FriendCommands;

/** The global search from the chat list: friends by remark, groups by name, messages by a word; "more" rows. */
public class GlobalSearchTest extends AppTestBase {

    static void assertOpens(Intent screen, Class<?> type, String extra, String value) {
        assertEquals(type.getName(), screen.getComponent().getClassName());
        assertEquals(value, screen.getStringExtra(extra));
    }

    @Test
    public void findsAFriendByRemarkAGroupByNameAndAMessageByAWordAndOpensEach() throws Exception {
        String uid = signIn("13812000031").pegasusUser.id;
        Peer bob = new Peer("13812000032");
        FriendCommands.makeFriends(server, server.accounts.byId(uid), server.accounts.byId(bob.uid));
        server.sync.folder(FriendCommands.contacts(uid)).updateItem(bob.uid, new UMSJSONObject("remark", "Lake Bob"));
        UMSGroup group = new UMSGroup();
        group.objectId = SyncObjectType.GROUP.newObjectID();
        group.name = "Lake hikers";
        group.teamId = "";
        group.status = UMSGroup.GroupStatus.APPROVED;
        server.sync.folder(SyncObjectKey.ofGroupList(uid)).add(group.objectId, null, group);
        waitFor(() -> SyncItemDB.getByObjectID(SyncObjectKey.ofGroupList(uid), group.objectId) != null);
        SafetySettingsTest.messageIn(uid, bob.uid, "See you at the Lake", System.currentTimeMillis());

        MainActivity main = launch(MainActivity.class);
        waitFor(() -> Friend.searchOneById(bob.uid) != null);
        main.toolbar.findViewById(R.id.btnSearch).performClick();
        SuperSearchActivity search = launch(SuperSearchActivity.class, nextScreen(main));
        type(search, R.id.inputKeywords, "Lake");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> search.adapter != null);
        assertEquals(6, search.adapter.getItemCount());
        clickRow(search, R.id.searchResultRecyclerView, 1);
        assertOpens(nextScreen(search), UserInfoActivity.class, "uid", bob.uid);
        clickRow(search, R.id.searchResultRecyclerView, 3);
        assertOpens(nextScreen(search), BaseChatActivity.class, BaseChatActivity.EXTRA_FALLBACK_NAME, group.objectId);

        clickRow(search, R.id.searchResultRecyclerView, 5);
        Intent inConversation = nextScreen(search);
        assertOpens(inConversation, RealSearchLocalActivity.class, "id", bob.uid);
        RealSearchLocalActivity messages = launch(RealSearchLocalActivity.class, inConversation);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> row(messages.getWindow().getDecorView(), R.id.searchResultRecyclerView, 0) != null);
        clickRow(messages, R.id.searchResultRecyclerView, 0);
        Intent chat = nextScreen(messages);
        assertOpens(chat, BaseChatActivity.class, BaseChatActivity.EXTRA_FALLBACK_NAME,
                new app.attachment.ConversationLabel(com.bean.core.message.UMSConvType.DIRECT, bob.uid, uid).fallbackName);
    }

    @Test
    public void aSectionListsThreeConversationsAndItsMoreRowOpensThemAll() throws Exception {
        String uid = signIn("13812000033").pegasusUser.id;
        for (int i = 0; i < 4; i++) {
            SafetySettingsTest.messageIn(uid, "peer" + i, "Picnic at noon", System.currentTimeMillis());
        }
        SuperSearchActivity search = launch(SuperSearchActivity.class);
        type(search, R.id.inputKeywords, "Picnic");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> search.adapter != null);
        assertEquals(5, search.adapter.getItemCount());
        clickRow(search, R.id.searchResultRecyclerView, 4);
        Intent more = nextScreen(search);
        assertOpens(more, MessageSearchActivity.class, "keywords", "Picnic");
        MessageSearchActivity all = launch(MessageSearchActivity.class, more);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> all.adapter != null);
        assertEquals(4, all.adapter.getItemCount());
    }
}

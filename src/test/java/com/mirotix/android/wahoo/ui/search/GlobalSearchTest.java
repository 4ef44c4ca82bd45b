package com.mirotix.android.wahoo.ui.search;

import static com.mirotix.android.wahoo.ScreenActions.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncObjectType;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.SyncItemDB;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;
import com.mirotix.android.wahoo.ui.setting.SafetySettingsTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.sync.SyncObjectKey;

/** The global search from the chat list: friends by remark, groups by name, messages by a word. */
public class GlobalSearchTest extends AppTestBase {

    static void assertOpens(Intent screen, Class<?> type, String extra, String value) {
        assertEquals(type.getName(), screen.getComponent().getClassName());
        assertEquals(value, screen.getStringExtra(extra));
    }

    @Test
    public void findsAGroupByNameAndAMessageByAWordAndOpensEach() throws Exception {
        String uid = signIn("13812000031").pegasusUser.id;
        Peer bob = new Peer("13812000032");
        UMSGroup group = new UMSGroup();
        group.objectId = SyncObjectType.GROUP.newObjectID();
        group.name = "Lake hikers";
        group.teamId = "";
        group.status = UMSGroup.GroupStatus.APPROVED;
        server.sync.folder(SyncObjectKey.ofGroupList(uid)).add(group.objectId, null, group);
        waitFor(() -> SyncItemDB.getByObjectID(SyncObjectKey.ofGroupList(uid), group.objectId) != null);
        SafetySettingsTest.messageIn(uid, bob.uid, "See you at the Lake", System.currentTimeMillis());

        SuperSearchActivity search = launch(SuperSearchActivity.class);
        type(search, R.id.inputKeywords, "Lake");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> search.adapter != null);
        assertEquals(4, search.adapter.getItemCount());
        clickRow(search, R.id.searchResultRecyclerView, 1);
        assertOpens(nextScreen(search), BaseChatActivity.class, BaseChatActivity.EXTRA_FALLBACK_NAME, group.objectId);

        clickRow(search, R.id.searchResultRecyclerView, 3);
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
}

/*
 * Shows the friend requests sent to the current user. afterCreated wires up the list and the two
 * buttons, loads the data, then registers with EventBus. getApplyList fetches a
 * direct-conversation sync list for the current uid and turns its items into messages through
 * extractMessages. It then hands them to displayApplies on the UI thread. displayApplies drops the
 * user's own requests, keeps one request per sender, fills the adapter and moves the
 * conversation's read index forward. Each FriendApplyOperationEvent reloads the list, and
 * onDestroy ends the EventBus registration.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.pagasus.core.FriendApplyStatusEnums;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.im.android.sdk.Logger;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.conversation.Conversation;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.FriendApplyOperationEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.contact.FriendApplyAdapter;
import com.mirotix.android.wahoo.ui.search.FriendSearchActivity;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import app.call.Transform;
import app.attachment.ConversationLabel;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class FriendApplyListActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.applyList)
    public RecyclerView applyList;
    @BindView(R.id.btnAddMobileContact)
    public ConstraintLayout btnAddMobileContact;

    public FriendApplyAdapter adapter;

    public static final int DEFAULT_APPPLY_MESSAGE_COUNT = 20;

    /**
     * Returns null, not an empty list, for a null or empty array. Otherwise it keeps input order
     * and skips items whose object is null. Each kept message gets its sync item id, which
     * displayApplies later uses as the read index. An object that is not a UMSMessage throws
     * ClassCastException.
     */
    public static List<UMSMessage> extractMessages(SyncItem[] syncItems) throws Exception {
        if (syncItems == null || syncItems.length == 0) {
            return null;
        }
        final List<UMSMessage> messages = new ArrayList<>();
        for (SyncItem syncItem : syncItems) {
            UMSMessage message = (UMSMessage) syncItem.object;
            if (message != null) {
                message.setItemID(syncItem.itemId);
                messages.add(message);
            }
        }
        return messages;
    }

    @Subscribe
    public void OnFriendApplyOperationEvent(FriendApplyOperationEvent event) {
        getApplyList();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_friend_applay_list;
    }

    @Override
    public void afterCreated() {
        applyList.setLayoutManager(new LinearLayoutManager(this));
        applyList.setAdapter(adapter = new FriendApplyAdapter());
        getApplyList();
        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.startActivity(FriendSearchActivity.class);
            }
        });
        btnAddMobileContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the contacts permission and opens ContactsSuggestsActivity only when it
                // is granted. A denial does nothing.
                PermissionUtils mPermissionUtils = PermissionUtils.permission(new String[]{PermissionConstants.CONTACTS});
                mPermissionUtils.callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        CommonUtils.startActivity(ContactsSuggestsActivity.class);
                    }
                    @Override
                    public void onDenied() { }
                });
                mPermissionUtils.request();

            }
        });
        // Registration comes after the first load, and onDestroy undoes it, so events only trigger
        // a reload while the activity is alive.
        EventBus.getDefault().register(this);
    }

    public void getApplyList() {
        // Returns silently when no user is logged in, so the adapter keeps whatever it already
        // shows.
        if (!GroukSdk.getInstance().hasLogin()) {
            return;
        }
        // The label names a direct conversation built from a fixed string and the current uid.
        // Both the read-index update and the fetch below use it.
        ConversationLabel label = new ConversationLabel(UMSConvType.DIRECT, "h34", GroukSdk.getInstance().currentUid());
        SyncItem folderItem = SyncUtils.getFolderItem(SyncObjectKey.ofConvList(GroukSdk.getInstance().currentUid()), SyncObjectKey.ofConversation(label).toString());
        if (folderItem != null) {
            Conversation conversation = new Conversation(folderItem);
            conversation.getReadIndex();
        }
        // Requests the tail of that conversation's sync list with arguments 50 and true. The
        // resulting promise resolves to a SyncItem array.
        UMSPromise promise = SyncUtils.fetchTail(SyncObjectKey.ofConversation(label), 50, true);
        // pipe runs extractMessages on the resolved array, so the next promise carries a List of
        // messages, or null when nothing came back.
        UMSPromise messagesPromise = ((Promise) promise)
            .pipe((Transform<SyncItem[], List>) FriendApplyListActivity::extractMessages);
        Promise messagesDeferred = (Promise) messagesPromise;
        // The done callback may arrive off the main thread, so displayApplies is posted to the UI
        // thread. The label is passed along so the read index is updated for the same
        // conversation.
        messagesDeferred.done((DoneCallback<List>) messages -> ThreadUtils.runOnUiThread(() ->displayApplies(messages, label)));
        // A failure is only logged, and the list on screen stays unchanged.
        messagesDeferred.fail(e -> Logger.error("init  friend apply list error:", e));
    }

    /**
     * Worked example: fetched item ids 5, 6, 7 from senders A, B, A give index 7. After reversing,
     * the order is 7, 6, 5. Message 7 is kept for A, 6 is kept for B, and 5 is dropped as a repeat
     * of A.
     */
    public void displayApplies(List<UMSMessage> messages, ConversationLabel label) {
        int index = -1;
        if (messages != null && messages.size() > 0) {

            // The index is read before the reversal, so it is the item id of the last message in
            // fetch order. It is used even if every message is filtered out afterwards.
            index = messages.get(messages.size()-1).getItemID();
            Collections.reverse(messages);
            List<UMSMessage> umsMessages = new ArrayList<>();
            for (int i =0 ;i< messages.size();i++) {
                UMSMessage message = messages.get(i);
                // Each message is expected to carry a friendRequest object with fromUid and
                // status. valueOf throws IllegalArgumentException for a status string the enum
                // does not know.
                UMSJSONObject object = message.getAttributes().getJSONObject("friendRequest");

                String fromUid = object.getValueAsString("fromUid");
                FriendApplyStatusEnums status = FriendApplyStatusEnums.valueOf(object.getValueAsString("status"));
                // Requests that the current user sent are not shown.
                if (fromUid.equals(GroukSdk.getInstance().currentUid())) {
                    continue;
                }
                //去掉之前重复的
                if (umsMessages.size() != 0) {
                    // Because the list was reversed, the first message seen for a sender is the
                    // one that came last in fetch order, and later ones from that sender are
                    // skipped. The scan over kept entries makes this quadratic in the number of
                    // messages.
                    boolean isRepeat = false;
                    for(int k = 0; k < umsMessages.size(); k++){
                        UMSMessage _umsMessages = umsMessages.get(k);
                        object = _umsMessages.getAttributes().getJSONObject("friendRequest");
                        String _fromUid = object.getValueAsString("fromUid");
                        FriendApplyStatusEnums _status = FriendApplyStatusEnums.valueOf(object.getValueAsString("status"));
                        // Duplicates are matched on the sender's uid alone.
                        if (_fromUid.equals(fromUid)) {
                            isRepeat = true;
                            break;
                        }
                    }
                    if (!isRepeat) {
                        umsMessages.add(message);
                    }
                } else {
                    umsMessages.add(message);
                }
            }

            // The adapter is replaced only when messages were fetched. A null or empty result
            // leaves the previous rows in place.
            adapter.setDatas(umsMessages);

        }
        // index stays -1 when there were no messages, so the read index is not touched.
        if (index > -1) {
            GroukSdk.getInstance().updateReadIndex(label, index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows the contact list as one fixed top row followed by one row per first-letter section of
 * friends. Sections come from ContactRxUtils.formartFriendsBySections, which fills usersMap and
 * firstLetterList. The first time that load finishes or fails, a remote sync runs. Its result is
 * written to the local Friend table in one transaction and then regrouped on the UI thread.
 * EventBus contact, friend-state and sync events re-run either the sync or the regrouping, and the
 * isSyncing flag keeps one remote request in flight at a time.
 */
package com.mirotix.android.wahoo.ui.adapter.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.bean.core.concurrent.UMSPromise;
import com.bean.pagasus.core.FriendStateEnums;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.ContactChangeEvent;
import com.mirotix.android.wahoo.event.FriendStateChangeEvent;
import com.mirotix.android.wahoo.event.SyncChangeEvent;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.holder.ContactGroupHolder;
import com.mirotix.android.wahoo.ui.adapter.holder.ContactTopAlwaysHolder;
import com.mirotix.android.wahoo.utils.rxjava.ContactRxUtils;

import app.common.CommonUtils;

import app.friend.model.FriendInfo;
import app.friend.model.UserProfile;
import app.promise.DoneCallback;
import app.promise.Promise;
import app.promise.ResponseCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class ContactAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_TOP = 0;
    public static final int TYPE_COMMON = 2;
    public List<Friend> mFriends;
    public RecyclerView mRecyclerView;
    /**
     * Becomes true after the first grouping ends, so only that first local load starts a sync;
     * without it, every regrouping after saveContacts would start another sync and loop.
     */
    public boolean hasInit = false;
    public LinearLayoutManager linearLayoutManager;
    public LayoutInflater inflater;
    /**
     * Maps each section letter to the friends in that section; insertion order is the display
     * order, mirrored by firstLetterList so a row index can be turned into a key.
     */
    public LinkedHashMap<String, List<Friend>> usersMap = new LinkedHashMap<>();
    public List<String> firstLetterList = new ArrayList<>();
    /**
     * Set while a remote contact request is pending; syncContact returns early while it is true,
     * and both the request's always-callback and the grouping observer clear it.
     */
    public boolean isSyncing;

    public ContactAdapter(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        initData();
    }

    final void formartFriendList() {
        ContactRxUtils.formartFriendsBySections(new Observer<LinkedHashMap<String, List<Friend>>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(LinkedHashMap<String, List<Friend>> friends) {
                // Replaces the map and rebuilds the letter list from its keys, so the two stay in
                // step before the full refresh.
                usersMap = friends;
                firstLetterList = new ArrayList<>();
                firstLetterList.addAll(usersMap.keySet());
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                isSyncing = false;
                // Failure and completion both start the first sync, so a failed local load still
                // pulls contacts from the server.
                if (!hasInit) {
                    hasInit = true;
                    syncContact();
                }
            }

            @Override
            public void onComplete() {
                isSyncing = false;
                if (!hasInit) {
                    hasInit = true;
                    syncContact();
                }
            }
        });
    }

    /**
     * Turns a section index (adapter position minus the header) into its letter and friend list;
     * returns null when the index is past the map or the letter list, e.g. index 2 with sections A
     * and B.
     */
    private Pair<String, List<Friend>> getUsersByIndex(int position) {
        if (usersMap != null && usersMap.size() >= position + 1) {
            if (firstLetterList.size() < position + 1) {
                return null;
            }
            return new Pair<>(firstLetterList.get(position), usersMap.get(firstLetterList.get(position)));
        }
        return null;
    }

    private void initData() {
        formartFriendList();
    }

    private void onContactReceive(SyncChangeEvent syncorize) {
        syncContact();
    }

    private void syncContact() {
        if (isSyncing) {
            return;
        }
        isSyncing = true;
        // The request's result is handled by two callbacks: done saves the friends, and always
        // clears the flag whether the request succeeded or failed.
        UMSPromise promise = GroukSdk.getInstance().checkOutContactList();
        DoneCallback<FriendInfo[]> doneCallback = this::saveContacts;
        Promise contactPromise = (Promise) promise;
        contactPromise.done(doneCallback);
        contactPromise.always(new ResponseCallback<FriendInfo[]>() {
            @Override
            public void onResponse(UMSPromise.State state, FriendInfo[] data, Throwable throwable) {
                isSyncing = false;
            }
        });
    }

    /**
     * Each received friend goes through Friend.saveOrUpdate inside one ActiveAndroid transaction,
     * so the batch is committed together by setTransactionSuccessful and endTransaction. A null
     * array skips the database step, but the list is still regrouped.
     */
    public void saveContacts(FriendInfo[] remoteFriends) {
        if (remoteFriends != null) {
            ActiveAndroid.beginTransaction();
            for (int i = 0; i < remoteFriends.length; i++) {
                Friend.saveOrUpdate(remoteFriends[i]);
            }
            //保存文件助手
            UserProfile fileHelper = new UserProfile();
            fileHelper.nickName = CommonUtils.getString(R.string.file_helper);
            // The extra entry uses the signed-in user's own uid, with nickname and remark both
            // taken from R.string.file_helper and a normal friend state.
            fileHelper.id = GroukSdk.getInstance().currentUid();
            fileHelper.remark = CommonUtils.getString(R.string.file_helper);
            fileHelper.friendState = FriendStateEnums.NORMAL.getState();
            Friend.saveOrUpdate(fileHelper);
            //保存结束
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
        }
        // Regrouping notifies the adapter, so it is posted to the main thread whichever thread
        // delivered the result.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                formartFriendList();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is the top header, so an empty map still gives a count of 1, and sections
        // A, B and C give 4.
        int count = usersMap == null ? 0 : usersMap.size();
        return count + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration follows attachment; onDetachedFromRecyclerView and onDestroy undo it, the
        // latter only if it is still registered.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onContactUpdate(ContactChangeEvent event) {
        syncContact();
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFriendStateChange(FriendStateChangeEvent event) {
        // A friend state change only regroups local data and makes no server request.
        formartFriendList();
    }

    @Subscribe
    public void onReceive(SyncChangeEvent syncChangeEvent) {
        // Only contact-folder sync events lead to a sync; any other folder type is ignored.
        switch (syncChangeEvent.folderID.folderType) {
            case CONTACT:
                onContactReceive(syncChangeEvent);
                break;
        }
    }

    /**
     * The key check upper-cases the letter, and the letter's index in firstLetterList is shifted
     * by one for the header row, so section B at index 1 scrolls to position 2 and sits at the
     * top. Nothing scrolls when the list cannot move in either direction.
     */
    public void scrollToPosition(String letter) {
        if (this.usersMap != null && this.usersMap.containsKey(letter.toUpperCase())) {
            //比较当前屏幕是否已经超过偏移位置
            int position = firstLetterList.indexOf(letter);
            if (mRecyclerView.canScrollVertically(1) || mRecyclerView.canScrollVertically(-1)) {
                linearLayoutManager.scrollToPositionWithOffset(position + 1, 0);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Position 0 is the header, which takes no data; every other position binds section
        // position - 1.
        if (position == 0) {
            holder.init();
        } else {
            holder.bind(getUsersByIndex(position - 1));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created once from the application context and reused for later holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(Utils.getApp());
        }
        // View types follow getItemViewType: TYPE_TOP for the header row, TYPE_COMMON for section
        // rows.
        switch (viewType) {
            case TYPE_TOP:
                View contactTopAlways = inflater.inflate(R.layout.contact_top_always, parent, false);
                return new ContactTopAlwaysHolder(contactTopAlways);
            case TYPE_COMMON:
                View itemView = inflater.inflate(R.layout.holder_contact_group_by_name, parent, false);
                return new ContactGroupHolder(itemView);
        }
        return new ContactGroupHolder(null);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder release what it bound before the view is reused.
        holder.unbind();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        return TYPE_COMMON;
    }
}

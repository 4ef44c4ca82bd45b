/*
 * Shows contacts in a RecyclerView as one flat list: a fixed top row, then each first-letter
 * section header followed by that section's friends. The constructor fills beans from the empty
 * userMap, then asks ContactRxUtils for sectioned friends. Each onNext replaces userMap, rebuilds
 * beans and redraws the whole list. After the first format completes or fails, syncContact fetches
 * contacts from GroukSdk, saves them in one database transaction and formats again. Contact and
 * contact-folder sync events from EventBus start the same sync while the adapter is attached to a
 * RecyclerView.
 */
package com.mirotix.android.wahoo.ui.adapter.contact

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.activeandroid.ActiveAndroid
import com.bean.core.sync.SyncFolderType
import com.bean.pagasus.core.FriendStateEnums
import com.blankj.utilcode.util.Utils
import com.mirotix.android.wahoo.R
import com.mirotix.android.wahoo.core.GroukSdk
import com.mirotix.android.wahoo.db.Friend
import com.mirotix.android.wahoo.event.ContactChangeEvent
import com.mirotix.android.wahoo.event.SyncChangeEvent
import com.mirotix.android.wahoo.ui.adapter.holder.ContactSectionHolder
import com.mirotix.android.wahoo.ui.adapter.holder.ContactTopAlwaysHolder
import com.mirotix.android.wahoo.ui.adapter.holder.ContactUserItemHolder
import com.mirotix.android.wahoo.utils.rxjava.ContactRxUtils

import app.friend.model.UserProfile

import com.blankj.utilcode.util.StringUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.EventBus

import java.util.Locale

/**
 * mRecyclerView must already have a LinearLayoutManager, because the cast below runs during
 * construction.
 */
class ExpandableContactAdapter(val context: Context, val mRecyclerView: RecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var users: List<Friend>? = null
    private var inflater: LayoutInflater? = null

    /**
     * Receives each friend row's checkbox change; when null, changes are dropped.
     */
    var onUsersSelectedChangeListener: ContactGroupItemAdapter.onUsersSelectedChangeListener? = null

    //列表对象
    var beans: ArrayList<BaseBean> = ArrayList()

    //按首字母分类后的用户列表
    var userMap: LinkedHashMap<String, List<Friend>> = linkedMapOf()

    //首字母索引
    private var firstLetterList = ArrayList<String>()

    /*通讯录同步*/
    var isSyncing = false

    //是否需要选人功能
    var chooseAble = false


    //已经默认选择好的列表
    private var defaultCheckedSet: Set<String>? = null

    //需要过滤的关键字
    private var filterStr: String? = null

    /**
     * Throws during construction if the layout manager is missing or is not a LinearLayoutManager.
     */
    val linearLayoutManager: LinearLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager

    /* default is false*/
    var hasInit: Boolean = false

    /**
     * getType values double as view types (0 top row, 1 section header, 2 friend).
     * onCreateViewHolder and onBindViewHolder switch on the same numbers, so they must stay in
     * step.
     */
    interface BaseBean {
        fun getType(): Int
    }

    class TopBean : BaseBean {
        override fun getType(): Int {
            return 0
        }

    }

    class GroupBean(val firstLetter: String) : BaseBean {
        override fun getType(): Int {
            return 1
        }

    }

    class ChildBean(val friend: Friend) : BaseBean {
        override fun getType(): Int {
            return 2
        }

    }

    /**
     * initData runs first so beans already holds the top row before any formatted data arrives.
     */
    init {
        initData()
        formartFriendList()
    }


    /**
     * Linear scan for the first GroupBean whose letter is exactly equal to the argument; returns
     * -1 when no header matches.
     */
    private fun findIndexOfSection(letter: String): Int {
        for (i in 0 until beans.size) {
            val baseBean = beans[i]
            if (baseBean.getType() == 1) {
                //首字母相同
                if ((baseBean as GroupBean).firstLetter == letter) {
                    return i
                }
            }
        }
        return -1
    }


    //转换格式化后的结果
    private fun formartFriendList() {
        // Completion and error both clear isSyncing and start syncContact only the first time.
        // Later format runs, which syncContact itself triggers, therefore never start another
        // sync.
        ContactRxUtils.formartFriendsBySections(object : Observer<LinkedHashMap<String, List<Friend>>> {
            override fun onComplete() {
                isSyncing = false
                if (!hasInit) {
                    hasInit = true
                    syncContact()
                }
            }

            override fun onError(e: Throwable) {
                isSyncing = false
                if (!hasInit) {
                    hasInit = true
                    syncContact()
                }
            }

            override fun onSubscribe(d: Disposable) {

            }

            // The new map's key order becomes the section order on screen.
            override fun onNext(formattedTreeMap: LinkedHashMap<String, List<Friend>>) {
                userMap = formattedTreeMap
                firstLetterList = ArrayList()
                for (key in userMap.keys) {
                    key?.let {
                        firstLetterList.add(key)
                    }
                }
                // beans is rebuilt before notifyDataSetChanged so item count and view types match
                // the new map.
                initData()
                notifyDataSetChanged()
            }

        })
    }

    private fun getItemAtPosition(position: Int): BaseBean {
        return beans[position]
    }

    /**
     * Flattens userMap into rows. For example, {"A": [Ann, Amy], "B": [Bob]} gives [Top, A, Ann,
     * Amy, B, Bob], six items. A null key adds no header but still adds its friends; a null list
     * adds only the header.
     */
    private fun initData() {
        beans.clear()
        //先添加一个头部
        beans.add(TopBean())
        run {
            for ((key, value) in userMap.entries) {
                key?.let {
                    val groupBean = GroupBean(key)
                    beans.add(groupBean)
                }
                value?.let {
                    for (friend in value) {
                        val child = ChildBean(friend)
                        beans.add(child)
                    }
                }
            }
        }
    }


    /**
     * The isSyncing guard stops overlapping requests, so events that arrive during a sync are
     * ignored. The flag is cleared by the always callback and by the format observer.
     */
    private fun syncContact() {
        if (isSyncing) {
            return
        }
        isSyncing = true
        // formartFriendList runs even when data is null, so the list is redrawn from whatever the
        // database holds.
        GroukSdk.getInstance().checkOutContactList().done { data ->
            if (data != null) {
                // All saves, including the file-helper row, are committed together once
                // setTransactionSuccessful is followed by endTransaction.
                ActiveAndroid.beginTransaction()
                //保存到数据库
                for (datum in data) {
                    Friend.saveOrUpdate(datum)
                }
                //文件助手是固定存在的
                val friendInfo = UserProfile()
                // The file-helper entry uses the current user's own uid as its id and a NORMAL
                // friend state, and it is rewritten on every sync that returns data.
                friendInfo.nickName = StringUtils.getString(R.string.file_helper)
                friendInfo.id = GroukSdk.getInstance().currentUid()
                friendInfo.remark = StringUtils.getString(R.string.file_helper)

                friendInfo.friendState = FriendStateEnums.NORMAL.state
                Friend.saveOrUpdate(friendInfo)
                ActiveAndroid.setTransactionSuccessful()
                ActiveAndroid.endTransaction()
            }
            //需要从新刷新下数据吧
            formartFriendList()
        }.always { _, _, _ -> isSyncing = false }
    }


    override fun getItemCount(): Int {
        return beans.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemAtPosition(position).getType()
    }

    /**
     * Registration is tied to attachment; onDetachedFromRecyclerView unregisters.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        EventBus.getDefault().register(this)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                holder as ContactTopAlwaysHolder
                holder.init()
            }
            1 -> {
                holder as ContactSectionHolder
                val baseBean = getItemAtPosition(position)
                holder.bind(baseBean as GroupBean)
            }
            2 -> {
                holder as ContactUserItemHolder
                holder.setChooseAble(chooseAble)

                holder.setDefaultCheckedSet(defaultCheckedSet)

                val childBean = beans[position] as ChildBean
                // The second argument is true for the last row of a section. In [Top, A, Ann, Amy,
                // B, Bob], Amy at 3 is followed by the header at 4, so it gets true. Bob at 5
                // equals itemCount - 1 and also gets true. Ann gets false.
                holder.bind(
                    childBean.friend,
                    position == itemCount - 1 || getItemViewType(position + 1) == 1
                )
                // A new listener is set on every bind, so a recycled holder reports the friend it
                // currently shows, not an earlier one.
                holder.setOnItemCheckedChangeListener(
                    object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(
                            buttonView: CompoundButton?,
                            isChecked: Boolean
                        ) {
                            if (onUsersSelectedChangeListener != null) {
                                onUsersSelectedChangeListener!!.onSelectedChange(childBean.friend, isChecked)
                            }
                        }
                    })
                holder.filter(filterStr)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // The inflater is created once, from the application context returned by Utils.getApp(),
        // not from the parent's context.
        if (inflater == null) {
            inflater = LayoutInflater.from(Utils.getApp())
        }
        when (viewType) {
            0 -> {
                holder = ContactTopAlwaysHolder(
                    inflater!!.inflate(
                        R.layout.contact_top_always,
                        parent, false
                    )
                )
            }
            1 -> holder =
                ContactSectionHolder(
                    inflater!!.inflate(
                        R.layout.item_contact_section,
                        parent,
                        false
                    )
                )

            2 -> {
                holder = ContactUserItemHolder(
                    inflater!!.inflate(
                        R.layout.holder_contact_user,
                        parent, false
                    )
                )
            }
            else -> {
                // Unknown view types fall back to the top-row layout, so this method never leaves
                // holder unassigned.
                holder = ContactTopAlwaysHolder(
                    inflater!!.inflate(
                        R.layout.contact_top_always,
                        parent, false
                    )
                )
            }
        }

        return holder
    }

    /**
     * isRegistered is checked because detaching may already have unregistered this adapter.
     */
    fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Any contact change starts a full sync, subject to the isSyncing guard.
     */
    @Subscribe
    fun onContactUpdate(event: ContactChangeEvent?) {
        this.syncContact()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        EventBus.getDefault().unregister(this)
    }


    /**
     * Only sync events for the CONTACT folder start a sync; all other folder types are ignored.
     */
    @Subscribe
    fun onReceive(event: SyncChangeEvent) {
        when (event.folderID.folderType) {
            SyncFolderType.CONTACT -> {
                this.syncContact()
            }
            else -> {}
        }
    }


    /**
     * The key check uses the upper-cased letter, but findIndexOfSection compares the letter as
     * given.
     */
    fun scrollToPosition(letter: String) {
        if (!userMap.containsKey(letter.toUpperCase(Locale.getDefault()))) {
            return
        }
        // The jump happens only when the list can scroll in at least one direction; it then puts
        // the section header at the top with zero offset.
        if (mRecyclerView.canScrollVertically(1) || mRecyclerView.canScrollVertically(-1)) {
            //已经加载完毕数据了
            val position = findIndexOfSection(letter)
            if (position < 0) {
                return
            }
            linearLayoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

}

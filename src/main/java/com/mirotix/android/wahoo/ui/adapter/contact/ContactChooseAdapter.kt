/*
 * Shows the user's friends as one flat RecyclerView list, grouped under first-letter section
 * headers, with rows that can be checked to choose contacts. The constructor asks ContactRxUtils
 * for friends grouped by section. When they arrive, the current user and the star section are
 * dropped, and the map is flattened into beans: type 1 items are headers and type 2 items are
 * friend rows. Binding gives each row holder the shared checkedSet and defaultCheckedSet. Check
 * changes come back through onSelectedChange, which updates checkedSet and calls
 * onCheckSetChangedListener.
 */
package com.mirotix.android.wahoo.ui.adapter.contact

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.Utils
import com.mirotix.android.wahoo.R
import com.mirotix.android.wahoo.core.GroukSdk
import com.mirotix.android.wahoo.db.Friend
import com.mirotix.android.wahoo.ui.adapter.holder.ContactSectionHolder
import com.mirotix.android.wahoo.ui.adapter.holder.ContactUserItemHolder
import com.mirotix.android.wahoo.utils.rxjava.ContactRxUtils
import com.mirotix.android.wahoo.widget.SlideBar

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 联系人列表
 */
class ContactChooseAdapterKt(val mRecyclerView: RecyclerView?,
                     var defaultCheckedSet: Set<String>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ContactGroupItemAdapter.onUsersSelectedChangeListener {

    /**
     * Friends that are checked now. The same set instance goes to every bound row holder and to
     * the listener, so a change shows through all of them.
     */
    var checkedSet: HashSet<Friend>? = HashSet()

    public var onCheckSetChangedListener : OnCheckSetChanged?= null
    var linearLayoutManager: LinearLayoutManager?= null

    private var usersMap: LinkedHashMap<String, MutableList<Friend>> = LinkedHashMap()
    private var firstLetterList: ArrayList<String> = arrayListOf()

    /**
     * Items in display order: each section's GroupBean followed by its ChildBeans. Adapter
     * positions index straight into this list.
     */
    var beans: ArrayList<ExpandableContactAdapter.BaseBean> = arrayListOf()
    var mFriends: List<Friend>?= null
    private var filterStr: String ?= null


    init {
        val layoutManager = mRecyclerView?.layoutManager
        // The RecyclerView must already have a LinearLayoutManager set when the adapter is built,
        // because scrollToPosition scrolls through it.
        linearLayoutManager = layoutManager as LinearLayoutManager
        // Loading starts in the constructor. The list stays empty until onNext fills beans and
        // calls notifyDataSetChanged.
        formatFriendList()
    }

    /**
     * Scans beans for the header whose firstLetter equals letter and returns its adapter position,
     * which scrollToPosition hands to the layout manager.
     */
    private fun findIndexOfSection(letter: String?): Int {
        var groupPosition = 0
        while (groupPosition <= beans.size) {
            if (beans[groupPosition].getType() == 1) {
                val baseBean = beans[groupPosition] as ExpandableContactAdapter.GroupBean
                if (baseBean.firstLetter == letter) {
                    return groupPosition
                }
            }
            groupPosition++
        }
        return -1
    }

    private fun formatFriendList() {
        ContactRxUtils.formartFriendsBySections(object : Observer<LinkedHashMap<String, MutableList<Friend>>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(formattedTreeMap: LinkedHashMap<String, MutableList<Friend>>) {
                // 移除自己
                val me = Friend.searchOneById(GroukSdk.getInstance().currentUid())
                if (me != null && formattedTreeMap.containsKey(me.firstLetter)) {
                    val meList = formattedTreeMap[me.firstLetter]
                    meList?.remove(me)
                    // If the current user was the only friend under that letter, the whole section
                    // is dropped so no empty header is shown.
                    if (meList?.isEmpty() == true) {
                        formattedTreeMap.remove(me.firstLetter)
                    }
                }

                usersMap = formattedTreeMap
                firstLetterList = arrayListOf()
                // The star section gets neither a header nor rows, and scrollToPosition ignores
                // its key.
                usersMap.remove(SlideBar.getStarKey())

                usersMap.keys.forEach { if (it != null) firstLetterList.add(it) }
                // initData must run after usersMap is replaced and before notifyDataSetChanged, so
                // the item count and view types match the new data.
                initData()

                notifyDataSetChanged()
            }
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }



    private fun getItemAtPosition(position: Int): ExpandableContactAdapter.BaseBean {
        return beans[position]
    }


    /**
     * Example: the map {A: [Ann, Amy], B: [Bob]} gives beans [Group A, Ann, Amy, Group B, Bob],
     * with types 1, 2, 2, 1, 2.
     */
    private fun initData() {
        beans.clear()

        usersMap.entries.forEach {
            val key = it.key
            val value = it.value

            if (key != null) {
                val groupBean = ExpandableContactAdapter.GroupBean(key)
                beans.add(groupBean)
            }

            value?.forEach {
                beans.add(ExpandableContactAdapter.ChildBean(it!!))
            }
        }
    }

    /**
     * Only stores the text and rebinds. Each row applies it through userHolder.filter, so the item
     * count and positions stay the same.
     */
    public fun filter(content: String?) {
        filterStr = content
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return beans.size
    }

    override fun getItemViewType(position: Int): Int {
        return beans[position].getType()
    }

    /**
     * Replaces the ids shown as pre-checked and rebinds every row so the holders receive the new
     * set.
     */
    fun initDefaultChecked(checkIdSet: Set<String>?) {
        this@ContactChooseAdapterKt.defaultCheckedSet = checkIdSet
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)){
            1 -> {
                val groupHolder = holder as ContactSectionHolder
                groupHolder.bind(getItemAtPosition(position) as ExpandableContactAdapter.GroupBean)
            }
            2 -> {
                val userHolder = holder as ContactUserItemHolder
                userHolder.setChooseAble(true)
                userHolder.defaultCheckedSet = defaultCheckedSet
                userHolder.checkedSet = checkedSet

                val childBean = beans[position] as ExpandableContactAdapter.ChildBean

                // True for the last item or for a row just before a header, such as Amy in the
                // initData example.
                val lastOne = (position == (itemCount - 1) || getItemViewType(position + 1) == 1)
                userHolder.bind(childBean.friend, lastOne)
                // The listener is set again on every bind, so a recycled holder reports changes
                // for the row it now shows.
                userHolder.onItemCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        val childBean = beans[position] as ExpandableContactAdapter.ChildBean
                        onSelectedChange(childBean.friend, isChecked)
                    }
                }
                userHolder.filter(filterStr)
            }
        }
    }


    private var inflater: LayoutInflater? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (inflater == null) {
            // Inflates with the application context from Utils.getApp(), not parent's context, and
            // caches it for every later holder.
            inflater = LayoutInflater.from(Utils.getApp())
        }

        // View type 1 makes a header holder and 2 makes a friend row; any other type falls back to
        // a header.
        return when (viewType) {
            1 -> ContactSectionHolder(inflater!!.inflate(ContactSectionHolder.resId, parent, false))
            2 -> ContactUserItemHolder(inflater!!.inflate(R.layout.holder_contact_user, parent, false))
            else -> ContactSectionHolder(inflater!!.inflate(ContactSectionHolder.resId, parent, false))
        }
    }


    /**
     * A null friend is never added. The listener gets the whole shared set after every change, not
     * just the changed friend.
     */
    override fun onSelectedChange(friend: Friend?, isChecked: Boolean) {

        if  (isChecked) {
            if (friend != null) {
                checkedSet?.add(friend)
            }
        } else {
            checkedSet?.remove(friend)
        }

        onCheckSetChangedListener?.onCheckedChange(checkedSet)
    }

    /**
     * 快速定位
     * 仅仅用将目标 item 滚动到初始位置
     */
    fun scrollToPosition(letter: String) {
        if (usersMap.containsKey(letter)) {
            // If the list fits on screen and cannot scroll either way, no jump is made.
            if (mRecyclerView!!.canScrollVertically(1) // 可向下滚动
                    || mRecyclerView.canScrollVertically(-1)) { // 可向上滚动
                val sectionIndex = findIndexOfSection(letter)
                if (sectionIndex >= 0)
                    // Offset 0 puts the section header at the top edge of the list.
                    linearLayoutManager?.scrollToPositionWithOffset(sectionIndex, 0)
            }
        }
    }

    /**
     * Called with the full shared checkedSet after each check or uncheck.
     */
    interface OnCheckSetChanged {
        fun onCheckedChange(friends: HashSet<Friend>?)
    }

}

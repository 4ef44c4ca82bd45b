/*
 * Turns one search result into a flat list of rows for a RecyclerView: a contacts section, a
 * groups section and a chat history section, each with a header row. Every row is a
 * BaseSearchResult whose getType number picks the view type: -1 section, 0 message, 1 contact, 2
 * group and 3 more. onCreateViewHolder inflates a holder for that number, and onBindViewHolder
 * casts both the row and the holder back by the same number. The row list is built once in init
 * from the constructor's searchResult, so later changes to searchResult do not rebuild it. A click
 * is routed by type: a group row opens through its holder or a mini info screen, a "more" row gets
 * the current keywords, and other rows call their holder's onClick.
 */
package com.mirotix.android.wahoo.ui.adapter.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ConversationLabel
import com.bean.core.message.UMSMessage
import com.bean.core.`object`.UMSGroup
import com.mirotix.android.wahoo.R
import com.mirotix.android.wahoo.db.Friend
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder
import com.mirotix.android.wahoo.ui.adapter.search.holder.ContactSearchItemHolder
import com.mirotix.android.wahoo.ui.adapter.search.holder.GroupMessageSearchItemHolder
import com.mirotix.android.wahoo.ui.adapter.search.holder.GroupSearchItemHolder
import com.mirotix.android.wahoo.ui.adapter.search.holder.SearchMoreHolder
import com.mirotix.android.wahoo.ui.adapter.search.holder.SearchSectionHolder
import com.mirotix.android.wahoo.ui.conversation.group.GroupMiniInfoActivity
import com.mirotix.android.wahoo.utils.SearchUtils
import app.common.CommonUtils

class SuperSearchAdapterKt(var searchResult : SearchUtils.SearchResult,
                         var keywords: String): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Created from the first parent's context in onCreateViewHolder and reused for every later
     * inflation.
     */
    private var layoutInflater: LayoutInflater? = null

    /**
     * Holds the same list object as searchResult.groups when that is non-empty, otherwise a new
     * empty list; isInGroup checks membership against it.
     */
    private var myGroups: ArrayList<UMSGroup>? = ArrayList()

    /**
     * Index equals adapter position. getItemCount and getItemViewType dereference it with !!, so
     * it must stay non-null.
     */
    var mDatas: ArrayList<BaseSearchResult>? = ArrayList()

    init {
        initDatas()
        notifyDataSetChanged()
    }

    // Each section shows at most three entries, followed by a "more" row when there are further results
    private fun initDatas() {
        // Any collection other than an ArrayList would make this cast throw.
        if (!CommonUtils.isEmpty(searchResult.groups)) {
            myGroups = searchResult.groups as ArrayList<UMSGroup>;
        } else {
            myGroups = ArrayList();
        };

        mDatas?.clear();
        if (!CommonUtils.isEmpty(searchResult.friends)) {
            mDatas?.add(SectionBean(CommonUtils.getString(R.string.tb_text_contact)))
            // The third item is added before the break. For 5 friends, count goes 0, 1, 2 and
            // three ContactBeans are added, then a more row because 5 > 3. For exactly 3 friends
            // there is no more row.
            var count = 0;
            for (item in searchResult.friends) {
                mDatas?.add(ContactBean(item))
                if (count == 2) {
                    break
                } else {
                    count ++;
                }
            }
            if (searchResult.friends.size > 3) {
                mDatas?.add(MoreBean(CommonUtils.getString(R.string.more_contact), 1))
            }

        }
        if (!CommonUtils.isEmpty(searchResult.groups)) {
            mDatas?.add(SectionBean(CommonUtils.getString(R.string.group)))

            var count = 0;
            for (item in searchResult.groups) {
                mDatas?.add(GroupBean(item))
                if (count == 2) {
                    break
                } else {
                    count ++;
                }
            }
            if (searchResult.groups.size > 3) {
                mDatas?.add(MoreBean(CommonUtils.getString(R.string.more_groups), 2))
            }
        }
        // Only null is checked here, so an empty map still adds a chat history header with no
        // message rows.
        if (searchResult.groupMessage != null) {
            mDatas?.add(SectionBean(CommonUtils.getString(R.string.chat_history)))
            val dataList = ArrayList<MessageBean>()
            // Each map entry is one conversation: its key becomes convId and its message list
            // becomes messageList.
            for (item in searchResult.groupMessage!!) {
                val key = item.key;
                val values = item.value
                dataList.add(MessageBean(key, values))
                // The loop stops once three conversations are collected. The rest are only
                // reachable through the more row added below.
                if (dataList.size == 3) {
                    break;
                }
            }
            mDatas?.addAll(dataList)
            if (searchResult.groupMessage!!.size > 3) {
                mDatas?.add(MoreBean(CommonUtils.getString(R.string.more_messages), 3))
            }
        }
    }

    private fun isInGroup(position: Int): Boolean {
        // The cast throws for any row that is not a GroupBean, so callers must already know this
        // position is a group row.
        val bean = mDatas?.get(position) as GroupBean
        // contains compares with UMSGroup's equals, so the result depends on how that class
        // defines equality.
        return myGroups!!.contains(bean.umsGroup)
    }

    private fun showGroupDetail(item: UMSGroup) {; GroupMiniInfoActivity.show(item.objectId); }

    override fun getItemCount(): Int {
        return mDatas!!.size;
    }

    override fun getItemViewType(position: Int): Int {
        return mDatas!!.get(position).getType();
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder and the row. If the getType numbers and the
        // onCreateViewHolder mapping disagree, these casts throw ClassCastException.
        val viewType = getItemViewType(position)
        when (viewType) {
            1 -> {
                holder as ContactSearchItemHolder
                val result = mDatas?.get(position) as ContactBean;
                holder.bind(result.friend)
            }
            2 -> {
                holder as GroupSearchItemHolder
                val result = mDatas?.get(position) as GroupBean;
                holder.bind(result.umsGroup)
            }
            0 -> {
                holder as GroupMessageSearchItemHolder
                val result = mDatas?.get(position) as MessageBean;
                holder.bind(Pair(result.convId, result.messageList));
            }
            -1 -> {
                holder as SearchSectionHolder
                val result = mDatas?.get(position) as SectionBean;
                holder.init(result)
            }
            3 -> {
                holder as SearchMoreHolder
                val result = mDatas?.get(position) as MoreBean;
                holder.init(result);
            }
        }

        // Section rows (-1) get any listener removed, so headers do not respond to taps.
        if (viewType < 0 || 3 < viewType) {
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // position and viewType are captured at bind time, so a click reads the row
                    // that was at that index when it was bound.
                    if (getItemViewType(position) == 2) {
                        if (isInGroup(position)) {
                            holder as GroupSearchItemHolder
                            holder.onClick();
                        } else {
                            val bean = mDatas?.get(position) as GroupBean;
                            showGroupDetail(bean.umsGroup);
                        }
                    } else if (viewType == 3) {
                        holder as SearchMoreHolder
                        holder.onClick(this@SuperSearchAdapterKt.keywords)
                    } else {
                        // The message holder needs the keywords before its onClick runs.
                        if (holder is GroupMessageSearchItemHolder) {
                            holder.setKeyWords(this@SuperSearchAdapterKt.keywords)
                        }
                        // Contact and message holders both reach this branch and are used through
                        // BaseViewHolder's onClick.
                        holder as BaseViewHolder<Any>
                        holder.onClick()
                    }
                }

            })
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        // Any unknown type falls back to a section header holder.
        return when (viewType) {
            1 -> ContactSearchItemHolder(layoutInflater!!.inflate(R.layout.item_contact_search, parent, false));
            // Group rows reuse the contact item layout but bind through GroupSearchItemHolder.
            2 -> GroupSearchItemHolder(layoutInflater!!.inflate(R.layout.item_contact_search, parent, false));
            0 -> GroupMessageSearchItemHolder(layoutInflater!!.inflate(R.layout.item_searched_message_after_group, parent, false));
            3 ->  SearchMoreHolder(layoutInflater!!.inflate(R.layout.item_search_more, parent, false));
            -1 -> SearchSectionHolder(layoutInflater!!.inflate(R.layout.holder_search_section, parent, false));
            else -> SearchSectionHolder(layoutInflater!!.inflate(R.layout.holder_search_section, parent, false));
        }
    }

    /**
     * The numbers returned by getType must match the branches in onCreateViewHolder and
     * onBindViewHolder.
     */
    interface BaseSearchResult {
        fun getType(): Int
    }

    class MessageBean(val convId: ConversationLabel, val messageList: ArrayList<UMSMessage>?) :
        BaseSearchResult {
        override fun getType(): Int = 0; }

    class ContactBean(val friend: Friend) : BaseSearchResult {
        override fun getType(): Int = 1; }

    class GroupBean(val umsGroup: UMSGroup) : BaseSearchResult {
        override fun getType(): Int {
            return 2;
        }
    }

    class SectionBean(val sectionTitle: String) : BaseSearchResult {
        override fun getType(): Int {
            return -1;
        }
    }

    /**
     * initDatas passes category 1 for contacts, 2 for groups and 3 for messages.
     */
    class MoreBean(val title:String, val category: Int ) : BaseSearchResult {

        override fun getType(): Int {
            return 3;
        }
    }


}

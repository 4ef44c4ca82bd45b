/*
 * Lists a group's albums in a RecyclerView, with one extra row at adapter position 0 that opens
 * album creation. Album rows follow it, each one position higher than its index in mDatas. Items
 * arrive through setDatas, addItem or addItems, and update adds to one album's count; each of
 * these notifies the adapter position shifted by that extra row. Both kinds of row use the
 * AlbumItemHolder view, which switches its layout on whether the bound item is null.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.conversation.group.album.AlbumCreateActivity;
import com.mirotix.android.wahoo.ui.conversation.group.album.AlbumViewActivity;

import app.model.group.AlbumInfo;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder<AlbumInfo>> {

    /**
     * May stay null until the first add; getItemCount treats null as empty, so the creation row
     * still shows.
     */
    public List<AlbumInfo> mDatas;
    public String targetId;

    public final GroupUser loginUser;

    public AlbumAdapter(String targetId,
                        GroupUser loginUser) {
        this.targetId = targetId;
        this.loginUser = loginUser;
    }


    /**
     * Position 0 maps to null, which is the creation entry, and position n maps to mDatas index
     * n-1, so position 3 is the third album.
     */
    private AlbumInfo getItem(int position) {
        if (position == 0) {
            return null;
        } else {
            return mDatas.get(position - 1);
        }
    }

    public void addItem(AlbumInfo album) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.add(album);
        // After the add, the list size equals the new album's adapter position: with two albums
        // already present, the new one sits at index 2 and position 3, which is the new size.
        notifyItemInserted(mDatas.size());
    }

    public void addItems(ArrayList<AlbumInfo> albums) {
        if (CommonUtils.isEmpty(albums)) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        int position = mDatas.size();
        mDatas.addAll(albums);
        // The range starts one past the old size because of the creation row: appending 4 albums
        // to 2 existing ones inserts positions 3 to 6.
        notifyItemRangeInserted(position + 1, albums.size());
    }

    @Override
    public int getItemCount() {
        int count = mDatas == null ? 0 : mDatas.size();
        return count + 1;
    }

    public void setDatas(ArrayList<AlbumInfo> albums) {
        mDatas = albums;
        notifyDataSetChanged();
    }

    /**
     * 按相册 id 累加数量并刷新对应条目（位置 0 为新建入口）
     */
    public void update(String topicId, int count) {
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).id.equals(topicId)) {
                    mDatas.get(i).counts += count;
                    // i+1 accounts for the creation row at position 0.
                    notifyItemChanged(i + 1);
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<AlbumInfo> holder, int position) {
        holder.bind(getItem(position));
        holder.init();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item means the creation row, which opens album creation for targetId; any
                // other row opens the album viewer with the login user.
                if (getItem(position) == null) {
                    AlbumCreateActivity.create(targetId);
                } else {
                    AlbumViewActivity.show(getItem(position), loginUser);
                }

            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder<AlbumInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AlbumItemHolder.NewHolder(LayoutInflater.from(parent.getContext()), parent);
    }
}

package com.mirotix.android.wahoo.ui.adapter.group.album;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;

import app.model.group.AlbumPicture;

import java.util.HashSet;
import java.util.List;

/**
 * Row for one day: shows the date and a nested list of that day's pictures.
 */
public class AlbumTopHolder extends BaseViewHolder<Pair<String, List<AlbumPicture>>> {

    public final Context mContext;

    @BindView(R.id.tvDate)
    public TextView tvDate;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    public boolean inChooseModel;
    public HashSet<AlbumPicture> chooseSet;
    public AlbumSecondAdapter adapter;

    public AlbumTopHolder(@NonNull View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        ButterKnife.bind(this, itemView);
    }

    public static AlbumTopHolder NewHolder(Context mContext, ViewGroup parent) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_album_top_holder, parent, false);
        return new AlbumTopHolder(root, mContext);
    }

    /**
     * The nested adapter is built once per holder and then reused with new data on rebinding, so
     * the choose set passed at first bind stays the one it holds.
     */
    @Override
    public void init() {
        if (item == null) {
            return;
        }
        tvDate.setText(item.first);

        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            adapter = new AlbumSecondAdapter(mContext, item.second, inChooseModel, chooseSet);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setResources(item.second, inChooseModel);
        }
    }

    /**
     * Only takes effect at the next init, since the nested adapter reads it there.
     */
    public void setChooseModel(boolean chooseModel) {
        this.inChooseModel = chooseModel;
    }

    public void setchooseSet(HashSet<AlbumPicture> chooseSet) {
        this.chooseSet = chooseSet;
    }
}

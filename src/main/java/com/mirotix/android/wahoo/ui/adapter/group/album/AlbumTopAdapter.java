package com.mirotix.android.wahoo.ui.adapter.group.album;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONArray;
import com.blankj.utilcode.util.TimeUtils;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;

import app.common.CommonUtils;

import app.model.group.AlbumPicture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows album pictures grouped by creation day, one row per day, each row holding its own nested
 * list of that day's pictures.
 */
public class AlbumTopAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public Context mContext;
    /**
     * Insertion order of the keys is the row order, so days appear in the order their first
     * picture arrived.
     */
    public LinkedHashMap<String, List<AlbumPicture>> mTopDatas = new LinkedHashMap<>();
    /**
     * Shared by reference with every row holder, so a pick made in any row lands in this one set.
     */
    public HashSet<AlbumPicture> chooseSet = new HashSet<>();
    public boolean enableChoose;
    public boolean isChooseModel = false;

    public AlbumTopAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Walks the keys to the given index, so a lookup costs time linear in the number of days;
     * returns null when the position is past the end.
     */
    private Pair<String, List<AlbumPicture>> getItem(int position) {
        int x = 0;
        for (String date : mTopDatas.keySet()) {
            if (x == position) {
                return new Pair<>(date, mTopDatas.get(date));
            }
            x++;
        }
        return null;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AlbumTopHolder.NewHolder(mContext, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (enableChoose) {
            ((AlbumTopHolder) holder).setChooseModel(isChooseModel);
        }

        ((AlbumTopHolder) holder).setchooseSet(chooseSet);

        holder.bind(getItem(position));
        holder.init();
    }


    @Override
    public int getItemCount() {
        return mTopDatas.size();
    }

    /**
     * Replaces all rows; an empty or missing array leaves the adapter with no rows but still
     * refreshes the view.
     */
    public void setResources(UMSJSONArray JSONList) {
        mTopDatas.clear();
        if (!CommonUtils.isEmptyArray(JSONList)) {
            List<AlbumPicture> temps = new ArrayList<>();
            for (int i = 0; i < JSONList.size(); i++) {
                AlbumPicture picture = new AlbumPicture();
                picture.initWithJSON(JSONList.getJSONObject(i));
                temps.add(picture);
            }

            // group the pictures by the day they were created
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Pictures keep their array order within a day; a day key is created the first time a
            // picture for it is seen.
            for (int i = 0; i < temps.size(); i++) {
                String s = TimeUtils.millis2String(temps.get(i).createTime, format);
                if (!mTopDatas.containsKey(s)) {
                    mTopDatas.put(s, new ArrayList<>());
                }
                mTopDatas.get(s).add(temps.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing grouping, so a picture from a day already shown joins that day's
     * list instead of making a new row.
     */
    public void addResources(UMSJSONArray JSONList) {
        if (CommonUtils.isEmptyArray(JSONList)) {
            return;
        }
        List<AlbumPicture> temps = new ArrayList<>();
        for (int i = 0; i < JSONList.size(); i++) {
            AlbumPicture picture = new AlbumPicture();
            picture.initWithJSON(JSONList.getJSONObject(i));
            temps.add(picture);
        }

        // group the pictures by the day they were created
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < temps.size(); i++) {
            String s = TimeUtils.millis2String(temps.get(i).createTime, format);
            if (!mTopDatas.containsKey(s)) {
                mTopDatas.put(s, new ArrayList<>());
            }
            mTopDatas.get(s).add(temps.get(i));
        }

        notifyDataSetChanged();
    }

    public void setEnableChoose(boolean b) {
        this.enableChoose = b;

    }

    /**
     * Removes every chosen picture from its day list, then leaves choose mode. Iterating backwards
     * keeps indexes valid while removing; a day left empty keeps its row.
     */
    public void updateAfterDelete() {
        for (String date : mTopDatas.keySet()) {
            List<AlbumPicture> strings = mTopDatas.get(date);
            if (strings != null) {
                for (int i = strings.size() - 1; i >= 0; i--) {
                    if (chooseSet.contains(strings.get(i))) {
                        strings.remove(i);
                    }
                }
            }
        }
        chooseSet.clear();
        isChooseModel = false;
        notifyDataSetChanged();
    }

    public HashSet<AlbumPicture> getChooseSet() {
        return chooseSet;
    }

    public boolean enableChoose() {
        return this.enableChoose;
    }

    public boolean isChooseModel() {
        return isChooseModel;
    }

    /**
     * Clears any picks before flipping the mode, so entering or leaving choose mode always starts
     * with nothing chosen.
     */
    public void toggleChooseModel() {

        if (chooseSet != null) {
            chooseSet.clear();
        }

        isChooseModel = !isChooseModel;
        notifyDataSetChanged();
    }

}

/*
 * Each row loads the picture with a small placeholder, used also on error, and shows the check
 * mark only in choose mode. The mark is at full opacity when the picture is in chooseSet. The set
 * is owned by the caller and changed here, so every adapter given the same set shares one
 * selection. chooseModel changes only through the constructor and setResources; a long press just
 * posts ToggleGroupAlbumChooseableState.
 */
package com.mirotix.android.wahoo.ui.adapter.group.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.event.ToggleGroupAlbumChooseableState;
import com.mirotix.android.wahoo.ui.image.MNImageBrowser;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.model.group.AlbumPicture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The pictures of one day of an album. A tap opens the picture in the image browser, or in choose mode picks it
 * into (or out of) the choose set shared by all days; a long press toggles choose mode.
 */
public class AlbumSecondAdapter extends RecyclerView.Adapter<AlbumSecondAdapter.PictureHolder> {

    public final Context mContext;
    public List<AlbumPicture> mDatas;
    public boolean chooseModel;
    /**
     * Membership uses AlbumPicture's equals and hashCode.
     */
    public final HashSet<AlbumPicture> chooseSet;

    public AlbumSecondAdapter(Context context, List<AlbumPicture> datas, boolean chooseModel, HashSet<AlbumPicture> chooseSet) {
        this.mContext = context;
        this.mDatas = datas;
        this.chooseModel = chooseModel;
        this.chooseSet = chooseSet;
    }

    /**
     * Replaces the list and the mode, then redraws every row.
     */
    public void setResources(List<AlbumPicture> datas, boolean chooseModel) {
        this.mDatas = datas;
        this.chooseModel = chooseModel;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureHolder(LayoutInflater.from(mContext).inflate(R.layout.item_album_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
        AlbumPicture picture = mDatas.get(position);
        ImageLoader.displayImage(mContext, picture.picUrl, holder.image,
                RequestOptions.placeholderOf(R.mipmap.ic_holder_small).error(R.mipmap.ic_holder_small), null);
        holder.check.setVisibility(chooseModel ? View.VISIBLE : View.GONE);
        // Selected pictures show the mark at alpha 1, the others at 0.3.
        holder.check.setAlpha(chooseSet.contains(picture) ? 1f : 0.3f);
        // The listeners are created again on each bind and capture this bind's picture; the
        // position is read when the tap happens, so rows that moved since binding still report
        // their current place.
        holder.itemView.setOnClickListener(v -> {
            if (chooseModel) {
                // remove returns false when the picture was absent, so one call toggles it: a
                // picture in the set is removed, and one outside it is added.
                if (!chooseSet.remove(picture)) {
                    chooseSet.add(picture);
                }
                // Only the tapped row is redrawn to update its mark.
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                // The URLs of the whole day are passed, each through checkHttpUri, so the browser
                // opens at the tapped position.
                List<String> urls = new ArrayList<>();
                for (AlbumPicture p : mDatas) {
                    urls.add(ImageLoader.checkHttpUri(p.picUrl));
                }
                MNImageBrowser.with(mContext).browserImages(urls, holder.image, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Posted in either mode; returning true consumes the long press, so no tap follows it.
            EventBus.getDefault().post(new ToggleGroupAlbumChooseableState());
            return true;
        });
    }

    /**
     * Looks up the picture and check views once per holder.
     */
    public static class PictureHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView check;

        public PictureHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            check = itemView.findViewById(R.id.check);
        }
    }
}

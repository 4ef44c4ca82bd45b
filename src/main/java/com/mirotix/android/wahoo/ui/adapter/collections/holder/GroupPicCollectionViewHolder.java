/*
 * Shows a saved group album picture as one row of the collections list. init builds an
 * AlbumPicture from the item's JSON content, places an image view for it in the row's content
 * container, and writes the sender and saved date underneath. The row views come from the shared
 * container layout and are bound in the constructor.
 */
package com.mirotix.android.wahoo.ui.adapter.collections.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.widget.collections.ImageMessageView;

import app.common.CommonUtils;

import app.model.group.AlbumPicture;
import app.friend.bean.CollectionItem;

import java.text.SimpleDateFormat;

public class GroupPicCollectionViewHolder extends BaseViewHolder<CollectionItem> {
    @BindView(R.id.contentContainer)
    public LinearLayout contentContainer;
    @BindView(R.id.createNameAndTime)
    public TextView createNameAndTime;
    @BindView(R.id.mContainer)
    public LinearLayout mContainer;

    /**
     * JSON body of the item bound by the latest init call; it is replaced on every bind.
     */
    public UMSJSONObject content;

    public GroupPicCollectionViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Inflates the shared container layout without attaching it to the parent, so the list can add
     * the row itself.
     */
    public static BaseViewHolder newHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.collection_item_holder_container, parent, false);
        return new GroupPicCollectionViewHolder(view);
    }

    @Override
    public void init() {

        // The holder is reused across items, so the old image view is removed before the new one
        // is added; otherwise each bind would add another picture.
        contentContainer.removeAllViews();
        content = item.collectionContent;
        AlbumPicture model = new AlbumPicture();
        model.initWithAlbumJSON(content);
        ImageMessageView divider = new ImageMessageView(itemView.getContext()).loadImage(model, false);
        contentContainer.addView(divider);

        // Label is the URL-decoded sender name, two spaces, then createTime in milliseconds
        // formatted as year/month/day with slashes.
        createNameAndTime.setText(CommonUtils.urlDecode(item.fromName) + "  " + TimeUtils.millis2String(item.createTime, new SimpleDateFormat("yyyy/MM/dd")));
    }
}

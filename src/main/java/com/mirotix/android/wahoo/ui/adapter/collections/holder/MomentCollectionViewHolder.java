/*
 * Shows a saved moment as one row of the collections list. init reads the moment JSON and always
 * adds its URL-decoded text. It then adds either a photo grid for image moments or a video
 * thumbnail for video moments, and writes the sender and saved date underneath.
 */
package com.mirotix.android.wahoo.ui.adapter.collections.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.MomentTypeEnums;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.MomentAutoSizePhotosAdapter;
import com.mirotix.android.wahoo.utils.HrefUtils;
import com.mirotix.android.wahoo.widget.collections.TextMessageView;
import com.mirotix.android.wahoo.widget.collections.VideoMessageView;

import app.common.CommonUtils;

import app.friend.bean.CollectionItem;

import java.text.SimpleDateFormat;

public class MomentCollectionViewHolder extends BaseViewHolder<CollectionItem> {
    @BindView(R.id.contentContainer)
    public LinearLayout contentContainer;
    @BindView(R.id.createNameAndTime)
    public TextView createNameAndTime;
    @BindView(R.id.mContainer)
    public LinearLayout mContainer;

    /**
     * JSON body of the bound item; the local variable named content inside init holds the moment's
     * text instead.
     */
    public UMSJSONObject content;
    /**
     * The photo adapter and grid layout manager are replaced each time an image moment is bound,
     * and stay unset for other types.
     */
    public MomentAutoSizePhotosAdapter adapter;
    public GridLayoutManager mLayoutManager;

    public MomentCollectionViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static BaseViewHolder newHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.collection_item_holder_container, parent, false);
        return new MomentCollectionViewHolder(view);
    }

    @Override
    public void init() {

        contentContainer.removeAllViews();
        content = item.collectionContent;
        UMSJSONObject momentItem = item.collectionContent;
        String content = momentItem.getString("content");
        UMSJSONArray images = momentItem.getJSONArray("images");
        UMSJSONObject video = momentItem.getJSONObject("video");
        UMSJSONObject location = momentItem.getJSONObject("location");
        int momentType = momentItem.getValueAsInt("momentType", 0);
        // updateTime is read here too; the label below uses the item's own createTime, not these
        // values.
        Long createTime = momentItem.getLong("createTime");
        Long updateTime = momentItem.getLong("updateTime");

        // Escape stray '%' signs so that decoding does not fail on them.
        if (content == null)
            content = "";
        // Example: "100% sure" becomes "100%25 sure" and decodes back to "100% sure", while a
        // valid escape such as "%41" is left for the decoder.
        content = CommonUtils.urlDecode(content.replaceAll("%(?![0-9a-fA-F]{2})", "%25"));
        boolean isUrl = HrefUtils.verifyUrl(content);
        TextMessageView text = new TextMessageView(itemView.getContext()).setContent(content, isUrl);
        contentContainer.addView(text);

        // Only IMG and VIDEO add media; any other type shows just the text view.
        switch (MomentTypeEnums.valueOf(momentType)) {
            case IMG:
                // Three columns by default; a single image gets one column, so 1 image gives 1
                // column and 4 images give 3.
                int num = 3;
                // Inflated with contentContainer as parent but not attached, so it receives
                // margin-capable layout params, which the cast below depends on.
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.moment_photos_recycler_view, contentContainer, false);
                recyclerView.setHasFixedSize(true);
                // Frozen and non-focusable so the nested grid neither scrolls nor takes touches
                // and focus from the list row.
                recyclerView.setLayoutFrozen(true);
                recyclerView.setClickable(false);
                recyclerView.setFocusable(false);
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
                // Margin values are pixels, so this gap does not scale with screen density.
                param.topMargin = 15;
                recyclerView.setLayoutParams(param);
                contentContainer.addView(recyclerView);
                // Without an images array the grid is added empty, with no layout manager or
                // adapter.
                if (images != null) {
                    if (images.size() == 1)
                        num = 1;
                    recyclerView.setLayoutManager(mLayoutManager = new GridLayoutManager(Utils.getApp(), num));
                    recyclerView.setAdapter(adapter = new MomentAutoSizePhotosAdapter(recyclerView, num, images, false));
                }
                break;
            case VIDEO:
                // Expects a "video" object carrying "video" and "thumbnail" strings for the
                // thumbnail view.
                String videoUrl = video.getValueAsString("video");
                String thumbnail = video.getValueAsString("thumbnail");

                VideoMessageView videoDivider = new VideoMessageView(itemView.getContext()).loadImage(thumbnail, videoUrl);
                contentContainer.addView(videoDivider);
                break;
        }

        // Sender name as stored, two spaces, then the item's createTime as year/month/day with
        // slashes.
        createNameAndTime.setText(item.fromName + "  " + TimeUtils.millis2String(item.createTime, new SimpleDateFormat("yyyy/MM/dd")));
    }
}

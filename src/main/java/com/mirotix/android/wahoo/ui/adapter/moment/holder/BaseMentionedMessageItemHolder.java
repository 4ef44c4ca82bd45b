/*
 * Fills one row of the moment notification list from a message: who acted, what they did and a
 * preview of the moment. init reads the message attributes and builds a Moment from the nested
 * moment JSON. It then sets the avatar, the name, the action text or icon, the relative time and a
 * preview chosen by moment type. The show methods read the moment field that init sets, so they
 * work only after it has run. A tap on the row opens that moment's detail screen.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.pagasus.core.MomentTypeEnums;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.moment.MomentDetailActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.TimeUtil;

import app.common.CommonUtils;

import app.model2.Moment;

import org.jetbrains.annotations.NotNull;

public class BaseMentionedMessageItemHolder extends com.chad.library.adapter.base.viewholder.BaseViewHolder {
    public static final int resId = R.layout.item_moment_mentioned_message;
    public UMSMessage message;
    public Moment moment;

    public BaseMentionedMessageItemHolder(@NotNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Only the first image is previewed, so an IMG moment needs at least one entry in images.
     */
    private void showImg() {
        setVisible(R.id.videoIcon, false);
        setVisible(R.id.imgView, true);
        setVisible(R.id.textMoment, false);
        ImageLoader.displayImage(itemView.getContext(), moment.images.get(0).toString(), findView(R.id.imgView), null, null);
    }

    private void showText() {
        setVisible(R.id.videoIcon, false);
        setVisible(R.id.imgView, false);
        setVisible(R.id.textMoment, true);
        setText(R.id.textMoment, CommonUtils.formatContent(moment.content));
    }

    /**
     * The video thumbnail goes into the same image view that showImg uses, and the video icon is
     * also made visible.
     */
    private void showVideo() {
        setVisible(R.id.videoIcon, true);
        setVisible(R.id.imgView, true);
        setVisible(R.id.textMoment, false);
        ImageLoader.displayImage(itemView.getContext(), moment.video.getValueAsString("thumbnail"), findView(R.id.imgView), null, null);

    }

    /**
     * Reads the moment field when clicked, so it opens whichever moment was bound most recently.
     */
    public void onDetailClick(View v) {
        MomentDetailActivity.showDetail(moment.id);
    }

    public void init(UMSMessage message) {
        this.message = message;
        UMSJSONObject json = message.getAttributes();
        // A fresh Moment is built on each call; if the attributes have no moment object, it keeps
        // its default fields.
        moment = new Moment();
        UMSJSONObject momentJson = json.getJSONObject("moment");
        if (momentJson != null) {
            moment.initWithJSON(momentJson);
        }


        ImageView iv = findView(R.id.friendAvatar);
        ImageLoader.displayUserAvatar(itemView.getContext(), json.getValueAsString("avatar"), iv);


        String remark = json.getValueAsString("remark");

        // A non-empty remark takes precedence over the nickname.
        this.setText(R.id.friendRemarkName, CommonUtils.isEmptyText(remark) ? json.getValueAsString("nickName") : remark);

        //显示为 评论  或点赞或喜欢 的内容
        String type = json.getValueAsString("type");
        // Cleared first so that a recycled row shows nothing when type is null or matches none of
        // the three known values.
        setText(R.id.mentionContent, "");
        if (type != null) {
            TextView tv = findView(R.id.mentionContent);
            SpanUtils spanUtils = SpanUtils.with(tv);
            // Review rows show the message text. Like and collect rows show only an icon appended
            // through SpanUtils, and create() writes that span into the same text view.
            if (type.equalsIgnoreCase("review")) {

                setText(R.id.mentionContent, message.getText());
            } else
                //点赞
                if (type.equalsIgnoreCase("like")) {

                    spanUtils.appendImage(R.mipmap.ic_like_blue);
                    spanUtils.create();
                } else
                    //收藏
                    if (type.equalsIgnoreCase("collect")) {
                        spanUtils.appendImage(R.mipmap.ic_collection_blue);

                        spanUtils.create();
                    }


        }
        this.setText(R.id.time, TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));


        // momentType is converted by name with valueOf; only TEXT, IMG and VIDEO change the
        // preview views.
        switch (MomentTypeEnums.valueOf(moment.momentType)) {
            case TEXT:
                showText();
                break;
            case IMG:
                showImg();
                break;
            case VIDEO:
                showVideo();
                break;
        }
        itemView.setOnClickListener(this::onDetailClick);
    }
}

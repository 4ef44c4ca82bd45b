/*
 * Renders all of a moment's likes as one line of comma-separated names, each a clickable span that
 * opens that user's profile. The bound item is the like array. Each element is parsed into a like
 * object to get a display name and a user id. SpanUtils builds the spans, and create() writes the
 * result into the text view.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.vto.PegasusMomentLikeVo;
import com.blankj.utilcode.util.SpanUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;

import app.common.CommonUtils;
import app.common.StringUtil;

import java.util.Collection;

/**
 * The bound item is the whole like array from ReviewListAdapter, with UMSJSONObject elements.
 */
public class LikeListViewHolder extends BaseViewHolder<UMSJSONArray> {
    public static final int resId = R.layout.item_like_list;

    @BindView(R.id.text)
    public TextView text;

    public static LikeListViewHolder newHolder(ViewGroup vg) {
        View ret = StringUtil.inflate(vg, resId, vg, false);
        return new LikeListViewHolder(ret);
    }

    @Override
    public void init() {
        text.setText("");
        TextView tv = text;
        SpanUtils snannUtils = SpanUtils.with(tv);
        if (!CommonUtils.isEmptyCollection((Collection) item)) {
            for (int i = 0; i < item.size(); i++) {
                PegasusMomentLikeVo vo = new PegasusMomentLikeVo().newInstance((UMSJSONObject) item.get(i));
                // Uses the remark when it is non-empty, and falls back to the nickname otherwise.
                String name = CommonUtils.isEmptyText(vo.getRemark()) ? vo.getNickName() : vo.getRemark();
                snannUtils.append(name);
                snannUtils.setForegroundColor(getResources().getColor(R.color.moment_text_color));
                snannUtils.setClickSpan(new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View view) {
                        // vo is a new local on each loop turn, so each span opens its own user.
                        UserInfoActivity.showUserInfo(vo.getUserId());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Overrides the default link look: the name keeps its colour and gets no
                        // underline.
                        ds.setColor(getResources().getColor(R.color.moment_text_color));
                        ds.setUnderlineText(false);

                    }
                });
                // A separator follows every name except the last, so 3 likes give A,B,C.
                if (i < item.size() - 1) {

                    snannUtils.append(",");
                    snannUtils.setForegroundColor(itemView.getContext().getResources().getColor(R.color.main_black));
                }
            }
        }
        // Called even for an empty list, so the text view is left blank instead of showing names
        // from an earlier bind.
        snannUtils.create();


    }

    public LikeListViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}

/*
 * Holds one moment in a feed, wrapping its content in a MomentViewContainer, and itemView must be
 * that container. In init the container fills itself from the bound MomentDetail. Tapping the
 * container opens the moment's detail screen, and tapping the avatar or the nickname opens the
 * author's profile. ButterKnife looks up the child views when the holder is constructed.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.ui.moment.MomentDetailActivity;
import com.mirotix.android.wahoo.widget.MomentViewContainer;

import app.common.StringUtil;
import app.friend.bean.MomentDetail;

public class BaseMomentHolder extends BaseViewHolder<MomentDetail> {
    public MomentViewContainer baseView;
    public static final int resId = R.layout.moment_base_view;

    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.nickName)
    public TextView nickName;
    @BindView(R.id.content)
    public TextView content;
    @BindView(R.id.multipleView)
    public RelativeLayout multipleView;
    @BindView(R.id.location)
    public TextView location;
    @BindView(R.id.pubTime)
    public TextView pubTime;
    @BindView(R.id.menuBtn)
    public TextView menuBtn;

    @BindView(R.id.reviewList)
    public RecyclerView reviewList;

    @BindView(R.id.reviewLayout)
    public LinearLayout reviewLayout;

    @BindView(R.id.btnDel)
    public TextView btnDel;


    /**
     * Creates a container with no inflated content view, unlike attachToBaseView, which inflates a
     * layout into one.
     */
    public static BaseMomentHolder newHolder(ViewGroup vg) {
        MomentViewContainer container = new MomentViewContainer(vg.getContext());
        BaseMomentHolder holder = new BaseMomentHolder(container);
        return holder;
    }

    /**
     * Inflates layoutId without attaching it to vg, puts it in a new container and returns the
     * container, so the result passes the constructor's cast.
     */
    public static View attachToBaseView(ViewGroup vg, int layoutId) {
        View view = StringUtil.inflate(vg, layoutId, vg, false);
        MomentViewContainer container = new MomentViewContainer(vg.getContext());
        container.addMomentContentView(view);
        return container;
    }

    @OnClick({R.id.avatar, R.id.nickName})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.nickName:
                // Both ids lead to the author, so item must already be bound when the click
                // arrives.
                UserInfoActivity.showUserInfo(item.user.id);
                break;
        }
    }


    public BaseMomentHolder(@NonNull View itemView) {
        super(itemView);
        // The cast throws ClassCastException unless itemView is a MomentViewContainer, as
        // newHolder and attachToBaseView produce.
        baseView = (MomentViewContainer) itemView;
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void init() {
        baseView.initContent(item);
        // The lambda reads item at click time, so it follows the latest bind.
        baseView.setOnClickListener(v -> MomentDetailActivity.showDetail(item.getMoment().getId()));
    }

    @Override
    public void unbind() {
        super.unbind();
    }

}

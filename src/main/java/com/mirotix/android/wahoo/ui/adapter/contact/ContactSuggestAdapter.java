/*
 * Fills suggested-contact rows from ContactUserResult items through BaseQuickAdapter's convert.
 * Each row shows an avatar, the name with any alias in parentheses, and the nickname, falling back
 * to the name when the nickname is empty. An already-added user shows the tvState label and anyone
 * else an add button. Tapping the row opens the user's info screen. Tapping the button opens
 * FriendApplyMessageInputDialog for that uid, and when the dialog reports back, the label and
 * button change to match the returned applyStatus.
 */
package com.mirotix.android.wahoo.ui.adapter.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.FriendApplyStatusEnums;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.ui.dialog.FriendApplyMessageInputDialog;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.common.StringUtil;

import shared.core.model.contact.ContactUserResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ContactSuggestAdapter extends BaseQuickAdapter<ContactUserResult, BaseViewHolder> {
    public ContactSuggestAdapter(@Nullable List<ContactUserResult> data) {
        super(R.layout.item_contact_suggest, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable ContactUserResult contractUserResult) {
        // The state label and button are looked up here so the click handler and apply can change
        // them directly.
        TextView tvState = (TextView) helper.findView(R.id.tvState);
        TextView btnApply = (TextView) helper.findView(R.id.btnApply);
        //头像
        ImageLoader.displayUserAvatar(helper.itemView.getContext(), contractUserResult.avatar, (ImageView) helper.findView(R.id.userAvatar));
        //userName
        helper.setText(R.id.userName, contractUserResult.name + (contractUserResult.alias == null ? "" : StringUtil.appendAndBuild(StringUtil.newBuilder("("), contractUserResult.alias, ")")));
        //nickName
        helper.setText(R.id.nickName, CommonUtils.isEmpty(contractUserResult.nickName) ? contractUserResult.name : contractUserResult.nickName);

        // Visibility follows added; the button's enabled state and text are reset to add on every
        // bind, because a reused row may still show the sent state that apply set.
        helper.setVisible(R.id.tvState, contractUserResult.added);
        helper.setVisible(R.id.btnApply, !contractUserResult.added);
        btnApply.setEnabled(true);
        btnApply.setText(R.string.add);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing once the user is already added.
                if (!contractUserResult.added)
                    apply(contractUserResult, tvState, btnApply);
            }
        });
        //item点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.showUserInfo(contractUserResult.uid);
            }
        });

    }

    /**
     * The dialog gets the target uid through its arguments bundle under the key "uid".
     */
    private void apply(ContactUserResult info, TextView tvState, TextView btnApply) {
        FriendApplyMessageInputDialog dialog = new FriendApplyMessageInputDialog();
        Bundle bundle = new Bundle();
        bundle.putString("uid", info.uid);
        dialog.setArguments(bundle);

        dialog.setmCallback(new FriendApplyMessageInputDialog.OnSendCallback() {
            @Override
            public void callbcak(UMSJSONObject jsonObject) {
                // A missing applyStatus reads as -1.
                int applyStatus = jsonObject.getValueAsInt("applyStatus", -1);
                //处理申请成功以及提示信息
                switch (FriendApplyStatusEnums.valueOf(applyStatus)) {
                    // AGREE shows the label and hides the button; waiting, withdrawn and rejected
                    // all show a disabled button reading apply_be_sent; any other status restores
                    // the enabled add button.
                    case AGREE:
                        tvState.setVisibility(View.VISIBLE);
                        btnApply.setVisibility(View.GONE);
                        break;
                    case WAITING:
                    case WITHDRAW:
                    case REJECT:
                        tvState.setVisibility(View.GONE);
                        btnApply.setVisibility(View.VISIBLE);
                        btnApply.setEnabled(false);
                        btnApply.setText(R.string.apply_be_sent);
                        break;
                    default:
                        tvState.setVisibility(View.GONE);
                        btnApply.setVisibility(View.VISIBLE);
                        btnApply.setEnabled(true);
                        btnApply.setText(R.string.add);
                        break;
                }
            }
        });

        // The dialog needs a support FragmentManager, so it is shown only when the top activity is
        // a FragmentActivity; otherwise nothing appears.
        Activity activity = CommonUtils.getTopActivity();
        if (activity instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "apply");
        }
    }
}

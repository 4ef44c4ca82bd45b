/*
 * Shows a preview of one group and lets the user ask to join it. show() starts the screen with the
 * group id as an extra. afterCreated fetches the group through the SDK and, back on the UI thread,
 * fills the avatar, name and description. The join_type attribute then decides whether the join
 * button appears. A tap either sends a join request at once or opens the question screen first,
 * depending on that stored type.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.object.UMSGroup;
import com.bean.group.model.GroupJoinTypeEnums;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import com.blankj.utilcode.util.ActivityUtils;

import app.promise.Promise;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import com.blankj.utilcode.util.ToastUtils;

public class GroupMiniInfoActivity extends BaseActivity {
    @BindView(R.id.groupThumb)
    public ImageView groupThumb;
    @BindView(R.id.groupName)
    public TextView groupName;
    @BindView(R.id.groupDesc)
    public TextView groupDesc;

    @BindView(R.id.btnJoinApply)
    public Button btnJoinApply;
    public String groupId;
    /**
     * Null until the group has loaded, so onViewClicked ignores taps until then.
     */
    public GroupJoinTypeEnums joinType;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_mini_info;
    }

    @Override
    public void afterCreated() {
        // The key is gid, as written by show(). Without it nothing is fetched and the views keep
        // their layout content.
        groupId = getIntent().getStringExtra("gid");
        if (groupId != null) {
            getGroupInfo();
        }
    }

    private void getGroupInfo() {
        Promise<UMSGroup> promise = (Promise<UMSGroup>) GroukSdk.getInstance().showGroup(groupId);
        promise.done(new DoneCallback<UMSGroup>() {
            @Override
            public void onDone(final UMSGroup result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateGroupInfo(result);
                    }
                });
            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {

            }
        });
    }

    private void updateGroupInfo(UMSGroup result) {
        // The group avatar goes through the loader's user-avatar method into the thumbnail view.
        ImageLoader.displayUserAvatar(this,result.avatar,groupThumb);
        groupName.setText(result.name);
        groupDesc.setText(result.description);
        // join_type is read as an int, defaulting to 0 when the attribute is absent, and converted
        // through the enum's valueOf taking an int.
        joinType = GroupJoinTypeEnums.valueOf(result.attributes.getValueAsInt("join_type", 0));
        // BY_REVIEW, ALL and BY_ANSWER all show an enabled button; only NONE hides and disables
        // it.
        switch (joinType) {
            case BY_REVIEW:
            case ALL:
                btnJoinApply.setEnabled(true);
                btnJoinApply.setVisibility(View.VISIBLE);
                break;
            case BY_ANSWER:
                btnJoinApply.setEnabled(true);
                btnJoinApply.setVisibility(View.VISIBLE);
                break;
            case NONE:
                btnJoinApply.setEnabled(false);
                btnJoinApply.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick(R.id.btnJoinApply)
    public void onViewClicked() {
        if (joinType == null)
            return;
        // ALL and BY_REVIEW send a join request directly, BY_ANSWER opens the question screen
        // first, and NONE does nothing.
        switch (joinType) {
            case ALL:
            case BY_REVIEW:
                groupJoinApply();
                break;
            case BY_ANSWER:
                QuestionAnswerActivity.getQuestion(groupId);
                break;
        }
    }

    /**
     * On a true result the button text changes to the applying string and the button is disabled,
     * so the request cannot be sent again from this screen. On false, only a toast is shown.
     */
    public void groupJoinApply() {
        Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance().joinGroup(groupId);
        promise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(final Boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            btnJoinApply.setText(R.string.you_are_applying);
                            btnJoinApply.setEnabled(false);
                        } else {
                            ToastUtils.showShort(R.string.group_join_apply_failed);
                        }
                    }
                });

            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                // The toast joins the localized failure text and the error's message with a colon.
                ToastUtils.showShort(getString(R.string.group_join_apply_failed) + ":" + error.getMessage());
            }
        });
    }



    /**
     * Returns the result ActivityUtils.startActivity reports for starting the screen.
     */
    public static  boolean show(String groupId) {
        Intent intent = new Intent(Utils.getApp(), GroupMiniInfoActivity.class);
        intent.putExtra("gid", groupId);
        return ActivityUtils.startActivity(intent);
    }
}

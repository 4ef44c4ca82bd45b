/*
 * Shows one user's profile page and sets its main button to match how the current account relates
 * to that user: itself, a friend, a stranger, or the sender of a friend request opened from a
 * message. The static entry points put "uid", and for requests also the serialized FriendApply and
 * a messageId, into the Intent. afterCreated reads these extras, asks GroukSdk for the profile
 * with this activity as the callback, and loads moment thumbnails. callbackUserInfo fills the
 * views and hands off to isMyself, isFriend, notFriend or the request-status branch, and each one
 * wires btnConfirm its own way. Later friend-state, tag and remark changes arrive through SDK
 * promises and EventBus subscriptions that update the shared user and originTags fields; the
 * EventBus registration in afterCreated is paired with the unregister in onDestroy.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.pagasus.core.FriendApplyStatusEnums;
import com.bean.pagasus.core.FriendStateEnums;
import com.bean.pagasus.core.MomentTypeEnums;
import com.bean.pagasus.core.TagTypeEnums;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.enums.PopupType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.bean.UserCardMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.core.MessageSenderListener;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.ContactChangeEvent;
import com.mirotix.android.wahoo.event.FriendApplyOperationEvent;
import com.mirotix.android.wahoo.event.FriendStateChangeEvent;
import com.mirotix.android.wahoo.event.RemarkChangeEvent;
import com.mirotix.android.wahoo.event.TagsChangeEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.conversation.sender.FileSender;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.ui.dialog.FriendApplyMessageInputDialog;
import com.mirotix.android.wahoo.ui.dialog.FriendRemarkSettingDialog;
import com.mirotix.android.wahoo.ui.image.MNImageBrowser;
import com.mirotix.android.wahoo.ui.moment.UserMomentsActivity;
import com.mirotix.android.wahoo.utils.ChatUtils;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.rxjava.RxUtils;
import com.mirotix.android.wahoo.widget.FlowTagsLayout;
import com.mirotix.android.wahoo.widget.TagView;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.util.ObjectIdGenerator;
import app.friend.model.FriendApply;
import app.friend.bean.MomentDetail;
import app.friend.bean.UserProfile;
import app.attachment.ConversationLabel;
import com.blankj.utilcode.util.ToastUtils;
import app.common.CommonUtils;
import app.common.StringUtil;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.PopupInfo;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Profile screen that also implements GroukSdk.UserInfoCallback, so every getUserInfoById call
 * made here, from first load, event refreshes or an accepted request, ends in callbackUserInfo.
 */
@SuppressLint("Registered")
public class UserInfoActivity extends BaseActivity implements GroukSdk.UserInfoCallback {

    @BindView(R.id.iv_avatar)
    public ImageView ivAvatar;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.imgBlackListMark)
    public ImageView imgBlackListMark;
    @BindView(R.id.imgStarMark)
    public ImageView imgStarMark;
    @BindView(R.id.nickName)
    public TextView nickName;
    @BindView(R.id.icGender)
    public ImageView icGender;
    @BindView(R.id.tvId)
    public TextView tvId;
    @BindView(R.id.tvSignature)
    public TextView tvSignature;
    @BindView(R.id.tvRemark)
    public TextView tvRemark;
    @BindView(R.id.tvTags)
    public FlowTagsLayout tvTags;
    @BindView(R.id.layoutBirth)
    public LinearLayout layoutBirth;
    @BindView(R.id.birth)
    public TextView birth;
    @BindView(R.id.tvArea)
    public TextView tvArea;
    @BindView(R.id.layoutID)
    public ConstraintLayout layoutID;
    @BindView(R.id.tvApplyMessage)
    public TextView tvApplyMessage;
    @BindView(R.id.photos)
    public RecyclerView photos;
    @BindView(R.id.viewMoment)
    public ImageButton viewMoment;
    @BindView(R.id.messageView)
    public LinearLayout messageView;
    @BindView(R.id.headLayout)
    public ConstraintLayout headLayout;
    @BindView(R.id.btnConfirm)
    public Button btnConfirm;
    @BindView(R.id.layoutMoment)
    public LinearLayout layoutMoment;
    /**
     * Latest profile from callbackUserInfo. It stays null until the first callback, which is why
     * the click handlers check it before use.
     */
    public UserProfile user; // 获取到的用户信息
    /**
     * Profile owner's id, read from the "uid" extra. It is used for the SDK calls, the local
     * Friend cache lookups and for filtering events.
     */
    public String   uid;
    public boolean  isFriendApply = false;
    /**
     * Built only when a messageId extra is present, from the JSON stored under
     * "FriendApplyRequest".
     */
    public FriendApply   apply;
    /**
     * A non-null value puts the page in friend-request mode. callbackUserInfo then decides the
     * button from apply.status instead of the self/friend/stranger check.
     */
    public String        messageId;
    /**
     * Tags currently on screen. They are passed to TagsAddActivity so it can start from them, and
     * are replaced by TagsChangeEvent.
     */
    public String[]      originTags;
    /**
     * Kept in a field so the item click listener created with the dialog can dismiss that same
     * dialog.
     */
    public BottomMenuPopupDialog bottomDialog;

    /**
     * Returns true only when this profile activity was actually started. The file-helper branch
     * launches FileHelperActivity but still returns false.
     */
    public static boolean showUserInfo(String uid, boolean isFileHelper) {
        boolean isJump = false;
        if (isFileHelper) {
            CommonUtils.launchActivity(FileHelperActivity.class);
        }
        else if (ObjectIdGenerator.systemAccountIds().contains(uid) || "h40".equals(uid)) {
            // System account ids and one fixed id get no profile page, so the method reports
            // false.
            isJump = false;
        }
        else {
            // Built from the application context so the method can be called without an Activity.
            // CommonUtils.startActivity's result becomes the return value.
            Intent intent = new Intent(Utils.getApp(), UserInfoActivity.class);
            intent.putExtra("uid", uid);
            isJump = CommonUtils.startActivity(intent);
        }
        return isJump;
    }

    /**
     * Same as the two-argument form with the file-helper branch turned off.
     */
    public static boolean showUserInfo(String uid) {
        return showUserInfo(uid, false);
    }

    /**
     * Opens the page for the requester (apply.fromUid). The serialized request and the messageId
     * travel as extras, and the messageId is what afterCreated uses to enter request mode.
     */
    public static boolean viewApply(FriendApply apply, String messageId) {

        Intent intent = new Intent(Utils.getApp(), UserInfoActivity.class);
        intent.putExtra("uid", apply.fromUid);
        intent.putExtra("FriendApplyRequest", apply.toJSONString());
        intent.putExtra("messageId", messageId);
        return CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_user_info;
    }

    @Override
    public void afterCreated() {
        uid = getIntent().getStringExtra("uid");
        messageId = getIntent().getStringExtra("messageId");

        // Request mode: rebuild the FriendApply from its JSON and show any extra messages the
        // requester attached.
        if (messageId != null) {
            apply = new FriendApply();
            apply.initWithJSON(UMSJSONObject.fromString(getIntent().getStringExtra("FriendApplyRequest")));
            if (apply != null) {
                ArrayList<Object> msgs = apply.additionalMessage;
                // The message panel is hidden when the request carries no additional messages.
                messageView.setVisibility(CommonUtils.isEmptyCollection(msgs) ? View.GONE : View.VISIBLE);
                if (!CommonUtils.isEmptyCollection(msgs)) {
                    tvApplyMessage.setText("");
                    // Joins the messages with newlines and no trailing one. For example ["hello",
                    // "from work"] becomes "hello\nfrom work".
                    for (int i = 0; i < msgs.size(); i++) {
                        tvApplyMessage.append(String.valueOf(msgs.get(i)));
                        if (i < msgs.size() - 1) {
                            tvApplyMessage.append("\n");
                        }
                    }
                }
            }
        }
        // Without a network connection only a toast is shown. The profile is not requested, no
        // EventBus subscription is made, moments are not loaded and the click listeners below are
        // not attached.
        if (!CommonUtils.isNetworkConnected()) {
            ToastUtils.showShort(R.string.network_unavailable);
            return;
        }
        // Asynchronous: the result comes back through callbackUserInfo, which fills the views and
        // the user field.
        GroukSdk.getInstance().getUserInfoById(uid, this);
        // Registered after the profile request so that ContactChangeEvent, TagsChangeEvent and
        // RemarkChangeEvent reach the @Subscribe methods until onDestroy.
        EventBus.getDefault().register(this);

        getMomentList();
        // Clicks made before the profile arrives are ignored because user is still null.
        layoutMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    UserMomentsActivity.show(user.id, user.avatar, user.momentCover);
                }
            }
        });
        tvTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTags();
            }
        });
        // Opens the avatar full size, with ivAvatar as the source view for the browser.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    MNImageBrowser.with(UserInfoActivity.this).browserSingleImg(user.avatar, ivAvatar);
                }
            }
        });
    }

    @Override
    public void callbackUserInfo(UserProfile user) {
        // The SDK answers asynchronously, so a reply that arrives after the activity is destroyed
        // must not touch views.
        if (isDestroyed()) {
            return;
        }
        this.user = user;
        ImageLoader.displayUserAvatar(this, user.avatar, ivAvatar);
        nickName.setText(user.nickName);
        tvId.setText(user.account);

        // Gender code 1 shows the boy icon and 2 the girl icon. Any other value, such as 0, hides
        // the icon.
        int image = 0;
        if (user.gender == 1) {
            image = R.mipmap.ic_boy;
        }
        else if (user.gender == 2) {
            image = R.mipmap.ic_girl;
        }

        if (image != 0) {
            icGender.setVisibility(View.VISIBLE);
            icGender.setImageResource(image);
        }
        else {
            icGender.setVisibility(View.GONE);
        }

        // A blank remark falls back to the nickname, so this row is never empty for a profile that
        // has a nickname.
        tvRemark.setText(CommonUtils.isBlank(user.remark) ? user.nickName : user.remark);
        tvSignature.setText(CommonUtils.isBlank(user.sign) ? getString(R.string.empty_user_sign) : user.sign);
        birth.setText(user.birthday != null ? user.birthday : "");
        // When the country equals the literal "中国", province and city are appended with spaces;
        // for example country "中国", province "A", city "B" gives "中国 A B". Any other non-empty
        // country shows alone, and an empty one clears the field.
        if (!CommonUtils.isEmpty(user.country)) {
            if (user.country.equals("中国")) {
                tvArea.setText(user.country + " " + user.province + " " + user.city);
            }
            else {
                tvArea.setText(user.country);
            }
        }
        else {
            tvArea.setText("");
        }
        // Runs only when user.tags is non-empty, but the tag views and originTags are built from
        // user.newTags. Blank entries get no view and leave their originTags slot null.
        if (!CommonUtils.isEmptyCollection(user.tags)) { //更新标签
            originTags = new String[user.newTags.size()];
            tvTags.removeAllViews();
            for (int i = 0; i < user.newTags.size(); i++) {
                String tag = user.newTags.getValueAsString(i);
                if (!CommonUtils.isBlank(tag)) {
                    TagView tagView = new TagView(tvTags, this, false);
                    tagView.setContent(tag);
                    tagView.setmClickable(false);
                    tvTags.addView(tagView);
                    originTags[i] = tag;
                }
            }
        }
        // In request mode the button depends on the request status together with whether a
        // friendship already exists; UNKNOWN friendState means no friendship.
        if (messageId != null) { // 好友申请界面
            switch (apply.status) {
                case WAITING: // 等待对方同意
                    // Still pending and not yet friends: the button accepts the request through
                    // agreeApply.
                    if (user.friendState == FriendStateEnums.UNKNOWN) { // 未添加好友
                        btnConfirm.setText(getString(R.string.agree_friend_apply));
                        btnConfirm.setEnabled(true);
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                agreeApply();
                            }
                        });
                    }
                    else { // 已经是好友
                        isFriend(false);
                    }
                    break;
                case AGREE: // 已经同意
                    // Already accepted but no friendship recorded yet, so the stranger layout with
                    // "add to contacts" is shown.
                    if (user.friendState == FriendStateEnums.UNKNOWN) { // 未添加好友
                        notFriend();
                    }
                    else {
                        isFriend(false);
                    }
                    break;
                // Withdrawn and rejected requests leave a disabled button that only shows the
                // outcome.
                case WITHDRAW: // 对方取消了申请
                    btnConfirm.setText(getString(R.string.other_cancel_this_friend_apply));
                    btnConfirm.setEnabled(false);
                    break;
                case REJECT: // 已经拒绝
                    btnConfirm.setText(getString(R.string.you_reject_friend_apply));
                    btnConfirm.setVisibility(View.VISIBLE);
                    btnConfirm.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
        else {
            // Viewing one's own profile: no actions apply.
            if (user.id.equals(AccountManager.getCurrentUid())) {
                isMyself();
            }
            else if (user.friendState != FriendStateEnums.UNKNOWN) {
                // Only friends are cached. The lookup and save run off the main thread through
                // RxUtils. A first-time insert also posts FriendStateChangeEvent so listeners
                // learn of the new friend, while an existing row is just updated.
                RxUtils.doSomeThingWithCallBallNull(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        //只有是好友的情况才可以缓存
                        Friend f = Friend.searchOneById(uid);
                        if (f == null) {
                            Friend.saveOrUpdate(user);
                            EventBus.getDefault().post(new FriendStateChangeEvent());
                        }
                        else {
                            Friend.saveOrUpdate(user);
                        }
                    }
                });
                // Passing false makes the chat button open the conversation with uid, not with
                // apply.toUid.
                isFriend(false);
            }
            else {
                notFriend();
            }
        }
    }

    /**
     * Own-profile layout: the button and title-bar menu are hidden, the remark is cleared and no
     * star is shown. Signature and birthday are shown unchanged, without the placeholders
     * callbackUserInfo uses.
     */
    private void isMyself() {
        btnConfirm.setVisibility(View.GONE);
        btnConfirm.setText(R.string.send_msg);
        titleBar.hideMenuBtn();
        tvRemark.setText("");
        tvSignature.setText(user.sign);
        imgStarMark.setVisibility(View.GONE);
        birth.setText(user.birthday);
        if (!CommonUtils.isEmpty(user.country)) {
            if (user.country.equals("中国")) {
                tvArea.setText(user.country + " " + user.province + " " + user.city);
            }
            else {
                tvArea.setText(user.country);
            }
        }
        else {
            tvArea.setText("");
        }
    }

    private void notFriend() {
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(getString(R.string.add_to_contacts));
        // With no birthday the whole birthday row is hidden, not just left empty.
        if (user.birthday != null) {
            birth.setText(user.birthday);
        }
        else {
            layoutBirth.setVisibility(View.GONE);
        }
        tvArea.setText("");
        if (!CommonUtils.isEmpty(user.country)) {
            if (user.country.equals("中国")) {
                tvArea.setText(user.country + " " + user.province + " " + user.city);
            }
            else {
                tvArea.setText(user.country);
            }
        }
        // The button opens the request-message dialog, with the target uid passed in its
        // arguments. The dialog reports the server's applyStatus back as JSON.
        btnConfirm.setOnClickListener(view -> {

            FriendApplyMessageInputDialog dialog = new FriendApplyMessageInputDialog();
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            dialog.setArguments(bundle);
            dialog.setmCallback(new FriendApplyMessageInputDialog.OnSendCallback() {
                @Override
                public void callbcak(UMSJSONObject json) {
                    // applyStatus falls back to -1 when the key is absent before it is mapped to
                    // the enum.
                    FriendApplyStatusEnums appliedll = FriendApplyStatusEnums.valueOf(json.getValueAsInt("applyStatus", -1));

                    switch (appliedll) {
                        // Request sent and pending: confirm and close the page.
                        case WAITING: {

                            ToastUtils.showShort(R.string.friend_aplly_send_success);
                            UserInfoActivity.this.finish();
                        }
                        break;
                        // AGREE: the label becomes "send message" and the profile is fetched
                        // again, so callbackUserInfo rebuilds the page from the new friendState.
                        case AGREE: {
                            btnConfirm.setText(R.string.send_msg);
                            GroukSdk.getInstance().getUserInfoById(uid, UserInfoActivity.this); //请求用户信息

                        }
                        break;
                        // WITHDRAW and REJECT also show the send-success toast and close the page.
                        case WITHDRAW:
                        case REJECT:

                            ToastUtils.showShort(R.string.friend_aplly_send_success);
                            UserInfoActivity.this.finish();

                            break;
                        default:
                            // Any other status puts back the friend-request label.
                            btnConfirm.setText(R.string.friend_apply);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "apply");
        });
    }

    /**
     * Only meaningful in request mode. A done result of false shows a generic error toast, and a
     * failure shows the exception message.
     */
    private void agreeApply() {
        if (messageId != null) {
            UMSPromise<Boolean> promise = GroukSdk.getInstance().agreeFriendApplay(messageId);
            promise.done(new DoneCallback<Boolean>() {
                @Override
                public void onDone(Boolean aBoolean) {
                    if (aBoolean) {
                        setAgreedState();
                    }
                    else {
                        ToastUtils.showShort(UserInfoActivity.this.getString(R.string.failed_with_unknown_error));
                    }
                }
            });
            promise.fail(new FailCallback() {
                @Override
                public void onFail(Throwable ex) {
                    LogUtils.d(ex);
                    ToastUtils.showShort(ex.getMessage());
                }
            });
        }
    }

    public void setAgreedState() {
        // Moves the UI update onto the main thread, because the promise callback's thread is not
        // assumed to be the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onApplyAgreed();
            }
        });
    }

    private void sendApply() {
    }

    /**
     * Friend layout. When namecard is true the chat button targets apply.toUid, otherwise uid. It
     * also installs the "more" menu and the star and remark click handlers.
     */
    private void isFriend(boolean namecard) {

        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(R.string.send_msg);
        btnConfirm.setOnClickListener(view -> openChat(namecard, view));
        titleBar.showMenuIcon(R.drawable.ic_more_horiz, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperationMenu();
            }
        });
        tvRemark.setText(user.remark);
        tvSignature.setText(user.sign);

        // The star and blacklist marks both read user.friendState and are refreshed again by
        // onFriendStateChanged.
        updateStarMarkState(); //更新星标好友状态
        updataBlacklistMarkState();
        imgStarMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Star toggle: FOCUS goes to NORMAL and any other state goes to FOCUS.
                setFriendState(user.id, user.friendState == FriendStateEnums.FOCUS ? FriendStateEnums.NORMAL.getState() : FriendStateEnums.FOCUS.getState());
            }
        });

        tvRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemarkNameSettingActivity.setRemark(user.id, user.remark);
            }
        });
    }

    /**
     * Opens a direct conversation between the current account and the target. The view argument
     * only exists so this can be used as a click handler.
     */
    public void openChat(boolean namecard, View view) {
        String targetId = namecard ? apply.toUid : uid;
        ConversationLabel label = new ConversationLabel(UMSConvType.DIRECT, AccountManager.getCurrentUid(), targetId);
        ChatUtils.redirectToChat(Utils.getApp(), label);
    }

    /**
     * Used after accepting a request. It falls back to the request's toUid when uid is empty.
     */
    public void openChatByApply(View view) {
        String targetId = StringUtil.isEmpty(uid) ? apply.toUid : uid;
        ConversationLabel label = new ConversationLabel(UMSConvType.DIRECT, AccountManager.getCurrentUid(), targetId);
        ChatUtils.redirectToChat(Utils.getApp(), label);
    }

    /**
     * The position passed to the click listener is an index into datas. Items 2 and 4 change their
     * label with the current state, and the switch cases depend on this array order, so reordering
     * one requires reordering the other.
     */
    private void showOperationMenu() {

        int state = user.friendState.getState();

        String[] datas = new String[]{
                getString(R.string.title_set_remark),
                getString(R.string.add_tags),
                state == FriendStateEnums.FOCUS.getState() ? getString(R.string.cancel_star) : getString(R.string.star_mark),
                getString(R.string.moment_purview_set),
                state == FriendStateEnums.IGNORE.getState() ? getString(R.string.remove_from_blacklist) : getString(R.string.put_into_blacklist),
                getString(R.string.share_friend_card),
                getString(R.string.del_friend)
        };
        bottomDialog = new BottomMenuPopupDialog(this).setStringData(datas).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bottomDialog.dismiss();
                switch (position) {
                    case 0: { //设置备注
                        RemarkNameSettingActivity.setRemark(user.id, user.remark);
                    }
                    break;
                    case 1: { //添加标签
                        addTags();
                    }
                    break;
                    case 2: { //是否设为星标
                        setFriendState(uid, user.friendState == FriendStateEnums.FOCUS ? FriendStateEnums.NORMAL.getState() : FriendStateEnums.FOCUS.getState());
                    }
                    break;
                    case 3: //朋友圈权限设置
                        MomentAboutSettingActivity.show(UserInfoActivity.this, user);
                        break;
                    case 4: //加入或移出黑名单
                        // A confirmation appears only when moving from NORMAL into the blacklist.
                        // From FOCUS the item blacklists at once, and from IGNORE it restores
                        // NORMAL at once.
                        if (user.friendState == FriendStateEnums.NORMAL) {
                            showConfirm(getString(R.string.blacklist_confirm), getString(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setFriendState(uid, user.friendState == FriendStateEnums.IGNORE ? FriendStateEnums.NORMAL.getState() : FriendStateEnums.IGNORE.getState());
                                }
                            });
                        }
                        else {
                            setFriendState(uid, user.friendState == FriendStateEnums.IGNORE ? FriendStateEnums.NORMAL.getState() : FriendStateEnums.IGNORE.getState());
                        }
                        break;
                    case 5: //分享好友名片
                        // The chosen contact comes back in onActivityResult under
                        // ContactChooseActivity.REQUEST_CODE, where the card is sent.
                        ContactChooseActivity.singleChooseForResult(UserInfoActivity.this);
                        break;
                    case 6: {
                        // Deletion always asks for confirmation first.
                        showConfirm(getString(R.string.remove_friend_confirm), getString(R.string.btn_text_remove_friend), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                delFriend();
                            }
                        });
                    }
                    break;
                }
            }
        });
        // Shows the menu as a bottom sheet.
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.popupType = PopupType.Bottom;
        bottomDialog.popupInfo = popupInfo;
        bottomDialog.show();
    }

    /**
     * Hands over the tags currently shown. The edited set comes back through TagsChangeEvent, not
     * as an activity result.
     */
    private void addTags() {
        TagsAddActivity.addTag(user.id, originTags, TagTypeEnums.FRIEND);
    }

    /**
     * 删除好友
     */
    private void delFriend() {
        // On success the local Friend row is removed, the app returns to MainActivity and
        // ContactChangeEvent is posted on the UI thread. A false result or a failure leaves
        // everything as it is.
        UMSPromise<Boolean> promise = GroukSdk.getInstance().removeFriend(uid);
        promise.done((DoneCallback<Boolean>) aBoolean -> {
            if (aBoolean) {
                Friend.delete(uid);
                runOnUiThread(() -> {
                    CommonUtils.returnToActivity(MainActivity.class);
                    EventBus.getDefault().post(new ContactChangeEvent());
                });
            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable ex) {

            }
        });
    }

    /**
     * The uid parameter shadows the field. The menu passes the field uid, while the star icon
     * passes user.id.
     */
    private void setFriendState(String uid, int state) {
        UMSPromise<Boolean> promise = GroukSdk.getInstance().setFriendState(uid, state);
        // The server's boolean is forwarded to onFriendStateChanged, which updates the cached and
        // on-screen state.
        promise.done((DoneCallback<Boolean>) aBoolean -> UserInfoActivity.this.onFriendStateChanged(uid, state, aBoolean));
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.showShort(throwable.getMessage());
            }
        });
    }

    /**
     * Marks the request accepted, posts FriendApplyOperationEvent so other lists can refresh, and
     * switches the button to open the chat. The remark dialog then opens only if the activity is
     * still alive.
     */
    public void onApplyAgreed() {
        if (apply != null) {
            apply.status = FriendApplyStatusEnums.AGREE;
        }
        EventBus.getDefault().post(new FriendApplyOperationEvent());
        btnConfirm.setText(R.string.send_msg);
        btnConfirm.setOnClickListener(this::openChatByApply);
        if (isDestroyed()) {
            return;
        }

        FriendRemarkSettingDialog dialog = new FriendRemarkSettingDialog(this, user);

        dialog.show();
    }

    /**
     * The toast is chosen before user.friendState is overwritten, because the "removed from
     * blacklist" message depends on the old state. For example, old IGNORE with new NORMAL shows
     * it, while old IGNORE with new FOCUS shows nothing. Then the profile and any cached Friend
     * row take the new code, and the star flag is true only for FOCUS.
     */
    public void onFriendStateChanged(String uid, int stateCode, Boolean succeed) {
        Friend f = Friend.searchOneById(uid);
        if (stateCode == FriendStateEnums.IGNORE.getState()) {
            ToastUtils.showShort(getString(R.string.blacklist_added));
        }
        else if (user.friendState == FriendStateEnums.IGNORE) //要把该好友从黑名单中取出
        {
            if (stateCode == FriendStateEnums.NORMAL.getState()) {
                ToastUtils.showShort(getString(R.string.blacklist_outted));
            }
        }
        user.friendState = FriendStateEnums.valueOf(stateCode);
        if (f != null) {
            f.setStatus(stateCode);
            f.setStarMarked(stateCode == FriendStateEnums.FOCUS.getState());
            f.save();
        }
        // View updates and FriendStateChangeEvent go to the main thread, because this method runs
        // from a promise callback.
        runOnUiThread(() -> {
            updataBlacklistMarkState();
            updateStarMarkState();
            EventBus.getDefault().post(new FriendStateChangeEvent());
        });
    }

    /**
     * The star is always made visible here, so it is called only from the friend paths.
     */
    private void updateStarMarkState() {
        imgStarMark.setVisibility(View.VISIBLE);
        imgStarMark.setImageResource(user.friendState == FriendStateEnums.FOCUS ? R.mipmap.ic_star_marked : R.mipmap.ic_star);
    }

    private void updataBlacklistMarkState() {
        imgBlackListMark.setVisibility(user.friendState == FriendStateEnums.IGNORE ? View.VISIBLE : View.GONE);
    }

    /**
     * Any contact change reloads the profile, and with it the button state, through
     * callbackUserInfo.
     */
    @Subscribe
    public void OnUserInfoEdit(ContactChangeEvent event) {
        GroukSdk.getInstance().getUserInfoById(uid, this);
    }

    @Subscribe
    public void OnTagsChange(TagsChangeEvent event) {
        // Only friend-type tags for this profile's uid are applied. Here the tags pass through
        // CommonUtils.formatTag, unlike the first load in callbackUserInfo.
        if (event.getTagTypeEnums() == TagTypeEnums.FRIEND && event.getTargetId().equals(uid)) {
            this.originTags = event.getTagsArray();
            tvTags.removeAllViews();
            if (this.originTags != null && !CommonUtils.isEmptyArray(this.originTags)) {
                for (int i = 0; i < this.originTags.length; i++) {
                    TagView tagView = new TagView(tvTags, this, false);
                    tagView.setContent(CommonUtils.formatTag(this.originTags[i]));
                    tagView.setmClickable(false);
                    tvTags.addView(tagView);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ContactChooseActivity.REQUEST_CODE && data != null) {
                String friendId = data.getStringExtra("uid");
                // Builds a card message about the profile owner (user.id), addressed to a direct
                // conversation between the current account and the chosen contact.
                UserCardMessage msg = MessageUtils.buildUserCardMessage(new ConversationLabel(UMSConvType.DIRECT, GroukSdk.getInstance().currentUid(), friendId), user.id, false, 0);
                if (msg != null) {
                    FileSender.getInstance().sendFiles(msg, new MessageSenderListener() {
                        @Override
                        public void onSendStart(UMSMessage umsMessage) {
                            // The loading indicator started here is stopped on the UI thread by
                            // both the success and the failure callbacks.
                            UserInfoActivity.this.startLoading("");
                        }

                        @Override
                        public void updateSendStatus(UMSMessage umsMessage) {
                            // do nothing
                        }

                        @Override
                        public void onSendSuccess(UMSMessage umsMessage) {
                            UserInfoActivity.this.runOnUiThread(() -> {
                                UserInfoActivity.this.stopLoading();
                                ToastUtils.showShort(R.string.id_card_send_success);
                            });
                        }

                        @Override
                        public void onSendFailed(UMSMessage umsMessage) {
                            UserInfoActivity.this.runOnUiThread(() -> {
                                UserInfoActivity.this.stopLoading();
                                ToastUtils.showShort(R.string.id_card_send_failed);
                            });
                        }
                    });
                }
            }
            else if (requestCode == MomentAboutSettingActivity.REQUEST_EDIT_MOMENT) {
                // The moment-permission screen returns the updated profile as JSON, which
                // overwrites the fields of user.
                String jsonTag = data.getStringExtra("result");
                if (jsonTag != null) {
                    user.initWithJSON(new UMSJSONObject(jsonTag));
                }
            }
        }
    }

    @Subscribe
    public void onRemarkChanged(RemarkChangeEvent event) {
        // Only remark changes for this profile's uid are applied. The view is updated even if the
        // profile has not loaded yet.
        if (event.getFriendId().equals(uid)) {
            tvRemark.setText(event.getRemark());
            if (user != null) {
                user.remark = event.getRemark();
            }
        }
    }

    private void getMomentList() {
        // Requests the first page of up to 10 moments. Empty results, and results that arrive
        // after the activity is destroyed, are dropped.
        UMSPromise momentList = GroukSdk.getInstance().getMomentList(uid, 1, 10);
        momentList.done(new DoneCallback<MomentDetail[]>() {
            @Override
            public void onDone(MomentDetail[] momentDetails) {
                if (CommonUtils.isEmptyArray(momentDetails) || UserInfoActivity.this.isDestroyed()) {
                    return;
                }
                runOnUiThread(() -> showMomentPhotos(momentDetails));
            }
        });
    }

    /**
     * Collects at most 4 image URLs from image-type moments in list order. For example, moments
     * with 3 and 2 images yield all 3 plus the first of the second. The break only ends the inner
     * loop, so later moments add nothing once 4 are held.
     */
    private void showMomentPhotos(MomentDetail[] details) {
        ArrayList<String> photos = new ArrayList<>();
        for (MomentDetail detail : details) {
            if (detail.moment.momentType == MomentTypeEnums.IMG.getType()) {
                for (int j = 0; j < detail.moment.images.size(); j++) {
                    if (photos.size() < 4) {
                        photos.add(detail.moment.images.getValueAsString(j));
                    }
                    else {
                        break;
                    }
                }
            }
        }
        // With no images the strip keeps whatever adapter it had, possibly none.
        if (photos.size() > 0) {
            setMomentMiniPhotos(photos);
        }
    }

    private void setMomentMiniPhotos(List<String> photoList) {
        // The thumbnails are laid out in a horizontal row. Tapping any one opens the user's full
        // moment list rather than that single photo.
        photos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photos.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mini_photo, photoList) {
            @Override
            public void convert(@NotNull BaseViewHolder baseViewHolder, @Nullable String s) {
                ImageLoader.displayImage(UserInfoActivity.this, s, baseViewHolder.findView(R.id.imageView), null, null);
                baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (user != null) {
                            UserMomentsActivity.show(user.id, user.avatar, user.momentCover);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in afterCreated, so events stop reaching this page once it
        // is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Runs the screen for a group voice call, either starting one as its creator or joining one from
 * an invite. In afterCreated it either copies call state back from a still-alive AgoraGroupManager
 * singleton, or reads the launch extras and pushes them into a fresh manager. It then picks the
 * panel state from three things: creator or invitee, connected or not, and rung or not. The
 * creator asks the server to create the call, and a joiner fetches a join token; both hand the
 * channel name and token to the manager's initEngineAndJoinChannel. Engine and member events come
 * back through the Callback methods, which update the grid, the timer text and the buttons.
 * Leaving without hanging up finishes the screen, and onDestroy lets the manager keep the call
 * alive in a floating window.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.GroupUser;
import com.bean.pagasus.core.AgoraTypeEnums;
import com.bean.pagasus.core.ChannelTypeEnums;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.Agora;
import com.mirotix.android.wahoo.bean.AgoraMember;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.Promise;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.friend.bean.UserProfile;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the controller (button taps) and the manager (engine and member events) are given this
 * activity as their callback, so both kinds of event arrive in the overridden methods below.
 */
public class AgoraGroupTalkActivity extends BaseActivity
        implements AgoraStateController.Callback {

    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.rv_list)
    public RecyclerView recyclerView;
    @BindView(R.id.layoutController)
    public LinearLayout layoutController;
    @BindView(R.id.tvStatus)
    public TextView tvStatus;
    @BindView(R.id.friendAvatar)
    public ImageView friendAvatar;
    @BindView(R.id.friendNmae)
    public TextView friendNmae;
    @BindView(R.id.userLayout)
    public LinearLayout userLayout;

    /**
     * Must match the check in onRequestPermissionsResult, or the permission answer is ignored.
     */
    public static final int PERMISSION_REQ_ID = 22;

    // Ask for Android device permissions at runtime.
    public static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * True only when started through createChatRoom; it decides between creating a new call and
     * joining an existing one.
     */
    public boolean isCreator;

    public String groupId;

    /**
     * Comma-separated member ids, split by showAvatar(String) to seed the first grid.
     */
    public String groupMemberIds;
    public AgoraTypeEnums agoraType = AgoraTypeEnums.VOICE;
    public String creatorID;

    /**
     * Filled from the server's answer in joinAgora before the engine joins.
     */
    public String joinToken;

    public AgoraStateController stateController;
    public AgoraGroupManager agoraManager;
    public String channelName;
    public String messageId;
    public Agora agora;
    /**
     * Read with a default of true, so a launch without this extra takes the ringing path.
     */
    public boolean beInvited;
    /**
     * 界面恢复此变量为true
     */
    public boolean resume = false;

    /**
     * Starts the creator side with no channel yet; createAgora obtains the channel from the server
     * once the screen is up.
     */
    public static void createChatRoom(String groupMemberIds, String groupId) {
        Intent intent = new Intent(Utils.getApp(), AgoraGroupTalkActivity.class);
        intent.putExtra("ids", groupMemberIds);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isCreator", true);
        CommonUtils.startActivity(intent);
    }

    /**
     * Starts the joining side for an existing channel; with beInvited false, afterCreated skips
     * the ringing and joins at once.
     */
    public static void acceptInvite(String channelName, String messageId, String creatorId,
                                    String gid, boolean beInvited) {
        Intent intent = new Intent(Utils.getApp(), AgoraGroupTalkActivity.class);
        intent.putExtra("channelName", channelName);
        intent.putExtra("messageId", messageId);
        intent.putExtra("isCreator", false);
        intent.putExtra("creatorId", creatorId);
        intent.putExtra("groupId", gid);
        intent.putExtra("beInvited", beInvited);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_group_voice_talk;
    }

    @Override
    public void afterCreated() {
        // A live manager means a call is still running from an earlier screen, so its state is
        // copied back instead of being read from this intent.
        if (AgoraGroupManager.isAlive()) {
            resume = true;
            agoraManager = AgoraGroupManager.getInstance();
            agoraManager.setAgoraCallback(this);
            resumeFromConnect();

        } else {
            initData();
            initAgoraManager();
        }

        // The invite button is only offered once the engine has joined; onJoinChannel shows it
        // later otherwise.
        if (agoraManager.isConnected()) {
            titleBar.showMenuBtn();
        } else {
            titleBar.hideMenuBtn();
        }

        stateController = AgoraStateController.with(layoutController);
        // Copies the mute and speaker flags from the manager, so the controller's buttons match
        // the running engine when the screen is reopened.
        stateController.isMute = agoraManager.ismIsMute();
        stateController.isOutPlay = agoraManager.ismIsOutPlay();
        stateController.setControllerCallback(this);
        if (isCreator) {
            if (!agoraManager.isConnected()) {
                // On a fresh start only the intent's id list exists; after a resume the manager's
                // joined and unjoined lists are used instead.
                if (!resume) {
                    showAvatar(groupMemberIds);
                } else {
                    showAvatar(agoraManager.getJoinedMembers(),
                            agoraManager.getUnJoinedMembers(),
                            agoraManager.getGroupUsers());
                }
                tvStatus.setText(getString(R.string.agora_wait_join_for_group));
                stateController.outAudioWaiting();
                // Returns at once if the manager already holds a channel name, so a resumed
                // creator who is still waiting does not create a second call.
                createAgora();
            } else {
                showAvatar(agoraManager.getJoinedMembers(),
                        agoraManager.getUnJoinedMembers(),
                        agoraManager.getGroupUsers());
                stateController.onAudioConnected();
            }
        } else {
            if (!agoraManager.isConnected()) {
                // An invitee who was rung sees the inviter, a ringtone and answer/reject buttons;
                // joinAgora then runs only from onAnswer.
                if (beInvited) {
                    getCreatorInfo();
                    tvStatus.setText(getString(R.string.agora_group_audio_invite));
                    agoraManager.startRing(true);
                    stateController.onInCallWaiting();
                } else {
                    joinAgora();
                }
            } else {
                showAvatar(agoraManager.getJoinedMembers(),
                        agoraManager.getUnJoinedMembers(),
                        agoraManager.getGroupUsers());
                stateController.onAudioConnected();
            }
        }

        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks inviting when the grid already holds 9 entries; the chooser is also given
                // 9 as its limit.
                if (adapter != null && adapter.getData().size() == 9) {
                    ToastUtils.showShort(getString(R.string.can_not_talk_more_than_9));
                    return;
                }
                // The creator's group id comes from the server's Agora object, which is set in
                // createAgora or restored in resumeFromConnect.
                String gid = isCreator ? agora.getGid() : groupId;
                if (adapter != null) {
                    AgoraGroupMemberInviteWhenTalkingActivity.choose(channelName, messageId, gid,
                            adapter.getAllMemberIds(), 9);
                }
            }
        });

        titleBar.setOnBackPressedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatWindow();
            }
        });
    }

    /**
     * Must run after initData, which assigns agoraManager. The setters chain on the manager and
     * register this screen for callbacks before the member list is loaded.
     */
    private void initAgoraManager() {
        agoraManager
                .setAgoraType(agoraType)
                .setGid(groupId)
                .setGroupMemberIds(groupMemberIds)
                .setChannelName(channelName)
                .setMessageId(messageId)
                .setCreatorID(creatorID)
                .setCreator(isCreator)
                .setJoinToken(joinToken)
                .setBeInvited(beInvited)
                .setAgoraCallback(this);
        // 初始化群成员
        agoraManager.getGroupMemberList();
    }

    /**
     * Does the reverse of initAgoraManager, pulling every call field back from the manager. It
     * hides the floating window because this screen now shows the call.
     */
    private void resumeFromConnect() {
        groupId = agoraManager.getGid();
        isCreator = agoraManager.isCreator();
        agoraType = agoraManager.getAgoraType();
        groupMemberIds = agoraManager.getGroupMemberIds();
        channelName = agoraManager.getChannelName();
        creatorID = agoraManager.getCreatorID();
        messageId = agoraManager.getMessageId();
        agora = agoraManager.getAgora();
        beInvited = agoraManager.ismBeInvited();
        agoraManager.hideFloatWindow();
    }

    /**
     * Missing extras give isCreator false and beInvited true. createChatRoom never sets beInvited,
     * but the creator path never reads it.
     */
    private void initData() {
        agoraManager = AgoraGroupManager.getInstance();
        isCreator = getIntent().getBooleanExtra("isCreator", false);
        groupMemberIds = getIntent().getStringExtra("ids");
        creatorID = getIntent().getStringExtra("creatorId");
        groupId = getIntent().getStringExtra("groupId");
        channelName = getIntent().getStringExtra("channelName");
        messageId = getIntent().getStringExtra("messageId");
        beInvited = getIntent().getBooleanExtra("beInvited", true);
    }

    public void answer() {
        joinAgora();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation, so a floating window
        // reopened elsewhere is hidden again.
        AgoraGroupManager.hideFloatWindowIFAlive();
    }

    /**
     * stateController is set unconditionally in afterCreated, so recycle() relies on that having
     * run. While the call is still live, the callback is detached so the manager stops calling
     * into this finished screen, and the floating window takes over.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stateController.recycle();
        if (agoraManager != null && !agoraManager.isDestroyed()) {
            agoraManager.setAgoraCallback(null);
            agoraManager.showFloatWindow();
        }
    }

    /**
     * The system back key keeps the call running rather than leaving it.
     */
    @Override
    public void onBackPressed() {
        showFloatWindow();
    }

    /**
     * From Android M, drawing over other apps needs a runtime grant. If it is granted, finishing
     * is enough, because onDestroy shows the floating window. If it is denied, the grant is
     * checked again after 1000 ms; if there is still none, the channel is left, since the call
     * could not be shown outside this screen.
     */
    private void showFloatWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    finish();
                }

                @Override
                public void onDenied() {
                    ThreadUtils.getMainHandler().postDelayed(() -> {
                        if (PermissionUtils.isGrantedDrawOverlays()) {
                            finish();
                        } else {
                            agoraManager.leaveChannel();
                        }
                    }, 1000);
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Needs the microphone grant first. The server then returns a join token for channelName and
     * messageId. A blank token, a failure, or a screen destroyed meanwhile tears down the manager
     * and closes with a toast. Otherwise the token goes to the manager and the engine joins on the
     * UI thread.
     */
    private void joinAgora() {
        PermissionUtils utils = PermissionUtils.permission(PermissionConstants.MICROPHONE);
        utils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsGranted) {
                // The SDK's return value is cast from a raw Promise, so the String type of the
                // result is assumed here.
                Promise<String> promise = (Promise) GroukSdk.getInstance().joinAgora(channelName, messageId);
                promise.done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        // This callback can run after the screen is gone; in that case it tears
                        // down instead of joining.
                        if (isDestroyed() || CommonUtils.isBlank(result)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    agoraManager.onDestroy();
                                    finish();
                                    ToastUtils.showShort("聊天服务连接失败");
                                }
                            });
                            return;
                        }

                        // Stored before posting, so the runnable and any later resume read the
                        // same token.
                        joinToken = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                agoraManager.setJoinToken(joinToken).setChannelName(channelName);
                                agoraManager.initEngineAndJoinChannel(joinToken, channelName);
                            }
                        });
                    }
                });
                promise.fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                agoraManager.onDestroy();
                                finish();
                                ToastUtils.showShort(e.getMessage());
                            }
                        });

                    }
                });
            }

            @Override
            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {

            }
        });
        utils.request();
    }

    /**
     * Stops early once the manager has a channel name, which makes repeated calls from
     * afterCreated or the permission result harmless. Otherwise, after the microphone grant, the
     * server creates a group voice call for groupMemberIds.
     */
    private void createAgora() {
        if (agoraManager.getChannelName() != null) {
            return;
        }
        PermissionUtils utils = PermissionUtils.permission(PermissionConstants.MICROPHONE);
        utils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsGranted) {
                ((Promise) GroukSdk.getInstance().createAgora(ChannelTypeEnums.GROUP,
                        AgoraTypeEnums.VOICE,
                        groupMemberIds,
                        groupId)).done(new DoneCallback<UMSJSONObject>() {
                    @Override
                    public void onDone(UMSJSONObject result) {
                        // The screen may be gone by the time the server answers; the manager still
                        // takes the channel details unless it was already torn down.
                        if (agoraManager.isDestroyed()) {
                            return;
                        }
                        LogUtils.d(result);
                        // The channel name, message id, group id and Agora object are set on the
                        // manager before initEngineAndJoinChannel, so later invites and a resumed
                        // screen can read them back.
                        runOnUiThread(() -> {
                            agora = new Agora();
                            agora.initWithJSON(result);
                            channelName = agora.getChannelName();
                            messageId = agora.getGroupMessageId();

                            agoraManager.setChannelName(channelName);
                            agoraManager.setMessageId(messageId);
                            agoraManager.setGid(agora.getGid());
                            agoraManager.setAgora(agora);
                            agoraManager.initEngineAndJoinChannel(agora.getAgoraToken(), channelName);
                        });
                    }
                });
            }

            @Override
            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {

            }
        });
        utils.request();
    }

    /**
     * Short-circuits: if the first permission is missing, a request for both is made and the
     * second is never checked. The result is true only when both are already granted.
     */
    public boolean checkAllPermission() {
        return checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
                checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID);
    }

    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_ID) {
            // Both grants must be present, in the same order as REQUESTED_PERMISSIONS. Only the
            // creator is sent on to create the call; otherwise the screen closes with a toast.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (isCreator) {
                    createAgora();
                }
            } else {
                ToastUtils.showShort("Need permissions " + Manifest.permission.RECORD_AUDIO + "/" +
                        Manifest.permission.CAMERA + "/" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCameraSwitch() {

    }

    @Override
    public void callBackRemoveLocalView() {

    }

    @Override
    public void setupRemoteVideo(int uid, SurfaceView remoteSurface) {

    }

    @Override
    public void changeToVideoView() {

    }

    @Override
    public void onOutPlay(boolean b) {
        // The controller's speaker toggle maps directly onto the engine's speakerphone.
        agoraManager.setEnableSpeakerphone(b);
    }

    @Override
    public void onLeave() {
        // Leaves the channel before finishing, so onDestroy finds the call over rather than
        // handing it to a floating window.
        agoraManager.leaveChannel();
        finish();
    }

    @Override
    public void onCancel() {
        // The manager handles the cancel itself; this screen only closes.
        agoraManager.onCancel();
        finish();
    }

    @Override
    public void beCancel() {
        // Invoked when the other side cancels; there is nothing to undo locally, so the screen
        // just closes.
        finish();
    }

    @Override
    public void onReject() {
        // Set before rejecting; within this class this is the only place the flag becomes true.
        isCanceledNormal = true;
        // Tells the server which channel, creator and message are being declined, then tears down
        // the manager before finishing.
        rejectApply();
        agoraManager.onDestroy();
        finish();
    }

    @Override
    public void beReject() {

    }

    private void rejectApply() {
        GroukSdk.getInstance().rejectAgora(channelName, creatorID, messageId);
    }

    @Override
    public void onAnswer() {
        // Answering a ringing invite is what finally fetches the join token and joins.
        answer();
    }

    @Override
    public void onMuteChange(boolean isMute) {
        agoraManager.muteLocalAudioStream(isMute);
    }

    @Override
    public void onPrepareSurface(SurfaceView view) {

    }

    @Override
    public void disableVideo() {

    }

    @Override
    public void onJoinChannel() {
        titleBar.showMenuBtn();
        // The creator joins before anyone else and keeps the waiting panel. A joiner switches to
        // connected and shows a status line that is cleared after 2000 ms.
        if (agoraManager.isCreator()) {
            stateController.outAudioWaiting();
        } else {
            stateController.onAudioConnected();
            tvStatus.setText(R.string.building_safety_connection);
            tvStatus.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The binding's unbind sets this field to null, so the delayed runnable checks
                    // it before writing.
                    if (tvStatus != null) {
                        tvStatus.setText("");
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onRemoteUserLeft() {

    }

    @Override
    public void onConnectTimeChanged(String time) {
        // The manager's running call time replaces whatever status text was shown.
        tvStatus.setText(time);
    }

    @Override
    public void onLocalNetWorkChange(int lastMileQuality, int quality) {

    }

    @Override
    public void onRemoteNetWorkChange(int quality, int delay) {

    }

    @Override
    public void onAudioStateChanged(String userId, int muteState) {
        // Updates the mute indicator for the one member identified by userId.
        adapter.updateAudioState(userId, muteState);
    }

    @Override
    public void onGroupMemberChange() {
        // Rebuilds the grid from the manager's current joined list, unjoined list and group users.
        showAvatar(agoraManager.getJoinedMembers(),
                agoraManager.getUnJoinedMembers(),
                agoraManager.getGroupUsers());
    }

    @Override
    public void changeToAudioOnly() {

    }

    @Override
    public void changeToAudioView() {
        // Same connected state and 2000 ms status message as the joiner branch of onJoinChannel.
        stateController.onAudioConnected();
        tvStatus.setText(R.string.building_safety_connection);
        tvStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tvStatus != null) {
                    tvStatus.setText("");
                }
            }
        }, 2000);
    }

    /**
     * Kept as a field so showAvatar can change the column count without rebuilding the grid.
     */
    public GridLayoutManager layoutManager;
    public AgoraJoinedMemberAdapter adapter;

    /**
     * Seeds the grid before any server lists exist. The current user comes first, flagged true,
     * and each listed id follows, flagged false. For example, "a,b,c" gives 4 entries and 2
     * columns, while "a,b,c,d" gives 5 entries and 3 columns.
     */
    public void showAvatar(String groupMemberIds) {
        userLayout.setVisibility(View.GONE);
        UMSJSONArray array = UMSJSONArray.newArray();
        AgoraMember member = new AgoraMember(GroukSdk.getInstance().currentUid(), true);
        array.add(member);
        String[] ids = groupMemberIds.split(",");
        if (!CommonUtils.isEmptyArray(ids)) {
            for (int i = 0; i < ids.length; i++) {
                AgoraMember m = new AgoraMember(ids[i], false);
                array.add(m);
            }
        }
        layoutManager = new GridLayoutManager(this, array.size() > 4 ? 3 : 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AgoraJoinedMemberAdapter(this, array, this.channelName,
                agoraManager.getGroupUsers());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The first call builds the adapter; later calls keep it and only update the span count, the
     * lists and the users. A total of 4 members gives 2 columns, and 5 or more gives 3.
     */
    private void showAvatar(UMSJSONArray joinedMembers,
                            UMSJSONArray unJoinedMembers,
                            ArrayList<GroupUser> users) {
        userLayout.setVisibility(View.GONE);

        int size = joinedMembers.size() + unJoinedMembers.size();
        if (adapter == null) {
            layoutManager = new GridLayoutManager(this, size <= 4 ? 2 : 3);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AgoraJoinedMemberAdapter(this, joinedMembers, unJoinedMembers,
                    this.channelName, users);
            recyclerView.setAdapter(adapter);
        } else {
            layoutManager.setSpanCount(size <= 4 ? 2 : 3);
            adapter.update(joinedMembers, unJoinedMembers);
            adapter.setmGroupUsers(users);
        }
    }

    public boolean isCanceledNormal;
    public boolean isCountTime;

    /**
     * Looks up the inviter by creatorID; a null profile leaves the inviter area hidden, and the
     * view update is posted to the UI thread.
     */
    private void getCreatorInfo() {
        ((Promise) GroukSdk.getInstance().getUserInfoById(creatorID))
                .done(new DoneCallback<UserProfile>() {
                    @Override
                    public void onDone(UserProfile result) {
                        if (result != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showInvitorInfo(result);
                                }
                            });
                        }
                    }
                });
    }

    private void showInvitorInfo(UserProfile user) {
        userLayout.setVisibility(View.VISIBLE);
        ImageLoader.displayUserAvatar(this, user.avatar, friendAvatar);
        // A remark, when set, is shown instead of the nickname.
        friendNmae.setText(CommonUtils.isEmpty(user.remark) ? user.nickName : user.remark);
    }

}

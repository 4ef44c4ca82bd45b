/*
 * Runs the screen for a one-to-one voice or video call, either starting a new call from intent
 * extras or picking up a call already held by the AgoraManager singleton. A caller gets
 * permissions and creates a channel through GroukSdk, then joins the engine with the returned
 * token. A callee rings, fetches a join token and joins only when it answers. The activity is
 * registered as callback for both the AgoraStateController buttons and the AgoraManager events, so
 * taps and engine events land in the same handlers and swap the waiting, audio and video layouts.
 * Back, the small-window button and onDestroy hand the call to a floating window rather than
 * hanging up.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AgoraTypeEnums;
import com.bean.pagasus.core.ChannelTypeEnums;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import com.blankj.utilcode.util.ToastUtils;

import io.agora.rtc.video.VideoCanvas;

import java.util.List;

public class AgoraCallAvtivity extends BaseActivity implements AgoraStateController.Callback {
    @BindView(R.id.btnSmallWindow)
    public ImageView btnSmallWindow;
    @BindView(R.id.friendAvatar)
    public ImageView friendAvatar;
    @BindView(R.id.friendNmae)
    public TextView friendNmae;
    @BindView(R.id.tvStatus)
    public TextView tvStatus;

    @BindView(R.id.tvTimeCount)
    public TextView tvTimeCount;
    @BindView(R.id.layoutController)
    public LinearLayout layoutController;
    @BindView(R.id.localContainer)
    public RelativeLayout localContainer;
    @BindView(R.id.userLayout)
    public LinearLayout userLayout;
    @BindView(R.id.layoutChangeToAudioCall)
    public LinearLayout layoutChangeToAudioCall;
    @BindView(R.id.remoteContainer)
    public RelativeLayout remoteContainer;

    /**
     * onRequestPermissionsResult acts only on results carrying this request code.
     */
    public static final int PERMISSION_REQ_ID = 22;

    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0] as the audio result and
     * grantResults[1] as the camera result.
     */
    public static final String[] REQUESTED_PERMISSIONS = {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
    };
    /**
     * Built in afterCreated from layoutController and recycled in onDestroy.
     */
    public AgoraStateController stateController;
    /**
     * removeRemoteVideo detaches this view from remoteContainer and nulls it.
     */
    public SurfaceView mRemoteView;
    /**
     * For a caller this holds the callee's id; applyInvite fills it with the current user's uid
     * for a callee.
     */
    public String targetIds;
    public boolean isCreator;

    public String creatorID;
    public String channelName;
    public AgoraTypeEnums agoraType;
    public ChannelTypeEnums channelType;

    public String messageId;
    public AgoraManager agoraManager;
    public Friend friend;
    /**
     * Empty on a fresh start; joinAgora fills it from the server, and answer() joins with it.
     */
    public String joinToken;
    /**
     * Passed to GroukSdk.createAgora as it stands.
     */
    public String gid;

    @Override
    public int getLayoutResource() {
        // Keeps the display awake and hides the status bar for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_agora_call;
    }

    @Override
    public void afterCreated() {
        // A live manager means a call already exists, and its state replaces the intent extras.
        // backFromSmallWindow depends on this branch, because its intent carries no agoraType or
        // channelType.
        if (AgoraManager.isAlive()) {
            agoraManager = AgoraManager.getInstance();
            agoraManager.setAgoraCallback(this);
            resumeFromConnect();
        } else {
            initData();
            // friend is always the other party: a caller looks up the callee, and a callee looks
            // up the creator.
            if (isCreator) {
                friend = Friend.searchOneById(targetIds);
            } else {
                friend = Friend.searchOneById(creatorID);
            }
            // Must follow initData and the friend lookup, because it copies those fields into the
            // manager.
            initAgoraManager();
        }


        // The mute and speaker flags come from the manager, so a resumed call shows the toggles as
        // they already were.
        stateController = AgoraStateController.with(layoutController);
        stateController.isMute = agoraManager.ismIsMute();
        stateController.isOutPlay = agoraManager.ismIsOutPlay();
        stateController.setControllerCallback(this);
        //朋友信息显示在界面
        if (friend != null) {
            ImageLoader.displayUserAvatar(this, friend.getAvatar(), friendAvatar);
            friendNmae.setText(CommonUtils.isBlank(friend.getRemarkName()) ? friend.getNickname()
                : friend.getRemarkName());
        }
        // Only one-to-one channels drive this setup; other channel types keep the default layout.
        if (channelType == ChannelTypeEnums.ONE) {
            if (isCreator) {
                //呼叫方
                if (!agoraManager.isConnected()) {
                    if (agoraType == AgoraTypeEnums.VIDEO) {
                        //视频呼叫时显示以个自己的视频背景
                        stateController.outVideoWaiting();
                        layoutChangeToAudioCall.setVisibility(View.VISIBLE);
                    } else {
                        stateController.outAudioWaiting();
                        layoutChangeToAudioCall.setVisibility(View.GONE);
                    }
                    tvStatus.setText(R.string.waiting_agor_be_answer);
                    // createAgora returns at once if the manager already has a channel name, so
                    // coming back to the waiting state does not create a second channel.
                    createAgora();

                } else {
                    // Already connected: the containers are cleared and the manager's existing
                    // local and remote SurfaceViews are added again, so the streams carry over to
                    // this activity instance.
                    if (agoraType == AgoraTypeEnums.VIDEO) {
                        changeToVideoView();
                        localContainer.removeAllViews();
                        localContainer.addView(agoraManager.getmLocalView());
                        remoteContainer.removeAllViews();
                        remoteContainer.addView(agoraManager.getmRemoteView());
                    } else {
                        changeToAudioView();
                    }
                }
            } else {
                //被叫方
                if (!agoraManager.isConnected()) {
                    if (agoraType == AgoraTypeEnums.VIDEO) {
                        tvStatus.setText(R.string.invite_you_join_agora_video);
                        layoutChangeToAudioCall.setVisibility(View.VISIBLE);
                    } else {
                        tvStatus.setText(R.string.invite_you_join_agora_audio);
                        layoutChangeToAudioCall.setVisibility(View.GONE);
                    }
                    stateController.onInCallWaiting();
                    // Ringing starts and the join token is fetched ahead of time. The actual join
                    // waits for onAnswer.
                    agoraManager.startRing(true);
                    joinAgora();
                } else {
                    if (agoraType == AgoraTypeEnums.VIDEO) {
                        changeToVideoView();
                        localContainer.removeAllViews();
                        localContainer.addView(agoraManager.getmLocalView());
                        remoteContainer.removeAllViews();
                        remoteContainer.addView(agoraManager.getmRemoteView());
                    } else {
                        changeToAudioView();
                    }
                }
            }
        }

        layoutChangeToAudioCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAgoraType();
            }
        });
        // Hands the call to the floating window instead of ending it.
        btnSmallWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatWindow();
            }
        });
    }

    /**
     * Asks the server to switch the call to voice for the other party (targetIds when this side is
     * the caller, creatorID when it is the callee). Local state changes only if the server returns
     * true and the activity is still alive. A callee who has not answered yet also joins here, so
     * picking audio on an incoming video call answers it.
     */
    private void changeAgoraType() {
        GroukSdk.getInstance().changeAgoraType(channelName,isCreator?targetIds:creatorID)
            .done(new DoneCallback<Boolean>() {
                @Override
                public void onDone(Boolean result) {
                    if(!result || isDestroyed()){
                        return;
                    }
                    // Posted to the UI thread because the block changes views as well as manager
                    // state.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            agoraType = AgoraTypeEnums.VOICE;
                            agoraManager.setAgoraType(agoraType);
                            changeToAudioOnly();
                            if(!agoraManager.isCreator() && !agoraManager.isConnected()){
                                answer();
                            }
                        }
                    });
                }
            });
    }

    /**
     * Copies every intent-derived field into the singleton, so a later activity instance can
     * restore them in resumeFromConnect. joinToken is still empty here; joinAgora sets it on the
     * manager later.
     */
    private void initAgoraManager() {
        agoraManager.setAgoraType(agoraType)
            .setChannelType(channelType)
            .setTargetIds(targetIds)
            .setChannelName(channelName)
            .setMessageId(messageId)
            .setCreatorID(creatorID)
            .setCreator(isCreator)
            .setFriend(friend)
            .setJoinToken(joinToken)
            .setAgoraCallback(this);
        // Video calls default to the speakerphone.
        if(agoraType == AgoraTypeEnums.VIDEO){
            agoraManager.setDefaultOutPlay(true);
        }
    }

    /**
     * The extra keys match the ones the static launchers below put.
     */
    private void initData() {
        agoraManager = AgoraManager.getInstance();
        agoraType = (AgoraTypeEnums) getIntent().getSerializableExtra("agoraType");
        channelType = (ChannelTypeEnums) getIntent().getSerializableExtra("channelType");
        if (agoraType == null || channelType == null) {
            finish();
        }
        targetIds = getIntent().getStringExtra("ids");
        // The creator flag defaults to false, so an intent without it is treated as a callee.
        isCreator = getIntent().getBooleanExtra("creator", false);
        creatorID = getIntent().getStringExtra("creatorId");
        this.channelName = getIntent().getStringExtra("channelName");
        this.messageId = getIntent().getStringExtra("messageId");
    }

    /**
     * Mirrors initData and the friend lookup, but reads from the live manager. The floating window
     * is hidden because this activity takes over the display.
     */
    private void resumeFromConnect() {
        if (agoraManager.isCreator()) {
            friend = Friend.searchOneById(agoraManager.getTargetIds());
        } else {
            friend = Friend.searchOneById(agoraManager.getCreatorID());
        }
        agoraType = agoraManager.getAgoraType();
        channelType = agoraManager.getChannelType();
        if (agoraType == null || channelType == null) {
            finish();
        }
        targetIds = agoraManager.getTargetIds();
        isCreator = agoraManager.isCreator();
        creatorID = agoraManager.getCreatorID();
        channelName = agoraManager.getChannelName();
        messageId = agoraManager.getMessageId();
        agoraManager.hideFloatWindow();
    }

    /**
     * Back does not hang up; it goes through showFloatWindow.
     */
    @Override
    public void onBackPressed() {
        showFloatWindow();
    }

    /**
     * Starts an outgoing video call with no channel name or message id; for a caller, createAgora
     * gets these from the server.
     */
    public static void joinSilgleVideoCall(String target, boolean isCreator) {
        Intent intent = new Intent(Utils.getApp(), AgoraCallAvtivity.class);
        intent.putExtra("agoraType", AgoraTypeEnums.VIDEO);
        intent.putExtra("channelType", ChannelTypeEnums.ONE);
        intent.putExtra("ids", target);
        intent.putExtra("creator", isCreator);
        CommonUtils.startActivity(intent);
    }

    public static void backFromSmallWindow() {
        Intent intent = new Intent(Utils.getApp(), AgoraCallAvtivity.class);
        intent.putExtra("resume", true);
        CommonUtils.startActivity(intent);
    }

    /**
     * Opens the screen for an incoming invite. It converts the int codes to enums and sets "ids"
     * to the current uid with creator false, so the friend shown is looked up by creatorId.
     */
    public static void applyInvite(int agoraType, int channelType, String channelName, String messageId,
        String creatorId) {
        Intent intent = new Intent(Utils.getApp(),
            AgoraCallAvtivity.class);
        intent.putExtra("agoraType", AgoraTypeEnums.valueOf(agoraType));
        intent.putExtra("channelType", ChannelTypeEnums.valueOf(channelType));
        intent.putExtra("ids", GroukSdk.getInstance().currentUid());
        intent.putExtra("creatorId", creatorId);
        intent.putExtra("creator", false);
        intent.putExtra("channelName", channelName);
        intent.putExtra("messageId", messageId);
        CommonUtils.startActivity(intent);
    }

    //语音
    public static void joinSilgleVoiceCall(String s, boolean isCreator) {
        Intent intent = new Intent(Utils.getApp(), AgoraCallAvtivity.class);
        intent.putExtra("agoraType", AgoraTypeEnums.VOICE);
        intent.putExtra("channelType", ChannelTypeEnums.ONE);
        intent.putExtra("ids", s);
        intent.putExtra("creator", isCreator);
        CommonUtils.startActivity(intent);
    }

    /**
     * Joins with the token that joinAgora stored and the channel name from the invite.
     */
    public void answer() {
        agoraManager.initEngineAndJoinChannel(joinToken, channelName);
    }

    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        // Both entries must be granted. Only a caller goes on to createAgora, and a callee waits
        // for its answer. Any denial shows a toast and closes the screen.
        if (requestCode == PERMISSION_REQ_ID) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (isCreator) {
                    createAgora();
                }
            } else {
                ToastUtils.showShort("Need permissions android.permission.RECORD_AUDIO/android.permission.CAMERA/android.permission.WRITE_EXTERNAL_STORAGE");
                finish();
            }
        }
    }


    @Override
    public void onLocalNetWorkChange(int txQuality, int rxQuality) {
        // In the engine's quality scale, higher numbers are worse, so this warns when the uplink
        // is rated worse than QUALITY_POOR during a connected call. rxQuality is not checked.
        if (txQuality > io.agora.rtc.Constants.QUALITY_POOR && agoraManager.isConnected()) {

            tvStatus.setText(R.string.agora_network_quality_changed);
        }
    }

    @Override
    public void onRemoteNetWorkChange(int txQuality, int rxQuality) {
        // Same test as the local case, applied to the remote side's uplink.
        if (txQuality > io.agora.rtc.Constants.QUALITY_POOR && agoraManager.isConnected()) {

            tvStatus.setText(R.string.anoter_agora_network_quality_changed);
        }
    }

    @Override
    public void onCameraSwitch() {
        agoraManager.onCameraSwitch();
    }

    @Override
    public void onAnswer() {
        answer();
    }

    /**
     * The server is told of the rejection first, using channelName, creatorID and messageId. Then
     * the manager is torn down and the screen closes.
     */
    @Override
    public void onReject() {
        rejectApply();
        agoraManager.onDestroy();
        finish();
    }

    private void rejectApply() {
        agoraManager.rejectAgora(channelName, creatorID, messageId);
    }

    @Override
    public void onCancel() {
        // Used by the caller to hang up before an answer.
        agoraManager.onCancel();
        finish();
    }

    @Override
    public void onMuteChange(boolean isMute) {
        agoraManager.muteLocalAudioStream(isMute);
    }

    @Override
    public void onOutPlay(boolean outPlay) {
        agoraManager.setEnableSpeakerphone(outPlay);
    }

    @Override
    public void onLeave() {
        agoraManager.leaveChannel();
        finish();
    }

    /**
     * 显示远程视频
     * @param uid
     * @param surfaceView
     */
    @Override
    public void setupRemoteVideo(int uid, SurfaceView surfaceView) {
        // Skips the add when a child already carries an Integer tag equal to uid, so repeated
        // callbacks for one user do not stack views. Untagged children never match.
        int count = remoteContainer.getChildCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            View v = remoteContainer.getChildAt(i);
            if (v.getTag() instanceof Integer && ((int) v.getTag()) == uid) {
                view = v;
            }
        }

        if (view != null) {
            return;
        }
        remoteContainer.addView(surfaceView);
        // RENDER_MODE_HIDDEN fills the view and crops whatever overflows.
        agoraManager.setRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /**
     * 删除远程视频
     */
    private void removeRemoteVideo() {
        if (mRemoteView != null) {
            remoteContainer.removeView(mRemoteView);
        }
        mRemoteView = null;
    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // A group call's floating window is hidden while this screen is in front.
        AgoraGroupManager.hideFloatWindowIFAlive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the SurfaceViews lets the next instance add them again. Clearing the callback
        // stops the manager from calling into this dead activity. Showing the floating window
        // keeps the call reachable. Every exit path passes through here, including reject and
        // leave.
        localContainer.removeAllViews();
        remoteContainer.removeAllViews();
        stateController.recycle();
        if (agoraManager != null) {
            agoraManager.setAgoraCallback(null);
            agoraManager.showFloatWindow();
        }
    }

    @Override
    public void onPrepareSurface(SurfaceView surfaceView) {
        // Receives the local preview surface from the manager.
        localContainer.addView(surfaceView);
    }

    /**
     * 在频道外
     */
    private void joinAgora() {
        // Fetches the callee's join token once camera and microphone are granted. An empty result
        // is ignored and a failure is only logged. A denial does nothing, so the screen keeps
        // ringing.
        String[] permissions = {PermissionConstants.CAMERA, PermissionConstants.MICROPHONE};
        PermissionUtils permissionUtils = PermissionUtils.permission(permissions);
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                GroukSdk.getInstance().joinAgora(channelName, messageId)
                    .done(new DoneCallback<String>() {
                        @Override
                        public void onDone(String result) {
                            if (isDestroyed()) {
                                return;
                            }
                            if(CommonUtils.isEmpty(result)){
                                return;
                            }
                            joinToken =  result;
                            agoraManager.setJoinToken(joinToken);
                        }
                    }).fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable ex) {
                        ex.printStackTrace();
                    }
                });
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

            }
        });
        permissionUtils.request();
    }

    /**
     * 在频道外
     */
    private void createAgora() {
        if(agoraManager.getChannelName() != null){
            return;
        }
        String[] permissions = {PermissionConstants.CAMERA, PermissionConstants.MICROPHONE};
        PermissionUtils permissionUtils = PermissionUtils.permission(permissions);
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // The channel name comes back from the server, and the caller joins at once with
                // the returned agoraToken, without waiting for an answer.
                GroukSdk.getInstance().createAgora(channelType, agoraType, targetIds, gid)
                    .done(new DoneCallback<UMSJSONObject>() {
                        @Override
                        public void onDone(UMSJSONObject result) {
                            if(isDestroyed()){
                                return;
                            }
                            LogUtils.d(result);
                            runOnUiThread(() -> {
                                    channelName = result.getString("channelName");
                                    agoraManager.setChannelName(channelName);
                                    agoraManager.initEngineAndJoinChannel(
                                        result.getString("agoraToken"), channelName);
                                }
                            );

                        }
                    });
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

            }
        });
        permissionUtils.request();

    }

    private void showFloatWindow() {
        // On API 23 and up, the floating window needs the draw-over-apps permission. If it is
        // granted, the screen finishes and onDestroy shows the window. If it is denied, the check
        // runs again after 1000 ms: the screen finishes if the permission is granted by then, and
        // otherwise it leaves the channel without finishing. Older versions finish directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                @Override
                public void onDenied() {
                    ThreadUtils.getMainHandler().postDelayed(() -> {
                        if (PermissionUtils.isGrantedDrawOverlays()) {
                            finish();
                        }else {
                            agoraManager.leaveChannel();
                        }
                    },1000);
                }

                @Override
                public void onGranted() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void callBackRemoveLocalView() {
        localContainer.removeAllViews();
    }

    @Override
    public void changeToAudioOnly() {
        agoraManager.disableVideo();
        layoutChangeToAudioCall.setVisibility(View.GONE);
        userLayout.setVisibility(View.VISIBLE);
        if (isCreator) {
            if(agoraManager.isConnected()){
                changeToAudioView();
            }else{
                localContainer.removeAllViews();
                stateController.outAudioWaiting();
            }
        } else {
            if(agoraManager.isConnected()){
                changeToAudioView();
            }
        }
    }

    /**
     * The other side cancelled before the call connected.
     */
    @Override
    public void beCancel() {
        finish();
    }

    /**
     * The other side rejected the call.
     */
    @Override
    public void beReject() {
        finish();
    }

    /**
     * Goes through changeAgoraType, so the server is told before the local switch.
     */
    @Override
    public void disableVideo() {
        changeAgoraType();
    }

    @Override
    public void onRemoteUserLeft() {
        removeRemoteVideo();
    }

    @Override
    public void onConnectTimeChanged(String connectTimeStr) {
        tvTimeCount.setText(connectTimeStr);
    }

    @Override
    public void changeToVideoView() {
        layoutChangeToAudioCall.setVisibility(View.GONE);
        stateController.onVideoConnected();
        userLayout.setVisibility(View.GONE);
        tvStatus.setText(R.string.building_safety_connection);
        tvStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tvStatus != null){
                    tvStatus.setText("");
                }
            }
        },2000);
    }

    @Override
    public void changeToAudioView() {
        tvStatus.setText(R.string.building_safety_connection);
        tvStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tvStatus != null){
                    tvStatus.setText("");
                }
            }
        },2000);
        layoutChangeToAudioCall.setVisibility(View.GONE);
        stateController.onAudioConnected();
        localContainer.removeAllViews();
        remoteContainer.removeAllViews();
        userLayout.setVisibility(View.VISIBLE);
        layoutChangeToAudioCall.setVisibility(View.GONE);
    }

    @Override
    public void onGroupMemberChange() {

    }

    @Override
    public void onJoinChannel() {

    }

    @Override
    public void onAudioStateChanged(String audioOutPut, int ringState) {

    }
}

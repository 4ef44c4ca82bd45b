/*
 * Runs one group voice call on the Agora RTC engine as a process-wide singleton, from ringing
 * through connection, elapsed-time counting and teardown. Callers first fill in call details
 * through the chained setters, then call initEngineAndJoinChannel. From then on, engine callbacks
 * and EventBus AgoraStateChangeEvent messages update shared flags such as isConnected, isCountTime
 * and isDestroyed, plus the member lists, and forward changes to the optional UI callback. Every
 * exit path (leaveChannel, onCancel, a lost connection, overlay permission denied) ends in
 * onDestroy. onDestroy destroys the engine, unregisters from EventBus and clears the static
 * instance, so the next getInstance builds a fresh, unconfigured manager.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.object.GroupUser;
import com.bean.pagasus.core.AgoraTypeEnums;
import com.bean.pagasus.core.ChannelTypeEnums;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.DataProvider;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.Agora;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.AgoraStateChangeEvent;
import com.mirotix.android.wahoo.ui.conversation.agora.voip.AsyncPlayer;
import com.mirotix.android.wahoo.utils.TimeUtil;
import com.mirotix.android.wahoo.widget.floatview.AgoraAudioFloatView;
import com.xuexiang.xfloatview.XFloatView;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 多人语音聊天
public class AgoraGroupManager {

    /**
     * Used to create the engine and launch the call screen; when built through getInstance this is
     * the application context.
     */
    public Context mContext;
    public boolean isCountTime;
    /**
     * Seconds since the call connected, reset to 0 in startCountTime and raised by one on each
     * autoCount tick.
     */
    public int countTime = 0;
    /**
     * Optional UI listener; every use is null-checked, and onDestroy sets it to null so no screen
     * is notified after teardown.
     */
    public AgoraStateController.Callback mCallback;

    public ArrayList<GroupUser> groupUsers;
    public AsyncPlayer ringPlayer;
    public boolean isCreator;
    public String messageId;
    public String targetIds;
    public String creatorID;
    /**
     * Set by stop(); autoCount reads it on each tick and ends its self-rescheduling chain once it
     * is true.
     */
    public boolean stopCount;
    public boolean mBeInvited;

    public XFloatView xFloatView;
    /**
     * True once the call is actually established: for an invitee on its own join success, for the
     * creator when the first remote user joins. leaveChannel uses it to choose between leaving and
     * cancelling or rejecting.
     */
    public boolean isConnected;

    public RtcEngine mRtcEngine;
    public SurfaceView mLocalView;
    public SurfaceView mRemoteView;
    public boolean mCallEnd;
    public boolean mIsMute; // 麦克风状态
    public boolean mIsOutPlay; // 扬声器状态

    public String channelName;     //频道名称
    public String joinToken;       //频道连接密钥
    public String gid;             //群聊id
    public Agora agora;
    public String groupMemberIds;
    /**
     * Blocks a second overlay-permission request while one is still pending in showFloatWindow.
     */
    public boolean isRequestPermission;
    public ChannelTypeEnums channelType;
    public AgoraTypeEnums agoraType;
    /**
     * Read by delayed main-thread tasks (counter ticks, speaker reset, lost-connection handling)
     * so they do nothing after onDestroy.
     */
    public boolean isDestroyed;
    /**
     * Must be non-null by the time a remote user goes offline, because onUserOffline calls remove
     * on both lists.
     */
    public UMSJSONArray joinedMembers;
    public UMSJSONArray unJoinedMembers;
    public boolean hasJoin;

    /**
     * Maps the engine's numeric uid to the user account string from onUserInfoUpdated; a uid with
     * no entry yields null in the speaker and offline callbacks.
     */
    public HashMap<Integer, String> userMap = new HashMap<>();
    /**
     * Speakerphone setting applied at engine setup, and the value ismIsOutPlay reports before an
     * engine exists.
     */
    public boolean defaultAutoPlay = false;

    public static AgoraGroupManager instance;

    /**
     * Registering here means each instance receives AgoraStateChangeEvent until onDestroy
     * unregisters it.
     */
    public AgoraGroupManager(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Lazily builds the singleton with the application context. Once onDestroy has cleared
     * instance, this returns a new object with all fields at their defaults, so the call must be
     * configured again.
     */
    public static AgoraGroupManager getInstance() {
        if (instance == null) {
            instance = new AgoraGroupManager(Utils.getApp());
        }
        return instance;
    }

    public static boolean isAlive() {
        return instance != null;
    }

    /**
     * On Android 6.0 and above, the window is shown only if overlay permission is already granted,
     * so this path never prompts the user.
     */
    public static void showFloatWindowIfAlive() {
        if (instance != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isGrantedDrawOverlays()) {
                    instance.showFloatWindow();
                }
            } else {
                // SDK低于6.0，直接可以开启悬浮窗
                instance.showFloatWindow();
            }
        }
    }

    /**
     * Ends the call with the same server notification and teardown as a user hang-up.
     */
    public static void killIfAlive() {
        if (instance != null) {
            instance.leaveChannel();
        }
    }

    public static void hideFloatWindowIFAlive() {
        if (instance != null && instance.getxFloatView() != null) {
            instance.hideFloatWindow();
        }
    }

    public static void onFloatWindowClick() {
        if (instance == null) {
            return;
        }
        instance.afterFloatWindowClick();
    }

    /**
     * Tries the implicit action first and falls back to the explicit AgoraGroupTalkActivity when
     * nothing resolves it. NEW_TASK is required because mContext may be a non-Activity context.
     */
    private void afterFloatWindowClick() {
        //跳转到Activity
        Intent intent = new Intent();
        intent.setAction("wahoo.agora.group");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            Intent i = new Intent(Utils.getApp(), AgoraGroupTalkActivity.class);
            CommonUtils.startActivity(i);
        }
    }

    /**
     * Self-rescheduling one-second tick on the main handler. Each tick checks stopCount and
     * isDestroyed before counting, so after three ticks countTime is 3 and TimeUtil.secToTime(3)
     * goes to the callback. The chain stops only through those two flags.
     */
    private void autoCount() {
        ThreadUtils.getMainHandler().postDelayed(() -> {
            if (stopCount || isDestroyed) {
                return;
            }
            countTime = countTime + 1;
            if (mCallback != null) {
                mCallback.onConnectTimeChanged(TimeUtil.secToTime(countTime));
            }
            autoCount();
        }, 1000);
    }

    /**
     * Clears any existing window before creating the new one, so at most one overlay is ever on
     * screen.
     */
    private void buildWindow() {
        if (xFloatView != null) {
            xFloatView.clear();
        }
        xFloatView = new AgoraAudioFloatView(Utils.getApp());
        xFloatView.show();
    }

    public void disableVideo() {
        if (mRtcEngine != null) {
            mRtcEngine.disableVideo();
        }
    }

    public Agora getAgora() {
        return agora;
    }

    public AgoraTypeEnums getAgoraType() {
        return agoraType;
    }

    public String getChannelName() {
        return channelName;
    }

    public ChannelTypeEnums getChannelType() {
        return channelType;
    }

    public int getCountTime() {
        return countTime;
    }

    public String getCreatorID() {
        return creatorID;
    }

    public String getGid() {
        return gid;
    }

    public String getGroupMemberIds() {
        return groupMemberIds;
    }

    /**
     * Fetches asynchronously: groupUsers stays at its previous value (null at first) until the
     * promise resolves, and a failure leaves it unchanged.
     */
    public void getGroupMemberList() {
        UMSPromise promise = GroukSdk.getInstance().getGroupUserList(gid, true);
        promise.done(new DoneCallback<GroupUser[]>() {
            @Override
            public void onDone(GroupUser[] groupUsers) {
                DataProvider.updateGroupUserMap(gid, groupUsers);
                AgoraGroupManager.this.groupUsers = new ArrayList<>(Arrays.asList(groupUsers));

            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    public ArrayList<GroupUser> getGroupUsers() {
        return groupUsers;
    }

    public String getJoinToken() {
        return joinToken;
    }

    public UMSJSONArray getJoinedMembers() {
        return joinedMembers;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTargetIds() {
        return targetIds;
    }

    public UMSJSONArray getUnJoinedMembers() {
        return unJoinedMembers;
    }

    public SurfaceView getmLocalView() {
        return mLocalView;
    }

    public SurfaceView getmRemoteView() {
        return mRemoteView;
    }

    public XFloatView getxFloatView() {
        return xFloatView;
    }

    public void hideFloatWindow() {
        if (xFloatView != null) {
            xFloatView.clear();
        }
    }

    /**
     * Order matters: initializeEngine assigns mRtcEngine, which setupVideoConfig and
     * joinChannelByToken dereference without a null check.
     */
    public void initEngineAndJoinChannel(String token, String channelName) {
        initializeEngine(); // 初始化配置
        setupVideoConfig();
        joinChannelByToken(token, channelName);

    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public boolean ismBeInvited() {
        return mBeInvited;
    }

    public boolean ismIsMute() {
        return mIsMute;
    }

    /**
     * Asks the live engine when there is one, so the result can differ from the mIsOutPlay field;
     * before engine creation it reports defaultAutoPlay.
     */
    public boolean ismIsOutPlay() {
        return mRtcEngine == null ? defaultAutoPlay : mRtcEngine.isSpeakerphoneEnabled();
    }

    /**
     * Server notification depends on two flags. Connected creator leaves with the agora group
     * message id; connected invitee leaves with messageId. Unconnected creator cancels with the
     * agora gid; unconnected invitee rejects. A creator with a null agora sends nothing. Teardown
     * happens in every case.
     */
    public void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        mCallEnd = true;
        if (isConnected) {
            if (isCreator) {
                if (agora != null) {
                    GroukSdk.getInstance().leaveAgora(channelName, agora.getGroupMessageId());
                }
            } else {
                GroukSdk.getInstance().leaveAgora(channelName, messageId);
            }
        } else {
            if (isCreator) {
                if (agora != null) {
                    GroukSdk.getInstance().cancelAgora(channelName, agora.getGid());
                }
            } else {
                GroukSdk.getInstance().rejectAgora(channelName, creatorID, messageId);
            }
        }
        onDestroy();
    }

    private void joinChannelByToken(String token, String channelName) {

        // An empty token, or one equal to that literal string, is passed to the engine as null.
        String tk = TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#") ? null : token;
        // Joins under the current user's account string rather than a numeric uid;
        // onUserInfoUpdated relies on peers joining by account to fill userMap.
        mRtcEngine.joinChannelWithUserAccount(tk, channelName, GroukSdk.getInstance().currentUid());
    }

    /**
     * The flag changes only when an engine exists, so it follows the engine's actual mute state.
     */
    public void muteLocalAudioStream(boolean enable) {

        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(enable);
            mIsMute = enable;
        }
    }

    public void onCameraSwitch() {
        if (mRtcEngine != null) {
            mRtcEngine.switchCamera();
        }
    }

    /**
     * Unlike leaveChannel, this always sends cancelAgora regardless of connection state. It halts
     * the counter first. The creator prefers the agora gid and falls back to gid when agora is
     * null.
     */
    public void onCancel() {
        stop();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        if (isCreator) {
            GroukSdk.getInstance().cancelAgora(channelName, agora == null ? gid : agora.getGid());
        } else {
            GroukSdk.getInstance().cancelAgora(channelName, gid);
        }
        onDestroy();
    }

    /**
     * Handles only events for this manager's channel; a null channel name in the event would throw
     * here.
     */
    @Subscribe
    public void onConnectStateChange(AgoraStateChangeEvent event) {
        if (event.getChannelName().equals(channelName)) {
            // A "cancel" state ends the call only for invitees. beCancel runs before leaveChannel
            // because leaveChannel's teardown sets mCallback to null.
            if ("cancel".equals(event.getState())) {
                if (!isCreator) {
                    if (mCallback != null) {
                        mCallback.beCancel();
                    }
                    leaveChannel();
                }
            } else {
                // Any other state replaces both member lists with the event's lists and tells the
                // UI to refresh.
                joinedMembers = event.getJoinedMembers();
                unJoinedMembers = event.getUnjoinedMembers();
                if (mCallback != null) {
                    mCallback.onGroupMemberChange();
                }
            }
        }
    }

    /**
     * Callback is cleared first, so nothing below can reach the UI. The ring and overlay are
     * released, then the engine, then the EventBus registration, and finally instance is cleared
     * so getInstance starts over.
     */
    public void onDestroy() {
        isDestroyed = true;
        setAgoraCallback(null);
        stopRing();
        if (xFloatView != null) {
            xFloatView.clear();
            xFloatView = null;
        }
        RtcEngine.destroy();
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    /**
     * Configuration setters return this so a call can be set up in one chained expression before
     * initEngineAndJoinChannel.
     */
    public AgoraGroupManager setAgora(Agora agora) {
        this.agora = agora;
        return this;
    }

    public void setAgoraCallback(AgoraStateController.Callback callback) {
        mCallback = callback;
    }

    public AgoraGroupManager setAgoraType(AgoraTypeEnums agoraType) {
        this.agoraType = agoraType;
        return this;
    }

    public AgoraGroupManager setBeInvited(boolean beInvited) {
        this.mBeInvited = beInvited;
        return this;
    }

    public AgoraGroupManager setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public AgoraGroupManager setChannelType(ChannelTypeEnums channelType) {
        this.channelType = channelType;
        return this;
    }

    public AgoraGroupManager setCreator(boolean creator) {
        isCreator = creator;
        return this;
    }

    public AgoraGroupManager setCreatorID(String creatorID) {
        this.creatorID = creatorID;
        return this;
    }

    /**
     * Like muteLocalAudioStream, this records the state only when the engine exists to apply it.
     */
    public void setEnableSpeakerphone(boolean enable) {
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(enable);
            mIsOutPlay = enable;
        }
    }

    public AgoraGroupManager setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public AgoraGroupManager setGroupMemberIds(String groupMemberIds) {
        this.groupMemberIds = groupMemberIds;
        return this;
    }

    public AgoraGroupManager setJoinToken(String joinToken) {
        this.joinToken = joinToken;
        return this;
    }

    public AgoraGroupManager setJoinedMembers(UMSJSONArray joinedMembers) {
        this.joinedMembers = joinedMembers;
        return this;
    }

    public AgoraGroupManager setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public void setRemoteVideo(VideoCanvas videoCanvas) {
        if (mRtcEngine != null) {
            mRtcEngine.setupRemoteVideo(videoCanvas);
        }
    }

    public AgoraGroupManager setTargetIds(String targetIds) {
        this.targetIds = targetIds;
        return this;
    }

    public AgoraGroupManager setUnJoinedMembers(UMSJSONArray unJoinedMembers) {
        this.unJoinedMembers = unJoinedMembers;
        return this;
    }

    public AgoraGroupManager setmContext(Context context) {
        this.mContext = context;
        return this;
    }

    public AgoraGroupManager setmIsMute(boolean ismIsMute) {
        this.mIsMute = ismIsMute;
        return this;
    }

    public AgoraGroupManager setmIsOutPlay(boolean ismIsOutPlay) {
        this.mIsOutPlay = ismIsOutPlay;
        return this;
    }

    public AgoraGroupManager setxFloatView(XFloatView xFloatView) {
        this.xFloatView = xFloatView;
        return this;
    }

    /**
     * Returns early after teardown or while a request is pending. On 6.0 and above, a denial is
     * re-checked 1000 ms later: if the permission is now granted the window is built, otherwise
     * the whole call is ended. Earlier releases build the window directly.
     */
    public void showFloatWindow() {
        if (isDestroyed) {
            return;
        }
        if (isRequestPermission) {
            return;
        }
        isRequestPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                @Override
                public void onDenied() {
                    Runnable runnable = () -> {
                        isRequestPermission = false;
                        if (PermissionUtils.isGrantedDrawOverlays()) {
                            buildWindow();
                        } else {
                            leaveChannel();
                        }
                    };
                    ThreadUtils.getMainHandler().postDelayed(runnable, 1000);
                }

                @Override
                public void onGranted() {
                    isRequestPermission = false;
                    buildWindow();
                }
            });
        } else {
            // SDK低于6.0，直接可以开启悬浮窗
            isRequestPermission = false;
            buildWindow();
        }
    }

    /**
     * The isCountTime guard keeps a single autoCount chain running; a second call neither resets
     * countTime nor starts a parallel ticker.
     */
    private void startCountTime() {
        if (isCountTime) {
            return;
        }
        countTime = 0;
        isCountTime = true;
        autoCount();
    }

    /**
     * Does nothing while a player exists. isRing true selects the incoming ring resource and false
     * the outgoing one; the creator uses false after joining.
     */
    public void startRing(boolean isRing) {
        if (ringPlayer != null) {
            return;
        }
        Uri uri;
        if (isRing) {
            // Builds an android.resource URI from the package name and raw resource id.
            uri = Uri.parse(new StringBuilder("android.resource://").append(Utils.getApp().getPackageName())
                    .append("/")
                    .append(R.raw.incoming_call_ring).toString());
            if (ringPlayer == null) {
                ringPlayer = new AsyncPlayer(null);
            }
        } else {
            uri = Uri.parse(new StringBuilder("android.resource://").append(Utils.getApp().getPackageName())
                    .append("/")
                    .append(R.raw.outgoing_call_ring).toString());
            if (ringPlayer == null) {
                ringPlayer = new AsyncPlayer(null);
            }
        }
        ringPlayer.play(Utils.getApp(), uri, true, AudioManager.STREAM_MUSIC);
    }

    public void stop() {
        stopCount = true;
    }

    /**
     * Setting ringPlayer to null lets a later startRing play again.
     */
    public void stopRing() {
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer = null;
        }
    }

    /**
     * Keeps the engine audio-only and applies the default speakerphone choice before joining.
     */
    private void setupVideoConfig() {
        mRtcEngine.disableVideo();
        mRtcEngine.setEnableSpeakerphone(defaultAutoPlay);
    }

    /**
     * Any failure to create the engine aborts with a RuntimeException; the app id comes from a
     * string resource.
     */
    private void initializeEngine() {
        try {
            mRtcEngine = RtcEngine.create(mContext, CommonUtils.getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n");
        }
    }

    /**
     * Engine callbacks are routed to the main thread before they touch the UI callback or
     * call-state flags.
     */
    public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onActiveSpeaker(final int uid) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onAudioStateChanged(userMap.get(uid), 1);
                    }
                }
            });

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null && !isDestroyed) {
                        mCallback.onAudioStateChanged(userMap.get(uid), 0);
                    }
                }
            };
            ThreadUtils.getMainHandler().postDelayed(runnable, 2000);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed) {
                        leaveChannel();
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GroukSdk.getInstance().reportAgoraUid(channelName, String.valueOf(uid));
                    if (mCallback != null) {
                        mCallback.onJoinChannel();
                    }
                    if (!isCreator) {
                        isConnected = true;
                        startCountTime();
                        stopRing();
                    } else {
                        startRing(false);
                    }
                }
            });

        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            if (userInfo != null && userInfo.userAccount != null) {
                userMap.put(userInfo.uid, userInfo.userAccount);
            }
        }

        //通话场景：与语音和视频通话中的对方的 onUserJoined 回调一致。直播场景：当有新的主播加入频道时，该频道的其他用户会收到这个回调。
        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isCreator) {
                        stopRing();
                        if (!isConnected) {
                            isConnected = true;
                        }
                        if (isCountTime) {
                            return;
                        }
                        startCountTime();
                        if (mCallback != null) {
                            mCallback.changeToAudioView();

                        }
                    }
                }
            });

        }

        // 用户离线
        @Override
        public void onUserOffline(int uid, int reason) {
            // Users with no known account are ignored. Otherwise the user is removed from both
            // lists, the exit is reported, and the UI refreshes on the main thread.
            String joinerId = userMap.get(uid);
            if (joinerId != null) {
                joinedMembers.remove(joinerId);
                unJoinedMembers.remove(joinerId);
                GroukSdk.getInstance().reportUserExitAgora(joinerId, channelName, gid);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onGroupMemberChange();
                        }
                    }
                });
            }
        }
    };

}

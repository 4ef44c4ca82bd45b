/*
 * Runs one Agora voice or video call through a process-wide instance. Callers configure it with
 * chained setters, then call initEngineAndJoinChannel, which creates the RtcEngine, turns video on
 * or off, prepares the local preview and joins the channel under the current user's account.
 * Engine events arrive on SDK threads and most are moved to the UI thread, where they start the
 * ring or the call timer and forward view changes to the AgoraStateController.Callback. Server
 * call events arrive through EventBus and are matched by channel name. Each ending path reaches
 * onDestroy, which releases the engine, unregisters from EventBus and clears the static instance,
 * so the next getInstance builds a fresh, unconfigured manager.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;

import app.attachment.ConversationLabel;
import app.promise.Promise;

import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.sync.SyncObjectType;
import com.bean.pagasus.core.AgoraTypeEnums;
import com.bean.pagasus.core.ChannelTypeEnums;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.AgoraStateChangeEvent;
import com.mirotix.android.wahoo.ui.conversation.agora.voip.AsyncPlayer;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.utils.TimeUtil;
import com.mirotix.android.wahoo.widget.floatview.AgoraAudioFloatView;
import com.xuexiang.xfloatview.XFloatView;

import app.common.CommonUtils;
import app.common.StringUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds all state of the current call in public fields shared with the call screen. The static
 * instance keeps it alive on the application context until onDestroy.
 */
public class AgoraManager {


    /**
     * 悬浮窗
     */
    public XFloatView xFloatView;


    public int getCountTime() {
        return countTime;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Seconds since the call connected. startCountTime resets it to zero, autoCount adds one per
     * tick, and onDestroy formats it into the call-record message.
     */
    public int countTime = 0;

    /**
     * Speaker route applied when the local video is set up, and returned by ismIsOutPlay while no
     * engine exists.
     */
    public boolean defaultAutoPlay = false;

    public boolean mIsMute;
    public boolean mIsOutPlay;

    /**
     * Set to true only by leaveChannel.
     */
    public boolean mCallEnd;
    // Handle SDK Events
    public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            ThreadUtils.runOnUiThread(() -> {
                // Checked so a lost connection after teardown does not run leaveChannel, and with
                // it onDestroy, a second time.
                if (!isDestroyed) {
                    leaveChannel();
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            ThreadUtils.runOnUiThread(() -> {
                if (mCallback != null) {
                    // Any remote user going offline ends the call on screen and stops the timer,
                    // but the channel itself is not left here.
                    mCallback.onRemoteUserLeft();
                    mCallback.onLeave();
                }
                stop();
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Reports the numeric uid the SDK assigned for the account join, so the server
                    // can map it to this channel.
                    GroukSdk.getInstance().reportAgoraUid(channelName, String.valueOf(uid));

                    // Masking prints the uid as unsigned; a uid of -1 logs as 4294967295.
                    LogUtils.d("Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                    // On the answering side, joining is answering, so the call counts as connected
                    // at once. The caller waits for onUserJoined instead and hears the outgoing
                    // ring meanwhile.
                    if (!isCreator){
                        isConnected = true;
                        startCountTime();
                        stopRing();
                        if (agoraType == AgoraTypeEnums.VIDEO) {
                            if (mCallback != null) {
                                mCallback.changeToVideoView();
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.changeToAudioView();
                            }
                        }

                    }else {
                        startRing(false);
                    }
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("First remote video decoded, uid: " + (uid & 0xFFFFFFFFL));

                    if (mCallback != null) {
                        // Builds a new renderer for each decoded remote stream and tags it with
                        // the uid, so the screen can match the view to its user. It is built only
                        // when a callback exists to place it.
                        mRemoteView = RtcEngine.CreateRendererView(mContext);
                        // 开启远端画布
                        mRemoteView.setTag(uid);
                        mCallback.setupRemoteVideo(uid, mRemoteView);
                    }
                }
            });

        }

        @Override
        public void onUserInfoUpdated(int i, UserInfo userInfo) {
            if (userInfo != null && userInfo.userAccount != null) {
                // Fills the uid-to-account map that onNetworkQuality uses to tell remote users
                // from the local one.
                userMap.put(userInfo.uid, userInfo.userAccount);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the caller reacts. The callee already switched views in
                    // onJoinChannelSuccess.
                    if (isCreator) {
                        isConnected = true;
                        startCountTime();
                        stopRing();
                        if (agoraType == AgoraTypeEnums.VIDEO) {
                            if (mCallback != null) {
                                mCallback.changeToVideoView();
                            }
                        } else if (agoraType == AgoraTypeEnums.VOICE) {
                            if (mCallback != null) {
                                mCallback.changeToAudioView();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onNetworkQuality(int uid, final int txQuality, final int rxQuality) {
            // A uid with no account in userMap is reported as local quality, and any uid with a
            // recorded account as remote.
            if (StringUtil.isEmpty(userMap.get(uid))) {
                if (mCallback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onLocalNetWorkChange(txQuality, rxQuality);
                        }
                    });
                }
            } else {
                if (mCallback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onRemoteNetWorkChange(txQuality, rxQuality);
                        }
                    });
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    };

    /**
     * onDestroy sets this to null so late engine events stop reaching a closed screen. Every use
     * checks it for null.
     */
    public AgoraStateController.Callback mCallback;


    public SurfaceView getmRemoteView() {
        return mRemoteView;
    }

    /**
     * Holds the most recently created remote renderer.
     */
    public SurfaceView mRemoteView;


    public String joinToken;
    public String channelName;
    public boolean isConnected;

    public boolean ismIsOutPlay() {
        // Asks the engine when one exists, so the result follows the real audio route rather than
        // the mIsOutPlay field.
        return mRtcEngine == null ? defaultAutoPlay : mRtcEngine.isSpeakerphoneEnabled();
    }

    public RtcEngine mRtcEngine;
    public ChannelTypeEnums channelType;
    public AgoraTypeEnums agoraType;
    public Context mContext;
    public Friend friend;
    public String messageId;
    public boolean isCreator;
    public String gid;
    public String targetIds;
    public boolean stopCount;

    /**
     * Registers with EventBus at once. Only onDestroy unregisters it, so each constructed manager
     * keeps receiving call events until it is destroyed.
     */
    public AgoraManager(Context context) {
        this.mContext = context;
        EventBus.getDefault().register(this);
    }

    public static AgoraManager instance;

    /**
     * Creates the manager lazily on the application context. After onDestroy clears the instance,
     * the next call returns a new manager with every setter value unset.
     */
    public static AgoraManager getInstance() {
        if (instance == null) {
            instance = new AgoraManager(Utils.getApp());
        }
        return instance;
    }

    public AgoraManager setJoinToken(String joinToken) {
        this.joinToken = joinToken;
        return this;
    }

    public AgoraManager setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public AgoraManager setAgoraType(AgoraTypeEnums agoraType) {
        this.agoraType = agoraType;
        return this;
    }

    public AgoraManager setmIsOutPlay(boolean mIsOutPlay) {
        this.mIsOutPlay = mIsOutPlay;
        return this;
    }

    public AgoraManager setxFloatView(XFloatView xFloatView) {
        this.xFloatView = xFloatView;
        return this;
    }

    public AgoraManager setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public AgoraManager setCreator(boolean creator) {
        isCreator = creator;
        return this;
    }

    public AgoraManager setTargetIds(String targetIds) {
        this.targetIds = targetIds;
        return this;
    }

    public AgoraManager setmIsMute(boolean mIsMute) {
        this.mIsMute = mIsMute;
        return this;
    }

    public AgoraManager setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public AgoraManager setFriend(Friend friend) {
        this.friend = friend;
        return this;
    }

    public AgoraManager setChannelType(ChannelTypeEnums channelType) {
        this.channelType = channelType;
        return this;
    }

    public AgoraManager setmContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }


    public ChannelTypeEnums getChannelType() {
        return channelType;
    }


    public String getGid() {
        return gid;
    }


    public AgoraTypeEnums getAgoraType() {
        return agoraType;
    }


    public String getJoinToken() {
        return joinToken;
    }


    public void setRemoteVideo(VideoCanvas videoCanvas) {
        if (this.mRtcEngine != null) {
            this.mRtcEngine.setupRemoteVideo(videoCanvas);
        }
    }

    /**
     * Order matters. The engine must exist before it is configured, and the preview and speaker
     * route are set before joining, so media starts with the right settings.
     */
    public void initEngineAndJoinChannel(String _accessToken, String _channelName) {
        // This is our usual steps for joining
        // a channel and starting a call.
        initializeEngine();
        setupVideoConfig();
        setupLocalVideo();
        joinChannelByToken(_accessToken, _channelName);
    }

    /**
     * Returns early while a ring is playing, so repeated calls never stack players. stopRing
     * clears the player so a later call can start a new ring.
     */
    public void startRing(boolean comingOffer) {
        if (ringPlayer != null) {
            return;
        }

        Uri ringUri;
        if (comingOffer) {
            // 来电铃声
            ringUri = Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/" + R.raw.incoming_call_ring);

            if (ringPlayer == null) {
                ringPlayer = new AsyncPlayer(null);
            }
        } else {
            // 拨打电话
            ringUri = Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/" + R.raw.outgoing_call_ring);

            if (ringPlayer == null) {
                ringPlayer = new AsyncPlayer(null);
            }
        }

        // Plays a raw resource from this app on the music stream.
        ringPlayer.play(Utils.getApp(), ringUri, true, AudioManager.STREAM_MUSIC);

    }

    /**
     * Caller-side hang-up: stops the timer, leaves the channel, reports the cancel for targetIds,
     * then tears everything down.
     */
    public void onCancel() {
        stop();
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        GroukSdk.getInstance().cancelAgora(channelName, targetIds);
        onDestroy();
    }


    /**
     * Notifies the callback before onDestroy clears it. The screen therefore learns of the end
     * even when the engine is already gone.
     */
    public void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        if (mCallback != null) {
            mCallback.beCancel();
        }
        mCallEnd = true;
        GroukSdk.getInstance().leaveAgora(channelName, "anyString");
        onDestroy();
    }


    /**
     * Only silences the ring and reports the refusal. The engine and the instance stay alive.
     */
    public void rejectAgora(String chatId, String senderId, String receiverId) {
        stopRing();
        GroukSdk.getInstance().rejectAgora(chatId, senderId, receiverId);
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }


    /**
     * Clears the callback first, so nothing below reaches the UI. A connected caller with a friend
     * set sends a duration message into the direct chat; for countTime 75 the text is chat_time
     * filled with TimeUtil.secToTime(75). An unconnected caller reports a cancel instead, and the
     * callee sends neither.
     */
    public void onDestroy() {
        setAgoraCallback(null);
        stopRing();
        isDestroyed = true;
        if (xFloatView != null) {
            xFloatView.clear();
            xFloatView = null;
        }

        if (isCreator) {
            if (isConnected) {
                // 通话结束生成通话记录

                UMSMessage umsMessage = (UMSMessage) ((Promise) SyncUtils.fetchObject(SyncObjectType.MESSAGE, this.messageId)).getNow();

                if (friend != null) {
                    MessageUtils.sendMessage(new ConversationLabel(
                            UMSConvType.DIRECT,
                            GroukSdk.getInstance().currentUid(),
                            friend.getUid()),
                            String.format(mContext.getString(R.string.chat_time), TimeUtil.secToTime(countTime))

                    );

                }

            } else {
                //如果没有连接上，立刻报告Server 我取消啦
                GroukSdk.getInstance().cancelAgora(channelName, targetIds);
            }
        }

        // Releases the engine through the SDK's static destroy, then unregisters, so this manager
        // stops receiving state events.
        RtcEngine.destroy();
        EventBus.getDefault().unregister(this);
        instance = null;

    }

    /**
     * Set once by onDestroy. The timer, the connection-lost handler and showFloatWindow check it.
     */
    public boolean isDestroyed;

    @Subscribe
    public void onConnectStateChange(AgoraStateChangeEvent event) {

        if (event.getChannelName().equals(channelName)) {
            if ("cancel".equals(event.getState())) {
                // A cancel ends the call only for the callee.
                if (!isCreator) {
                    leaveChannel();
                }
            } else if ("switch".equals(event.getState())) {
                // valueOf throws on an unknown type name. The callback is told to go audio-only
                // whatever type arrives.
                this.agoraType = AgoraTypeEnums.valueOf(event.getAgoraType());
                this.setAgoraType(agoraType);
                if (mCallback != null) {
                    mCallback.changeToAudioOnly();
                }
            } else if ("reject".equals(event.getState())) {
                ToastUtils.showShort(R.string.busy_to_answer_agora);
                if (mCallback != null) {
                    mCallback.beReject();
                }
                // Cleared before leaveChannel, so onDestroy treats a rejected caller as
                // unconnected and reports a cancel instead of writing a call record.
                isConnected = false;
                leaveChannel();
            } else if ("busy".equals(event.getState())) {
                if (isCreator) {
                    // While a call screen is attached, the busy signal goes through its onCancel.
                    // Without one, the manager cancels itself directly.
                    if (mCallback != null) {
                        mCallback.onCancel();
                    } else {
                        onCancel();
                    }
                } else {
                    leaveChannel();
                }
            }
        }
    }

    public void muteLocalAudioStream(boolean mute) {
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(mute);
            // The stored flag changes only when an engine exists, so it never disagrees with the
            // engine.
            this.setmIsMute(mute);
        }
    }

    public void onCameraSwitch() {
        if (mRtcEngine != null) {
            mRtcEngine.switchCamera();
        }
    }

    public SurfaceView getmLocalView() {
        return mLocalView;
    }

    /**
     * 仅Agora
     */
    public void setEnableSpeakerphone(boolean isOut) {
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(isOut);
            // As with mute, the flag is stored only after the engine has applied the route.
            this.setmIsOutPlay(isOut);
        }
    }

    public void disableVideo() {
        if (mRtcEngine != null) {
            mRtcEngine.disableVideo();
        }
    }


    public void setAgoraCallback(AgoraStateController.Callback callback) {
        this.mCallback = callback;
    }

    public boolean isRequestPermission;


    private void initializeEngine() {
        try {
            // Any SDK creation failure becomes an unchecked exception, so joining never continues
            // without an engine.
            mRtcEngine = RtcEngine.create(mContext, CommonUtils.getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n");
        }

    }

    private void setupVideoConfig() {
        if (agoraType == AgoraTypeEnums.VOICE) {
            mRtcEngine.disableVideo();
        } else {
            mRtcEngine.enableVideo();
        }
        // Encodes at 640x360 and 15 fps. Fixed portrait keeps the output orientation independent
        // of device rotation.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ));
    }

    private void setupLocalVideo() {
        // This is used to set a local preview.
        if (agoraType == AgoraTypeEnums.VIDEO) {
            // The preview is drawn as a media overlay so it sits above the remote view. It goes to
            // the callback before the engine binds it.
            mLocalView = RtcEngine.CreateRendererView(mContext);
            mLocalView.setZOrderMediaOverlay(true);
            if (mCallback != null) {
                mCallback.onPrepareSurface(mLocalView);
            }
            mRtcEngine.setEnableSpeakerphone(defaultAutoPlay);
            mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        } else {
            // Voice calls stop camera capture and tell the screen to drop its preview.
            mRtcEngine.enableLocalVideo(false);
            if (mCallback != null) {
                mCallback.callBackRemoveLocalView();
            }
            mLocalView = null;
            mRtcEngine.setEnableSpeakerphone(defaultAutoPlay);
        }
    }

    /**
     * Must run before initEngineAndJoinChannel to affect the first speaker route.
     */
    public void setDefaultOutPlay(boolean isOut) {
        defaultAutoPlay = isOut;
    }

    private void joinChannelByToken(String token, String channel) {
        // 加入频道
        token = TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#") ? null : token;
        // Joins by the current user's account string. The SDK then assigns the numeric uid
        // reported in onJoinChannelSuccess.
        mRtcEngine.joinChannelWithUserAccount(token, channel, GroukSdk.getInstance().currentUid());
    }

    public SurfaceView mLocalView;
    public boolean ismIsMute() {
        return mIsMute;
    }

    private void startCountTime() {
        // Restarts the count from zero and clears the stop flag before scheduling the first tick.
        countTime = 0;
        stopCount = false;
        autoCount();
    }

    public void stop() {
        // Halts only the timer. The tick already posted sees the flag and does not reschedule.
        stopCount = true;
    }

    /**
     * Each tick posts the next one second later on the main handler, so the chain runs on the UI
     * thread until stopCount or isDestroyed is set; after three ticks countTime is 3.
     */
    private void autoCount() {
        Runnable runnable = () -> {
            if (!stopCount && !isDestroyed) {
                countTime++;
                if (mCallback != null) {
                    mCallback.onConnectTimeChanged(TimeUtil.secToTime(countTime));
                }
                autoCount();
            }
        };

        ThreadUtils.getMainHandler().postDelayed(runnable, 1000);
    }

    public HashMap<Integer, String> userMap = new HashMap<>();

    public AsyncPlayer ringPlayer;

    private void stopRing() {
        if (ringPlayer != null) {
            // Stops playback and drops the player, so the guard in startRing lets the next ring
            // start.
            ringPlayer.stop();
            ringPlayer = null;
        }
    }

    private void buildWindow() {
        // Clears any existing overlay before replacing it, so only one is on screen.
        if (xFloatView != null) {
            xFloatView.clear();
        }
        if (agoraType == AgoraTypeEnums.VOICE || !isConnected) {
            xFloatView = new AgoraAudioFloatView(Utils.getApp());
        } else {
            xFloatView = new AgoraAudioFloatView(Utils.getApp());
        }
        xFloatView.show();
    }

    public void showFloatWindow() {
        if (isDestroyed) {
            return;
        }
        // isRequestPermission blocks repeat prompts while one request is pending. Every branch
        // below resets it.
        if (isRequestPermission) {
            return;
        }
        isRequestPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {

                    isRequestPermission = false;
                    buildWindow();
                }

                @Override
                public void onDenied() {
                    // After a denial it checks again one second later. It builds the window if the
                    // grant has arrived, otherwise it ends the call.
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
            });
        } else {
            // Before Android M, overlay windows need no runtime grant, so the window is built
            // directly.
            isRequestPermission = false;
            buildWindow();
        }
    }

    /**
     * Replaces the static reference without destroying or unregistering the manager it held.
     */
    public static void setInstance(AgoraManager manager) {
        instance = manager;
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloatWindow() {
        if (getxFloatView() != null) {
            getxFloatView().clear();
            xFloatView = null;
        }
    }

    /**
     * 返回目前的浮窗
     */
    public XFloatView getxFloatView() {
        return xFloatView;
    }

    /**
     * True from the first getInstance until onDestroy clears the instance.
     */
    public static boolean isAlive() {
        return instance != null;
    }

    public static void killIfAlive() {
        if (isAlive()) {
            // Ends the current call through leaveChannel, which also destroys the manager.
            getInstance().leaveChannel();
        }
    }

    /**
     * 浮窗点击后打开通话界面
     */
    private void afterFloatWindowClick() {
        // Tries the implicit call-screen action first and falls back to the explicit activity when
        // nothing resolves it. NEW_TASK is needed because mContext may be the application context.
        Intent intent = new Intent();
        intent.setAction("wahoo.agora.single");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        } else {
            //缺少对应的 Activity 交给本方法处理
            CommonUtils.startActivity(new Intent(Utils.getApp(), AgoraCallAvtivity.class));
        }
    }

    public static void onFloatWindowClick() {
        // Does nothing when no call is alive, so getInstance is not used to build an empty
        // manager.
        if (!isAlive()) {
            return;
        }

        getInstance().afterFloatWindowClick();

    }

    public static void showFloaWindowIfAlive() {
        // Acts only when no overlay is shown. On Android M and later it shows one only if the
        // grant already exists, so it never prompts from here.
        if (isAlive() && getInstance().getxFloatView() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isGrantedDrawOverlays()) {
                    getInstance().showFloatWindow();
                }
            } else {
                getInstance().showFloatWindow();
            }
        }
    }

    public static void hideFloatWindowIFAlive() {
        // Also avoids creating a manager just to hide a window.
        if (isAlive() && getInstance().getxFloatView() != null) {
            getInstance().hideFloatWindow();
        }
    }


    public String getCreatorID() {
        return creatorID;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTargetIds() {
        return targetIds;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public Friend getFriend() {
        return friend;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public AgoraManager setCreatorID(String creatorID) {
        this.creatorID = creatorID;
        return this;
    }

    /**
     * Only stored and returned here.
     */
    public String creatorID;

}

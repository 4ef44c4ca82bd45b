/* Stand-in for the Agora RTC SDK 3.x, written for this project: no media and no network. Channels live in this
 * process: a static registry (one per JVM) keeps the engines that joined each channel name, gives each user
 * account a uid, and raises the events on the main thread: onJoinChannelSuccess for the joiner, onUserInfoUpdated
 * and onUserJoined both ways between the joiner and each member, onFirstRemoteVideoDecoded where the sender has
 * video and local video on and the receiver has video on, onUserOffline for the members left behind. Video views
 * are blank SurfaceViews; the audio/video switches are kept as state. */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Map<String, Integer> UIDS = new HashMap<>();
    private static RtcEngine current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler events;
    private boolean destroyed;
    private String channel;
    private String account;
    private int uid;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private boolean frontCamera = true;
    private VideoEncoderConfiguration videoConfig;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;

    private RtcEngine(IRtcEngineEventHandler events) {
        this.events = events;
    }

    /** The newest engine is the one destroy() ends, as the SDK keeps a single engine. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        // The context and appId are never checked, while the SDK fails to create an engine for an
        // invalid appId.
        current = new RtcEngine(handler);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current.destroyed = true;
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        // The token is ignored, while the SDK checks it for a project that uses tokens and rejects
        // the join when it is missing or wrong.
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(userAccount)) {
            return -2;
        }
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            Integer id = UIDS.get(userAccount);
            if (id == null) {
                // Accounts get uids 1, 2, 3 in the order they first join, and each keeps its uid
                // for the life of the JVM, while the SDK has its server assign uids.
                id = UIDS.size() + 1;
                UIDS.put(userAccount, id);
            }
            uid = id;
            account = userAccount;
            channel = channelName;
            int joined = uid;
            post(h -> h.onJoinChannelSuccess(channelName, joined, 0));
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            for (RtcEngine member : members) {
                member.meet(this);
                meet(member);
            }
            members.add(this);
        }
        return 0;
    }

    /** Tells this engine that {@code other} is in its channel. */
    private void meet(RtcEngine other) {
        int otherUid = other.uid;
        UserInfo info = new UserInfo(otherUid, other.account);
        post(h -> {
            h.onUserInfoUpdated(otherUid, info);
            h.onUserJoined(otherUid, 0);
        });
        // Video is checked only when the engines meet, so enabling video later raises no
        // onFirstRemoteVideoDecoded here, while the SDK raises it when the first frame is decoded,
        // whenever that happens.
        if (videoEnabled && other.videoEnabled && other.localVideoEnabled) {
            VideoEncoderConfiguration config = other.videoConfig;
            VideoEncoderConfiguration.VideoDimensions size =
                    config == null ? VideoEncoderConfiguration.VD_640x360 : config.dimensions;
            boolean portrait = config != null
                    && config.orientationMode == VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
            int width = portrait ? Math.min(size.width, size.height) : size.width;
            int height = portrait ? Math.max(size.width, size.height) : size.height;
            post(h -> h.onFirstRemoteVideoDecoded(otherUid, width, height, 0));
        }
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            int left = uid;
            for (RtcEngine member : members) {
                member.post(h -> h.onUserOffline(left, Constants.USER_OFFLINE_QUIT));
            }
            channel = null;
        }
        return 0;
    }

    private void post(Consumer<IRtcEngineEventHandler> event) {
        handler.post(() -> {
            if (!destroyed && events != null) {
                event.accept(events);
            }
        });
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoConfig = config;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }
}

/*
 * Builds and rebuilds the row of call-control buttons inside a given view group, one layout per
 * call state: outgoing audio or video waiting, incoming waiting, audio connected and video
 * connected. Each public state method goes through changeState, which clears the group and creates
 * one inflated ViewHolder per button, wiring each click to the registered Callback. The isMute and
 * isOutPlay flags outlive rebuilds and choose the icon and label of the audio-connected toggles.
 * with() stores each new controller in the static instance field, and recycle() drops the view
 * group and callback.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mirotix.android.wahoo.R;

import java.lang.ref.SoftReference;

public class AgoraStateController {

    /**
     * State codes dispatched by changeState; each value must stay distinct for its switch to pick
     * one layout.
     */
    public static final int STATE_OUT_AUDIO_WAITING = -1;
    public static final int STATE_OUT_VIDEO_WAITING = 1;
    public static final int STATE_INT_WAITING = 2;
    public static final int STATE_CONNECTED_AUDIO = 3;
    public static final int STATE_CONNECTED_VIDEO = 4;

    /**
     * Replaced on every with() call, so it refers only to the most recently created controller.
     */
    public static AgoraStateController instance;

    /**
     * Both flags persist across changeState calls, so re-entering the audio-connected state shows
     * the current settings.
     */
    public boolean isMute;// if is mute local audio
    public boolean isOutPlay;// is out put sound
    public ViewGroup rootView;
    public Callback callback;

    /**
     * A new controller is built on each call, with isMute and isOutPlay back at false.
     */
    public static AgoraStateController with(ViewGroup rootView) {
        instance = new AgoraStateController(new SoftReference<>(rootView));
        return instance;
    }

    public void onVideoConnected() {
        changeState(STATE_CONNECTED_VIDEO);
    }

    public void onAudioConnected() {
        changeState(STATE_CONNECTED_AUDIO);
    }

    public void outVideoWaiting() {
        changeState(STATE_OUT_VIDEO_WAITING);
    }

    public void outAudioWaiting() {
        changeState(STATE_OUT_AUDIO_WAITING);
    }

    public void onInCallWaiting() {
        changeState(STATE_INT_WAITING);
    }

    private void changeState(int state) {
        // Clearing first means each state shows only its own buttons, never those of the previous
        // state.
        if (rootView != null) rootView.removeAllViews();
        // An unknown code leaves the group empty after the clear above.
        switch (state) {
            case STATE_OUT_AUDIO_WAITING:
                setOUtAudioWaitState();
                break;
            case STATE_OUT_VIDEO_WAITING:
                setOutVideoWaitState();
                break;
            case STATE_INT_WAITING:
                setInWaitingState();
                break;
            case STATE_CONNECTED_AUDIO:
                setAudioConnectedState();
                break;
            case STATE_CONNECTED_VIDEO:
                setVideoConnectedState();
                break;
        }
    }

    private void setOUtAudioWaitState() {
        ViewHolder viewHolder = createButtomView(R.mipmap.ic_reject_call, R.string.cancel);
        viewHolder.setOnclickListener(v -> {
            if (callback != null) callback.onCancel();
        });
    }

    private void setOutVideoWaitState() {
        ViewHolder viewHolder = createButtomView(R.mipmap.ic_reject_call, R.string.cancel);
        viewHolder.setOnclickListener(v -> {
            if (callback != null) callback.onCancel();
        });
    }

    /**
     * Reject is created first, so it becomes the first child and answer the second.
     */
    private void setInWaitingState() {
        ViewHolder rejectButton = createButtomView(R.mipmap.ic_reject_call, R.string.reject);
        ViewHolder answerButton = createButtomView(R.mipmap.ic_answer_call, R.string.answer_call);
        rejectButton.setOnclickListener(v -> {
            if (callback != null) callback.onReject();
        });
        answerButton.setOnclickListener(v -> {
            if (callback != null) callback.onAnswer();
        });
    }

    private void setAudioConnectedState() {
        ViewHolder muteButton = createButtomView(
                isMute ? R.mipmap.ic_muted : R.mipmap.ic_mute_call_white,
                isMute ? R.string.unmute : R.string.mute);
        ViewHolder hangUpButton = createButtomView(R.mipmap.ic_reject_call, R.string.hang_up);
        ViewHolder speakerButton = createButtomView(
                isOutPlay ? R.mipmap.ic_outplaying : R.mipmap.ic_handsfree_call_disable,
                isOutPlay ? R.string.cancel_out_play : R.string.out_play_call);

        // Nothing changes when no callback is set; otherwise the callback gets the new value
        // before the flag flips, e.g. isMute false sends onMuteChange(true), then the button
        // switches to ic_muted with the unmute label.
        muteButton.setOnclickListener(v -> {
            if (callback != null) {
                callback.onMuteChange(!isMute);
                isMute = !isMute;
                muteButton.update(isMute ? R.mipmap.ic_muted : R.mipmap.ic_mute_call_white,
                        isMute ? R.string.unmute : R.string.mute);
            }
        });

        hangUpButton.setOnclickListener(v -> {
            if (callback != null) callback.onLeave();
        });

        // Same toggle order as mute: notify with the negated value, flip isOutPlay, then redraw
        // this button only.
        speakerButton.setOnclickListener(v -> {
            if (callback != null) {
                callback.onOutPlay(!isOutPlay);
                isOutPlay = !isOutPlay;
                speakerButton.update(isOutPlay ? R.mipmap.ic_outplaying : R.mipmap.ic_handsfree_call_disable,
                        isOutPlay ? R.string.cancel_out_play : R.string.out_play_call);
            }
        });
    }

    private void setVideoConnectedState() {
        ViewHolder audioOnlyButton = createButtomView(R.mipmap.ic_change_to_audio_call, R.string.change_to_audio_call);
        ViewHolder hangUpButton = createButtomView(R.mipmap.ic_reject_call, R.string.hang_up);
        ViewHolder switchCameraButton = createButtomView(R.mipmap.ic_switch_camera, R.string.switch_camera);

        audioOnlyButton.setOnclickListener(v -> {
            if (callback != null) callback.disableVideo();
        });

        hangUpButton.setOnclickListener(v -> {
            if (callback != null) callback.onLeave();
        });

        switchCameraButton.setOnclickListener(v -> {
            if (callback != null) callback.onCameraSwitch();
        });
    }

    /**
     * Buttons are appended to rootView in creation order, so the order of calls in each state
     * method sets their order on screen; rootView must be set, which recycle() undoes.
     */
    private ViewHolder createButtomView(int imgRes, int textRes) {
        ViewHolder holder = new ViewHolder(imgRes, textRes);
        rootView.addView(holder.getView());
        return holder;
    }

    public void setControllerCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Inner class, so it reads the controller's rootView for its context and as layout parent.
     */
    public class ViewHolder {
        public int imgRes;
        public int textRes;
        public View view;
        public View.OnClickListener clickListener;
        @BindView(R.id.ivMute)
        public ImageView ivMute;
        @BindView(R.id.textMute)
        public TextView textView;

        public ViewHolder(int imgRes, int textRes) {
            // Inflated with rootView as parent only for layout params and not attached;
            // createButtomView adds it afterwards.
            this.view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_agora_btn, rootView, false);
            this.imgRes = imgRes;
            this.textRes = textRes;
            // Must run before init(), which reads the ivMute and textView fields bound to
            // R.id.ivMute and R.id.textMute.
            new AgoraStateController_ViewBinding(this, view);
            init();
        }

        private void init() {
            ivMute.setImageResource(imgRes);
            textView.setText(textRes);
        }

        public View getView() {
            return view;
        }

        public void setOnclickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            this.view.setOnClickListener(clickListener);
        }

        /**
         * Reuses the same view and listener, only swapping the icon and text shown.
         */
        public void update(int imgRes, int textRes) {
            this.imgRes = imgRes;
            this.textRes = textRes;
            init();
        }
    }

    public AgoraStateController(SoftReference<ViewGroup> rootView) {
        // Reads the view group once out of the reference and holds it in rootView until recycle().
        this.rootView = rootView.get();
    }

    public void recycle() {
        rootView = null;
        callback = null;
    }


    /**
     * Of these methods, the buttons built here call onCancel, onReject, onAnswer, onMuteChange,
     * onOutPlay, onLeave, disableVideo and onCameraSwitch.
     */
    public interface Callback {

        void onJoinChannel();

        void onReject();

        void onAnswer();

        void onCancel();

        void onRemoteUserLeft();

        void onMuteChange(boolean isMute);

        void onOutPlay(boolean isOutPlay);

        void changeToAudioOnly();

        void changeToAudioView();

        void changeToVideoView();

        void onPrepareSurface(SurfaceView surfaceView);

        void onConnectTimeChanged(String time);

        void beReject();

        void beCancel();

        void onCameraSwitch();

        void onLeave();

        void onLocalNetWorkChange(int networkState, int tx);

        void onRemoteNetWorkChange(int networkState, int uid);

        void setupRemoteVideo(int uid, SurfaceView remoteView);

        void onGroupMemberChange();

        void onAudioStateChanged(String state, int reason);

        void disableVideo();

        void callBackRemoveLocalView();
    }
}

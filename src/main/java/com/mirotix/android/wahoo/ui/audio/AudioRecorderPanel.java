/*
 * Drives a MediaRecorder from the touch stream of one button. onTouch maps down, move, up and
 * cancel to startRecord, the cancel toggle, stopRecord or cancelRecord. A ticker posted every
 * second on the main looper updates the hint and ends the recording at maxDuration. The recorder
 * field is the shared flag: it is non-null only between a successful start and releaseRecorder,
 * and every entry point returns early when it is null, so stray events do nothing. Every end
 * passes through releaseRecorder, which stops the ticker and dismisses the hint before setState
 * reports SEND or CANCEL.
 */
package com.mirotix.android.wahoo.ui.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.StorageUtils;

import java.io.File;
import java.util.Locale;

/**
 * Press-and-hold voice recorder of the chat input. Pressing the attached button starts recording
 * into an AMR file of the audio cache folder, sliding the finger above the button arms the cancel,
 * and releasing sends (or cancels). A hint window over the root view shows the time and the state;
 * the last 10 seconds before the maximum are counted down and the maximum ends the recording as if
 * released.
 */
public class AudioRecorderPanel implements View.OnTouchListener {

    /**
     * START follows a successful start. RECORDING and TO_CANCEL follow the finger across the
     * button's top edge. TO_TIMEOUT repeats each second in the last 10 seconds. SEND or CANCEL
     * comes once at the end, and failures also end in CANCEL.
     */
    public enum RecordState {
        START, RECORDING, TO_CANCEL, TO_TIMEOUT, SEND, CANCEL
    }

    /**
     * onRecordSuccess gets the file path and the rounded length in seconds, and onRecordFail gets
     * a localized reason. onRecordStateChanged sees every state, including the CANCEL that
     * precedes a failure.
     */
    public interface OnRecordListener {
        void onRecordSuccess(String audioFile, int duration);

        void onRecordFail(String reason);

        void onRecordStateChanged(RecordState state);
    }

    private final Context context;
    /**
     * Bound to the main looper, so the ticker runs on the same thread as the touch callbacks and
     * the fields are touched from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in releaseRecorder finds and drops the
     * pending tick.
     */
    private final Runnable ticker = this::tick;
    /**
     * Both limits are whole seconds compared with the rounded value of elapsedSeconds.
     */
    private int maxDuration = 60;
    private int minDuration = 1;
    private View rootView;
    private Button button;
    private OnRecordListener recordListener;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    /**
     * True while the finger is above the button; it decides whether release or the timeout
     * discards or sends.
     */
    private boolean toCancel;
    private PopupWindow hintWindow;
    private TextView timeView;
    private TextView stateView;

    public AudioRecorderPanel(Context context) {
        this.context = context;
    }

    /** In seconds. */
    public void setMaxRecordDuration(int seconds) {
        maxDuration = seconds;
    }

    /** In seconds; shorter recordings are dropped with onRecordFail. */
    public void setMinRecordDuration(int seconds) {
        minDuration = seconds;
    }

    public void setRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /** rootView anchors the hint window; button is the one to hold while talking. */
    public void attach(View rootView, Button button) {
        this.rootView = rootView;
        this.button = button;
        button.setText(R.string.audio_hold_to_talk);
        button.setOnTouchListener(this);
    }

    /** Drops a recording in progress and lets go of the views. */
    public void deattch() {
        cancelRecord();
        if (button != null) {
            button.setOnTouchListener(null);
        }
        rootView = null;
        button = null;
    }

    /**
     * True from a successful start until the recording is sent, cancelled or fails.
     */
    public boolean isShowingRecorder() {
        return recorder != null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch coordinates are relative to the button, so a negative y means the finger
                // is above its top edge; moving within or below the button keeps recording.
                boolean above = event.getY() < 0;
                // State is reported only when the side changes, not on every move, and moves
                // without a running recorder are ignored.
                if (recorder != null && above != toCancel) {
                    toCancel = above;
                    setState(above ? RecordState.TO_CANCEL : RecordState.RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up after the ticker already ended the recording reaches a null recorder and
                // returns.
                if (toCancel) {
                    cancelRecord();
                } else {
                    stopRecord();
                }
                break;
            // The gesture was aborted, so nothing is sent.
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                break;
        }
        // Consuming every event, including the down, keeps the move and up events coming to this
        // listener.
        return true;
    }

    private void startRecord() {
        // A down while a recording runs does not restart it.
        if (recorder != null) {
            return;
        }
        // the app's cache when the audio folder on external storage is not available
        String folder = StorageUtils.getInstance().getmAudioCacheFolder();
        File dir = folder == null ? context.getCacheDir() : new File(folder);
        // The millisecond timestamp keeps file names apart across recordings.
        audioFile = new File(dir, "audio_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, output file, prepare, start.
        // Any exception from these calls lands in the catch.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // The stop inside releaseRecorder fails here and is caught. The partial file is
            // removed, and the listener gets CANCEL and a failure without a START.
            releaseRecorder();
            audioFile.delete();
            fail(R.string.audio_record_failed);
            return;
        }
        // The clock starts only once recording has started; elapsedRealtime is not moved by
        // wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
        toCancel = false;
        showHint();
        setState(RecordState.START);
        // The first tick comes one second in, and each tick reposts itself until releaseRecorder
        // removes it.
        handler.postDelayed(ticker, 1000);
    }

    private void tick() {
        if (recorder == null) {
            return;
        }
        int seconds = elapsedSeconds();
        // At the limit the recording ends as a release would: it is discarded if the finger is
        // above the button, otherwise it is sent. The return skips the repost.
        if (seconds >= maxDuration) {
            if (toCancel) {
                cancelRecord();
            } else {
                stopRecord();
            }
            return;
        }
        if (hintWindow != null) {
            // Minutes and zero-padded seconds, e.g. 75 seconds shows 1:15.
            timeView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
        // With the default 60 s the countdown starts at 50 s (60 - 50 = 10). It is re-reported
        // each second so the remaining count updates, and while cancel is armed the TO_CANCEL text
        // stays instead.
        if (!toCancel && maxDuration - seconds <= 10) {
            setState(RecordState.TO_TIMEOUT);
        }
        handler.postDelayed(ticker, 1000);
    }

    private void stopRecord() {
        if (recorder == null) {
            return;
        }
        // Measured before stopping, so the time spent in stop and release is not counted.
        int duration = elapsedSeconds();
        boolean recorded = releaseRecorder();
        // With minDuration 1, a 400 ms press rounds to 0 s and is dropped as too short. A stop
        // that threw counts as failed whatever its length.
        if (!recorded || duration < minDuration) {
            audioFile.delete();
            fail(recorded ? R.string.audio_too_short : R.string.audio_record_failed);
            return;
        }
        setState(RecordState.SEND);
        if (recordListener != null) {
            recordListener.onRecordSuccess(audioFile.getAbsolutePath(), duration);
        }
    }

    private void cancelRecord() {
        if (recorder == null) {
            return;
        }
        releaseRecorder();
        audioFile.delete();
        setState(RecordState.CANCEL);
    }

    /** Stops the recorder and hides the hint; false when the recorder had nothing to stop. */
    private boolean releaseRecorder() {
        // Removing the pending tick first means no tick fires for this recording afterwards.
        handler.removeCallbacks(ticker);
        boolean stopped = true;
        try {
            // stop throws a RuntimeException when no valid audio was captured, such as right after
            // start. release still runs so the recorder is freed.
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        recorder.release();
        // Clearing recorder marks the panel idle for every entry point.
        recorder = null;
        if (hintWindow != null) {
            hintWindow.dismiss();
            hintWindow = null;
        }
        return stopped;
    }

    private int elapsedSeconds() {
        // Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        return (int) ((SystemClock.elapsedRealtime() - startTime + 500) / 1000);
    }

    private void fail(int reason) {
        // The hint is already dismissed by now, so CANCEL only resets the button text and reaches
        // the listener before the reason does.
        setState(RecordState.CANCEL);
        if (recordListener != null) {
            recordListener.onRecordFail(context.getString(reason));
        }
    }

    private void showHint() {
        // With no attached root no hint is shown; tick and setState check hintWindow before
        // touching its views.
        if (rootView == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.audio_record_panel, null, false);
        timeView = view.findViewById(R.id.audioRecordTime);
        stateView = view.findViewById(R.id.audioRecordStateText);
        timeView.setText("0:00");
        hintWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void setState(RecordState state) {
        if (button != null) {
            // The button says release-to-cancel while cancel is armed, hold-to-talk once finished,
            // and release-to-send in every other state.
            button.setText(state == RecordState.TO_CANCEL ? R.string.audio_release_to_cancel
                    : state == RecordState.SEND || state == RecordState.CANCEL ? R.string.audio_hold_to_talk
                    : R.string.audio_release_to_send);
        }
        if (hintWindow != null) {
            // During TO_TIMEOUT the hint shows the seconds left, e.g. 8 at 52 s of 60; otherwise
            // it shows the slide-up hint.
            stateView.setText(state == RecordState.TO_CANCEL ? context.getString(R.string.audio_release_to_cancel)
                    : state == RecordState.TO_TIMEOUT ? context.getString(R.string.audio_time_left, maxDuration - elapsedSeconds())
                    : context.getString(R.string.audio_slide_up_to_cancel));
        }
        if (recordListener != null) {
            recordListener.onRecordStateChanged(state);
        }
    }
}

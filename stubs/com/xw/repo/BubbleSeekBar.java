// Stand-in for BubbleSeekBar (com.xw.repo:bubbleseekbar), written for this project: a plain SeekBar (0..100 unless
// the layout sets max) that reports to the library's listener; no bubble.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Extends SeekBar, so SeekBar methods such as setMax work here, while the library's BubbleSeekBar
 * extends View and draws its own track and bubble.
 */
public class BubbleSeekBar extends SeekBar {
    private OnProgressChangedListener mProgressListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressFloat only repeats the integer progress here, while the library passes
                // the exact float value, which can hold decimals.
                if (mProgressListener != null) mProgressListener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mProgressListener == null) return;
                int progress = getProgress();
                mProgressListener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                mProgressListener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, true);
            }
        });
    }

    /** The library's setter takes a float (VideoPlayerActivity passes a long percentage). */
    public void setProgress(float progress) {
        super.setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mProgressListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        /** The progress when the finger lifts. */
        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}

/*
 * Shows an audio clip as a row inflated from a layout, with its length as text, and can play it on
 * tap. Every constructor leads to init, which inflates the layout and binds the child views.
 * setAudio writes to a bound label, so it must run after construction.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.manager.AudioPlayManager;

import app.attachment.AudioBody;

@SuppressWarnings("unused")
public class AudioMessageView extends RelativeLayout {
    @BindView(R.id.audioLength)
    public TextView audioLength;
    @BindView(R.id.audioImg)
    public ImageView audioImg;

    public AudioMessageView(Context context) {
        this(context, null);
    }

    public AudioMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioMessageView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public AudioMessageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }


    /**
     * removeAllViews clears any children first, so the layout is attached to this view once per
     * init call. Binding must follow inflation because it looks the views up in the inflated tree.
     */
    private void init() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.audio_collect_message_view, this, true);
        ButterKnife.bind(this, this);
    }

    public AudioMessageView setAudio(final AudioBody audioBody, boolean needPlayer) {
        // A duration of 12 shows as 12 followed by a double quote.
        audioLength.setText(audioBody.duration + "\"");
        // When needPlayer is false, no listener is set here, so any listener set earlier on this
        // view stays in place.
        if (needPlayer) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioPlayManager.getInstance().toggleAudioPlayState(null, FileUtil.getUsefulPath(audioBody.url), false, -1);
                }
            });
        }
        return this;
    }
}

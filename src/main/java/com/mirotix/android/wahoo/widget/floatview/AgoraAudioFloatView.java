/*
 * Floating audio-call window built on XFloatView: it supplies its own layout, does no extra setup
 * on creation, can be dragged and touched, and hands every tap on itself to both AgoraManager and
 * AgoraGroupManager.
 */
package com.mirotix.android.wahoo.widget.floatview;

import android.content.Context;
import android.view.View;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraGroupManager;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraManager;
import com.xuexiang.xfloatview.XFloatView;

public class AgoraAudioFloatView extends XFloatView {
    public AgoraAudioFloatView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.weight_agora_audo_float;
    }

    @Override
    public void initFloatView() {

    }

    @Override
    public void initListener() {
        setOnFloatViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both managers are told of every tap, one after the other; the view itself never
                // checks which kind of call is active.
                AgoraManager.onFloatWindowClick();
                AgoraGroupManager.onFloatWindowClick();
            }
        });
    }

    @Override
    public boolean isAdsorbView() {
        return true;
    }

    @Override
    public boolean canMoveOrTouch() {
        return true;
    }

}

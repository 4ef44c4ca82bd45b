/*
 * Holds one incoming-message row. Each constructor inflates item_from_message_container into the
 * view and binds the layout's child views to the public fields through ButterKnife, so the fields
 * are ready as soon as construction returns. Callers fill the time, avatar, name, burn, read-state
 * and failure views, then place the message body into messageContainer through addMessageView.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;

public class MessageReceiveContainer extends RelativeLayout {
    /**
     * Each bound id must exist in the inflated layout with a compatible view type, or binding
     * fails during construction.
     */
    @BindView(R.id.messageTime)
    public TextView messageTime;

    @BindView(R.id.userAvatar)
    public ImageView userAvatar;

    @BindView(R.id.userName)
    public TextView userName;

    @BindView(R.id.messageContainer)
    public LinearLayout messageContainer;

    @BindView(R.id.imgBurn)
    public ImageView imgBurn;

    @BindView(R.id.tvBurnTimeCount)
    public TextView tvBurnTimeCount;

    @BindView(R.id.tvReadState)
    public TextView tvReadState;

    @BindView(R.id.imgSendFailed)
    public ImageView imgSendFailed;

    @BindView(R.id.stateView)
    public RelativeLayout stateView;

    @BindView(R.id.checkbox)
    public CheckBox checkbox;

    @BindView(R.id.layoutContent)
    public ConstraintLayout layoutContent;

    public MessageReceiveContainer(Context context) {
        // All constructors chain to the three-argument one, so init runs once per instance.
        this(context, null);
    }

    public MessageReceiveContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageReceiveContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // With attachToRoot true, the layout's root becomes a child of this view. Binding must
        // follow inflation because the views exist only afterwards.
        LayoutInflater.from(getContext()).inflate(R.layout.item_from_message_container, this,true);
        ButterKnife.bind(this,this);
    }

    public void addMessageView(View view){
        // Appends after the container's existing children. Android's addView throws if the view
        // already has a parent.
        messageContainer.addView(view);
    }
}

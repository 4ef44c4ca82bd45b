/*
 * Holds one outgoing-message row. Each constructor inflates item_send_message_container into the
 * view and binds its child views, including a sending progress bar, to the public fields through
 * ButterKnife, so the fields are usable once construction returns. Callers set time, avatar,
 * read-state, failure and burn views and add the message body with addMessageView.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;

public class MessageSendContainer extends RelativeLayout {
    @BindView(R.id.messageTime)
    public TextView messageTime;

    @BindView(R.id.userAvatar)
    public ImageView userAvatar;

    @BindView(R.id.messageContainer)
    public LinearLayout messageContainer;

    @BindView(R.id.tvReadState)
    public TextView tvReadState;

    @BindView(R.id.imgSendFailed)
    public ImageView imgSendFailed;

    /**
     * Bound as a ProgressBar, so the layout's view under this id must be one or a subclass.
     */
    @BindView(R.id.imgSending)
    public ProgressBar imgSending;

    @BindView(R.id.imgBurn)
    public ImageView imgBurn;

    @BindView(R.id.tvBurnTimeCount)
    public TextView tvBurnTimeCount;

    @BindView(R.id.layoutContent)
    public ConstraintLayout layoutContent;

    @BindView(R.id.checkbox)
    public CheckBox checkbox;

    public MessageSendContainer(Context context) {
        // Every constructor ends in the three-argument one, so inflation and binding happen once.
        this(context, null);
    }

    public MessageSendContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageSendContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // The inflated root is attached as a child of this view, and binding must run afterwards
        // so the ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.item_send_message_container, this,true);
        ButterKnife.bind(this,this);
    }

    public void addMessageView(View view){
        // The view is appended after earlier children. A view that already has a parent makes
        // addView throw.
        messageContainer.addView(view);
    }
}

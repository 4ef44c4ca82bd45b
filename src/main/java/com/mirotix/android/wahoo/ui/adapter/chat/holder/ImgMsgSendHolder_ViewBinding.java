/*
 * Binds the outgoing image holder's ScaleImageView, CardView and caption TextView by id on top of
 * the base send binding, and releases them on unbind. The three lookups need the send image layout
 * to contain each id with that class. A second unbind throws IllegalStateException because target
 * is already null.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.ScaleImageView;

public class ImgMsgSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
    public ImgMsgSendHolder target;

    @UiThread
    public ImgMsgSendHolder_ViewBinding(ImgMsgSendHolder target, View source) {
        super(target, source);

        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ScaleImageView.class);
        target.viewParent = Utils.findRequiredViewAsType(source, R.id.viewParent, "field 'viewParent'", CardView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        ImgMsgSendHolder target = this.target;
        if (target == null) 
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.viewParent = null;
        target.textView = null;

        super.unbind();
    }
}

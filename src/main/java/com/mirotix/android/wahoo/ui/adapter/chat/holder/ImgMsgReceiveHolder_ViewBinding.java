/*
 * Binds the received image holder's picture, card container and caption views by id after the base
 * receive binding, and nulls them on unbind. unbind can run only once per binding: it nulls target
 * first, so a repeat call throws IllegalStateException before touching any field.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.ScaleImageView;

public class ImgMsgReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
    public ImgMsgReceiveHolder target;

    @UiThread
    public ImgMsgReceiveHolder_ViewBinding(ImgMsgReceiveHolder target, View source) {
        super(target, source);

        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ScaleImageView.class);
        target.viewParent = Utils.findRequiredViewAsType(source, R.id.viewParent, "field 'viewParent'", CardView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        ImgMsgReceiveHolder target = this.target;
        if (target == null) 
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.viewParent = null;
        target.textView = null;

        // The base fields are released last, after this class's own three.
        super.unbind();
    }
}

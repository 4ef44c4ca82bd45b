/*
 * Shows a received image message: the first attachment's picture in a ScaleImageView, with an
 * optional caption below it. How the image is scaled depends on whether the message has text
 * content. A click opens the picture full screen, with the image view as the shared element.
 * unbind cancels any Glide load on the view after the base unbinding.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.image.MNImageBrowser;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.ScaleImageView;

import app.common.CommonUtils;
import com.bumptech.glide.Glide;
import app.attachment.Attachment;
import app.attachment.FileBody;

public class ImgMsgReceiveHolder extends BaseReceiveHolder {
    /**
     * Uses the same layout resource as ImgMsgSendHolder, attached through
     * BaseReceiveHolder.attachToContainer.
     */
    public static int resId_send = R.layout.item_img_message_send;

    @BindView(R.id.imageView)
    public ScaleImageView imageView;
    @BindView(R.id.viewParent)
    public CardView viewParent;
    @BindView(R.id.textView)
    public TextView textView;
    public Attachment attachment;

    public ImgMsgReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }


    public static ImgMsgReceiveHolder newInstance(ViewGroup container){
        View rootView=BaseReceiveHolder.attachToContainer(container, resId_send);
        ImgMsgReceiveHolder holder= new ImgMsgReceiveHolder(rootView) ;
        return holder ;
    }

    @Override
    public void init(IMessage data) {
        super.init(data);
        // The attachment is read only when the message, its list and a first element all exist;
        // the scaling calls below are skipped while attachment is null.
        if(message.getUMSMessage()!=null
                && message.getUMSMessage().getAttachments()!=null
                && message.getUMSMessage().getAttachments().size()>0){
            attachment=message.getUMSMessage().getAttachments().get(0);
        }

        String text= message.getIMessageContent();
        // Scaling is chosen with isEmpty but caption visibility with isBlank. Content of a single
        // space therefore gets the poster scaling while the caption stays hidden, and empty
        // content gets autoScale with no caption.
        if(CommonUtils.isEmpty(text)){
            if(attachment!=null){
                imageView.autoScale(attachment, R.mipmap.ic_load_failed);
            }
        }else{
            if(attachment!=null){
                imageView.scaleAsPoster(attachment, R.mipmap.ic_load_failed);
            }
        }
        textView.setText(message.getUMSMessage().getText());
        textView.setGravity(Gravity.START);
        textView.setVisibility(CommonUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void unbind() {
        super.unbind();
        if(imageView!=null){
            Glide.with(imageView.getContext()).clear(imageView);
        }
    }

    @Override
    public void onViewLongClick(View v) {
        super.onViewLongClick(v);
    }

    @Override
    public void onViewClick(View v) {
        if (inChooseModle) {
            if (isCheckable()) toggleChooseState() ;
            return;
        }

        if(attachment!=null){
            // The top activity must be a BaseActivity for this cast. The image view is registered
            // with it first, and then the browser opens on the body url passed through
            // ImageLoader.checkHttpUri.
            FileBody body=(FileBody) attachment.body;
            ((BaseActivity)CommonUtils.getTopActivity()).setShareElementView(imageView);
            MNImageBrowser.with(CommonUtils.getTopActivity()).browserSingleImg(ImageLoader.checkHttpUri(body.url),imageView);
        }
    }
}

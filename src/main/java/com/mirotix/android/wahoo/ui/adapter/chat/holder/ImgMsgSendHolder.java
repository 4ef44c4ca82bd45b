/*
 * Shows an outgoing image message with an optional caption, scaling the picture by whether the
 * message has text content. Outside selection mode, a click opens the image full screen from the
 * path FileUtil.getUsefulPath resolves for the attachment url, with the image view as the shared
 * element. unbind clears any Glide request on the image view once the base unbinding is done.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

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
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.widget.ScaleImageView;

import app.common.CommonUtils;
import com.bumptech.glide.Glide;
import app.attachment.Attachment;
import app.attachment.FileBody;

import java.util.List;

public class ImgMsgSendHolder extends BaseSendHolder {
    @BindView(R.id.imageView)
    public ScaleImageView imageView;
    @BindView(R.id.viewParent)
    public CardView viewParent;
    @BindView(R.id.textView)
    public TextView textView;
    public Attachment attachment;
    public static int resId_send = R.layout.item_img_message_send;

    public ImgMsgSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static ImgMsgSendHolder newInstance(ViewGroup container){
        View rootView=BaseSendHolder.attachToContainer(container, resId_send) ;
        ImgMsgSendHolder holder= new ImgMsgSendHolder(rootView) ;
        return holder ;
    }

    @Override
    public void init(IMessage data) {
        super.init(data);
        // Nothing is checked here: the message must have a non-empty attachment list, or get(0)
        // throws.
        List<Attachment> atts=message.getUMSMessage().getAttachments();
        attachment=atts.get(0);
        String text= message.getIMessageContent();
        if(CommonUtils.isEmpty(text)){
            imageView.autoScale(attachment, R.mipmap.ic_load_failed);
        }else{
            imageView.scaleAsPoster(attachment, R.mipmap.ic_load_failed);
        }
        textView.setText(message.getUMSMessage().getText());
        // Visibility uses isBlank while the scale choice uses isEmpty, so whitespace-only content
        // hides the caption yet still takes the poster layout.
        textView.setVisibility(CommonUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void unbind() {
        super.unbind();
        if(imageView!=null){
            // Clearing cancels a pending or running load and frees its resources for this view.
            Glide.with(imageView.getContext()).clear(imageView);
        }
    }

    @Override
    public void onViewClick(View v) {
        if (inChooseModle) {
            if (isCheckable()) toggleChooseState() ;
            return;
        }

        if(attachment!=null){
            FileBody body=(FileBody) attachment.body;
            ((BaseActivity)CommonUtils.getTopActivity()).setShareElementView(imageView);
            MNImageBrowser.with(CommonUtils.getTopActivity()).browserSingleImg(FileUtil.getUsefulPath(body.url),imageView);
        }
    }
}

/*
 * Shows a sent location message in the chat list. init reads the message's first attachment, loads
 * the map snapshot image if the attachment attributes record one, and fills the title and address
 * from the location body. A click either toggles selection during multi-select or opens the
 * location viewer from the cached body. init must therefore run before a click can open the map.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.ui.conversation.location.LocationViewActivity;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.attachment.Attachment;
import app.attachment.LocationBody;

import java.io.File;

public class LocationMessageSendHolder extends BaseSendHolder {
    /**
     * Layout that newInstance inflates for every holder of this type.
     */
    public static int resId_send = R.layout.item_location_message_send;

    @BindView(R.id.tvName)
    public TextView tvName;
    @BindView(R.id.tvAddress)
    public TextView tvAddress;
    @BindView(R.id.mapView)
    public ImageView mapView;
    /**
     * Cached by init so that onViewClick can build the Poi without reading the message again. Both
     * fields are null until init runs.
     */
    public Attachment   attachment;
    public LocationBody body;

    public LocationMessageSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static LocationMessageSendHolder newInstance(ViewGroup container) {
        View view = attachToContainer(container, resId_send);
        return new LocationMessageSendHolder(view);
    }

    @Override
    public void init(IMessage message) {
        super.init(message);
        // Assumes the message has at least one attachment and that the first one is an Attachment.
        // An empty list or another type throws here.
        attachment = (Attachment) this.message.getUMSMessage().getAttachments().get(0);
        UMSJSONObject extra = attachment.attributes;
        // The snapshot attribute is optional. With no attributes or no such key, the map image is
        // not touched.
        String mapUrl = (String) (extra == null ? null : extra.getValue("snapshot"));
        if (mapUrl != null) {
            // A value naming an existing local file is loaded from disk. Any other value goes
            // through FileUtil.getUsefulPath before loading.
            if (FileUtils.isFileExists(FileUtils.getFileByPath(mapUrl))) {
                ImageLoader.displayImage(mapView.getContext(), new File(mapUrl), mapView, null, null);
            } else {
                ImageLoader.displayImage(mapView.getContext(), FileUtil.getUsefulPath(mapUrl), mapView, null, null);
            }
        }
        // A body that is not a LocationBody throws ClassCastException here, after the snapshot
        // load has already started.
        body = (LocationBody) attachment.body;
        tvAddress.setText(body.address);
        tvName.setText(body.title);
    }

    @Override
    public void onViewClick(View v) {
        // During multi-select a click only toggles the check state, and only when isCheckable
        // allows it. It never opens the map.
        if (inChooseModle) {
            if (isCheckable()) {
                toggleChooseState();
            }
        } else {
            // body is null only if init never completed, and then the click does nothing.
            if (body != null) {
                LocationViewActivity.showLocation(new Poi(body.latitude, body.longitude, body.title, body.address));
            }
        }
    }
}

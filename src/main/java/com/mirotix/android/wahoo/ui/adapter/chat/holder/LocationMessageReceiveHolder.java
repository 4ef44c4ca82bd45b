/*
 * Shows a received location message from its first attachment: a map snapshot image when the
 * attachment attributes carry one, plus the place title and address from its LocationBody. Outside
 * selection mode, once init has set the body, a click opens LocationViewActivity with a Poi built
 * from the body's latitude, longitude, title and address.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bean.core.json.UMSJSONObject;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.ui.conversation.location.LocationViewActivity;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.attachment.Attachment;
import app.attachment.LocationBody;

public class LocationMessageReceiveHolder extends BaseReceiveHolder {
    /**
     * The layout that newInstance inflates for received location items.
     */
    public static int resId_from = R.layout.item_location_message_send;
    @BindView(R.id.tvName)
    public TextView tvName;
    @BindView(R.id.tvAddress)
    public TextView tvAddress;
    @BindView(R.id.mapView)
    public ImageView mapView;

    public LocationBody body;
    public Attachment attachment;

    public LocationMessageReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static LocationMessageReceiveHolder newInstance(ViewGroup container){
        View rootView=BaseReceiveHolder.attachToContainer(container, resId_from) ;
        LocationMessageReceiveHolder holder= new LocationMessageReceiveHolder(rootView) ;
        return holder ;
    }

    @Override
    public void init(IMessage data) {
        super.init(data);
        attachment= message.getUMSMessage().getAttachments().get(0);
        UMSJSONObject attributes = attachment.attributes;
        // Null attributes or a missing "snapshot" entry leave the map image unloaded; a non-String
        // value would fail the cast.
        String snapshot= (String)(attributes == null ? null : attributes.getValue("snapshot"));
        if(snapshot!=null){
            ImageLoader.displayImage(mapView.getContext(), snapshot, mapView, null, null);
        }
        // The first attachment's body must be a LocationBody, or the cast throws before the texts
        // are set.
        body  = (LocationBody) attachment.body;
        tvAddress.setText(body.address);
        tvName.setText(body.title);
    }

    @Override
    public void onViewClick(View v) {
        if (inChooseModle) {
            if (isCheckable()) toggleChooseState() ;
            return;
        }
        // body is set only by init, so a click before binding does nothing.
        if(body!=null){
            LocationViewActivity.showLocation(new Poi(body.latitude,body.longitude,body.title,body.address));
        }
    }

    @Override
    public void onViewLongClick(View v) {
        super.onViewLongClick(v);
    }
}

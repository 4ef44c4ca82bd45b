/*
 * Shows a saved chat message as one row of the collections list and hides rows that miss a search
 * string. init rebuilds the message from the item's JSON and converts it to an IMessage. It then
 * adds a text view for any body text, followed by a view chosen by message type from the first
 * attachment. filter stores the search string for the next init. When that string is set and the
 * type's match rule fails, hide collapses the row and init returns early. show, run at the start
 * of every bind, restores a row that an earlier item collapsed.
 */
package com.mirotix.android.wahoo.ui.adapter.collections.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.TimeUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;
import com.mirotix.android.wahoo.utils.HrefUtils;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.widget.collections.AudioMessageView;
import com.mirotix.android.wahoo.widget.collections.FileMessageView;
import com.mirotix.android.wahoo.widget.collections.ImageMessageView;
import com.mirotix.android.wahoo.widget.collections.LocationMessageView;
import com.mirotix.android.wahoo.widget.collections.TextMessageView;
import com.mirotix.android.wahoo.widget.collections.VideoMessageView;

import app.common.CommonUtils;

import app.attachment.Attachment;
import app.attachment.AudioBody;
import app.attachment.FileBody;
import app.attachment.LocationBody;
import app.friend.bean.CollectionItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageCollectionViewHolder extends BaseViewHolder<CollectionItem> {
    /**
     * JSON body of the bound item, kept alongside the message parsed from it and its IMessage
     * form, all refreshed on each init.
     */
    public UMSJSONObject content;
    public UMSMessage message;
    public IMessage iMessage;

    @BindView(R.id.mContainer)
    public LinearLayout mContainer;
    @BindView(R.id.contentContainer)
    public LinearLayout contentContainer;
    @BindView(R.id.createNameAndTime)
    public TextView createNameAndTime;

    /**
     * Search string set by filter; null or empty means every row is shown. Matching is a
     * case-sensitive substring test.
     */
    public String filterText;

    public MessageCollectionViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static BaseViewHolder newHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.collection_item_holder_container, parent, false);
        return new MessageCollectionViewHolder(view);
    }

    /**
     * Undoes hide: a recycled holder may still be collapsed from a previous item, so width and
     * height are reset to fill the row width and wrap the content. Nothing happens until the view
     * has layout params.
     */
    private void show() {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (param != null) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
            itemView.setLayoutParams(param);
        }
    }

    // Collapses the item so that it takes no space in the list.
    private void hide() {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (param != null) {
            itemView.setVisibility(View.GONE);
            // Zero size as well as GONE, so the collapsed row leaves no gap between its
            // neighbours.
            param.height = 0;
            param.width = 0;
            itemView.setLayoutParams(param);
        }
    }

    @Override
    public void init() {
        // Must run before anything else so a holder collapsed for an earlier item becomes visible
        // again before it may be filled.
        show();

        // Clears views from the previous bind; the holder is reused across items.
        contentContainer.removeAllViews();
        content = item.collectionContent;
        message = new UMSMessage(content);

        iMessage = MessageUtils.transMessageToImessage(message);

        List<Attachment> bodyEntities = message.getAttachments();

        // Any body text is shown before the type-specific view, trimmed; for example "  see this
        // " becomes "see this". verifyUrl decides whether the text is passed as a link.
        if (!CommonUtils.isEmpty(iMessage.getIMessageContent())) {
            boolean isUrl = HrefUtils.verifyUrl(iMessage.getIMessageContent());
            TextMessageView text = new TextMessageView(itemView.getContext()).setContent(iMessage.getIMessageContent().trim(), isUrl);
            contentContainer.addView(text);
        }

        switch (iMessage.getIMessageType()) {
            // With a search string set, audio rows are always hidden, since no text field is
            // tested for them.
            case AUDIO:
                if (!CommonUtils.isEmpty(filterText)) {
                    hide();
                    return;
                }
                // Reads the first attachment, so an audio message must carry at least one.
                AudioBody audio = (AudioBody) bodyEntities.get(0).body;
                AudioMessageView audioDivider = new AudioMessageView(itemView.getContext()).setAudio(audio, false);
                contentContainer.addView(audioDivider);
                break;
            case PICTURE:
                // Pictures match on the message text, not on the attachment. A null text, or one
                // without the search string, collapses the row.
                if (!CommonUtils.isEmpty(filterText)) {
                    if (iMessage.getIMessageContent() != null) {
                        if (iMessage.getIMessageContent().contains(filterText)) {
                            ImageMessageView divider = new ImageMessageView(itemView.getContext()).loadImage(bodyEntities.get(0), false);
                            contentContainer.addView(divider);
                            // Leaves the switch early once the image is added, skipping the hide
                            // below.
                            break;
                        }
                    }
                    hide();
                    return;
                }
                ImageMessageView divider = new ImageMessageView(itemView.getContext()).loadImage(bodyEntities.get(0), false);
                contentContainer.addView(divider);

                break;
            case VIDEO:
                // Same rule as pictures: the video thumbnail is shown only when the message text
                // contains the search string.
                if (!CommonUtils.isEmpty(filterText)) {

                    if (iMessage.getIMessageContent() != null) {
                        if (iMessage.getIMessageContent().contains(filterText)) {
                            VideoMessageView videoDivider = new VideoMessageView(itemView.getContext()).loadImage(bodyEntities.get(0), false);
                            contentContainer.addView(videoDivider);
                        } else {
                            hide();
                            return;
                        }
                    } else {
                        hide();
                        return;
                    }
                } else {
                    VideoMessageView videoDivider = new VideoMessageView(itemView.getContext()).loadImage(bodyEntities.get(0), false);
                    contentContainer.addView(videoDivider);
                }
                break;
            case FILE:

                // Files match on the attachment's filename; a null filename counts as no match.
                FileBody body = (FileBody) bodyEntities.get(0).body;
                if (!CommonUtils.isEmpty(filterText)) {

                    if (body.filename == null) {
                        hide();
                        return;
                    }
                    if (!body.filename.contains(filterText)) {
                        hide();
                        return;
                    }
                    FileMessageView fileDivider = new FileMessageView(itemView.getContext()).showFile(bodyEntities.get(0), false);
                    contentContainer.addView(fileDivider);
                } else {
                    FileMessageView fileDivider = new FileMessageView(itemView.getContext()).showFile(bodyEntities.get(0), false);
                    contentContainer.addView(fileDivider);
                }
                break;
            case LOCATION:
                // Locations match when either the title or the address contains the search string.
                // A null field stays false, because isEmpty(filterText) is false inside this
                // branch. Example: with filterText "Park", title "Central Park" and a null
                // address, the row stays visible; with "park", both tests fail and the row is
                // hidden.
                LocationBody loc = (LocationBody) bodyEntities.get(0).body;
                if (!CommonUtils.isEmpty(filterText)) {
                    Boolean filterTitle = CommonUtils.isEmpty(filterText);
                    Boolean filterAddress = CommonUtils.isEmpty(filterText);
                    if (loc.title != null) {
                        filterTitle = loc.title != null && loc.title.contains(filterText);
                    }
                    if (loc.address != null) {
                        filterAddress = loc.address != null && loc.address.contains(filterText);
                    }
                    if (!filterAddress && !filterTitle) {
                        hide();
                        return;
                    }
                }
                // Builds a Poi from the stored coordinates, title and address for the location
                // view.
                Poi poi = new Poi(loc.latitude, loc.longitude, loc.title, loc.address);
                LocationMessageView locationView = new LocationMessageView(itemView.getContext()).setLocation(poi, false);
                contentContainer.addView(locationView);
                break;
            case TEXT:

                if (!CommonUtils.isEmpty(filterText)) {

                    // Text rows only filter here; their text view was already added above the
                    // switch.
                    if (!iMessage.getIMessageContent().contains(filterText)) {
                        hide();
                        return;
                    }
                }

                break;
            // Other types add nothing beyond the text view and are never hidden by the filter.
            default:
                break;
        }
        // Sender name is written as stored, then two spaces and the creation time formatted as
        // year/month/day with slashes.
        createNameAndTime.setText(item.fromName + "  " + TimeUtils.millis2String(item.createTime, new SimpleDateFormat("yyyy/MM/dd")));
    }


    /**
     * Returns the IMessage built by the latest init, or null before the first bind.
     */
    public IMessage getMessage() {
        return iMessage;
    }

    @Override
    public void filter(String filterText) {
        // Only records the string; it takes effect when init next runs for this holder.
        this.filterText = filterText;
    }
}

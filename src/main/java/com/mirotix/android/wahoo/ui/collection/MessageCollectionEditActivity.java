/*
 * Rebuilds a CollectionItem from the JSON string in the intent, rebuilds the collected message
 * from collectionContent, and fills the editor with the message text. For picture and video
 * messages the first attachment is previewed below the editor. The title bar's text button saves:
 * the edited message is serialized and sent with updateCollection. Only on success is it copied
 * back into the item, announced, and reopened in the detail screen.
 */
package com.mirotix.android.wahoo.ui.collection;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.CollectionUpdateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.collections.ImageMessageView;
import com.mirotix.android.wahoo.widget.collections.VideoMessageView;

import app.common.CommonUtils;
import app.friend.bean.CollectionItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the text of a collected text, picture or video message (the picture or video is shown
 * below it). Saving stores the new content, tells the lists (CollectionUpdateEvent) and shows the
 * detail again.
 */
public class MessageCollectionEditActivity extends BaseActivity {
    /**
     * Holds the item's JSON string, not the item itself.
     */
    public static final String EXTRA_COLLECTION = "collection";

    public CollectionItem item;
    public UMSMessage message;
    public EditText editText;

    public static void edit(CollectionItem item) {
        Intent intent = new Intent(Utils.getApp(), MessageCollectionEditActivity.class);
        intent.putExtra(EXTRA_COLLECTION, item.toJSONString());
        CommonUtils.openActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_collection_edit;
    }

    @Override
    public void afterCreated() {
        item = new CollectionItem();
        item.initWithJSON(UMSJSONObject.fromString(getIntent().getStringExtra(EXTRA_COLLECTION)));
        // Only the text is edited; the rest of the message, attachments included, is kept and sent
        // back by save.
        message = new UMSMessage(item.collectionContent);
        editText = findViewById(R.id.editText);
        editText.setText(message.getText());
        LinearLayout contentContainer = findViewById(R.id.contentContainer);
        // The type is read through the IMessage conversion, and types other than picture and video
        // get no preview.
        IMessage.MessageType type = MessageUtils.transMessageToImessage(message).getIMessageType();
        if (type == IMessage.MessageType.PICTURE) {
            contentContainer.addView(new ImageMessageView(this).loadImage(message.getAttachments().get(0), true));
        } else if (type == IMessage.MessageType.VIDEO) {
            contentContainer.addView(new VideoMessageView(this).loadImage(message.getAttachments().get(0), true));
        }
        ((Titlebar) findViewById(R.id.titleBar)).setTextBtnClickListener(v -> save());
    }

    private void save() {
        message.setText(editText.getText().toString());
        UMSJSONObject content = message.toJSONObject();
        // The loading state lasts until the request ends either way.
        startLoading("");
        // Both callbacks switch to the UI thread before touching views.
        GroukSdk.getInstance().updateCollection(item.id, content).done(ok -> runOnUiThread(() -> {
            stopLoading();
            // The local item takes the new content only after the server accepted it, so the
            // detail opens with what was saved.
            item.collectionContent = content;
            // Posted so the open favourites lists can reload the changed item.
            EventBus.getDefault().post(new CollectionUpdateEvent());
            CollectionDetailActivity.showDetail(item);
            finish();
        })).fail(e -> runOnUiThread(() -> {
            stopLoading();
            // On failure the editor stays open with the user's text, so saving can be tried again.
            ToastUtils.showShort(e.getMessage());
        }));
    }
}

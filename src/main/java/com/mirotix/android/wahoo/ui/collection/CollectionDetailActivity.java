/*
 * Shows one saved collection item in full and offers delete, forward and edit actions on it.
 * showDetail serializes the item into the launching intent, and afterCreated parses it back into
 * mForwardObj. It then picks a renderer by collection type: plain messages go through showMessage,
 * moments through showMoment, and group pictures and files get a single view each. The title-bar
 * menu lists actions by type and routes them to the base class's del, to the forward chooser, or
 * to the edit screen. The chooser's result returns through onActivityResult, which calls the base
 * forward method matching the type.
 */
package com.mirotix.android.wahoo.ui.collection;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.pagasus.core.MomentTypeEnums;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.RequestCode;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.event.CollectionDeleteEvent;
import com.mirotix.android.wahoo.ui.adapter.moment.MomentAutoSizePhotosAdapter;
import com.mirotix.android.wahoo.ui.conversation.ForwardObjectMulteChooseActivity;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.collections.AudioMessageView;
import com.mirotix.android.wahoo.widget.collections.FileMessageView;
import com.mirotix.android.wahoo.widget.collections.ImageMessageView;
import com.mirotix.android.wahoo.widget.collections.LocationMessageView;
import com.mirotix.android.wahoo.widget.collections.TextMessageView;
import com.mirotix.android.wahoo.widget.collections.VideoMessageView;

import app.attachment.Attachment;
import app.attachment.AudioBody;
import app.attachment.LocationBody;
import app.common.CommonUtils;
import app.friend.bean.CollectionItem;
import app.model.group.AlbumPicture;
import app.model.group.GroupFile;
import app.model2.Moment;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;

public class CollectionDetailActivity extends BaseCollectionsActivity {

    @BindView(R.id.contentContainer)
    public LinearLayout contentContainer;
    @BindView(R.id.createNameAndTime)
    public TextView createNameAndTime;
    @BindView(R.id.mContainer)
    public LinearLayout mContainer;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;

    /**
     * The item's collectionContent JSON, from which each renderer builds its own model object.
     */
    public UMSJSONObject content;

    /**
     * Set only when a MESSAGE item is shown; onMenuClick reads its type to decide whether to offer
     * edit, and it stays null for every other type.
     */
    public IMessage iMessage;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_collection_detail;
    }

    /**
     * A null item opens nothing. The item travels as a JSON string under the "collection" extra,
     * so the new screen works on a rebuilt copy rather than the caller's object.
     */
    public static void showDetail(CollectionItem item){
        if(item == null){
            return;
        }
        Intent intent = new Intent(Utils.getApp(),CollectionDetailActivity.class);
        intent.putExtra("collection",item.toJSONString());
        CommonUtils.openActivity(intent);
    }

    @Override
    public void afterCreated() {

        // Rebuilds mForwardObj from the extra written by showDetail; it must be in place before
        // content and the type switch below read it.
        String jsonStr = getIntent().getStringExtra("collection");
        if(jsonStr != null){
            mForwardObj = new CollectionItem();
            UMSJSONObject json = UMSJSONObject.fromString(jsonStr);
            mForwardObj.initWithJSON(json);
        }
        // Clears the container so the views added below are the only content shown.
        contentContainer.removeAllViews();
        content = mForwardObj.collectionContent;
        switch (mForwardObj.collectionType){
            case MESSAGE:
                showMessage(new UMSMessage(content));

                break;
            case GROUP_PICTURE:{
                AlbumPicture albumPicture = new AlbumPicture();
                albumPicture.initWithAlbumJSON(content);
                contentContainer.addView(new ImageMessageView(this).loadImage(albumPicture,false));
            }
                break;
            case GROUP_FILE:{
                GroupFile file = new GroupFile();
                file.initWithFileJSON(content);
                contentContainer.addView(new FileMessageView(this).showFile(file,true));
            }
                break;
            case MOMENT:{
                Moment moment = new Moment();
                moment.initWithJSON(content);
                showMoment(moment);
            }
                break;
        }
        // Shows the sender name, two spaces, then the creation time in milliseconds formatted as
        // year/month/day.
        createNameAndTime.setText(mForwardObj.fromName+"  "+ TimeUtils.millis2String(mForwardObj.createTime,new SimpleDateFormat("yyyy/MM/dd")));
        titleBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick();
            }
        });
    }

    /**
     * The text, when non-empty, is added first; after that, at most one view for the first
     * attachment is added, chosen by message type, and TEXT messages add nothing more. Each
     * non-text type reads as.get(0), so it needs at least one attachment.
     */
    private void showMessage(UMSMessage msg){
        iMessage = MessageUtils.transMessageToImessage(msg);
        List<Attachment> as = msg.getAttachments();
        if(!CommonUtils.isEmpty(msg.getText())){
            contentContainer.addView(new TextMessageView(this).setContent(msg.getText(),true));
        }

        switch (iMessage.getIMessageType()){
            case TEXT:
                break;
            case PICTURE:
                contentContainer.addView(new ImageMessageView(this).loadImage(as.get(0),true));
                break;
            case AUDIO:{
                // The cast assumes an AUDIO message carries an AudioBody; the LOCATION case below
                // likewise assumes a LocationBody, whose coordinates, title and address build the
                // Poi passed to LocationMessageView.
                AudioBody audio = (AudioBody)as.get(0).body;
                contentContainer.addView(new AudioMessageView(this).setAudio(audio,true));
            }
                break;
            case LOCATION:{
                Attachment attachment = as.get(0);
                LocationBody lb = (LocationBody)attachment.body;
                Poi poi = new Poi(lb.latitude,lb.longitude,lb.title,lb.address);
                contentContainer.addView(new LocationMessageView(this).setLocation(poi,true));
            }
                break;
            case VIDEO:
                contentContainer.addView(new VideoMessageView(this).loadImage(as.get(0),true));
                break;
            case FILE:
                contentContainer.addView(new FileMessageView(this).showFile(as.get(0),true));
                break;
        }
    }


    /**
     * Adds the moment's processed text first, then a video view or a photo grid chosen by
     * momentType; any other type shows the text alone.
     */
    private void showMoment(Moment moment){
        contentContainer.addView(new TextMessageView(this).setContent(CommonUtils.processText(moment.content),true));
        MomentTypeEnums type = MomentTypeEnums.valueOf(moment.momentType);
        switch (type){
            case VIDEO:
                // The moment's video JSON supplies both the video address and the thumbnail passed
                // to the view.
                String video = moment.video.getValueAsString("video");
                String thumbnail = moment.video.getValueAsString("thumbnail");
                contentContainer.addView(new VideoMessageView(this).loadImage(thumbnail,video));
                break;
            case IMG:
                // The RecyclerView is inflated without being attached and then added explicitly,
                // so it is added even when there are no images; in that case it gets no layout
                // manager or adapter.
                RecyclerView mRecyclerView = (RecyclerView) LayoutInflater.from(this)
                        .inflate(R.layout.moment_photos_recycler_view, contentContainer, false);
                UMSJSONArray images = moment.images;
                contentContainer.addView(mRecyclerView);

                if (images != null && images.size() > 0) {
                    // The column count follows the photo count: 1–3 photos use that many columns,
                    // 4 use a 2×2 grid, and 5 or more use 3 columns. For example, 6 photos give 3
                    // columns. An empty list is skipped, since GridLayoutManager rejects 0 columns.
                    int spanCount = images.size();
                    if (spanCount == 4) {
                        spanCount = 2;
                    }
                    if (spanCount > 4) {
                        spanCount = 3;
                    }
                    mRecyclerView.setLayoutManager(new GridLayoutManager(Utils.getApp(), spanCount));
                    MomentAutoSizePhotosAdapter adapter = new MomentAutoSizePhotosAdapter(mRecyclerView, spanCount, images,true);
                    mRecyclerView.setAdapter(adapter);
                    // Layout params take raw pixel values, so the top margin is 15 pixels.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                    params.topMargin = 15;
                    mRecyclerView.setLayoutParams(params);
                }
                break;
        }
    }

    /**
     * Opens the recipient chooser; its result is handled in onActivityResult under
     * FORWARD_OBJECT_CHOOSE.
     */
    private void forward(){
        ForwardObjectMulteChooseActivity.Forward(this);
    }
    /**
     * Menu entries are positional: index 0 is delete, 1 is forward and 2 is edit, and the click
     * handler below depends on that order. Messages get edit only when their type is text, video
     * or picture. Moments get delete alone, so positions 1 and 2 never occur for them.
     */
    private void onMenuClick(){
        if(mForwardObj == null){
            return;
        }
        String[] menus = null;
        switch (mForwardObj.collectionType){
            case MESSAGE:
                menus = new String[]{CommonUtils.getString(R.string.del),CommonUtils.getString(R.string.forward)};
                boolean edit = iMessage != null && (iMessage.getIMessageType() == IMessage.MessageType.TEXT
                        || iMessage.getIMessageType() == IMessage.MessageType.VIDEO
                        || iMessage.getIMessageType() == IMessage.MessageType.PICTURE);
                if(edit){
                    menus = new String[]{CommonUtils.getString(R.string.del),CommonUtils.getString(R.string.forward),CommonUtils.getString(R.string.edit)};
                }

                break;
            case MOMENT:
                menus = new String[]{CommonUtils.getString(R.string.del)};
                break;
            case GROUP_PICTURE:
            case GROUP_FILE:
                menus = new String[]{CommonUtils.getString(R.string.del),CommonUtils.getString(R.string.forward)};
                break;
        }
        BottomMenuPopupDialog.showMenus(this, menus, new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(position == 0){
                    del();
                }else if(position == 1){
                    forward();
                }else if(position == 2){
                    // Opens the edit screen for this item and closes the current screen.
                    MessageCollectionEditActivity.edit(mForwardObj);
                    finish();
                }
            }
        });
    }

    /**
     * Acts only on an OK result from the forward chooser, where "result" holds the chosen
     * recipient strings; a null set forwards nothing. Moments are never forwarded, which matches a
     * menu that offers them no forward entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == RequestCode.FORWARD_OBJECT_CHOOSE){
                HashSet<String> set = (HashSet<String>)data.getSerializableExtra("result");
                if(set == null){
                    return;
                }
                if(mForwardObj != null) {
                    switch (mForwardObj.collectionType) {
                        case MESSAGE:
                            forwardMessage(set);
                            break;
                        case MOMENT:
                            break;
                        case GROUP_PICTURE:
                            forwardPics(set);
                            break;
                        case GROUP_FILE:
                            forwardFiles(set);
                            break;
                    }

                }
            }
        }else{
            // A cancelled or failed result keeps mForwardObj, so the menu and delete still work
            // on this screen afterwards.
        }
    }

    /**
     * Runs after a successful delete: it leaves the screen, then posts a CollectionDeleteEvent
     * carrying the deleted id to EventBus subscribers.
     */
    @Override
    public void onItemRemove(CollectionItem item){
        super.onItemRemove(item);
        onBackPressed();
        org.greenrobot.eventbus.EventBus.getDefault().post(new CollectionDeleteEvent(item.id));
    }
}

/*
 * Runs the chat screen for one conversation, taking the conversation label from the host
 * BaseChatActivity and handing it to a ConversationMessageAdapter that owns the message list.
 * Swipe-to-refresh pages in older messages, and dragging up at the last row pages in newer ones;
 * the isRefreshOrLoadMore flag keeps only one page request going at a time. Text, image, video,
 * file, audio, user-card and location messages are built with MessageUtils.generateSendingMessage,
 * carry the host's burn settings, and are pushed into the adapter with addMessageBottom or
 * addMessages. Picker screens report back through onActivityResult, which picks a send path by
 * request code. Multi-select mode feeds forward and collect actions, and group settings drive the
 * mute and protect state of the input panel and adapter. onDestroyView nulls adapter and
 * recyclerView, so the async callbacks check them before use.
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnTouch;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.GroupUser;
import com.bean.core.object.UMSGroup;
import com.bean.pagasus.core.CollectionTypeEnums;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.bean.AudioMessage;
import com.mirotix.android.wahoo.bean.ImageMessage;
import com.mirotix.android.wahoo.bean.TextMessage;
import com.mirotix.android.wahoo.bean.UserCardMessage;
import com.mirotix.android.wahoo.bean.VideoMessage;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.core.RequestCode;
import com.mirotix.android.wahoo.file.FileInfo;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.ui.BaseFragment;
import com.mirotix.android.wahoo.ui.adapter.chat.ConversationMessageAdapter;
import com.mirotix.android.wahoo.ui.audio.AudioRecorderPanel;
import com.mirotix.android.wahoo.ui.collection.MessageCollectionsActivity;
import com.mirotix.android.wahoo.ui.contacts.ContactChooseActivity;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraCallAvtivity;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraGroupMemberInviteActivity;
import com.mirotix.android.wahoo.ui.conversation.extra.Plugin;
import com.mirotix.android.wahoo.ui.conversation.financial.GroupRedPacketSendActivity;
import com.mirotix.android.wahoo.ui.conversation.financial.SingleRedPacketSendActivity;
import com.mirotix.android.wahoo.ui.conversation.financial.TransferActivity;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;
import com.mirotix.android.wahoo.utils.ImageUtils;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.StorageUtils;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.utils.format.MentionSpan;
import com.mirotix.android.wahoo.utils.manager.AudioPlayManager;
import com.mirotix.android.wahoo.utils.rxjava.RxUtils;
import com.mirotix.android.wahoo.widget.ConversationInputPanel;
import com.mirotix.android.wahoo.widget.InputAwareLayout;
import com.mirotix.android.wahoo.widget.KeyboardAwareLinearLayout;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.attachment.Attachment;
import app.attachment.ConversationLabel;
import app.attachment.FileBody;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.rosuh.filepicker.config.FilePickerManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.jetbrains.annotations.NotNull;

/**
 * The fragment is its own listener for keyboard, input panel state, send, recorder and unread
 * callbacks; afterViewCreated registers it with the layout, input panel and adapter.
 */
public class ConversationFragment extends BaseFragment
    implements KeyboardAwareLinearLayout.OnKeyboardShownListener,
    ConversationInputPanel.OnConversationInputPanelStateChangeListener,
    ConversationInputPanel.OnSendClickListener, AudioRecorderPanel.OnRecordListener,
    ConversationMessageAdapter.onUnReadChangeListener {

  /**
   * Argument key written by newInstance; afterViewCreated reads it back with -1 as the default
   * when it is absent.
   */
  public static final String EXT_LOCATE_ITEM_ID = "locateItemID";

  @BindView(R.id.msgRecyclerView)
  public RecyclerView recyclerView;
  @BindView(R.id.swipeRefreshLayout)
  public SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.rootLinearLayout)
  public InputAwareLayout rootLinearLayout;
  @BindView(R.id.contentLayout)
  public LinearLayout contentLayout;
  @BindView(R.id.multiMessageActionContainerLinearLayout)
  public LinearLayout multiMessageActionContainerLinearLayout;

  @BindView(R.id.inputPanelFrameLayout)
  public ConversationInputPanel inputPanel;
  //调整到最底部
  public boolean moveToBottom  = true;
  /**
   * Kept so the scroll listener can ask for the last completely visible position.
   */
  public LinearLayoutManager layoutManager;
  public boolean shouldContinueLoadNewMessage = false;
  /**
   * Checked by the scroll listener: while true, dragging to the bottom does not request newer
   * messages.
   */
  public boolean loadingNewMessage;
  /**
   * The scroll listener pages forward only when this differs from -1.
   */
  public long initialFocusedMessageId;
  /**
   * Shared guard for both paging directions; set before a loadMoreMessage call and cleared in that
   * promise's always callback, so overlapping refresh and scroll requests are dropped.
   */
  public boolean isRefreshOrLoadMore = false;
  public ConversationMessageAdapter adapter;
  public Handler handler;
  /**
   * Current user's id, filled lazily in send the first time a group message with mentions needs
   * it.
   */
  public String myId;
  public String gid;
  /**
   * Set from the group's "muted" setting in updateMuteState, then narrowed by the member's role in
   * applyGroupPermissions.
   */
  public boolean muted = false;
  /**
   * Last group and membership pair looked up in send; only the group nickname is read from it.
   */
  public Pair<UMSGroup, GroupUser> groupUser;
  /**
   * Item to scroll to on open, -1 for none; passed straight to the adapter constructor.
   */
  public int locateItemId = -1;

  /**
   * Puts the id in the fragment arguments rather than in a field, so afterViewCreated can read it
   * back from getArguments.
   */
  public static ConversationFragment newInstance(int locateItemId) {
    ConversationFragment fragment = new ConversationFragment();
    Bundle args = new Bundle();
    args.putInt(EXT_LOCATE_ITEM_ID,locateItemId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutResource() {
    return R.layout.conversation_fragment;
  }

  /**
   * Setup order matters: the adapter is built after the arguments are read, because it takes
   * locateItemId, and initMessage runs only after the layout manager and adapter are attached to
   * the RecyclerView.
   */
  @Override
  public void afterViewCreated() {
    handler = new Handler();
    locateItemId = getArguments().getInt(EXT_LOCATE_ITEM_ID,-1);
    rootLinearLayout.addOnKeyboardShownListener(this);
    swipeRefreshLayout.setOnRefreshListener(() -> {
      // The spinner is dismissed at once, so paging progress is never shown by it; the actual load
      // runs through loadMoreOldMessages and its guard.
      swipeRefreshLayout.setRefreshing(false);
      loadMoreOldMessages();
    });
    adapter = new ConversationMessageAdapter(this,recyclerView,getConvId(),locateItemId);
    layoutManager = new LinearLayoutManager(this.getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    adapter.initMessage();
    adapter.setOnUnReadCallback(this);
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
          }

          @Override
          public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Scroll state 1 is RecyclerView.SCROLL_STATE_DRAGGING, so only finger-driven
            // scrolling can trigger paging, not flings settling or programmatic scrolls.
            boolean userScrollChaged = (recyclerView.getScrollState() == 1);
            // A positive dy means the content moved toward the bottom of the list, where the
            // newest messages sit.
            if (dy > 0) {
              if (userScrollChaged || 1 == recyclerView.getScrollState()) {
                if (initialFocusedMessageId != -1 && !loadingNewMessage) {
                  // Example: with 30 items, paging starts only when row 29 is fully on screen; a
                  // partly visible last row does not count.
                  if (layoutManager.findLastCompletelyVisibleItemPosition()
                      == adapter.getItemCount() - 1) {
                    loadMoreNewMessages();
                  }
                }
              }
            }
          }
        });

    // The panel is initialised with the root layout before the listeners and the conversation
    // label are set on it.
    inputPanel.init(this, rootLinearLayout);
    inputPanel.setOnConversationInputPanelStateChangeListener(this);
    inputPanel.setConvId(getConvId());
    inputPanel.setOnMuteForwardClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            muteForward();
          }
        });
    inputPanel.setOnMuteCollectClickListener(
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            muteCollect();
          }
        });

    // plugin set: 1 for direct conversations, 2 for any other type
    if(getConvId() == null){
      // No label is returned when the host is not a BaseChatActivity or is destroyed, and that
      // case gets the direct-chat plugin set.
      inputPanel.initPlugins(1);
    }else{
      inputPanel.initPlugins(getConvId().conversationType == UMSConvType.DIRECT?1:2);
    }
    inputPanel.initEmotions();
    inputPanel.setCustomRecorderListener(this);
    inputPanel.setMessageSendClickListener(this);
  }

  /**
   * Loads one page of older messages. When a page reports 0, the done callback asks again; the
   * guard flag is cleared only in the always callback, so a new call is dropped while the flag is
   * still set.
   */
  private void loadMoreOldMessages() {
    if (isRefreshOrLoadMore) {
      return;
    }
    isRefreshOrLoadMore = true;
    // Direction argument 0 asks the adapter for older messages; loadMoreNewMessages passes 1.
    UMSPromise<Integer> sendIntegerUMSPromise = adapter.loadMoreMessage(0);
    // The UMSPromise is cast to the app Promise type to reach its done and always callbacks.
    Promise<Integer> loadPromise = (Promise<Integer>) sendIntegerUMSPromise;
    loadPromise.done((DoneCallback<Integer>) integer -> {
      if (integer == 0){
        loadMoreOldMessages();
      }
    });
    loadPromise.always((status, resultData, resolveException) -> {
      isRefreshOrLoadMore = false;
    });
  }

  /**
   * Same flow as loadMoreOldMessages, toward newer messages. It also returns early once
   * onDestroyView has nulled the adapter or the RecyclerView, because the scroll listener calls
   * it.
   */
  private void loadMoreNewMessages() {
    if (isRefreshOrLoadMore) {
      return;
    }
    if(adapter == null || recyclerView == null || recyclerView.getContext() == null)return;
    isRefreshOrLoadMore = true;
    UMSPromise<Integer> sendIntegerUMSPromise = adapter.loadMoreMessage(1);
    Promise<Integer> loadPromise = (Promise<Integer>) sendIntegerUMSPromise;
    loadPromise.done((DoneCallback<Integer>) integer -> {
      if (integer == 0){
        loadMoreNewMessages();
      }
    });
    loadPromise.always((status, resultData, resolveException) -> {
      isRefreshOrLoadMore = false;
    });
  }

  /**
   * Takes the adapter out of selection mode and hides the multi-message menu on the input panel;
   * used after forwarding and collecting.
   */
  public void backNormal(){
    this.adapter.setNormal();
    setMultipleChooseModel(false);
  }

  /**
   * Touches on the message area collapse the expanded input panel on ACTION_DOWN when its
   * extension allows it. Returning false leaves the event unconsumed, so the list still scrolls.
   */
  @OnTouch({R.id.contentLayout, R.id.swipeRefreshLayout})
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN && inputPanel.extension.canHideOnScroll()) {
      inputPanel.collapse();
    }
    return false;
  }

  /**
   * Only RESULT_OK results are handled; a cancelled picker leaves nothing to send. Each branch
   * matches one request code that a plugin or chooser screen was started with.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == PictureConfig.CHOOSE_REQUEST){
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        ArrayList<String> filesPath = new ArrayList<>();
        // Each selected item gives one path, and the index order is kept so sendImags can match
        // filesPath[i] to selectList[i].
        if(selectList.size()>0){
          for(int i = 0;i < selectList.size();i++){
            String path;
            // Priority is compressed, then cropped, then original, then plain path. Example: an
            // item both compressed and cropped sends its compressed file.
            if (selectList.get(i).isCompressed()) {
              path = selectList.get(i).getCompressPath();
            } else if (selectList.get(i).isCut()) {
              path = selectList.get(i).getCutPath();
            } else if (selectList.get(i).isOriginal()) {
              path = selectList.get(i).getOriginalPath();
            } else {
              path = selectList.get(i).getPath();
            }

            if(Scheme.ofUri(path) == Scheme.CONTENT){
              path = CommonUtils.uriToFile(Uri.parse(path)).getPath();
            }
            filesPath.add(path);
          }
        }

        sendImags(filesPath,selectList);
      }else if (requestCode == Plugin.CAPTURE_REQUEST) {
        // A photo and a video in the same result are each sent as separate messages, uncompressed
        // and without caption or mentions.
        if (data.getExtras() != null) {
          String photoPath = data.getExtras().getString("PHOTO", null);
          String videoPath = data.getExtras().getString("VIDEO", null);
          if (photoPath != null) {
            sendImgOrVideo(photoPath,false,null,null);
          }

          if (videoPath != null) {
            sendImgOrVideo(videoPath,false,null,null);
          }
        }

      }else if (requestCode == Plugin.FILE_CHOOSE_REQUEST) {
        // The picked document paths come from the FilePickerManager singleton, not from the result
        // Intent.
        FilePickerManager pickerManager = FilePickerManager.INSTANCE;
        List<String> docPaths = pickerManager.obtainData();
        sendFileMsgsNew(docPaths);
      }else if (requestCode == ContactChooseActivity.REQUEST_CODE) {
        if (data != null) {
          String uid = data.getStringExtra("uid");
          buildUserCardMessage(getConvId(), uid);
        }
      }else if (requestCode == Plugin.LOCATION_SEND_REQUEST){
          if(data!=null){
              Poi poi = data.getParcelableExtra("result");
              // Coordinates of exactly (-1, -1) are treated as no place chosen, and nothing is
              // sent.
              if(poi.getLongitude()==-1.0&&poi.getLatitude()==-1.0){
                return;
              }else {
                buildLocationMessage(poi);
              }
          }
      } else if(requestCode == ConversationInputPanel.REQUEST_MENTION){
        if(data!=null) {
          addMention(data.getStringExtra("motion_uid"),data.getStringExtra("motion_name"));
        }
      }else if(requestCode == RequestCode.FORWARD_OBJECT_CHOOSE){
        // The chooser returns the set of target conversation ids; forward sends the checked
        // messages to each one.
        HashSet<String> result = (HashSet<String>) data.getSerializableExtra("result");
        if(result != null){
            forward(result);
        }
      }else if(requestCode == RequestCode.POSTER_MESSAGE_REQUEST){
        // The poster screen returns either a file with a caption, sent as an image or video with
        // mentions, or just text, whose mention strings are parsed into MentionSpans for send.
        String resultContent = data.getStringExtra("result_content");
        String  resultPath  = data.getStringExtra("result_file_path");
        ArrayList<String> uids = data.getStringArrayListExtra("uids");
        if(resultPath != null){
          sendImgOrVideo(resultPath,false,resultContent, uids);
        }else{
          MentionSpan[] mentions = null;
          if (uids != null) {
            mentions = new MentionSpan[uids.size()];
            for (int i = 0; i < uids.size(); i++) {
              mentions[i] = MentionSpan.fromString(uids.get(i));
            }
          }
          send(
                  resultContent, mentions,
                  null);
        }

      }
    }
  }

  /**
   * Runs inside an RxUtils job, so file I/O and thumbnail work happen there. The adapter is only
   * touched in the ThreadUtils.runOnUiThread callback.
   */
  private void sendImgOrVideo(String path,boolean isCpmpress,String content,ArrayList<String> uids) {
    // Body runs in the RxUtils job; it builds one attachment, turns it into an Image or Video
    // message, and posts the adapter update to the UI thread.
    RxUtils.doSomeThingWithCallBallNull(emitter -> {
      // Paths may be content URIs (from the poster screen) or plain file paths (from the capture
      // screen), so both forms are resolved to a File.
      FileInfo fileInfo = FileInfo.from(
          Scheme.ofUri(path) == Scheme.CONTENT ? CommonUtils.uriToFile(Uri.parse(path)):new File(path));
      Attachment fileAttachment = MessageUtils.generateFileAttachment(fileInfo, null);
      FileBody body = (FileBody) fileAttachment.getBody();
      // Videos need a thumbnail file; images reuse their own url as the thumbnail further down.
      if (body.getContentType().getType().equals("video")){
        Bitmap bitmap = ThumbnailUtils
            .createVideoThumbnail(path, 2);
        File file = StorageUtils.getInstance().createImgCacheFile();
        // Bitmaps whose reported size exceeds 5000000 are scaled by 0.5 on each side. Example:
        // 1920x1080 becomes 960x540, a quarter of the pixels.
        if (ImageUtils.getBitmapSize(bitmap) > 5000000) {
          bitmap = com.blankj.utilcode.util.ImageUtils.scale(bitmap, 0.5f, 0.5f);
        }
        // Dimensions are taken after any scaling, so they match the saved JPEG thumbnail rather
        // than the source video.
        fileAttachment.setDimensions(bitmap.getWidth(),bitmap.getHeight());
        com.blankj.utilcode.util.ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
        body.setThumbnailUrl(file.getAbsolutePath());
        // The url is set to the path as passed in, while the thumbnail points to the cache file
        // just written.
        body.setUrl(path);
      }else {
         body.setThumbnailUrl(body.getUrl());
      }
      ArrayList<Attachment> attachems =  new ArrayList<>();
      attachems.add(fileAttachment);
      UMSMessage umsMessage = MessageUtils.generateSendingMessage(getConvId(), getSendMessageReplyID(), content,
          attachems, null, getBurnable(), getBurnTime());
      // Attributes are created when missing, because needCompress is appended to them below.
      if(umsMessage.getAttributes() == null){
        umsMessage.setAttributes(UMSJSONObject.newObject());
      }
      if (uids != null) {
        // the poster screen hands mentions over as MentionSpan strings ("uid-mention-name"); the message keeps the uids
        HashSet<String> mentions = new HashSet<>();
        for (String uid : uids) {
          mentions.add(MentionSpan.fromString(uid).uid);
        }
        umsMessage.setMentions(mentions);
      }
      // needCompress is stored on the message attributes; every caller in this fragment passes
      // false.
      umsMessage.getAttributes().append("needCompress",isCpmpress);
      IMessage imessage = null;
      // The message type follows the file's content type; a file that is neither image nor video
      // yields no message, and nothing is added.
      if(fileInfo.getContentType().contains("image")) {
        imessage = new ImageMessage(umsMessage);
      }else if (fileInfo.getContentType().contains("video")){
        imessage =  new VideoMessage(umsMessage);
      }
      if (imessage != null){
        IMessage finalImessage = imessage;
        ThreadUtils.runOnUiThread(()->{
          if (adapter != null) {
            adapter.addMessageBottom(finalImessage);
          }
        });
      }
      return;
    });

  }

  /**
   * Called after every forward reply; only the call that sees the latch at zero switches back to
   * normal mode, hides the loading view and shows the toast on the UI thread.
   */
  private void check(CountDownLatch countDownLatch) {
    if (countDownLatch.getCount() == 0) {
      ThreadUtils.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          backNormal();
          stopLoading();
          ToastUtils.showShort(R.string.send_success);
        }
      });
    }
  }

  /**
   * Forwards the checked messages to every chosen conversation in one batchForward call per
   * target. The message ids are joined with commas and the trailing comma is cut, e.g. ids a, b, c
   * give "a,b,c".
   */
  private void forward(HashSet<String> uids){
    startLoading("");
    StringBuilder builder = new StringBuilder();
    for (String key : adapter.getForwardMesssage()){
      builder.append(key).append(",");
    }
    String key = builder.substring(0,builder.length() -1);
    // One count per target. Both the done and the fail callback count down, so completion is
    // reached once every target has answered, either way.
    final CountDownLatch countDownLatch = new CountDownLatch(uids.size());

    for (String uid : uids){
      // Each forward carries the current user's uid as displayUsername and the login user's avatar
      // as displayAvatar.
      UMSJSONObject data = UMSJSONObject.newObject().append("displayUsername",GroukSdk.getInstance().currentUid()).
                append("displayAvatar", GroukSdk.getInstance().currentLoginUser().avatar);
      UMSPromise<Boolean> forwardUMSPromise =
          GroukSdk.getInstance().batchForward(CommonUtils.parseConversation(uid).fallbackName,key,data);
      Promise<Boolean> forwardPromise = (Promise<Boolean>) forwardUMSPromise;
      forwardPromise.done(
          aBoolean -> {
            countDownLatch.countDown();
            check(countDownLatch);
          }
      );
      forwardPromise.fail(new FailCallback() {
        @Override
        public void onFail(Throwable throwable) {
          countDownLatch.countDown();
          check(countDownLatch);
        }
      });
    }
  }

  /**
   * An empty list returns before the loading view appears. Otherwise, loading is shown here and
   * stopped at the end of the background job whether or not any message was built.
   */
  private void sendImags(List<String> filesPath,List<LocalMedia> selectList){
    if (filesPath.size() <= 0){
      return;
    }
    startLoading("");
    RxUtils.doSomeThingWithCallBallNull(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(ObservableEmitter<String> emmit) throws Exception {
        ArrayList<FileInfo> fileInfosList = new ArrayList<>();
        for (int i = 0; i < filesPath.size(); i++) {
          FileInfo fileInfo = FileInfo.from(new File(filesPath.get(i)));
          fileInfosList.add(fileInfo);
        }
        // Messages are built only while the host is a BaseChatActivity, since the label and burn
        // settings come from it.
        if(getActivity() != null && getActivity() instanceof BaseChatActivity){
          List<IMessage> messages = new ArrayList<>();
          for (int i = 0;i < fileInfosList.size();i++) {
            FileInfo fileInfo = fileInfosList.get(i);
            ArrayList<Attachment> attachmentList = new ArrayList<>();
            if(fileInfo != null) {
              Attachment fileAttachment = MessageUtils.generateFileAttachment(fileInfo, null);
              FileBody body = (FileBody)fileAttachment.body;
            // Index i lines up fileInfosList with selectList, so the video's source path is read
            // from the same picker item.
            if (body.contentType.type.equals("video")){
              String filePath = selectList.get(i).getPath();
              if(Scheme.ofUri(filePath) == Scheme.CONTENT){
                // For content URIs, the File from uriToFile is not kept; the thumbnail is taken
                // from the path stored in fileInfo.
                CommonUtils.uriToFile(Uri.parse(filePath));
                filePath = fileInfo.getPath();
              }
              Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, 2);
              File file = StorageUtils.getInstance().createImgCacheFile();
              if (ImageUtils.getBitmapSize(bitmap) > 5000000) {
                bitmap = com.blankj.utilcode.util.ImageUtils.scale(bitmap, 0.5f, 0.5f);
              }
              com.blankj.utilcode.util.ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
              body.thumbnailUrl = file.getAbsolutePath();
            }else{
              body.thumbnailUrl = body.url;
            }
              attachmentList.add(fileAttachment);
            }
            UMSMessage umsMessage = MessageUtils.generateSendingMessage(getConvId(),
                    getSendMessageReplyID(), null, attachmentList, null, getBurnable(), getBurnTime());
            // Picker MIME type decides the wrapper: anything without "image" becomes a
            // VideoMessage.
            if(selectList.get(i).getMimeType().contains("image"))
              messages.add(new ImageMessage(umsMessage));
            else
              messages.add(new VideoMessage(umsMessage));
          }
          if (messages.size()>0){
            ThreadUtils.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (adapter != null) {
                  // The whole batch goes to the adapter in one addMessages call on the UI thread,
                  // and only if the view has not been destroyed.
                  adapter.addMessages(messages);
                }
              }
            });
          }
        }
        ThreadUtils.runOnUiThread(() -> {
          stopLoading();
        });
        // Completes the RxUtils observable once the stop-loading post is queued.
        emmit.onComplete();
      }
    });
  }

    /**
     * Burn time from the host activity; 0 when the host is not a BaseChatActivity or is already
     * destroyed.
     */
    private int getBurnTime(){
        if (getActivity() instanceof BaseChatActivity){
            BaseChatActivity activity = (BaseChatActivity) getActivity();
            if (activity.isDestroyed){
                return 0;
            }
            return activity.burnTime();
        }else {
            return 0;
        }
    }

    /**
     * Burn flag from the host activity; false in the same cases where getBurnTime gives 0.
     */
    private boolean getBurnable(){
        if (getActivity() instanceof BaseChatActivity){
            BaseChatActivity activity = (BaseChatActivity) getActivity();
            if (activity.isDestroyed){
                return false;
            }
            return activity.burnable();
        }else {
            return false;
        }
    }

    private void muteForward() {
    confirmForwardDialog();
  }

  /**
   * The checked messages are tested before the dialog opens and again on confirm, because the
   * selection can change while the dialog is up. The chooser's answer comes back as
   * FORWARD_OBJECT_CHOOSE in onActivityResult.
   */
  private void confirmForwardDialog() {
    if(adapter != null && adapter.getCheckedMesssage().size() > 0){

      showConfirm(getResources().getString(R.string.forward_confirm_message),getResources().getString(R.string.send),new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(adapter != null && adapter.getCheckedMesssage().size() > 0) {
            // Checked messages can still give no forwardable ids; then nothing opens.
            if (CommonUtils.isEmpty(adapter.getForwardMesssage())) {
              return;
            }
            ForwardObjectMulteChooseActivity.Forward(ConversationFragment.this);
          }
        }
      });
    }else{
      ToastUtils.showShort(R.string.please_choose_forward_msg);
    }
  }

  /**
   * Collection requests are started for every collectable id without waiting for their results;
   * selection mode is then left and the success toast shown straight away.
   */
  private void muteCollect() {
    if(adapter != null && adapter.getCheckedMesssage().size() > 0){
        showConfirm(getResources().getString(R.string.collection_confirm_message),getResources().getString(R.string.confirm),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HashSet<String> types = adapter.getCollectMesssages();
                if(!CommonUtils.isEmpty(types)){
                    for(String id:types){
                        GroukSdk.getInstance().collect(CollectionTypeEnums.MESSAGE, id);
                    }
                }
                backNormal();
                ToastUtils.showShort(R.string.collect_success);
            }
        });

    }else{
      ToastUtils.showShort(R.string.please_choose_collect_msg);
    }
  }

  /**
   * Builds a text message only when hosted by a BaseChatActivity; otherwise the call does nothing.
   */
  @Override
  public void send(String content,MentionSpan[] uids,IMessage imessage) {
    UMSMessage umsMessage = null;
    if(getActivity() != null && getActivity() instanceof BaseChatActivity){
      BaseChatActivity activity = (BaseChatActivity) getActivity();
      umsMessage = MessageUtils.generateSendingMessage(activity.getConvId(), getSendMessageReplyID(), content,
              null, null, getBurnable(), getBurnTime());
    }
    if (umsMessage != null) {
      // Mentions are stored as the set of uids, so the same user mentioned twice is kept once.
      if(uids != null){
        HashSet<String> mentions = new HashSet<>();
        for(int i = 0;i < uids.length;i++){
          mentions.add(uids[i].uid);
        }
        umsMessage.setMentions(mentions);
        // In groups, the sender's group nickname is attached as displayUsername, taken from getNow
        // on the group-user lookup and skipped when that gives null.
        if(getConvId() != null && getConvId().conversationType == UMSConvType.GROUP){
          gid = getConvId().fallbackName;
          if(gid == null){
            gid = getConvId().fallbackName;
          }
          if(myId == null){
            myId = AccountManager.getCurrentUid();
          }
          groupUser = (Pair<UMSGroup, GroupUser>)
              ((Promise) SyncUtils.getGroupUser(getConvId().fallbackName, myId)).getNow();
          if (groupUser != null){
            umsMessage.setAttribute("displayUsername", groupUser.second.groupNickname);
          }
        }
      }
      // A quoted message links back to the source through its object id in the referenceId
      // attribute.
      if (imessage != null) {
        umsMessage.setAttribute("referenceId", imessage.getUMSMessage().getObjectID());
      }
      TextMessage textMessage = new TextMessage(umsMessage);
      adapter.addMessageBottom(textMessage);

    }
  }

  /**
   * Saves the panel's input type and pauses it whenever the fragment stops.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (inputPanel != null) {
      inputPanel.storeInputType();
      inputPanel.onActivityPause();
    }
  }

  /**
   * Keeps the newest message in view above the keyboard by jumping to the last adapter position.
   */
  @Override
  public void onKeyboardShown() {
    inputPanel.onKeyboardShown();
    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
  }

  @Override
  public void onInputPanelExpanded() {
    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
  }

  @Override
  public void onInputPanelCollapsed() {}

  /**
   * Releases the input panel, audio playback and adapter, then detaches and nulls the
   * RecyclerView. Later async callbacks check these fields for null before touching them.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (inputPanel != null){
      inputPanel.onDestroy();
    }
    AudioPlayManager.getInstance().destroy();
    if (adapter != null){
      adapter.destroy();
      adapter = null;
    }
    if (recyclerView != null){
      recyclerView.setAdapter(null);
      recyclerView = null;
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Stops shared audio playback when the screen leaves the foreground.
   */
  @Override
  public void onPause() {
    super.onPause();
    AudioPlayManager.getInstance().destroy();
  }

  /**
   * The recorded file becomes one audio attachment carrying its duration, and nothing is sent if
   * the host is not a BaseChatActivity.
   */
  @Override
  public void onRecordSuccess(String filePath, int duration) {
    FileInfo fileInfo = FileInfo.from(new File(filePath));
    if(getActivity() != null && getActivity() instanceof BaseChatActivity){
      BaseChatActivity activity = (BaseChatActivity) getActivity();

      ArrayList<Attachment> attachemntsList = new ArrayList<>();

      attachemntsList.add(MessageUtils.generateAudioAttachment(fileInfo, duration, null));
      UMSMessage umsMessage = MessageUtils.generateSendingMessage(activity.getConvId(), getSendMessageReplyID(), null,
          attachemntsList, null, getBurnable(), getBurnTime());

      AudioMessage audioMessage = new AudioMessage(umsMessage);
      adapter.addMessageBottom(audioMessage);

    }
  }

  @Override
  public void onRecordFail(String reason) {
  }

  @Override
  public void onRecordStateChanged(AudioRecorderPanel.RecordState recordState) {}

  /**
   * A setting value of 0 means on; a missing key defaults to 1, i.e. off. Example: "muted" 0 and
   * "protect" 1 give muted true and protect false. Both done callbacks post to the UI thread: the
   * first applies the role rule, the second pushes the muted field as it then stands.
   */
  public void updateMuteState(UMSGroup group) {
    if(group == null || inputPanel == null){
      return;
    }
    final boolean protect = group.settings.getValueAsInt("protect", 1) == 0;
    muted = group.settings.getValueAsInt("muted",1) == 0;
    Promise<Pair<UMSGroup, GroupUser>> groupUserPromise = (Promise<Pair<UMSGroup, GroupUser>>)
            SyncUtils.getGroupUser(group.objectId, GroukSdk.getInstance().currentUid());
    groupUserPromise
            .done(new DoneCallback<Pair<UMSGroup, GroupUser>>() {
              @Override
              public void onDone(Pair<UMSGroup, GroupUser> groupGroupUserPair) {
                ThreadUtils.runOnUiThread(() -> {
                  applyGroupPermissions(groupGroupUserPair,protect);
                });

              }
            });
    groupUserPromise
            .done(groupGroupUserPair ->  ThreadUtils.runOnUiThread(() -> {
              if (inputPanel != null) {
                inputPanel.setMuted(muted);
                if (adapter != null){
                  adapter.enableGroupProtect(protect);
                  adapter.setMuted(muted);
                }
              }

            }));
  }

  /**
   * Reads the muted field as set by updateMuteState and can only turn it off, never on. Example:
   * with the group mute on, a role below ADMIN stays muted and an ADMIN or higher does not.
   */
  public void applyGroupPermissions(
      Pair<UMSGroup, GroupUser> groupGroupUserPair,
      boolean protect) {
    if (inputPanel != null) {
      // members below admin stay muted while the group mute is on
      muted =
          muted && groupGroupUserPair.second.role.getNumber() < GroupUser.Role.ADMIN.getNumber();
      inputPanel.setMuted(muted);
      if (adapter != null) {
        adapter.enableGroupProtect(protect);
        adapter.setMuted(muted);
      }
    }
  }

  /**
   * Returns null when the host is not a BaseChatActivity or is destroyed; most callers here either
   * check for null or pass it to MessageUtils.
   */
  public ConversationLabel getConvId(){
    if (getActivity() instanceof BaseChatActivity){
      BaseChatActivity activity = (BaseChatActivity) getActivity();
      if (activity.isDestroyed){
        return null;
      }
      return activity.getConvId();
    }
    return null;
  }

  @Override
  public void callbackUnReadCount(int count) {}

  /**
   * Forwarded to the adapter; ignored once the view is destroyed.
   */
  public void setGroupMemberCount(int memberCount) {
    if(adapter != null){
      adapter.setGroupMemberCount(memberCount);
    }
  }

  /**
   * Shows or hides the multi-message operation menu on the input panel.
   */
  public void setMultipleChooseModel(boolean multipleCheck){
    inputPanel.setMultipleOperationMenu(multipleCheck);
  }

  /**
   * False once the adapter is gone, so callers need no null check of their own.
   */
  public boolean inChooseModel(){
    return adapter != null && adapter.isInChooseModel();
  }

  /**
   * One message per picked path, wrapped by file type through generateSendingMessageByFileType and
   * added in one batch. A null or empty list sends nothing.
   */
  private void sendFileMsgsNew(List<String> paths){
    if(paths!=null&&paths.size()>0){
      List<IMessage> umsMessages = new ArrayList<>();
      for (int i = 0;i < paths.size();i++){
        FileInfo fileInfo = FileInfo.from(new File(paths.get(i)));
        Attachment fileAttachment = MessageUtils.generateFileAttachment(fileInfo, null);
        ArrayList<Attachment> attachemntsList = new ArrayList<>();
        attachemntsList.add(fileAttachment);
        UMSMessage messageSend = MessageUtils.generateSendingMessage(getConvId(), getSendMessageReplyID(), null,
            attachemntsList, null, getBurnable(), getBurnTime());
        umsMessages.add(MessageUtils.generateSendingMessageByFileType(fileInfo, messageSend));
      }
      adapter.addMessages(umsMessages);
    }
  }

  /**
   * Same flow as sendFileMsgsNew, but each Uri is first turned into a File with uriToFile.
   */
  private void sendFileMsgsOld(List<Uri> uris) {
    if(uris!=null && uris.size()>0){
      List<IMessage> umsMessages  = new ArrayList<>();

      for (int i = 0; i < uris.size(); i++) {
        FileInfo fileInfo = FileInfo.from(CommonUtils.uriToFile(uris.get(i)));
        Attachment fileAttachment = MessageUtils.generateFileAttachment(fileInfo, null);
        ArrayList<Attachment> attachemntsList = new ArrayList<>();
        attachemntsList.add(fileAttachment);
        UMSMessage messageSend = MessageUtils.generateSendingMessage(getConvId(), getSendMessageReplyID(),
            null, attachemntsList, null, getBurnable(), getBurnTime());

        umsMessages.add(MessageUtils.generateSendingMessageByFileType(fileInfo, messageSend));
      }
      //专门处理文件类型的消息
      adapter.addMessages(umsMessages);

    }

  }

  /**
   * The card is added only when MessageUtils returns a message.
   */
  private void buildUserCardMessage(ConversationLabel convId, String uid) {
   UserCardMessage imessage =  MessageUtils.buildUserCardMessage(convId, uid, getBurnable(), getBurnTime());
   if (imessage != null){
     adapter.addMessageBottom(imessage);
   }
  }

  /**
   * The location message is added straight away.
   */
  private void buildLocationMessage(Poi poi){
    IMessage imessage =  MessageUtils.buildLocationMessage(poi,getConvId(), getBurnable(), getBurnTime());
      adapter.addMessageBottom(imessage);
  }

  /**
   * Video calls start only for direct conversations. resolve with the current uid gives the other
   * participant, and when that is the current user, a toast is shown instead.
   */
  public void inviteVideoCall(){

    ConversationLabel conversationLabel = getConvId();
    if(conversationLabel == null){
      return;
    }
    if (conversationLabel.conversationType == UMSConvType.DIRECT){
      if(GroukSdk.getInstance().currentUid().equals(conversationLabel.resolve(GroukSdk.getInstance().currentUid()))){
        ToastUtils.showShort("对方不支持该功能");
        return;
      }
      String receiverId = conversationLabel.resolve(GroukSdk.getInstance().currentUid());
      AgoraCallAvtivity.joinSilgleVideoCall(receiverId, true);
    }else if (conversationLabel.conversationType == UMSConvType.GROUP) {

    }
  }

  /**
   * Direct chats start a one-to-one voice call; group chats open the member invite screen with the
   * resolved group id.
   */
  public void inviteVoiceCall(){
    ConversationLabel conversationLabel = getConvId();
    if(conversationLabel == null){
      return;
    }
    if (conversationLabel.conversationType == UMSConvType.DIRECT){
      if(GroukSdk.getInstance().currentUid().equals(conversationLabel.resolve(GroukSdk.getInstance().currentUid()))){
        ToastUtils.showShort("对方不支持该功能");
        return;
      }
      String receiverId = conversationLabel.resolve(GroukSdk.getInstance().currentUid());
        AgoraCallAvtivity.joinSilgleVoiceCall(receiverId, true);

    }else if (conversationLabel.conversationType == UMSConvType.GROUP) {
      AgoraGroupMemberInviteActivity.choose(conversationLabel.resolve(GroukSdk.getInstance().currentUid()));
    }
  }

  /**
   * Transfers apply to direct conversations only, with the other participant as receiver.
   */
  public void transfer() {
    ConversationLabel conversationLabel = getConvId();
    if(conversationLabel == null){
      return;
    }
    if (conversationLabel.conversationType == UMSConvType.DIRECT){
      TransferActivity.transfer(conversationLabel.resolve(GroukSdk.getInstance().currentUid()));
    }
  }

  /**
   * Direct chats open the single red-packet screen and group chats the group one, each with the id
   * resolved from the label.
   */
  public void sendPedPacket() {
    ConversationLabel conversationLabel = getConvId();
    if(conversationLabel == null){
      return;
    }
    if (conversationLabel.conversationType == UMSConvType.DIRECT){
      SingleRedPacketSendActivity.TransferSingle(conversationLabel.resolve(GroukSdk.getInstance().currentUid()));
    }else if (conversationLabel.conversationType == UMSConvType.GROUP){
      GroupRedPacketSendActivity.TransferGrouk(conversationLabel.resolve(GroukSdk.getInstance().currentUid()));
    }
  }

  /**
   * After inserting the mention, the list is scrolled to the bottom and the panel is told the
   * keyboard is showing.
   */
  public void addMention(String uid,String name) {
    if(inputPanel != null){
      inputPanel.addMention(uid,name);
      onKeyboardShown();
    }
  }

  /**
   * Same as addMention, through the panel's long-click insertion path.
   */
  public void addMentionBylongClick(String uid,String name) {
    if(inputPanel != null){
      inputPanel.addMentionByLongClick(uid,name);
      onKeyboardShown();
    }
  }

  /**
   * Hands the message to the input panel to be quoted.
   */
  public void reference(IMessage message) {

      inputPanel.reference(message);
  }

    /**
     * Opens the message collections screen for the current conversation label.
     */
    public void openCollection() {
        MessageCollectionsActivity.forward(getConvId());
    }

    /**
     * Supplies the reply id for every generated message and always returns null.
     */
    private String getSendMessageReplyID(){
        return null;
    }
}

/*
 * Shows one group album: a header with the album's cover, name, creator, item count and
 * description, a paged list of its pictures, and actions on pictures the user picks. The static
 * show method packs the album and the caller's group user into an Intent, and afterCreated
 * rebuilds both, sets up the controls by role and starts the first load. The refresh and loadMore
 * methods share the page counter and fill the adapter. The adapter's chosen set is the shared
 * state that delete, forward, download and collect all act on, and choose mode is turned on and
 * off by an EventBus event, the back key and the end of each action. Server calls return promises
 * whose callbacks move UI work onto the main thread with runOnUiThread, and uploads go through
 * FileSender before the returned URLs are attached to the album.
 */
package com.mirotix.android.wahoo.ui.conversation.group.album;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.GroupUser;
import com.bean.group.model.GroupAlbumUploadTypeEnums;
import com.bean.pagasus.core.CollectionTypeEnums;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.request.RequestOptions;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.ImageMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.core.MessageSenderListener;
import com.mirotix.android.wahoo.core.RequestCode;
import com.mirotix.android.wahoo.event.AlbumPicsUploadEvent;
import com.mirotix.android.wahoo.event.ToggleGroupAlbumChooseableState;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.group.album.AlbumTopAdapter;
import com.mirotix.android.wahoo.ui.conversation.ForwardObjectChooseActivity;
import com.mirotix.android.wahoo.ui.conversation.sender.FileSender;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.download.DownloadUtils;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.promise.ResponseCallback;
import app.model.UploadResultMessage;
import app.model.group.AlbumInfo;
import app.model.group.AlbumPicture;
import app.attachment.Attachment;
import app.attachment.ConversationLabel;
import app.common.CommonUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class AlbumViewActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.coverImg)
    public ImageView coverImg;
    @BindView(R.id.albumName)
    public TextView albumName;
    @BindView(R.id.tvCreatorInfo)
    public TextView tvCreatorInfo;
    @BindView(R.id.tvCount)
    public TextView tvCount;
    @BindView(R.id.tvAlbumDesc)
    public TextView tvAlbumDesc;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.btnUpload)
    public Button btnUpload;
    @BindView(R.id.operationView)
    public LinearLayout operationView;
    @BindView(R.id.btnDel)
    public ImageView btnDel;
    @BindView(R.id.btnForward)
    public ImageView btnForward;
    @BindView(R.id.btnDownload)
    public ImageView btnDownload;
    @BindView(R.id.btnCollect)
    public ImageView btnCollect;

    /**
     * Holds the loaded pictures and the choose-mode state, including the set of chosen pictures
     * that every picture action reads. It is created in afterCreated before the first refresh is
     * started, so refresh results always have an adapter to fill.
     */
    public AlbumTopAdapter adapter;
    /**
     * Number of the next page to request; refresh resets it to 1, and each successful, non-empty
     * response moves it on by one.
     */
    public int page = 1;
    /**
     * Page size passed with every getImagesOfAlbum request.
     */
    public int count = 40;
    /**
     * Rebuilt from the "album" extra. Its gid and id address every server call here, and its
     * counts field is kept in step with uploads and deletes.
     */
    public AlbumInfo mAlbum;
    /**
     * The viewer's membership in the group; its role decides which controls are shown.
     */
    public GroupUser user;

    /**
     * The album goes in as a JSON string, and the user goes in as the object from toJSONObject.
     * afterCreated reads the user back with getSerializableExtra and casts it to HashMap, so that
     * object has to survive as a serializable HashMap.
     */
    public static void show(AlbumInfo mAlbum, GroupUser user) {
        Intent intent = new Intent(Utils.getApp(), AlbumViewActivity.class);
        intent.putExtra("album", mAlbum.toJSONString());
        intent.putExtra("user", user.toJSONObject());
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_album_show;
    }

    /**
     * Order matters here: initRefresh must install the refresh listener, and the adapter must
     * exist, before autoRefresh at the end starts the first page load. The EventBus registration
     * comes last, once every view the event handler touches is set up.
     */
    @Override
    public void afterCreated() {
        mAlbum = new AlbumInfo();
        mAlbum.initWithJSON(UMSJSONObject.fromString(getIntent().getStringExtra("album")));
        // The user extra is read as a raw map and wrapped in a UMSJSONObject, because show stored
        // it as a map rather than as a string.
        HashMap userMap = (HashMap) getIntent().getSerializableExtra("user");
        user = new GroupUser();
        user.initWithJSON(UMSJSONObject.fromObject(userMap));

        if (mAlbum != null) {
            ImageLoader.displayImage(this, mAlbum.cover, coverImg, RequestOptions.placeholderOf(R.mipmap.ic_holder_small), null);
            albumName.setText(CommonUtils.nullToEmpty(mAlbum.name));
            // The creation time is formatted as year.month.day, for example 2024.03.07, and passed
            // to the format string together with the creator's nickname.
            tvCreatorInfo.setText(String.format(getString(R.string.who_create_at_time),
                    mAlbum.nickName, TimeUtils.millis2String(mAlbum.createTime, new SimpleDateFormat("yyyy.MM.dd"))));
            tvCount.setText(String.format(getString(R.string.item_count), String.valueOf(mAlbum.counts)));
            tvAlbumDesc.setText(CommonUtils.nullToEmpty(mAlbum.albumDescription));
        }
        initRefresh();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new AlbumTopAdapter(this));

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking photos needs storage access, so the picker opens only after the STORAGE
                // permission group is granted; if it is refused, only a toast is shown.
                PermissionUtils utils = PermissionUtils.permission(new String[]{PermissionConstants.STORAGE});
                utils.callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        imagePicker();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort(R.string.storage_permission_denied);
                    }
                });
                utils.request();
            }
        });
        // Lets the toggle event below switch choose mode; without this, toggleChooseModelEvent
        // ignores every event.
        adapter.setEnableChoose(true);

        if (user != null) {
            // Creators and admins get the upload button and a settings menu, and the delete icon
            // is hidden from them. Every other member sees the delete icon, and sees upload only
            // when the album's upload type equals ALL.
            if (user.role == GroupUser.Role.CREATOR || user.role == GroupUser.Role.ADMIN) {
                btnDel.setVisibility(View.GONE);
                btnUpload.setVisibility(View.VISIBLE);
                titleBar.setEnableTextBtn(true);
                titleBar.showTextMenu(getString(R.string.set), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The settings screen receives the current album, and this screen
                        // finishes, so it is not left behind showing old album data.
                        AlbumSettingsActivity.update(mAlbum);
                        finish();
                    }
                });
            } else {
                btnDel.setVisibility(View.VISIBLE);
                titleBar.hideTextBtn();
                btnUpload.setVisibility(mAlbum.uploadType == GroupAlbumUploadTypeEnums.ALL.getNumber() ? View.VISIBLE : View.GONE);
            }
        } else {
            // No user uses the same rules as an ordinary member.
            btnDel.setVisibility(View.VISIBLE);
            titleBar.hideTextBtn();
            btnUpload.setVisibility(mAlbum.uploadType == GroupAlbumUploadTypeEnums.ALL.getNumber() ? View.VISIBLE : View.GONE);
        }

        // With a selection, delete asks for confirmation first. With nothing chosen, a toast is
        // shown, the adapter's choose mode is toggled and the action bar is hidden.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isEmpty(adapter.getChooseSet())) {
                    showConfirm(getString(R.string.del_photo_confirm), getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            del();
                        }
                    });
                } else {
                    // This toast passes a literal string, while the other actions use a string
                    // resource.
                    ToastUtils.showShort("please choose photos to delete");
                    adapter.toggleChooseModel();
                    operationView.setVisibility(View.GONE);
                }
            }
        });

        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isEmpty(adapter.getChooseSet())) {
                    // Opens the target picker. The chosen conversation comes back in
                    // onActivityResult under FORWARD_OBJECT_CHOOSE, and the adapter's chosen set
                    // is read again at that point.
                    ForwardObjectChooseActivity.Forward(AlbumViewActivity.this);
                } else {
                    ToastUtils.showShort(R.string.pls_select_photos);
                    adapter.toggleChooseModel();
                    operationView.setVisibility(View.GONE);
                }
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set is read once and handed to download, so the download works on this set
                // object.
                HashSet<AlbumPicture> set = adapter.getChooseSet();
                if (!CommonUtils.isEmpty(set)) {
                    download(set);
                } else {
                    ToastUtils.showShort(R.string.pls_select_photos);
                    adapter.toggleChooseModel();
                    operationView.setVisibility(View.GONE);
                }
            }
        });
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashSet<AlbumPicture> set = adapter.getChooseSet();
                if (!CommonUtils.isEmpty(set)) {
                    collect(set);
                } else {
                    ToastUtils.showShort(R.string.pls_select_photos);
                    adapter.toggleChooseModel();
                    operationView.setVisibility(View.GONE);
                }
            }
        });

        // Shows the refresh header and fires the OnRefreshListener installed by initRefresh, which
        // loads page 1.
        refreshLayout.autoRefresh();
        EventBus.getDefault().register(this);
    }

    /**
     * Sends one collect request per chosen picture, all at once. The latch starts at the number of
     * pictures, and each response counts it down whatever its state. So with 3 pictures, the third
     * response brings the count to 0, and check then shows the message and leaves choose mode. The
     * message reads as success even when some requests failed.
     */
    private void collect(HashSet<AlbumPicture> set) {
        CountDownLatch latch = new CountDownLatch(set.size());
        for (AlbumPicture e : set) {
            UMSPromise<Boolean> promise = GroukSdk.getInstance().collect(CollectionTypeEnums.GROUP_PICTURE, e.id);
            // always fires on success and on failure, so the latch reaches zero even when requests
            // fail.
            promise.always(new ResponseCallback<Boolean>() {
                @Override
                public void onResponse(UMSPromise.State state, Boolean aBoolean, Throwable throwable) {
                    latch.countDown();
                    check(latch, "collect success");
                }
            });
        }
    }

    /**
     * Hands the chosen pictures to DownloadUtils and shows a loading indicator; only the taskEnd
     * callback does any work.
     */
    private void download(final HashSet<AlbumPicture> set) {
        startLoading("");
        DownloadUtils.download(set, new DownloadListener() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

            }

            @Override
            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void taskEnd(@NonNull final DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                // okdownload callbacks do not promise to run on the main thread, so the view
                // changes are posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        adapter.toggleChooseModel();
                        operationView.setVisibility(View.GONE);
                        stopLoading();
                        // A non-COMPLETED end shows the exception message if there is one,
                        // otherwise the cause's name, for example ERROR or CANCELED. In that case
                        // the file is not reported or scanned.
                        if (cause != EndCause.COMPLETED) {
                            ToastUtils.showShort(realCause != null ? String.valueOf(realCause.getMessage()) : cause.name());
                            return;
                        }
                        ToastUtils.showShort(getString(R.string.save_to) + task.getFile().getPath());
                        // Asks the system media scanner to index the saved file, so it shows up in
                        // gallery apps.
                        FileUtils.notifySystemToScan(task.getFile());
                    }
                });
            }
        });
    }

    /**
     * Only reached through the confirm dialog, which is only offered when the chosen set is
     * non-empty. That matters because the id list's trailing comma is removed with substring(0,
     * length - 1), which would be given -1 for an empty set.
     */
    private void del() {
        StringBuilder builder = new StringBuilder();
        for (Iterator<AlbumPicture> it = adapter.getChooseSet().iterator(); it.hasNext(); ) {
            AlbumPicture e = it.next();
            // With ids 7 and 9 the builder holds "7,9,", and the substring below sends "7,9".
            builder.append(e.id).append(",");
        }
        UMSPromise<Boolean> promise = GroukSdk.getInstance().deleteAlbumPics(mAlbum.gid, mAlbum.id, builder.toString().substring(0, builder.length() - 1));

        Promise<Boolean> deferred = (Promise<Boolean>) promise;
        deferred.done(new DoneCallback<Boolean>() {
                         @Override
                         public void onDone(Boolean aBoolean) {
                             // A false result from the server changes nothing on screen and shows
                             // no message.
                             if (aBoolean) {
                                 runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         // The event carries a negative change so listeners can
                                         // lower their counts. For example, 4 chosen pictures post
                                         // -4 and reduce counts from 30 to 26. Both lines read the
                                         // selection size before updateAfterDelete runs.
                                         EventBus.getDefault().post(new AlbumPicsUploadEvent(mAlbum.id, adapter.getChooseSet().size() * -1));
                                         mAlbum.counts += adapter.getChooseSet().size() * -1;
                                         tvCount.setText(String.format(getString(R.string.item_count), String.valueOf(mAlbum.counts)));
                                         adapter.updateAfterDelete();
                                         operationView.setVisibility(View.GONE);
                                     }
                                 });
                             }
                         }
                     }
        );
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                ToastUtils.showShort(throwable.getMessage());
            }
        });
    }

    /**
     * Filled by FileSender's per-file callback during upload, and emptied in commmitUploadResult
     * once the URLs have been joined.
     */
    public List<UploadResultMessage> uploadResults = new ArrayList<>();
    /**
     * Reset to 0 at the start of each upload and raised once per failed file by FileSender's
     * failure callback.
     */
    public int failedCount;


    /**
     * Builds one outgoing message per picture, each holding a single file attachment made from the
     * picture's URL and the file name taken from that URL, all addressed to the chosen
     * conversation label. The messages are sent together, and the latch is counted down on success
     * or failure, so loading ends after the last one either way.
     */
    private void forwardPhotos(HashSet<AlbumPicture> set, ConversationLabel label) {
        List<ImageMessage> msgList = new ArrayList<>();

        for (AlbumPicture it : set) {
            ArrayList<Attachment> attachments = new ArrayList<>();
            attachments.add(MessageUtils.generateFileAttachment(it.picUrl, 100, FileUtil.getFileNameBuUrl(it.picUrl)));
            UMSMessage message = MessageUtils.generateSendingMessage(label, null, null, attachments, null, false, 0);
            ImageMessage msg = new ImageMessage(message);
            msgList.add(msg);
        }
        // An empty set builds no messages, so the loading indicator is never started and nothing
        // needs to stop it.
        if (msgList.size() > 0) {
            this.startLoading("");
            final CountDownLatch latch = new CountDownLatch(msgList.size());
            for (int i = 0; i < msgList.size(); i++) {
                GroukSdk.getInstance().sendMessage(msgList.get(i), new MessageSenderListener() {
                    @Override
                    public void onSendStart(UMSMessage message) {

                    }

                    @Override
                    public void onSendSuccess(UMSMessage sentMessage) {
                        latch.countDown();
                        check(latch, "forward finished");
                    }

                    @Override
                    public void onSendFailed(UMSMessage message) {
                        latch.countDown();
                        check(latch, "forward finished");
                    }

                    @Override
                    public void updateSendStatus(UMSMessage message) {

                    }
                });
            }
        }
    }

    /**
     * Called after every countdown, but it acts only when the latch has reached zero, so the UI
     * reset and the toast happen once per batch after the final response. It posts to the main
     * thread because the callbacks that call it may run elsewhere.
     */
    private void check(CountDownLatch latch, String msg) {
        if (latch.getCount() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    ToastUtils.showShort(msg);
                   adapter.toggleChooseModel();
                   operationView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Opens the gallery for images and videos, with the camera, up to 9 selections and compression
     * at quality 40. The chosen paths come back in onActivityResult with requestCode
     * CHOOSE_REQUEST.
     */
    private void imagePicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_white_style)
                .loadImageEngine(ImageLoader.createGlideEngine())
                .maxSelectNum(9)
                .compress(true)
                .compressQuality(40)
                .videoQuality(0)
                .imageSpanCount(4)
                .selectionMode(2)
                .isSingleDirectReturn(false)
                .previewVideo(true)
                .previewImage(true)
                .isCamera(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Pull-down calls refresh and pull-up calls loadMore. Both are wired here, before afterCreated
     * calls autoRefresh.
     */
    private void initRefresh() {
        ClassicsAbstract header = new ClassicsHeader(this).setAccentColor(getResources().getColor(R.color.main_color));
        header.setPrimaryColor(getResources().getColor(R.color.transparent));
        // The cast to RefreshHeader is needed because setAccentColor returns the ClassicsAbstract
        // type.
        refreshLayout.setRefreshHeader((RefreshHeader) header);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        refreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        refresh();
                    }
                });
        // Sets a 5 ms rebound duration for the refresh layout.
        refreshLayout.setReboundDuration(5);
    }

    /**
     * Converts each picked path to a File and passes the list to FileSender with a latch sized to
     * the number of files. FileSender reports each uploaded file through the single-file callback
     * and calls onFinish when the batch is done, which then commits the collected URLs to the
     * album.
     */
    private void upload(List<String> imgs) {
        startLoading("");
        final List<File> fileList = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            fileList.add(new File(imgs.get(i)));
        }
        // Reset so each batch's count starts from zero.
        failedCount = 0;
        CountDownLatch latch = new CountDownLatch(fileList.size());
        FileSender.getInstance().sendFiles(fileList, latch, new FileSender.FileSendListener() {
            @Override
            public void onFailed(Throwable throwable) {
                failedCount++;
            }

            @Override
            public void onFinish() {
                // The original file count is passed on so the result message can say how many of
                // the picked files made it.
                commmitUploadResult(fileList.size());
            }
        }, new FileSender.OnSingleFileUploadCallback() {
            @Override
            public void onUploadResult(UploadResultMessage uploadResultMessage) {
                uploadResults.add(uploadResultMessage);
            }
        });
    }


    /**
     * Joins the uploaded URLs with commas and no trailing comma, for example "a,b,c" for three
     * results, then asks the server to add them to the album.
     */
    private void commmitUploadResult(int originCount) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < uploadResults.size(); i++) {
            builder.append(uploadResults.get(i).url);
            if (i < uploadResults.size() - 1) builder.append(",");
        }
        // Cleared before the server call, so the next upload batch starts with an empty list even
        // if this commit fails.
        uploadResults.clear();
        // If no file uploaded, the server is not called and the user sees 0 succeeded out of the
        // original count.
        if (builder.length() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    ToastUtils.showLong(String.format(getString(R.string.upload_failed_count), 0, originCount));
                }
            });
            return;
        }
        UMSPromise<AlbumPicture[]> promise = GroukSdk.getInstance().uploadAlbumPics(mAlbum.gid, mAlbum.id, builder.toString());//return pics
        Promise<AlbumPicture[]> deferred = (Promise<AlbumPicture[]>) promise;
        deferred.done(new DoneCallback<AlbumPicture[]>() {
            @Override
            public void onDone(AlbumPicture[] umsGroupFiles) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        if (!CommonUtils.isEmpty(umsGroupFiles)) {
                            // Success and failure counts come from the server's reply. For
                            // example, 5 picked files with 3 pictures returned gives 3 succeeded
                            // and 2 failed.
                            ToastUtils.showLong(String.format(getString(R.string.upload_success_count), umsGroupFiles.length, originCount - umsGroupFiles.length));
                            EventBus.getDefault().post(new AlbumPicsUploadEvent(mAlbum.id, umsGroupFiles.length));
                            mAlbum.counts += umsGroupFiles.length;
                            tvCount.setText(String.format(getString(R.string.item_count), String.valueOf(mAlbum.counts)));
                            // Reloads from page 1 so the new pictures appear in the list.
                            refreshLayout.autoRefresh();
                        } else {
                            ToastUtils.showLong(String.format(getString(R.string.upload_failed_count), 0, originCount));
                        }
                    }
                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                // This failure path calls stopLoading directly, without the runOnUiThread used in
                // the done path.
                stopLoading();
                ToastUtils.showLong(String.format(getString(R.string.upload_failed_count), 0, originCount));
            }
        });
    }

    /**
     * Requests the page held in page and appends its pictures. Only a non-empty reply moves page
     * forward, so a failed load asks for the same page again next time.
     */
    public void loadMore() {
        UMSPromise<AlbumInfo> promise = GroukSdk.getInstance().getImagesOfAlbum(mAlbum.gid, mAlbum.id, page, count);
        Promise<AlbumInfo> deferred = (Promise<AlbumInfo>) promise;
        deferred.done(new DoneCallback<AlbumInfo>() {
            @Override
            public void onDone(final AlbumInfo umsGroupAlbum) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CommonUtils.isEmpty(umsGroupAlbum) && !CommonUtils.isEmpty(umsGroupAlbum.pictures))  {
                            page++;
                            refreshLayout.finishLoadMore(true);
                            adapter.addResources(umsGroupAlbum.pictures);
                        } else {
                            // An empty reply or no pictures marks the list as fully loaded, which
                            // stops further load-more pulls.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure ends the load-more animation as unsuccessful and leaves page
                        // unchanged.
                        refreshLayout.finishLoadMore(false);
                    }
                });
            }
        });
    }

    /**
     * Both branches run only for RESULT_OK, so a cancelled picker or forward screen does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                ArrayList<String> imgs = new ArrayList<>();
                if (localMedia.size() > 0) {
                    String path;
                    for (int i = 0; i < localMedia.size(); i++) {
                        // A compressed copy is preferred, then a cropped copy, then the original
                        // path.
                        if (localMedia.get(i).isCompressed()) {
                            path = localMedia.get(i).getCompressPath();
                        } else if (localMedia.get(i).isCut()) {
                            path = localMedia.get(i).getCutPath();
                        } else {
                            path = localMedia.get(i).getPath();
                        }
                        if (Scheme.ofUri(path) == Scheme.CONTENT) {
                            path = CommonUtils.uriToFile(Uri.parse(path)).getPath();
                        }
                        imgs.add(path);
                    }
                }
                // Called even when nothing was returned, in which case upload gets an empty list.
                upload(imgs);
            }
            if (requestCode == RequestCode.FORWARD_OBJECT_CHOOSE) {
                // The "result" extra holds the chosen conversation as a string; it is parsed into
                // a ConversationLabel, and the adapter's current selection is forwarded to it.
                String chooseObject = data.getStringExtra("result");
                if (chooseObject != null) {
                    ConversationLabel label = CommonUtils.parseConversationLabel(chooseObject);
                    forwardPhotos(adapter.getChooseSet(), label);
                }
            }
        }
    }

    /**
     * Loads the first page and replaces the adapter's content. After a non-empty reply, page is 2,
     * so the next loadMore asks for the second page. An empty reply leaves page at 1 and ends the
     * refresh with no more data.
     */
    public void refresh() {
        page = 1;
        UMSPromise<AlbumInfo> promise = GroukSdk.getInstance().getImagesOfAlbum(mAlbum.gid, mAlbum.id, page, count);
        Promise<AlbumInfo> deferred = (Promise<AlbumInfo>) promise;
        deferred.done(new DoneCallback<AlbumInfo>() {
            @Override
            public void onDone(final AlbumInfo umsGroupAlbum) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CommonUtils.isEmpty(umsGroupAlbum) && !CommonUtils.isEmpty(umsGroupAlbum.pictures)) {
                            page++;
                            refreshLayout.finishRefresh(true);
                            adapter.setResources(umsGroupAlbum.pictures);
                        } else {
                            refreshLayout.finishRefreshWithNoMoreData();
                        }
                    }
                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh(false);
                    }
                });
            }
        });
    }

    /**
     * The first back press leaves choose mode, and only the next one closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (null != adapter && adapter.isChooseModel()) {
            adapter.toggleChooseModel();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of afterCreated, so the destroyed activity no
        // longer receives toggle events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggles choose mode when choosing is enabled, then shows the action bar only if the adapter
     * is now in choose mode, so the bar always matches the adapter's state after the toggle.
     */
    @Subscribe
    public void toggleChooseModelEvent(ToggleGroupAlbumChooseableState e) {
        if (null != adapter && adapter.enableChoose()) {
            adapter.toggleChooseModel();
            if (adapter.isChooseModel()) operationView.setVisibility(View.VISIBLE);
            else operationView.setVisibility(View.GONE);
        }
    }
}

/*
 * Drives the screen where the user writes and publishes a moment of text, photos or one video.
 * Static launchers put the moment type and any starting media into the intent; afterCreated reads
 * those extras and shows either the photo grid, the video area or neither. checkEnable both
 * enables the publish button and rewrites pubType from what is attached, in the order photos,
 * video, text. Picker results, location and tag choices update shared fields. pubNow turns those
 * fields into a MomentDetail and hands it to MomentSendUtils, finishing the screen on success.
 */
package com.mirotix.android.wahoo.ui.moment;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.MomentTypeEnums;
import com.bean.pagasus.core.MomentViewTypeEnums;
import com.bean.pagasus.core.TagTypeEnums;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.event.MomentPubEvent;
import com.mirotix.android.wahoo.event.MomentSendResultEvent;
import com.mirotix.android.wahoo.event.TagsChangeEvent;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.moment.PhotosAdapter;
import com.mirotix.android.wahoo.ui.contacts.TagsAddActivity;
import com.mirotix.android.wahoo.ui.conversation.location.LocationSendActivity;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.ui.image.MNImageBrowser;
import com.mirotix.android.wahoo.ui.image.listeners.OnPageChangeListener;
import com.mirotix.android.wahoo.ui.video.VideoPlayerActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.MomentSendUtils;
import com.mirotix.android.wahoo.widget.ScaleImageView;

import app.friend.bean.MomentDetail;
import app.friend.bean.UserProfile;
import app.model2.Moment;
import app.common.CommonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MomentPubActivity extends BaseActivity {


    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.btnPub)
    public Button btnPub;
    @BindView(R.id.etContent)
    public EditText etContent;
    @BindView(R.id.multipleRecv)
    public RecyclerView multipleRecv;
    @BindView(R.id.tvLocation)
    public TextView tvLocation;
    @BindView(R.id.visibleSet)
    public RelativeLayout visibleSet;
    @BindView(R.id.imageView)
    public ScaleImageView imageView;
    @BindView(R.id.btnPlay)
    public LinearLayout btnPlay;
    @BindView(R.id.duration)
    public TextView duration;
    @BindView(R.id.viewParent)
    public CardView videoView;
    @BindView(R.id.btnAddVideo)
    public ImageButton btnAddVideo;
    @BindView(R.id.videoLayout)
    public LinearLayout videoLayout;
    @BindView(R.id.tvAddTags)
    public TextView tvAddTags;

    /**
     * Intent extra keys written by the static launchers below and read back in afterCreated.
     */
    public static final String EXTRA_NAME_NEED_COMPRESS = "COMPRESS";
    public static final String EXTRA_NAME_TYPE = "TYPE";
    public static final String EXTRA_NAME_INIT_VIDEO_PATH = "init_video_path";
    public static final String EXTRA_NAME_INIT_PHOTO_PATHS = "init_photo_paths";

    /**
     * Starts as the launch type, but imagePicker, pickerVideo and every checkEnable call overwrite
     * it; pubNow publishes whatever value it holds last.
     */
    public int pubType;
    /**
     * A non-null value means a video is attached, which makes checkEnable choose the video type
     * unless photos exist.
     */
    public String videoPath;
    public String initPath;
    /**
     * Starting photo list for the grid adapter; it is null when the launcher passed no paths.
     */
    public List<String> photos;
    public boolean needCompres = true;
    public PhotosAdapter adapter;
    /**
     * Guards pubNow against a second send while one is in flight; set before sending and cleared
     * in the send callback.
     */
    public boolean publishing;
    /**
     * Chosen place, or null when none is set or when the location result carried -1 for both
     * coordinates.
     */
    public Poi mLocation;
    public MomentViewTypeEnums momentViewTypeEnums = MomentViewTypeEnums.ALL;
    /**
     * Tags from the last TagsChangeEvent of moment type; passed back to TagsAddActivity so earlier
     * picks are preselected, and sent with the moment.
     */
    public String[] originTags;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_moment_pub;
    }

    @Override
    public void afterCreated() {
        // A missing type extra gives 0, which then has to match one of the three branches below
        // for any media area to be set up.
        pubType = getIntent().getIntExtra(EXTRA_NAME_TYPE, 0);
        initPath = getIntent().getStringExtra(EXTRA_NAME_INIT_VIDEO_PATH);
        photos = getIntent().getStringArrayListExtra(EXTRA_NAME_INIT_PHOTO_PATHS);
        needCompres = getIntent().getBooleanExtra(EXTRA_NAME_NEED_COMPRESS, true);
        // Only the image branch creates the adapter, so in text and video modes adapter stays null
        // and later code checks for that.
        if (pubType == MomentTypeEnums.TEXT.getType()) {
            multipleRecv.setEnabled(false);
            multipleRecv.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        } else if (pubType == MomentTypeEnums.VIDEO.getType()) {
            multipleRecv.setEnabled(false);
            multipleRecv.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // The listener reads videoPath when clicked, so it plays a video picked later as well
            // as the starting one.
            videoLayout.setOnClickListener(v -> VideoPlayerActivity.playVideo(videoPath, imageView));
            // With a starting video the preview is shown at once; otherwise the add button opens
            // the single-video picker.
            if (initPath != null) {
                videoPath = initPath;
                videoView.setVisibility(View.VISIBLE);
                imageView.autoScale(initPath);
            } else {
                btnAddVideo.setVisibility(View.VISIBLE);
                btnAddVideo.setOnClickListener(v -> pickerVideo());
            }

        } else if (pubType == MomentTypeEnums.IMG.getType()) {
            videoLayout.setVisibility(View.GONE);
            multipleRecv.setEnabled(true);
            multipleRecv.setVisibility(View.VISIBLE);
            setAdapter();
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs checkEnable, which can also switch pubType between types as
                // text appears or is cleared.
                btnPub.setEnabled(checkEnable());
            }
        });
        // Sets the first state before any typing, for example a text launch with an empty field
        // starts disabled.
        btnPub.setEnabled(checkEnable());
        // Registered here so OnTagsSelected receives tag events; onDestroy unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Subscribe
    public void OnTagsSelected(TagsChangeEvent event) {
        if (event.getTagTypeEnums() == TagTypeEnums.MOMENT) {
            originTags = event.getTagsArray();
            tvAddTags.setText(getString(R.string.add_tags));
            if (originTags != null && originTags.length > 0) {
                tvAddTags.append("  (");
                tvAddTags.append(CommonUtils.join(event.getTags()));
                tvAddTags.append(")");
            }
        }
    }

    /**
     * Returns whether anything can be published and sets pubType to match. Photos win over video,
     * and video over text. For example, one photo plus typed text gives the image type, and only
     * whitespace in the text field gives false. When the network is unavailable it shows a toast
     * and returns false before looking at content.
     */
    public boolean checkEnable() {
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtils.showShort(R.string.network_unavailable);
            return false;
        }
        if (adapter != null && adapter.getDataSize() > 0) {
            pubType = MomentTypeEnums.IMG.getType();
            return true;
        }
        if (videoPath != null) {
            pubType = MomentTypeEnums.VIDEO.getType();
            return true;
        }
        if (etContent.getEditableText().toString().trim().length() > 0) {
            pubType = MomentTypeEnums.TEXT.getType();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Captured before checkEnable on the next line, because checkEnable can overwrite
                // pubType and would lose the type the picker was opened for.
                final int pickedType = pubType;
                btnPub.setEnabled(checkEnable());
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                final ArrayList<String> list = new ArrayList<>();
                if (localMedias.size() > 0) {
                    for (int i = 0; i < localMedias.size(); i++) {
                        String path = null;
                        // Each path is taken in the order compressed, then cropped, then original,
                        // so the smallest prepared file is used when the picker made one.
                        if (localMedias.get(i).isCompressed()) {
                            path = localMedias.get(i).getCompressPath();
                        } else if (localMedias.get(i).isCut()) {
                            path = localMedias.get(i).getCutPath();
                        } else {
                            path = localMedias.get(i).getPath();
                        }
                        // Content URIs are resolved to a file path so the adapter and the sender
                        // always get plain file paths.
                        if (Scheme.ofUri(path) == Scheme.CONTENT) {
                            list.add(CommonUtils.toFile(Uri.parse(path)).getPath());
                        } else {
                            list.add(path);
                        }
                    }
                }
                // pickedType is the value set by imagePicker or pickerVideo just before the
                // picker opened.
                if (list.size() > 0 && pickedType == MomentTypeEnums.IMG.getType()) {
                    adapter.addItems(list);
                } else if (list.size() > 0 && pickedType == MomentTypeEnums.VIDEO.getType()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.autoScale(list.get(0));
                    videoPath = list.get(0);
                    btnAddVideo.setVisibility(View.GONE);
                    btnPub.setEnabled(checkEnable());
                }
            } else if (requestCode == 1003) {
                Poi location = data.getParcelableExtra("result");
                if (location != null) {
                    mLocation = location;
                    tvLocation.setText(R.string.at_location);
                    // The label keeps the place title only when at least one coordinate differs
                    // from -1; when both are -1 the location is cleared and the label shows no
                    // title.
                    if (mLocation.getLatitude() != -1 || mLocation.getLongitude() != -1) {
                        tvLocation.append("  (");
                        tvLocation.append(location.getTitle());
                        tvLocation.append(")");
                    } else {
                        mLocation = null;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Each launcher starts the screen from the application context with the moment type set; pub
     * does the actual start.
     */
    public static void pubText() {
        Intent intent = new Intent(Utils.getApp(), MomentPubActivity.class);
        intent.putExtra(EXTRA_NAME_TYPE, MomentTypeEnums.TEXT.getType());
        pub(intent);
    }

    public static void pubPhoto(List<String> paths) {
        Intent intent = new Intent(Utils.getApp(), MomentPubActivity.class);
        intent.putExtra(EXTRA_NAME_TYPE, MomentTypeEnums.IMG.getType());
        if (paths != null) {
            // Copied into an ArrayList so the extra has the type afterCreated reads back with
            // getStringArrayListExtra.
            intent.putExtra(EXTRA_NAME_INIT_PHOTO_PATHS, new ArrayList<>(paths));
        }
        pub(intent);
    }

    public static void pubVideo(String filePath, boolean compress) {
        Intent intent = new Intent(Utils.getApp(), MomentPubActivity.class);
        intent.putExtra(EXTRA_NAME_TYPE, MomentTypeEnums.VIDEO.getType());
        intent.putExtra(EXTRA_NAME_NEED_COMPRESS, compress);
        if (filePath != null) {
            intent.putExtra(EXTRA_NAME_INIT_VIDEO_PATH, filePath);
        }
        pub(intent);
    }

    public static void pub(Intent intent) {
        CommonUtils.startActivity(intent);
    }

    @OnClick({R.id.cancel, R.id.btnPub, R.id.tvLocation, R.id.visibleSet, R.id.tvAddTags})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                exit();
                break;
            case R.id.btnPub:
                // Checked again at click time because the network or the content may have changed
                // since the button was last enabled.
                if (checkEnable()) {
                    pubNow();
                }
                break;
            case R.id.tvLocation:
                // The location screen opens only after location permission is granted; a denial
                // shows a toast and nothing else changes.
                String[] previousPermissions = {
                        PermissionConstants.LOCATION
                };
                PermissionUtils permissionUtils = PermissionUtils.permission(previousPermissions);
                permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        LocationSendActivity.sendLocation(MomentPubActivity.this, 1003);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showShort(R.string.localtion_permission_denied);
                    }
                });
                permissionUtils.request();
                break;
            case R.id.visibleSet:
                BottomMenuPopupDialog.showMenus(MomentPubActivity.this, new String[]{getString(R.string.visible_by_all), getString(R.string.visible_self)}, new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Menu position 0 means visible to all; any other position means personal.
                        momentViewTypeEnums = position == 0 ? MomentViewTypeEnums.ALL : MomentViewTypeEnums.PERSONAL;
                    }
                }, true, momentViewTypeEnums != MomentViewTypeEnums.ALL ? 1 : 0);
                break;
            case R.id.tvAddTags:
                TagsAddActivity.addTagNotUpload(originTags, TagTypeEnums.MOMENT);
                break;
        }
    }

    /**
     * Asks for confirmation before leaving only when checkEnable finds something publishable;
     * confirming calls onBackPressed, and cancelling keeps the screen open. Because checkEnable
     * returns false when offline, the screen closes without asking in that case.
     */
    private void exit() {
        if (checkEnable()) {
            PopupInfo popupInfo = new PopupInfo();
            OnConfirmListener confirmListener = new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    MomentPubActivity.this.onBackPressed();
                }
            };
            OnCancelListener cancelListener = new OnCancelListener() {
                @Override
                public void onCancel() {

                }
            };
            popupInfo.popupType = PopupType.Center;
            ConfirmPopupView popupView = new ConfirmPopupView(MomentPubActivity.this);
            popupView.setTitleContent("", "舍弃编辑", null);
            popupView.setCancelText("点错");
            popupView.setConfirmText("退出");
            popupView.setListener(confirmListener, cancelListener);
            popupView.popupInfo = popupInfo;
            popupView.show();
        } else {
            MomentPubActivity.this.onBackPressed();
        }
    }

    /**
     * Marks the type before opening the picker, so onActivityResult can tell a video pick from a
     * photo pick.
     */
    private void pickerVideo() {
        pubType = MomentTypeEnums.VIDEO.getType();
        imagePicker(1, PictureMimeType.ofVideo());
    }

    private void imagePicker(int num) {
        pubType = MomentTypeEnums.IMG.getType();
        imagePicker(num, PictureMimeType.ofImage());
    }

    /**
     * Opens the gallery and returns through onActivityResult with PictureConfig.CHOOSE_REQUEST.
     * Images allow multiple selection up to num, and videos allow one selection capped at 10
     * seconds. The picker compresses with quality 40 and has the camera turned off.
     */
    private void imagePicker(int num, int type) {
        PictureSelector.create(this)
                .openGallery(type)
                .theme(R.style.picture_white_style)
                .loadImageEngine(ImageLoader.createGlideEngine())
                .maxSelectNum(num)
                .compress(true)
                .minimumCompressSize(100)
                .compressQuality(40)
                .videoQuality(0)
                .imageSpanCount(4)
                .selectionMode(type == PictureMimeType.ofImage() ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .videoMaxSecond(10)
                .isSingleDirectReturn(false)
                .previewVideo(true)
                .previewImage(true)
                .isCamera(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Builds a three-column photo grid. The adapter observer keeps the publish button in sync when
     * the photo list changes.
     */
    private void setAdapter() {
        multipleRecv.setLayoutManager(new GridLayoutManager(this, 3));
        multipleRecv.setAdapter(adapter = new PhotosAdapter(this, photos));
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position) {
                // With fewer than 9 photos, a tap on the last cell opens the picker for the rest.
                // For example, with 4 photos it allows 9 - 4 = 5 more. Any other tap opens the
                // image browser at that position.
                if (adapter.getDataSize() < 9 && position == adapter.getItemCount() - 1) {
                    imagePicker(9 - adapter.getDataSize());
                } else {
                    // getChildAt indexes the grid's attached child views, so the shared element
                    // follows the browsed page among the cells on screen.
                    MNImageBrowser.with(MomentPubActivity.this).setOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int index) {
                            //seek to new view
                            setShareElementView(multipleRecv.getChildAt(index).findViewById(R.id.image));
                        }
                    }).browserImages(adapter.getDatas(), multipleRecv.getChildAt(position).findViewById(R.id.image), position);
                }
            }
        });

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Adding or removing photos can change both whether publishing is possible and
                // which type pubType holds.
                btnPub.setEnabled(checkEnable());
            }
        });
    }

    /**
     * Gathers the text, photos, tags, video path, visibility and location into an event, then
     * builds the moment from it. Photos are set only when the grid has at least one.
     */
    private void pubNow() {
        if (publishing) {
            return;
        }
        publishing = true;
        startLoading(getString(R.string.in_publish));
        MomentPubEvent event = new MomentPubEvent();
        event.setContent(etContent.getEditableText().toString().trim())
                .setMomentTypeEnums(MomentTypeEnums.valueOf(pubType));
        if (adapter != null && adapter.getDataSize() > 0) {
            event.setPhotos(adapter.getDatas());
        }
        event.setTgas(originTags);
        event.setVideoPath(videoPath)
                .setViewType(momentViewTypeEnums);
        event.setMlocation(mLocation);
        // The callback hides the loading state. On success it posts MomentSendResultEvent(true)
        // and closes the screen; on failure it shows a toast and keeps the input.
        MomentSendUtils.sendMoment(generateMoment(event), needCompres, (result, momentDetail) -> {
            stopLoading();
            if (result != null) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new MomentSendResultEvent(true));
                finish();
            } else {
                ToastUtils.showShort(R.string.moment_send_failed);
            }
            // Cleared in both cases so a failed send can be retried with the button.
            publishing = false;
        });
    }

    /**
     * Builds the moment that is sent. The author is the signed-in account, copied into a
     * friend-bean UserProfile through its JSON form. The creation time is the current clock.
     */
    private MomentDetail generateMoment(MomentPubEvent event) {
        MomentDetail detail = new MomentDetail();
        UserProfile profile = new UserProfile();
        app.friend.model.UserProfile self = AccountManager.getUserInfo();
        profile.initWithJSON(self.toJSONObject());
        detail.user = profile;
        Moment moment = new Moment();
        moment.content = event.getContent();
        moment.createTime = System.currentTimeMillis();
        // An empty or missing photo list gives null images instead of an empty array.
        moment.images = CommonUtils.isEmpty(event.getPhotos()) ? null : new UMSJSONArray(event.getPhotos());
        moment.momentType = event.getMomentTypeEnums().getType();
        // The video object is built for every moment type, from whatever video path the event
        // holds.
        moment.video = UMSJSONObject.newObject().append("video", event.getVideoPath());
        moment.viewType = event.getViewType().getType();
        moment.userId = self.id;
        if (event.getMlocation() != null) {
            // Coordinates are rounded half-up to 6 decimals, for example 116.4073969 becomes
            // 116.407397.
            moment.location = UMSJSONObject.newObject().append("address", event.getMlocation().getTitle())
                    .append("latitude", new BigDecimal(event.getMlocation().getLatitude()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue())
                    .append("longitude", new BigDecimal(event.getMlocation().getLongitude()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        detail.moment = moment;
        detail.tags = event.getTags();
        return detail;
    }
}

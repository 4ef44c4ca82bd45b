/*
 * Screen that shows one moment by id: showDetail puts the id in an Intent, and afterCreated reads
 * it back and asks GroukSdk for the detail asynchronously. On success the result is stored in
 * moment, and initMomentDetail runs on the UI thread to fill momentContainer. An image moment gets
 * a photo grid. A video moment gets a thumbnail that opens the player when tapped. Other moment
 * types get only the shared content from initContent.
 */
package com.mirotix.android.wahoo.ui.moment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.json.UMSJSONArray;
import com.bean.pagasus.core.MomentTypeEnums;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.moment.MomentAutoSizePhotosAdapter;
import com.mirotix.android.wahoo.ui.video.VideoPlayerActivity;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.MomentViewContainer;
import com.mirotix.android.wahoo.widget.ScaleImageView;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import app.friend.bean.MomentDetail;

public class MomentDetailActivity extends BaseActivity {

    @BindView(R.id.momentContainer)
    public MomentViewContainer momentContainer;

    public String momentId;

    public MomentDetail moment;

    /**
     * Builds the Intent from the application context, so callers need no Activity of their own.
     */
    public static void showDetail(String momentId) {
        Intent intent = new Intent(Utils.getApp(), MomentDetailActivity.class);
        intent.putExtra("momentId", momentId);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_moment_detail;
    }

    @Override
    public void afterCreated() {
        momentContainer.setPreviewDetail(true);
        momentContainer.finishWhenDelete(true);

        // Without an id no request is sent and the container keeps only the two flags set above.
        momentId = getIntent().getStringExtra("momentId");
        if (momentId != null) {
            getMomentDetail();
        }
    }

    private void getMomentDetail() {
        // The SDK call is cast to a typed Promise; done and fail are registered right after, on
        // the same promise.
        Promise<MomentDetail> promise = (Promise<MomentDetail>) GroukSdk.getInstance().getMomentDetail(momentId);
        promise.done((DoneCallback<MomentDetail>) momentDetail -> {
            // A null result is dropped, so moment keeps its previous value and the screen is not
            // redrawn.
            if (momentDetail != null) {
                moment = momentDetail;
                // The callback's thread is not fixed here, so the view work is posted to the UI
                // thread.
                runOnUiThread(this::initMomentDetail);
            }
        });
        // Failures are ignored.
        promise.fail(throwable -> {
        });
    }

    private void initMomentDetail() {
        // A detail with no inner moment shows nothing; initContent reads moment.moment too.
        if (moment.moment == null) {
            return;
        }
        momentContainer.initContent(moment);
        // Moment types are compared as raw values from MomentTypeEnums, so the branch depends on
        // the type codes matching.
        if (moment.moment.momentType == MomentTypeEnums.IMG.getType()) {
            // Inflated without a parent, then handed to the container, which owns its placement.
            View view = LayoutInflater.from(this).inflate(R.layout.moment_photos_recycler_view, null, false);
            momentContainer.addMomentContentView(view);
            RecyclerView recyclerView = view.findViewById(R.id.photosView);
            if (moment != null && moment.moment != null) {
                UMSJSONArray images = moment.moment.images;
                if (images != null && images.size() > 0) {
                    // Column count follows image count: 1 to 3 images give that many columns, 4
                    // images give a 2x2 grid, and 5 or more give 3 columns. An empty array gets no
                    // grid.
                    int column = images.size();
                    // For example, 7 images start with column 7, skip the 4 case, and become 3
                    // because 7 > 4.
                    if (column == 4) {
                        column = 2;
                    }
                    if (column > 4) {
                        column = 3;
                    }
                    recyclerView.setLayoutManager(new GridLayoutManager(Utils.getApp(), column));
                    // The adapter gets the same column count as the layout manager, so its sizing
                    // matches the grid.
                    recyclerView.setAdapter(new MomentAutoSizePhotosAdapter(recyclerView, column, images));
                }
            }
        } else if (moment.moment.momentType == MomentTypeEnums.VIDEO.getType()) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_video_message, null, false);
            momentContainer.addMomentContentView(view);
            ScaleImageView scaleImageView = view.findViewById(R.id.imageView);
            if (moment != null && moment.moment != null) {
                // The video JSON's "video" string serves both as the thumbnail source for
                // autoScale and as the playback path.
                String videoUrl = moment.moment.video.getString("video");
                scaleImageView.autoScale(videoUrl);
                view.setOnClickListener(v -> {
                    // A path that exists on disk is played as is. Anything else is passed through
                    // ImageLoader.checkHttpUri before it reaches the player.
                    if (FileUtils.isFileExists(videoUrl)) {
                        VideoPlayerActivity.playVideo(videoUrl, scaleImageView);
                    } else {
                        FileUtil.getUsefulPath(videoUrl);
                        VideoPlayerActivity.playVideo(ImageLoader.checkHttpUri(videoUrl), scaleImageView);
                    }
                });
            }
        }
    }

    @Override
    public void setStatusBarColor() {
        // The white status bar is paired with light status-bar mode.
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        CommonUtils.setStatusBarLightMode(this, true);
    }
}

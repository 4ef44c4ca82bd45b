/*
 * Shows one group file row: an icon with a type label, the full name, a line with upload date,
 * uploader and size, and a progress bar. The holder subscribes itself to the default EventBus on
 * bind and whenever its view attaches to a window, and it unsubscribes on detach, so only rows on
 * screen react to progress and download events. Both event handlers match the event to the bound
 * file. They show the progress bar only while a transfer is partway through and hide it otherwise.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.object.GroupUser;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.liulishuo.okdownload.StatusUtil;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.event.DownloadEvent;
import com.mirotix.android.wahoo.event.ProgressEvent;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.FormatUtils;

import app.model.group.GroupFile;

import app.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.Subscribe;

public class FileItemHolder extends BaseViewHolder<GroupFile> {

    @BindView(R.id.miniFileName)
    public TextView miniFileName;

    @BindView(R.id.tvFileFullName)
    public TextView tvFileFullName;

    @BindView(R.id.tvDesc)
    public TextView tvDesc;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    public GroupUser loginUser;

    public FileItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Attach and detach follow the row as it scrolls on and off screen; the item check skips
        // holders that have never been bound.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // isRegistered guards against registering twice, which EventBus rejects with an
                // exception.
                if (item != null && !EventBus.getDefault().isRegistered(FileItemHolder.this)) {
                    EventBus.getDefault().register(FileItemHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(FileItemHolder.this)) {
                    EventBus.getDefault().unregister(FileItemHolder.this);
                }
            }
        });
    }

    public static FileItemHolder NewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_group_file, parent, false);
        FileItemHolder holder = new FileItemHolder(view);
        return holder;
    }

    @Subscribe
    public void OnProgressChanged(ProgressEvent event) {
        // Progress events are matched by file name, not by id or URL.
        if(event.getId().equals(item.fileName)){
            // The bar shows only for progress strictly between 0 and 100 on a file whose status is
            // "local": 45 shows it, while 0, 100 or any other status hides it.
            if(event.getProgress() > 0 && event.getProgress() < 100 && item.status.equals("local")) {
                progressBar.setVisibility(View.VISIBLE);
                // The animated setProgress overload exists only from API 24 (Android N).
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    progressBar.setProgress(event.getProgress(),true);
                }else {
                    progressBar.setProgress(event.getProgress());
                }
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void init() {
        // Registration happens on every bind and is undone in the adapter's onViewRecycled and
        // when the row leaves the window; without that step, recycled holders would keep getting
        // events for old items.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FormatUtils.initIcon(miniFileName, item.fileName);
        miniFileName.setText(FormatUtils.getFileFormatEnum(item.fileName).TYPE);
        tvFileFullName.setText(item.fileName);

        // createTime is in milliseconds and is formatted as year, month and day separated by dots.
        String time = TimeUtils.millis2String(item.createTime, new SimpleDateFormat("yyyy.MM.dd"));
        String from = CommonUtils.getString(com.mirotix.android.wahoo.R.string.from);
        // Builds the description as date, space, the from label, the nickname in the main colour,
        // space, then a short size text; SpanUtils applies setForegroundColor to the nickname
        // appended just before it.
        SpanUtils.with(tvDesc).append(time)
                .append(" ")
                .append(from)
                .append(item.nickName)
                .setForegroundColor(getResources().getColor(com.mirotix.android.wahoo.R.color.main_color))
                .append(" ")
                .append(FileUtil.getBriefFileSize(item.fileSize))
                .create();
    }

    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        // Download events are matched by URL suffix, so a full download URL that ends in the
        // stored fileUrl counts as this file.
        if (item != null && event.getUrl().endsWith(item.fileUrl)) {
            // The event can arrive off the main thread, so the view changes are posted to the UI
            // thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a RUNNING download below 100 shows the bar; any other status, or
                    // progress of 100 or more, hides it.
                    if (event.getProgress() < 100 && event.getStatus() == StatusUtil.Status.RUNNING) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(event.getProgress());
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    public void setLoginUser(GroupUser loginUser) {
        this.loginUser = loginUser;
    }
}

/*
 * Shows a file attachment or a group file as a card with name, size and a coloured type badge,
 * along with download progress for that file. Either showFile overload records the file URL in
 * mUrl. onDownloadEvent, delivered through the default EventBus, compares event URLs against that
 * field and ignores events for other files. The view registers with the bus in init, registers
 * again on attach if needed, and unregisters on detach. Tapping starts a download through
 * DownloadUtils when clickable is true.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.liulishuo.okdownload.StatusUtil.Status;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.event.DownloadEvent;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.download.DownloadUtils;

import app.attachment.Attachment;
import app.attachment.FileBody;
import app.model.group.GroupFile;
import app.common.CommonUtils;
import app.ContentType;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unused")
public class FileMessageView extends RelativeLayout {
    @BindView(R.id.fileName)
    public TextView fileName;

    @BindView(R.id.fileSize)
    public TextView fileSize;

    @BindView(R.id.tvFileType)
    public TextView tvFileType;

    @BindView(R.id.fileCoverBg)
    public LinearLayout fileCoverBg;

    @BindView(R.id.downloadProgress)
    public ProgressBar downloadProgress;
    /**
     * Content type of the shown file, set by showFile and used to pick the badge.
     */
    public ContentType type;

    /**
     * URL of the shown file. It stays null until showFile runs, and while it is null
     * onDownloadEvent ignores every event.
     */
    public String mUrl;

    public FileMessageView(Context context) {
        this(context, null);
    }

    public FileMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileMessageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public FileMessageView(Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }


    private void init() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.file_collect_message_view, this, true);

        ButterKnife.bind(this, this);
        // Registering here lets a view receive events before it is attached. onAttachedToWindow
        // checks isRegistered first because EventBus rejects a second registration of the same
        // subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the view gets no more events until it is attached again.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onDownloadEvent(DownloadEvent event) {
        // Matching is by suffix: an event URL of files/docs/a.pdf matches an mUrl of docs/a.pdf,
        // and also one of a.pdf.
        if (mUrl == null || !event.getUrl().endsWith(mUrl)) {
            return;
        }
        // The subscriber sets no thread mode, so it runs on the posting thread. The progress bar
        // is therefore updated on the UI thread instead.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar shows only while the task is running below 100. A progress of 100, or
                // any other status, hides it.
                if (event.getProgress() < 100 && event.getStatus() == Status.RUNNING) {
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(event.getProgress());
                } else {
                    downloadProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    public FileMessageView showFile(final Attachment attachment, boolean clickable) {
        // A body that is not a FileBody throws ClassCastException here.
        final FileBody fileBody = (FileBody) attachment.body;
        fileName.setText(fileBody.filename);
        type = fileBody.contentType;
        mUrl = fileBody.url;
        fileSize.setText(FileUtil.getBriefFileSize(fileBody.fileSize));
        // APK files keep the current badge background and only get the text APK. Every other type
        // gets both background and text from generateFileCover.
        if (type == ContentType.APK) {
            tvFileType.setText("APK");
        } else {
            Pair<Integer, String> cover = generateFileCover(type);
            fileCoverBg.setBackgroundResource((int) cover.first);
            tvFileType.setText(cover.second);
        }
        if (clickable) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadUtils.download(fileBody.url);
                }
            });
        }
        return this;

    }

    public FileMessageView showFile(final GroupFile file, boolean clickable) {
        mUrl = file.fileUrl;
        fileName.setText(file.fileName);
        // Unlike the attachment overload, the type here comes from the MIME type derived from the
        // file URL.
        type = ContentType.fromMimeType(FileUtil.getMimeType(file.fileUrl));
        fileSize.setText(FileUtil.getBriefFileSize(file.fileSize));
        if (type == ContentType.APK) {
            tvFileType.setText("APK");
        } else {
            Pair<Integer, String> cover = generateFileCover(type);
            fileCoverBg.setBackgroundResource((int) cover.first);
            tvFileType.setText(cover.second);
        }
        if (clickable) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadUtils.download(file.fileUrl);
                }
            });
        }
        return this;
    }


    /**
     * Maps a content type to a badge background and label. For example, XLSX gives the green
     * background with X, and PPT gives drawable_oriange_bg with P. UNKNOWN and any type not
     * listed, null included, get drawable_red_btn with the localised unknown string.
     */
    private Pair<Integer, String> generateFileCover(ContentType type) {
        if (ContentType.XLS.equals(type) || ContentType.XLSX.equals(type)) {
            return new Pair<>(R.drawable.drawable_green_bg, "X");
        }

        if (ContentType.DOC.equals(type)) {
            return new Pair<>(R.drawable.drawable_blue_bg, "W");
        }

        if (ContentType.PPT.equals(type) || ContentType.PPTX.equals(type)) {
            return new Pair<>(R.drawable.drawable_oriange_bg, "P");
        }

        if (ContentType.TXT.equals(type)) {
            return new Pair<>(R.drawable.drawable_blue_bg, "txt");
        }

        if (ContentType.PDF.equals(type)) {
            return new Pair<>(R.drawable.drawable_red_btn, "pdf");
        }

        if (ContentType.UNKNOWN.equals(type)) {
            return new Pair<>(R.drawable.drawable_red_btn, CommonUtils.getString(R.string.unknown));
        }

        return new Pair<>(R.drawable.drawable_red_btn, CommonUtils.getString(R.string.unknown));
    }
}

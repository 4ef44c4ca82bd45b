/*
 * Shows a received file message in a chat list. init reads the FileBody of the first attachment,
 * fills in the file name and size, and picks a cover: the launcher icon for APKs, otherwise a
 * coloured background with a short label from generateFileCover. A DownloadEvent subscriber shows
 * or hides the progress bar on the UI thread when the event's URL ends with this file's url. A
 * click toggles selection in choose mode; otherwise it opens the local copy if one exists and
 * starts a download if not. The body field, set in init, is shared by all three paths, so download
 * events that arrive before init are ignored.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.liulishuo.okdownload.StatusUtil;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.event.DownloadEvent;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.download.DownloadUtils;

import app.common.CommonUtils;

import app.ContentType;
import app.attachment.Attachment;
import app.attachment.FileBody;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;


public class FileMessageReceiveHolder extends BaseReceiveHolder {

    public static int resId_send = R.layout.item_file_message_receive;

    @BindView(R.id.fileCover)
    public ImageView fileCover;
    @BindView(R.id.fileIcon)
    public RelativeLayout fileIcon;
    @BindView(R.id.fileName)
    public TextView fileName;
    @BindView(R.id.fileSize)
    public TextView fileSize;
    @BindView(R.id.downloadProgress)
    public ProgressBar downloadProgress;
    @BindView(R.id.fileMimeTypeName)
    public TextView fileMimeTypeName;
    @BindView(R.id.fileOthers)
    public TextView fileOthers;

    /**
     * Stays null until init runs; onDownloadEvent checks for null before using it.
     */
    public FileBody body;

    public FileMessageReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static FileMessageReceiveHolder newInstance(ViewGroup parent) {
        return new FileMessageReceiveHolder(attachToContainer(parent, resId_send));
    }

    @Override
    public void init(IMessage msg) {
        super.init(msg);

        // Requires the message to have at least one attachment whose body is a FileBody; otherwise
        // the get call or the cast throws.
        body = (FileBody) ((Attachment) message.getUMSMessage().getAttachments().get(0)).body;

        fileName.setText(body.filename);
        fileSize.setText(FileUtil.getBriefFileSize(body.fileSize));
        ContentType contentType = body.contentType;

        // With no content type, the method returns after setting only the name and size, leaving
        // the cover views untouched.
        if (contentType == null) {
            return;
        }
        if (contentType == ContentType.APK) {
            fileCover.setVisibility(View.VISIBLE);
            fileCover.setImageResource(R.mipmap.ic_launcher);
        } else {
            fileCover.setVisibility(View.GONE);
            Pair<Integer, String> resType = generateFileCover(contentType);
            if (resType != null) {
                fileIcon.setBackgroundResource(resType.first);
                // Single-letter labels (X, W, P) go into fileMimeTypeName and fileOthers is
                // cleared. Longer labels such as "txt", "pdf" or the unknown string go into
                // fileOthers instead, so only one label shows at a time.
                if (resType.second.length() == 1) {
                    fileMimeTypeName.setText(resType.second);
                    fileOthers.setText("");
                } else {
                    fileMimeTypeName.setText("");
                    fileOthers.setText(resType.second);
                }
            }
        }

    }

    @Subscribe
    public void onDownloadEvent(final DownloadEvent event) {

        if (body == null) {
            return;
        }

        // Matches by suffix: an event URL ending "/files/b.pdf" matches a body.url of "b.pdf".
        if (!event.getUrl().endsWith(body.url)) {
            return;
        }
        // The event may be delivered off the main thread, so the view change is posted to the UI
        // thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar shows only while the download is RUNNING and below 100. For example, 40
                // while RUNNING shows 40, while 100 while RUNNING, or any other status, hides the
                // bar.
                if (event.getProgress() < 100 && event.getStatus() == StatusUtil.Status.RUNNING) {
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(event.getProgress());
                } else {
                    downloadProgress.setVisibility(View.GONE);
                }

            }
        });



    }


    /**
     * XLS and XLSX share green "X", PPT and PPTX share orange "P", and WORD and TEXT both use the
     * blue background. OTHER and any unlisted type get the red background with the unknown string,
     * so this never returns null.
     */
    private Pair<Integer, String> generateFileCover(ContentType resType) {
            if (ContentType.XLS.equals(resType) ||
                    ContentType.XLSX.equals(resType)) {
                return new Pair<>(R.drawable.drawable_green_bg, "X");
            } else if (ContentType.WORD.equals(resType)) {
                return new Pair<>(R.drawable.drawable_blue_bg, "W");
            } else if (ContentType.PPT.equals(resType) ||
                    ContentType.PPTX.equals(resType)) {
                return new Pair<>(R.drawable.drawable_oriange_bg, "P");
            } else if (ContentType.TEXT.equals(resType)) {
                return new Pair<>(R.drawable.drawable_blue_bg, "txt");
            } else if (ContentType.PDF.equals(resType)) {
                return new Pair<>(R.drawable.drawable_red_btn, "pdf");
            } else if (ContentType.OTHER.equals(resType)) {
                return new Pair<>(R.drawable.drawable_red_btn, CommonUtils.getString(R.string.unknown));
            }
        return new Pair<>(R.drawable.drawable_red_btn, CommonUtils.getString(R.string.unknown));
    }

    @Override
    public void onViewClick(View v) {
        // In choose mode a click only toggles selection, and only when the item is checkable; it
        // never opens or downloads the file.
        if (inChooseModle) {
            if (isCheckable()) {
                toggleChooseState();
            }
            return;
        }
            String pathStr = FileUtil.getUsefulPath(body.url);

            // An empty path from getUsefulPath ends the click with an open-failed toast.
            if (CommonUtils.isEmpty(pathStr)) {
                ToastUtils.showShort(R.string.open_failed);
                return;
            }

            // The file counts as present only when both FileUtils and the resulting File object
            // report that it exists; otherwise a download of body.url starts and nothing is
            // opened.
            boolean isExists = false;
            if (FileUtils.isFileExists(pathStr)) {
                File file1 = FileUtils.getFileByPath(pathStr);
                if (file1 != null && file1.exists()) {
                    isExists = true;
                }
            }

            if (!isExists) {

                DownloadUtils.download(body.url);
                return;
            }
            FileUtil.fileOperate(new File(pathStr));
    }

    @Override
    public void onViewLongClick(View v) {
        super.onViewLongClick(v);
    }
}

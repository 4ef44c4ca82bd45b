/*
 * Shows an outgoing file message in the chat list: the file name, a short size text, and either a
 * cover image or a coloured icon with a type label chosen from the attachment's content type. init
 * must run first, because it stores the FileBody that the two progress handlers and the click
 * handler read. Upload and download progress arrive as EventBus events. They are matched to this
 * message by its body url and applied to one shared progress bar on the UI thread. A click toggles
 * selection, opens the stored file, or starts a download of it.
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
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.liulishuo.okdownload.StatusUtil;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.event.DownloadEvent;
import com.mirotix.android.wahoo.event.ProgressEvent;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.download.DownloadUtils;

import app.common.CommonUtils;
import com.blankj.utilcode.util.ToastUtils;
import app.ContentType;
import app.attachment.FileBody;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

public class FileMessageSendHolder extends BaseSendHolder {
    @BindView(R.id.fileName)
    public TextView fileName;
    @BindView(R.id.fileSize)
    public TextView fileSize;
    @BindView(R.id.fileMimeTypeName)
    public TextView fileMimeTypeName;
    @BindView(R.id.fileCover)
    public ImageView fileCover;
    @BindView(R.id.fileIcon)
    public RelativeLayout fileIcon;
    @BindView(R.id.fileOthers)
    public TextView fileOthers;
    @BindView(R.id.downloadProgress)
    public ProgressBar downloadProgress;

    /**
     * Set by init from the first attachment; while it is null, both event handlers ignore every
     * event.
     */
    public FileBody body;
    public static int resId_send = R.layout.item_file_message_send;

    public FileMessageSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static FileMessageSendHolder newInstance(ViewGroup container){
        View rootView = BaseSendHolder.attachToContainer(container, resId_send) ;
        FileMessageSendHolder holder= new FileMessageSendHolder(rootView) ;
        return holder ;
    }

    @Override
    public void init(IMessage data) {
        super.init(data);
        // The message must carry at least one attachment, and the first one's body must be a
        // FileBody, or this line throws.
        body  = (FileBody) message.getUMSMessage().getAttachments().get(0).body;
        fileName.setText(body.filename);
        fileSize.setText(FileUtil.getBriefFileSize(body.fileSize));
        ContentType contentType=body.contentType;
        if(contentType==null) return;
        if(contentType== ContentType.IMAGE){
            fileCover.setVisibility(View.VISIBLE);

            fileCover.setImageResource(R.mipmap.ic_launcher);
        }else{
            fileCover.setVisibility(View.GONE);
            Pair<Integer,String> cover=generateFileCover(contentType);
            if(cover != null){
                fileIcon.setBackgroundResource(cover.first);
                // One-character labels go into fileMimeTypeName and longer ones into fileOthers,
                // and the other view is emptied; WORD gives "W", length 1, shown in
                // fileMimeTypeName, while TXT gives "txt", length 3, shown in fileOthers.
                if(cover.second.length()==1){
                    fileMimeTypeName.setText(cover.second);
                    fileOthers.setText("");
                }else{
                    fileMimeTypeName.setText("");
                    fileOthers.setText(cover.second);
                }
            }
        }
    }

    @Subscribe
    public void onDownloadEvent(final DownloadEvent event) {
        // Matches by suffix, so any event whose URL ends with body.url counts as this message's
        // download.
        if(body !=null && event.getUrl().endsWith(body.url)){
            // Progress events may arrive off the main thread, so view changes are posted through
            // ThreadUtils.runOnUiThread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bar is hidden at 100 or more and in any status other than RUNNING; a
                    // RUNNING event at 0 still shows it, empty.
                    if(event.getProgress()>=100 || event.getStatus()!= StatusUtil.Status.RUNNING){
                        downloadProgress.setVisibility(View.GONE);
                    }else{
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(event.getProgress());
                    }
                }
            });
        }
    }

    @Subscribe
    public void onSendProgressChange(final ProgressEvent event) {
        // Unlike downloads, upload progress is matched by exact equality of the event id with
        // body.url.
        if(body !=null && event.getId().equals(body.url)){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only values strictly between 0 and 100 show the bar, so 0 and 100 both hide
                    // it; 50 shows it half full.
                    if(event.getProgress()>0 && event.getProgress()<100){
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(event.getProgress());
                    }else{
                        downloadProgress.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onViewClick(View v) {
        // In selection mode a click only toggles the checked state, when the item allows it, and
        // never opens or downloads the file.
        if (inChooseModle) {
            if (isCheckable()) toggleChooseState() ;
            return;
        }
        String fullPath = FileUtil.getUsefulPath(body.url);
        if (FileUtils.isFileExists(fullPath)) { //如果文件已下载则打开文件
            File file=new File(fullPath);
            if(file.exists() && file.length()>0 && file.getName().contains(".")){ //如果没文件名后缀则认为是非法文件不予打开
                FileUtil.openFile(new File(fullPath));
            }else{
                ToastUtils.showShort(R.string.unknown_file);
            }
        } else {
            // There is no local copy at the resolved path, so a download of body.url is started;
            // onDownloadEvent handles events whose URL ends with that value.
            DownloadUtils.download(body.url);
        }
    }

    /**
     * Maps a non-image content type to a background drawable and a label, and every branch returns
     * a pair. ZIP and RAR share one pair, as do PPT and PPTX, while OTHER and any unlisted type
     * get the red background with the localized unknown string.
     */
    private  Pair<Integer,String> generateFileCover(ContentType contentType){
        if(ContentType.ZIP.equals(contentType) || ContentType.RAR.equals(contentType)){
            return new Pair<>(R.drawable.drawable_green_bg, "X");
        }
        if(ContentType.WORD.equals(contentType)){
            return new Pair<>(R.drawable.drawable_blue_bg,"W");
        }
        if(ContentType.PPT.equals(contentType)||ContentType.PPTX.equals(contentType)){
            return new Pair<>(R.drawable.drawable_oriange_bg,"P");
        }
        if(ContentType.TXT.equals(contentType)){
            return new Pair<>(R.drawable.drawable_blue_bg, "txt");
        }
        if(ContentType.PDF.equals(contentType)){
            return new Pair<>(R.drawable.drawable_red_btn, "pdf");
        }
        if(ContentType.OTHER.equals(contentType)){
            return new Pair<>(R.drawable.drawable_red_btn,  CommonUtils.getString(R.string.unknown));
        }
        return new Pair<>(R.drawable.drawable_red_btn,  CommonUtils.getString(R.string.unknown));
    }
}

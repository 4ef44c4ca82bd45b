/*
 * Binds the same seven file views onto an outgoing file-message holder, on top of the base send
 * binding, and clears them on unbind. Every view is required, so the send layout must define each
 * id with the stated class or construction fails. Fields are cleared before super.unbind, the
 * reverse of the order in which the constructor set them. unbind throws IllegalStateException if
 * called again after target has been nulled.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class FileMessageSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
    public FileMessageSendHolder target;

    @UiThread
    public FileMessageSendHolder_ViewBinding(FileMessageSendHolder target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType finds the view by id and checks its class in one step, and any
        // failure message names the field, such as 'fileName'.
        target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
        target.fileSize = Utils.findRequiredViewAsType(source, R.id.fileSize, "field 'fileSize'", TextView.class);
        target.fileMimeTypeName = Utils.findRequiredViewAsType(source, R.id.fileMimeTypeName, "field 'fileMimeTypeName'", TextView.class);
        target.fileCover = Utils.findRequiredViewAsType(source, R.id.fileCover, "field 'fileCover'", ImageView.class);
        target.fileIcon = Utils.findRequiredViewAsType(source, R.id.fileIcon, "field 'fileIcon'", RelativeLayout.class);
        target.fileOthers = Utils.findRequiredViewAsType(source, R.id.fileOthers, "field 'fileOthers'", TextView.class);
        target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.downloadProgress, "field 'downloadProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FileMessageSendHolder target = this.target;
        if (target == null) 
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fileName = null;
        target.fileSize = null;
        target.fileMimeTypeName = null;
        target.fileCover = null;
        target.fileIcon = null;
        target.fileOthers = null;
        target.downloadProgress = null;

        super.unbind();
    }
}

/*
 * Binds the seven file-message views of a received-message holder from its inflated item view,
 * after the parent binding has bound the base holder's views, and releases them again. Each lookup
 * is by resource id with a required type, so the item layout must contain every id with a matching
 * view class. Calls run in a fixed order: construct once, then unbind at most once. unbind nulls
 * target, so a second call throws IllegalStateException.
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

public class FileMessageReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
    public FileMessageReceiveHolder target;

    @UiThread
    public FileMessageReceiveHolder_ViewBinding(FileMessageReceiveHolder target, View source) {
        super(target, source);

        this.target = target;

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
        // Copies target to a local so the fields can still be cleared after this.target is nulled,
        // which marks the binding as spent.
        FileMessageReceiveHolder target = this.target;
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

/*
 * Fills fourteen view fields of AlbumViewActivity from a source view by resource id and expected
 * type. findRequiredViewAsType throws, naming the field, when an id is absent or the view is of
 * another type. The one-argument constructor searches the activity's window decor view, so it
 * works only after the layout is set. unbind clears target first and then every field, and a
 * second call throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.conversation.group.album;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds the views of AlbumViewActivity and clears them again on unbind.
 */
public class AlbumViewActivity_ViewBinding implements Unbinder {
  public AlbumViewActivity target;

  @UiThread
  public AlbumViewActivity_ViewBinding(AlbumViewActivity target) {
    // Delegates with the decor view, the root of the window, so the search covers every inflated
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumViewActivity_ViewBinding(AlbumViewActivity target, View source) {
    // target is kept only so unbind can reach the same activity later.
    this.target = target;

    // The declared types must match the layout: albumName is a TextView here, while
    // AlbumSettingsActivity binds an EditText under the same name.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.coverImg = Utils.findRequiredViewAsType(source, R.id.coverImg, "field 'coverImg'", ImageView.class);
    target.albumName = Utils.findRequiredViewAsType(source, R.id.albumName, "field 'albumName'", TextView.class);
    target.tvCreatorInfo = Utils.findRequiredViewAsType(source, R.id.tvCreatorInfo, "field 'tvCreatorInfo'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.tvAlbumDesc = Utils.findRequiredViewAsType(source, R.id.tvAlbumDesc, "field 'tvAlbumDesc'", TextView.class);
    // The refresh layout and the list are bound as separate fields, so the activity can reach
    // both.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btnUpload, "field 'btnUpload'", Button.class);
    // operationView holds the four action buttons bound after it; they are looked up in the whole
    // source, not just inside it.
    target.operationView = Utils.findRequiredViewAsType(source, R.id.operationView, "field 'operationView'", LinearLayout.class);
    // btnDel is an ImageView here; in AlbumSettingsActivity_ViewBinding a field of the same name
    // is a Button.
    target.btnDel = Utils.findRequiredViewAsType(source, R.id.btnDel, "field 'btnDel'", ImageView.class);
    target.btnForward = Utils.findRequiredViewAsType(source, R.id.btnForward, "field 'btnForward'", ImageView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", ImageView.class);
    target.btnCollect = Utils.findRequiredViewAsType(source, R.id.btnCollect, "field 'btnCollect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumViewActivity target = this.target;
    // Reading target into a local and clearing the field first means a repeated unbind fails at
    // once, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here every field is set to null, so the activity must not use these views after unbind.
    target.titleBar = null;
    target.coverImg = null;
    target.albumName = null;
    target.tvCreatorInfo = null;
    target.tvCount = null;
    target.tvAlbumDesc = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.btnUpload = null;
    target.operationView = null;
    target.btnDel = null;
    target.btnForward = null;
    target.btnDownload = null;
    target.btnCollect = null;
  }
}

/*
 * Each field of the activity is set from the source view by resource id and checked against the
 * expected type. findRequiredViewAsType throws, naming the field, when an id is missing or the
 * view has another type. The one-argument constructor takes the window's decor view as the source,
 * so the layout must already be set.
 */
package com.mirotix.android.wahoo.ui.conversation.group.album;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

/**
 * Binds the views of AlbumSettingsActivity and clears them again on unbind.
 */
public class AlbumSettingsActivity_ViewBinding implements Unbinder {
  public AlbumSettingsActivity target;

  @UiThread
  public AlbumSettingsActivity_ViewBinding(AlbumSettingsActivity target) {
    // The decor view is the root of the whole window, so the search covers every view the activity
    // has inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumSettingsActivity_ViewBinding(AlbumSettingsActivity target, View source) {
    // target is kept so unbind can reach the same activity and clear its fields.
    this.target = target;

    target.albumName = Utils.findRequiredViewAsType(source, R.id.albumName, "field 'albumName'", EditText.class);
    target.albumDesc = Utils.findRequiredViewAsType(source, R.id.albumDesc, "field 'albumDesc'", EditText.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.btnDel = Utils.findRequiredViewAsType(source, R.id.btnDel, "field 'btnDel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSettingsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views, so any later use of
    // them needs a null check.
    target.albumName = null;
    target.albumDesc = null;
    target.thumb = null;
    target.checkBox = null;
    target.titleBar = null;
    target.btnDel = null;
  }
}

/*
 * Binds the six views of the album-creation screen to the activity's public fields by id, and sets
 * them to null on unbind. The one-argument constructor searches from the activity's decor view.
 * The two-argument one accepts any root view, such as an inflated layout.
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
import com.mirotix.android.wahoo.widget.RadiusImageView;

public class AlbumCreateActivity_ViewBinding implements Unbinder {
  public AlbumCreateActivity target;

  @UiThread
  public AlbumCreateActivity_ViewBinding(AlbumCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumCreateActivity_ViewBinding(AlbumCreateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another class; the
    // quoted field name goes into that error message.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.btnSelectPhoto = Utils.findRequiredViewAsType(source, R.id.btnSelectPhoto, "field 'btnSelectPhoto'", RadiusImageView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.etDesc, "field 'etDesc'", EditText.class);
    target.btnCreate = Utils.findRequiredViewAsType(source, R.id.btnCreate, "field 'btnCreate'", Button.class);
    target.icAdd = Utils.findRequiredViewAsType(source, R.id.icAdd, "field 'icAdd'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumCreateActivity target = this.target;
    // Bindings can be cleared only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.btnSelectPhoto = null;
    target.etDesc = null;
    target.btnCreate = null;
    target.icAdd = null;
    target.checkBox = null;
  }
}

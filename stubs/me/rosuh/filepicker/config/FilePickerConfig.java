// Stand-in for AndroidFilePicker (me.rosuh:AndroidFilePicker 0.7.x), written for this project: the options of one pick.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import me.rosuh.filepicker.FilePickerActivity;

public class FilePickerConfig {
    private final FilePickerManager pickerManager;
    /**
     * Only the selection limit is kept here, while the library's config also takes file filters, a
     * theme and other display options.
     */
    int maxSelectable = Integer.MAX_VALUE;

    public FilePickerConfig(FilePickerManager pickerManager) {
        this.pickerManager = pickerManager;
    }

    public FilePickerConfig maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    /** Opens the picker; the caller gets requestCode back and reads the paths with obtainData(). */
    public void forResult(int requestCode) {
        Fragment fragment = pickerManager.fragmentRef != null ? pickerManager.fragmentRef.get() : null;
        Activity activity = fragment != null ? fragment.getActivity()
                : pickerManager.contextRef != null ? pickerManager.contextRef.get() : null;
        if (activity == null) return;
        Intent intent = new Intent(activity, FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

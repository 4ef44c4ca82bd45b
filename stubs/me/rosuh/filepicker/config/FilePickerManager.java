// Stand-in for AndroidFilePicker (me.rosuh:AndroidFilePicker 0.7.x), written for this project: where a pick starts and
// where its paths are kept for the caller's onActivityResult.
package me.rosuh.filepicker.config;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();

    WeakReference<Activity> contextRef;
    WeakReference<Fragment> fragmentRef;
    FilePickerConfig config;
    private List<String> dataList = new ArrayList<>();

    private FilePickerManager() {
    }

    public FilePickerConfig from(Activity activity) {
        reset();
        contextRef = new WeakReference<>(activity);
        return config = new FilePickerConfig(this);
    }

    public FilePickerConfig from(Fragment fragment) {
        reset();
        fragmentRef = new WeakReference<>(fragment);
        return config = new FilePickerConfig(this);
    }

    public void saveData(List<String> list) {
        dataList = list;
    }

    /** The paths of the files picked last. */
    public List<String> obtainData() {
        return dataList;
    }

    private void reset() {
        if (contextRef != null) contextRef.clear();
        if (fragmentRef != null) fragmentRef.clear();
    }
}

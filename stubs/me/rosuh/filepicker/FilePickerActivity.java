// Stand-in for AndroidFilePicker (me.rosuh:AndroidFilePicker 0.7.x), written for this project: asks the system document
// picker for files, keeps their paths (content is copied to the cache where a file has no path) and returns.
package me.rosuh.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

public class FilePickerActivity extends Activity {
    /** The Intent extra carrying the most files one pick may return. */
    public static final String EXTRA_MAX_SELECTABLE = "maxSelectable";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        FilePickerManager.INSTANCE.saveData(new ArrayList<>());
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max() > 1);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            File file = UriUtils.uri2File(uri);
            // Files past the limit are silently dropped after the pick, unlike the library, whose
            // own file list keeps the user from checking more than maxSelectable.
            if (file != null && paths.size() < max()) paths.add(file.getPath());
        }
        FilePickerManager.INSTANCE.saveData(paths);
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent());
        finish();
    }

    private int max() {
        return getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, Integer.MAX_VALUE);
    }
}

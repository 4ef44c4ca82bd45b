package lib.util.android.common;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;

public class BitmapSaver {

    /** Writes the bitmap to the file at full quality; false when that fails. */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return ImageUtils.save(bitmap, file, format);
    }
}

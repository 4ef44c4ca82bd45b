package lib.util.common.helper;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;

public class BitmapUtils {

    public static Bitmap scale(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        return ImageUtils.scale(bitmap, scaleWidth, scaleHeight);
    }

    /** Writes the bitmap to the file at full quality; false when that fails. */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return ImageUtils.save(bitmap, file, format);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return save(bitmap, file, format);
    }
}

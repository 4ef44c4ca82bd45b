/*
 * Maps a file name to a FileFormatEnum by its extension and applies that entry's label and
 * background to a TextView. Entries are scanned in declaration order against the extensions each
 * one lists. A name without a dot, or with an extension no entry lists, gets OTHER.
 */
package com.mirotix.android.wahoo.utils;

import android.widget.TextView;

import com.mirotix.android.wahoo.R;

import java.util.Locale;

/**
 * The type badge of a file row: a short label and a coloured background, picked by the extension of the file name
 * (the colours of the chat file holders).
 */
public class FormatUtils {

    public enum FileFormatEnum {
        WORD("W", R.drawable.drawable_blue_bg, "doc", "docx"),
        EXCEL("X", R.drawable.drawable_green_bg, "xls", "xlsx"),
        PPT("P", R.drawable.drawable_oriange_bg, "ppt", "pptx"),
        PDF("pdf", R.drawable.drawable_red_btn, "pdf"),
        TXT("txt", R.drawable.drawable_blue_bg, "txt"),
        ZIP("zip", R.drawable.drawable_oriange_bg, "zip", "rar", "7z"),
        APK("apk", R.drawable.drawable_green_bg, "apk"),
        /**
         * OTHER lists no extensions, so the scan can never pick it. It is reached only as the
         * fallback.
         */
        OTHER("file", R.drawable.drawable_red_btn);

        public final String TYPE;
        public final int background;
        public final String[] extensions;

        FileFormatEnum(String type, int background, String... extensions) {
            this.TYPE = type;
            this.background = background;
            this.extensions = extensions;
        }
    }

    public static FileFormatEnum getFileFormatEnum(String fileName) {
        // lastIndexOf takes the final extension, so "a.tar.zip" gives "zip". A null name gets -1
        // and therefore OTHER.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            // Lower-cased, so "Report.DOCX" matches WORD. A name ending in a dot gives "", which
            // no entry lists.
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            for (FileFormatEnum format : FileFormatEnum.values()) {
                for (String e : format.extensions) {
                    if (e.equals(extension)) {
                        return format;
                    }
                }
            }
        }
        return FileFormatEnum.OTHER;
    }

    public static void initIcon(TextView icon, String fileName) {
        FileFormatEnum format = getFileFormatEnum(fileName);
        icon.setText(format.TYPE);
        icon.setBackgroundResource(format.background);
    }
}

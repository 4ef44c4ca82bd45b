// Stand-in for the video compressor the app names here (a device-level transcoder, not served), written for this project: it
// does not transcode; the "compressed" output is a copy of the source file in the destination folder, at any size and bitrate.
package lib.video.compress;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VideoCompressor {
    private static VideoCompressor instance;

    public static synchronized VideoCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCompressor();
        }
        return instance;
    }

    /** Returns the path of the output file in destDir. */
    public String compress(String source, String destDir, int width, int height, int bitrate) throws IOException {
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        File out = new File(dir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        Files.copy(new File(source).toPath(), out.toPath());
        return out.getPath();
    }
}

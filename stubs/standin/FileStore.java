/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the stored files
 * (in memory, by fid) behind the file host's URLs, and the assembly of slice uploads into files. */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import app.ContentType;
import app.model.FileChunk;
import app.model.UploadResultMessage;

public class FileStore {
    public static final class StoredFile {
        public final byte[] bytes;
        public final String contentType;
        public final String name;

        StoredFile(byte[] bytes, String contentType, String name) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.name = name;
        }
    }

    private static final class Pending {
        final String fid = SyncObjectType.FILE.newObjectID();
        byte[][] slices;
    }

    private final StandInServer server;
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();

    public FileStore(StandInServer server) {
        this.server = server;
    }

    public synchronized StoredFile get(String fid) {
        return files.get(fid);
    }

    /** Stores the bytes under a new fid and describes them: URL on the file host as reached by host, size, type. */
    public UploadResultMessage store(byte[] bytes, String name, String contentType, String host) {
        return store(SyncObjectType.FILE.newObjectID(), bytes, name, contentType, host);
    }

    private synchronized UploadResultMessage store(String fid, byte[] bytes, String name, String contentType, String host) {
        if (contentType == null || contentType.startsWith("application/octet-stream")) {
            contentType = name == null ? null : URLConnection.guessContentTypeFromName(name);
            try {
                contentType = contentType != null ? contentType
                        : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            } catch (java.io.IOException e) {
                contentType = null;
            }
            contentType = contentType != null ? contentType : "application/octet-stream";
        }
        files.put(fid, new StoredFile(bytes, contentType, name));
        UploadResultMessage result = new UploadResultMessage();
        result.fid = fid;
        result.url = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.filePort() + "/file/" + fid;
        result.size = bytes.length;
        result.contentType = ContentType.parse(contentType);
        if (contentType.startsWith("image/")) {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image != null) {
                    result.attributes.put("dimensions", new UMSJSONObject("width", image.getWidth())
                            .append("height", image.getHeight()));
                }
            } catch (Exception e) {
                Log.info("no image size for %s: %s", fid, e);
            }
        }
        Log.info("file %s stored: %s, %s bytes, %s", fid, name, bytes.length, contentType);
        return result;
    }

    /**
     * Keeps one slice (sliceID 0..sliceCount-1) of a file the account uploads; the slices of a file are matched by
     * the chunk's fid, else its fileSum, else name and size. Answers the fid and sliceID, plus the URL once every
     * slice is in.
     */
    public synchronized UploadResultMessage addSlice(String accountId, FileChunk chunk, String host) {
        int count = Math.max(1, chunk.sliceCount);
        if (chunk.sliceID < 0 || chunk.sliceID >= count || chunk.sliceData == null) {
            throw new CommandException(CommandException.BAD_PARAMS, "bad slice " + chunk.sliceID + " of " + count);
        }
        String key = accountId + "/" + (notBlank(chunk.fid) ? chunk.fid
                : notBlank(chunk.fileSum) ? chunk.fileSum : chunk.fileName + "/" + chunk.fileSize);
        Pending file = pending.computeIfAbsent(key, k -> new Pending());
        if (file.slices == null || file.slices.length != count) {
            file.slices = new byte[count][];
        }
        file.slices[chunk.sliceID] = chunk.sliceData;
        UploadResultMessage result = new UploadResultMessage();
        for (byte[] slice : file.slices) {
            if (slice == null) {
                result.fid = file.fid;
                result.sliceId = chunk.sliceID;
                return result;
            }
        }
        pending.remove(key);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] slice : file.slices) {
            whole.write(slice, 0, slice.length);
        }
        result = store(file.fid, whole.toByteArray(), chunk.fileName,
                chunk.contentType == null ? null : chunk.contentType.toString(), host);
        result.sliceId = chunk.sliceID;
        return result;
    }

    private static boolean notBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}

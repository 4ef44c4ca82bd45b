/* Part of the server stand-in (a replacement for the real server, which is not part of this project): slice.upload,
 * the sliced file upload ({to?, file: FileChunk}) assembled into a file on the file host. */
package standin;

import com.bean.core.json.UMSJSONObject;

import app.model.FileChunk;

public class FileCommands {
    public static void register(CommandRegistry registry) {
        registry.add("slice.upload", FileCommands::sliceUpload);
    }

    /** {to?, file: FileChunk} -> UploadResultMessage {fid, sliceID}, with url, size and contentType once complete. */
    static Object sliceUpload(CommandRequest request) {
        Object file = request.params.get("file");
        if (file instanceof UMSJSONObject) {
            FileChunk chunk = new FileChunk();
            chunk.initWithJSON((UMSJSONObject) file);
            file = chunk;
        }
        if (!(file instanceof FileChunk)) {
            throw new CommandException(CommandException.BAD_PARAMS, "missing param: file");
        }
        return request.server.files.addSlice(request.account.id, (FileChunk) file, request.host);
    }
}

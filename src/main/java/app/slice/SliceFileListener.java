package app.slice;

/**
 * Hands out the slice file of a file id, and hears when one is deleted.
 */
public interface SliceFileListener {

    SliceFileBase getSliceFile(String fid);

    void onSliceFileDelete(String filePath);
}

/*
 * Reassembles a file from numbered chunks, where a subclass stores slice bytes and supplies a
 * SliceIndexStore for their index entries. addSlice stores each new slice id once, appending the
 * data and then writing its index; getFile reads every index back, copies the slices into one
 * array and can delete the stored file.
 */
package app.slice;

import app.log.UMSLogger;
import app.model.FileChunk;
import app.model.FileData;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

public abstract class AbstractSliceFile implements SliceFileBase {

  public AbstractSliceFile(String fid) {
    this.fid = fid;
  }

  public String fid;

  public abstract SliceIndex appendSlice(FileChunk chunk);

  public abstract SliceIndexStore getIndexReaderWriter();

  public abstract void deleteSliceFile();

  /**
   * 获取slice到buffer
   */
  public abstract void getSlice(byte[] buffer, SliceIndex index);

  public synchronized boolean addSlice(FileChunk chunk) {

    int sliceId = chunk.sliceID;

    // A slice id of -1 discards what is stored rather than adding a slice.
    if (sliceId == -1) {
      deleteSliceFile();
      return false;
    }

    // Ids up to 128 are accepted; larger ones are logged and rejected.
    if (sliceId > 128) {
      UMSLogger.warnWithTag("SliceFile", "sliceId:" + sliceId + " > max_slice_id:128 ");
      return false;
    }

    if (!checkSum(chunk)) {
      return false;
    }

    SliceIndex index;

    try {
      // An already indexed slice id is skipped and reports false, so duplicate chunks are not
      // appended twice.
      if (getIndexReaderWriter().readIndex(sliceId) == null) {
        // slice数据追加到文件中
        index = appendSlice(chunk);

        // slice索引更新到文件中
        return getIndexReaderWriter().writeIndex(index, chunk.sliceCount);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    return false;
  }

  public byte[] getFile(boolean delete) {
    Map<Integer,SliceIndex> sliceIndexes;
    try {
      sliceIndexes = getIndexReaderWriter().readIndexes(); // 加载索引信息
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    byte[] data = null;
    SliceIndex index;

    if (sliceIndexes != null && sliceIndexes.size() > 0) {
      // The buffer is sized from the sum of all slice lengths; lengths 100, 100 and 40 give 240
      // bytes.
      int totalLength = 0;
      for (SliceIndex si : sliceIndexes.values()) {
        totalLength += si.length;
      }
      ByteBuffer buffer = ByteBuffer.allocate(totalLength);

      // Keys 0 to size-1 are read in order, so slices join by ascending id.
      for (int i = 0; i < sliceIndexes.size(); i++) {
        index = sliceIndexes.get(i);
        data = new byte[index.length];
        getSlice(data, index);
        buffer.put(data);
      }

      // delete the slice file
      if (delete) {
        deleteSliceFile();
      }
      data = buffer.array();

    }

    // Null when the store has no index entries.
    return data;
  }

  private boolean checkSum(FileData data) {
    return true;
  }

}

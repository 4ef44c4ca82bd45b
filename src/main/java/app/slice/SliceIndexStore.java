package app.slice;

import java.io.IOException;
import java.util.Map;

/**
 * slice索引的读写
 */
public interface SliceIndexStore {

  // 获取指定sliceId的索引信息
  SliceIndex readIndex(int sliceId) throws IOException;

  // 写入索引信息
  boolean writeIndex(SliceIndex index, int sliceCount) throws IOException;

  // 获取 indexes
  Map<Integer,SliceIndex> readIndexes() throws IOException;

  // 删除索引文件
  void delIndexFile();
}

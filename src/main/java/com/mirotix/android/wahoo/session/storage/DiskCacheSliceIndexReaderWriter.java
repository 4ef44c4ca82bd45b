/*
 * Persists slice positions for one slice blob in a FileLoader disk-cache entry whose ID is the
 * blob's ID plus ".idx". The entry starts with a 4-byte big-endian slice count. One 16-byte record
 * per slice follows: slice ID, offset, length and a zero int. writeIndex appends records and
 * reports when the record count reaches the expected total. readIndexes and readIndex parse the
 * records back.
 */
package com.mirotix.android.wahoo.session.storage;

import com.mirotix.android.wahoo.file.fileloader.FileLoader;

import app.slice.SliceIndex;
import app.slice.SliceIndexStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class DiskCacheSliceIndexReaderWriter implements SliceIndexStore {

    public String sliceFileID;

    public DiskCacheSliceIndexReaderWriter(String fileDiskCache) {
        this.sliceFileID = fileDiskCache;
    }

    @Override
    public void delIndexFile() {
        FileLoader.getInstance().delete(getIndexFileID());
    }

    @Override
    public SliceIndex readIndex(int sliceID) throws IOException {
        Map<Integer, SliceIndex> map = readIndexes();
        if (map != null) {
            return map.get(sliceID);
        }

        return null;
    }

    @Override
    public Map<Integer, SliceIndex> readIndexes() throws IOException {
        File indexFile = FileLoader.getInstance().getFromDiskCache(getIndexFileID());
        Map<Integer, SliceIndex> ret = new HashMap<>();
        if (indexFile != null) {
            RandomAccessFile reader = new RandomAccessFile(indexFile, "r");
            try {
            long indexSize = reader.length();
            // Fewer than 20 bytes means a header with no whole record, and the method returns null
            // rather than an empty map. A missing index entry yields an empty map.
            if (indexSize >= 20) {
                byte[] indexBuf = null;
                ByteBuffer bb = null;
                // Example: a 52-byte file holds records at offsets 4, 20 and 36. A trailing
                // partial record is skipped, as is any record with a negative field.
                for (int offset = 4; offset <= indexSize - 16; offset += 16) {
                    indexBuf = new byte[16];
                    reader.seek(offset);
                    reader.read(indexBuf);
                    bb = ByteBuffer.wrap(indexBuf);
                    int sliceId = bb.getInt();
                    int sliceOffset = bb.getInt();
                    int sliceLen = bb.getInt();
                    if (sliceId >= 0 && sliceOffset >= 0 && sliceLen >= 0) {
                        ret.put(sliceId, new SliceIndex(sliceId, sliceOffset, sliceLen));
                    }
                }
                return ret;
            } else {
                return null;
            }
            } finally {
                reader.close();
            }
        }

        return ret;
    }

    @Override
    public boolean writeIndex(SliceIndex index, int sliceCount) throws IOException {
        if (index == null) throw new NullPointerException();
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.putInt(index.sliceID);
        bb.putInt(index.offset);
        bb.putInt(index.length);
        bb.putInt(0);
        byte[] indexBytes = bb.array();
        if (indexBytes != null && indexBytes.length > 0) {
            RandomAccessFile oldFile = null;
            File indexFile = FileLoader.getInstance().getFromDiskCache(getIndexFileID());
            if (indexFile != null) {
                oldFile = new RandomAccessFile(indexFile, "rw");
                try {
                // A file shorter than a header plus one record is written from offset 4, so any
                // bytes there are overwritten instead of appended after.
                if (oldFile.length() < 20) {
                    oldFile.seek(4);
                } else {
                    oldFile.seek(oldFile.length());
                }
                oldFile.write(indexBytes);

                int fileTotalNum = sliceCount | getSliceCount(oldFile);
                if (fileTotalNum > 0) {
                    // The index is complete when the record count equals the total: total 3 and a
                    // 52-byte file give (52 - 4) / 16 = 3 and true. Otherwise the header is filled
                    // in only while it still reads zero.
                    if ((oldFile.length() - 4) / 16 == fileTotalNum) {
                        return true;
                    } else if (getSliceCount(oldFile) == 0) {
                        appendSliceCount(oldFile, fileTotalNum);
                    }
                }
                } finally {
                    oldFile.close();
                }
            } else {
                // A new index entry gets a zeroed 4-byte header before the first record. With
                // sliceCount 1, that single record completes the index.
                FileLoader.getInstance().saveToDiskCache(getIndexFileID(), ArrayUtils.addAll(new byte[4], indexBytes));
                if (sliceCount == 1) {
                    return true;
                }
            }

        }
        return false;
    }

    private String getIndexFileID() {
        return sliceFileID + ".idx";
    }

    /**
     * When a count is read, the file pointer is left just after the header. Files shorter than 20
     * bytes report 0.
     */
    private int getSliceCount(RandomAccessFile file) throws IOException {
        file.seek(0);
        if (file.length() >= 20) {
            return file.readInt();
        }
        return 0;
    }

    /**
     * Writes the count at offset 0, then reads the whole file and saves those bytes again through
     * FileLoader under the index ID.
     */
    private void appendSliceCount(RandomAccessFile oldFile, int fileTotalNum) throws IOException {
        ByteBuffer headBb = ByteBuffer.allocate(4);
        headBb.clear();
        headBb.putInt(fileTotalNum);
        headBb.flip();
        oldFile.seek(0);
        oldFile.write(headBb.array());
        byte[] allBytes = new byte[(int) oldFile.length()];
        oldFile.seek(0);
        oldFile.readFully(allBytes);
        FileLoader.getInstance().saveToDiskCache(getIndexFileID(), allBytes);
    }

}

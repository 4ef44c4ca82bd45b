/*
 * Stores all slices of one file as a single blob in FileLoader's disk cache, keyed by the fid
 * wrapped in the SLICE scheme. A DiskCacheSliceIndexReaderWriter keeps slice positions in a
 * companion index entry. appendSlice writes a chunk at the end of the blob and returns where it
 * landed. getSlice reads a slice back using such an index. deleteSliceFile removes both the blob
 * and the index.
 */
package com.mirotix.android.wahoo.session.storage;

import com.mirotix.android.wahoo.file.fileloader.FileLoader;
import com.mirotix.android.wahoo.file.fileloader.Scheme;

import app.model.FileChunk;
import app.slice.AbstractSliceFile;
import app.slice.SliceIndex;
import app.slice.SliceIndexStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DiskCacheSliceFile extends AbstractSliceFile {

    public SliceIndexStore indexReaderWriter;

    public DiskCacheSliceFile(String fid) {
        super(fid);
        indexReaderWriter = new DiskCacheSliceIndexReaderWriter(getSliceFileID());
    }

    private String getSliceFileID() {
        return Scheme.SLICE.wrap(fid);
    }


    /**
     * Synchronized on this instance, so two appends through the same object cannot read the same
     * starting length. IO errors are printed, not thrown, and an index is still returned.
     */
    @Override
    public synchronized SliceIndex appendSlice(FileChunk fileChunk) {
        File oldSliceFile = FileLoader.getInstance().getFromDiskCache(getSliceFileID());
        // A slice's offset is the blob length before the append. Example: a 1024-byte blob and a
        // 512-byte chunk give offset 1024 and length 512, and the blob grows to 1536.
        int offset = 0;
        if (oldSliceFile != null) {
            offset = (int) oldSliceFile.length();
        }
        byte[] sliceData = fileChunk.sliceData;
        // A null or empty chunk writes nothing and yields a zero-length index at the current end.
        if (sliceData != null && sliceData.length > 0) {
            if (oldSliceFile != null) {
                RandomAccessFile sliceFileStream = null;
                try {
                    sliceFileStream = new RandomAccessFile(oldSliceFile, "rw");
                    sliceFileStream.seek(sliceFileStream.length());
                    sliceFileStream.write(sliceData);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (sliceFileStream != null) {
                        try {
                            sliceFileStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                FileLoader.getInstance().saveToDiskCache(getSliceFileID(),sliceData);
            }
        }
        return new SliceIndex(fileChunk.sliceID, offset, sliceData != null ? sliceData.length : 0);
    }

    @Override
    public void deleteSliceFile() {
        FileLoader.getInstance().delete(getSliceFileID());
        indexReaderWriter.delIndexFile();
    }

    @Override
    public SliceIndexStore getIndexReaderWriter() {
        return indexReaderWriter;
    }

    /**
     * Fills the caller's buffer from index.offset, reading at most sliceData.length bytes. The
     * buffer is left unchanged if no blob exists, and IO errors are only printed.
     */
    @Override
    public void getSlice(byte[] sliceData, SliceIndex index) {
        File sliceFile = FileLoader.getInstance().getFromDiskCache(getSliceFileID());
        if (sliceFile != null) {
            RandomAccessFile sliceFileStream = null;
            try {
                sliceFileStream = new RandomAccessFile(sliceFile, "rw");
                sliceFileStream.seek(index.offset);
                sliceFileStream.read(sliceData);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (sliceFileStream != null) {
                    try {
                        sliceFileStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}

package com.im.android.sdk.session.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 放行进度代理
 *
 */

public class ProgressBufferSink implements BufferedSink {

    /**
     * Chunk size for the progress-reporting writes: the listener fires at most once per 2048 bytes
     * moved.
     */
    public static final int SEGMENT_SIZE = 2 * 1024;
    public final BufferedSink sink;
    public final UploadProgressListener listener;

    /**
     * Every write goes to the wrapped sink; only the bulk write methods below report progress.
     */
    public ProgressBufferSink(BufferedSink sink, UploadProgressListener lisenter) {
        this.sink = sink;
        this.listener = lisenter;
    }

    /**
     * Returns this sink's internal byte buffer.
     *
     * @return Buffer
     */
    @Override
    public Buffer buffer() {
        return this.sink.buffer();
    }

    /***
     *
     * NOT IMPLEMENT
     *
     */
    @NotNull
    @Override
    public Buffer getBuffer() {
        return null;
    }

    /**
     * NOT IMPLEMENT
     *
     * @return boolean
     */
    @Override
    public boolean isOpen() {
        return false;
    }

    /**
     * Closes the underlying sink.
     *
     * @throws IOException if close error
     */
    @Override
    public void close() throws IOException {
        sink.close();
    }

    /**
     * Writes all buffered data to the underlying sink.
     *
     * @return BufferedSink
     * @throws IOException if sink closed
     */
    @Override
    public BufferedSink emit() throws IOException {
        return sink.emit();
    }

    /**
     * Writes complete segments to the underlying sink. Like {@link #flush}, but weaker.
     *
     * @return BufferedSink
     * @throws IOException if sink close
     */
    @Override
    public BufferedSink emitCompleteSegments() throws IOException {
        return sink.emitCompleteSegments();
    }

    /**
     * Pushes all buffered bytes to their final destination.
     *
     * @throws IOException if sink close
     */
    @Override
    public void flush() throws IOException {
        this.sink.flush();
    }

    /**
     * Returns an output stream that writes to this sink.
     */
    @Override
    public OutputStream outputStream() {
        return this.sink.outputStream();
    }

    /**
     * Returns the timeout for this sink.
     */
    @Override
    public Timeout timeout() {
        return this.sink.timeout();
    }

    /**
     * Writes {@code byteString} to the underlying sink.
     *
     * @param byteString byte to write
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink write(ByteString byteString) throws IOException {
        return this.sink.write(byteString);
    }

    /**
     * Writes {@code byteCount} bytes of {@code byteString} from {@code offset} to the underlying sink.
     */
    @Override
    public BufferedSink write(ByteString byteString, int offset, int byteCount) throws IOException {
        return this.sink.write(byteString, offset, byteCount);
    }

    /**
     * Removes all bytes from {@code source} and appends them to this sink. Returns the number
     * of bytes read which will be 0 if {@code source} is exhausted.
     *
     * @param source data source
     * @return total bytes written
     * @throws IOException if source or write error
     */
    @Override
    public long writeAll(Source source) throws IOException {
        // Reads the source in chunks of at most SEGMENT_SIZE bytes until read returns -1 at end of
        // stream.
        long nR;
        long total = 0;
        while ((nR = source.read(this.sink.buffer(), SEGMENT_SIZE)) != -1) {
            total += nR;
            // Full segments are pushed downstream before each progress report, so the count tracks
            // data leaving the buffer. A partial tail stays buffered until emit or flush.
            this.sink.emitCompleteSegments();
            // The count is cumulative for this call only and starts again at 0 on the next call.
            this.listener.progress(total);
        }
        return total;
    }

    @Override
    public int write(ByteBuffer buffer) throws IOException {
        return 0;
    }

    /**
     * Writes a byte to this sink.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeByte(int i) throws IOException {
        return this.sink.writeByte(i);
    }

    /**
     * Writes a long to this sink in signed decimal form (i.e., as a string in base 10).
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeDecimalLong(long l) throws IOException {
        return this.sink.writeDecimalLong(l);
    }

    /**
     * Encodes the long as an unsigned hexadecimal string using lowercase characters and writes the
     * resulting UTF-8.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeHexadecimalUnsignedLong(long l) throws IOException {
        return this.sink.writeHexadecimalUnsignedLong(l);
    }

    /**
     * Writes an int to this sink as four bytes.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeInt(int i) throws IOException {
        return this.sink.writeInt(i);
    }

    /**
     * writes an int to this sink as four bytes in little-endian order.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeIntLe(int i) throws IOException {
        return this.sink.writeIntLe(i);
    }

    /**
     * Writes a long to this sink as eight bytes.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeLong(long l) throws IOException {
        return this.sink.writeLong(l);
    }

    /**
     * writes a long to this sink as eight bytes in little-endian order.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeLongLe(long l) throws IOException {
        return this.sink.writeLongLe(l);
    }

    /**
     * Writes a short to this sink as two bytes.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeShort(int i) throws IOException {
        return this.sink.writeShort(i);
    }

    /**
     * writes a short to this sink as two bytes ordered by least significant bytes.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeShortLe(int i) throws IOException {
        return this.sink.writeShortLe(i);
    }

    /**
     * write {@code string} into this sink.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeString(String string, Charset charset) throws IOException {
        return this.sink.writeString(string, charset);
    }

    /**
     * Encodes {@code string} as UTF-8 and writes the resulting bytes to this sink.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeUtf8(String string) throws IOException {
        return this.sink.writeUtf8(string);
    }

    /**
     * Encodes the character as UTF-8 and writes the resulting bytes to this sink.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeUtf8CodePoint(int codePoint) throws IOException {
        return this.sink.writeUtf8CodePoint(codePoint);
    }

    /**
     * write the entire {@code source} into to this sink, returns this sine.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink write(byte[] source) throws IOException {
        // Delegates to the ranged overload so whole arrays also report progress.
        return write(source, 0, source.length);
    }

    /**
     * writes byte {@code source} to this sink, returns this sine.
     *
     * @param source data source writes to
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        // Splits the range into chunks of at most SEGMENT_SIZE bytes. Example: 5000 bytes go as
        // 2048, 2048 and 904, reporting 2048, 4096 and 5000.
        int writeLen = 0;
        while (writeLen < byteCount) {
            int length = Math.min(byteCount - writeLen, SEGMENT_SIZE);
            this.sink.buffer().write(source, offset + writeLen, length);
            writeLen += length;
            this.sink.emitCompleteSegments();
            // Reports bytes written by this call, counted from offset rather than from the start
            // of the array.
            this.listener.progress(writeLen);
        }
        // Returns this wrapper, not the inner sink, so chained writes keep reporting progress.
        return this;
    }

    /**
     * Writes encoded {@code string} to this sink, returns this sink.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset)
            throws IOException {
        return this.sink.writeString(string, beginIndex, endIndex, charset);

    }

    /**
     * Encodes the characters at {@code beginIndex} up to {@code endIndex} from {@code string} into
     * this sink.
     *
     * @return BufferedSink
     * @throws IOException if write error
     */
    @Override
    public BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException {
        return this.sink.writeUtf8(string, beginIndex, endIndex);
    }

    /**
     * Reads bytes from {@code source} into this sink. Stops when
     * {@code byteCount} bytes have been read or in case of EOF.
     *
     * @param source data source reading from
     * @param byteCount byte to reads
     * @throws IOException if read error
     */
    @Override
    public BufferedSink write(Source source, long byteCount) throws IOException {
        // Stops when byteCount bytes have been copied or the source hits end of stream, whichever
        // comes first.
        long nR;
        long written = 0;
        while (written < byteCount && (nR = source.read(this.sink.buffer(),
                (int) Math.min(byteCount - written, SEGMENT_SIZE))) != -1) {
            written += nR;
            this.sink.emitCompleteSegments();
            // Cumulative count for this call; it can end below byteCount if the source ends early.
            this.listener.progress(written);
        }
        return this;
    }

    /**
     * Removes {@code byteCount} bytes from {@code source} and appends them to this sink.
     *
     * @param source data source read from
     * @param byteCount byte count
     * @throws IOException if write error
     */
    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        long written = 0;
        while (written < byteCount) {
            // Each chunk is at most SEGMENT_SIZE bytes, so the int cast cannot overflow.
            int length = (int) Math.min(byteCount - written, SEGMENT_SIZE);
            source.read(this.sink.buffer(), length);
            written += length;
            this.sink.emitCompleteSegments();
            // Cumulative count within this call, reported after each chunk is emitted.
            this.listener.progress(written);
        }

    }


}

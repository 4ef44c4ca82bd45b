/*
 * Splits an inbound byte stream into frames and parses each body into a
 * UMSCloudProto.UMSProtoPackage. Each frame has a 6-byte header: a version byte that must be 1,
 * one ignored byte and a 4-byte big-endian body length. The body follows the header, the layout
 * ProtoPackageEncoder writes. Each call emits at most one package. bytesToDiscard carries the
 * unread rest of an oversized frame across calls, so an instance serves a single channel.
 */
package app.codec;

import com.bean.proto.UMSCloudProto;

import app.log.UMSLogger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.TooLongFrameException;

import java.util.List;

public class ProtoPackageDecoder extends ByteToMessageDecoder {
    private static final String kTag = "UMSProtoPackageDecoder";

    /**
     * When true, an oversized length raises TooLongFrameException; when false, the frame is
     * skipped and decoding continues with the next one.
     */
    public boolean throwOnTooLong;

    private long bytesToDiscard;

    public ProtoPackageDecoder(boolean throwOnTooLong) {
        this.throwOnTooLong = throwOnTooLong;
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf buff, List<Object> listOut) throws Exception {
        UMSCloudProto.UMSProtoPackage pkg = null;
        // While an oversized frame is still being dropped, this call only skips bytes; parsing
        // resumes on a later call once the count reaches zero.
        if (bytesToDiscard > 0) {
            int skip = (int)Math.min(bytesToDiscard, (long)buff.readableBytes());
            buff.skipBytes(skip);
            bytesToDiscard -= skip;
            return;
        }
        do {
            int readableBytes = buff.readableBytes();
            if (readableBytes <= 0) {
                break;
            }
            // Fewer than six bytes cannot hold a header, so nothing is read and the call waits for
            // more data.
            if (readableBytes < 6) {
                if (UMSLogger.isDebugEnabled())
                    UMSLogger.debugWithTag(kTag, "get a package with length < 6, readableBytes:" + readableBytes);
                break;
            }

            int readerIndex = buff.readerIndex();

            byte version = buff.readByte();
            if (version == 1) {
                // second header byte is skipped
                buff.readByte();
                try {
                    int len = buff.readInt();
                    if (len <= 0) {
                        UMSLogger.warnWithTag(kTag, "body is empty");
                        break;
                    } else if (len > 2097152) {
                        UMSLogger.warnWithTag(kTag, "package too large,  remote:" + ctx.channel().remoteAddress().toString() + ", length:" + len);

                        if (throwOnTooLong) {
                            throw new TooLongFrameException("too long frame,length:" + len);
                        }

                        int skip = Math.min(len, buff.readableBytes());
                        buff.skipBytes(skip);
                        bytesToDiscard = (long)len - skip;
                        break;
                    }

                    // An incomplete body rewinds the reader index to the version byte, so the
                    // whole header is read again when more data arrives; for length 100 with 40
                    // bytes left, nothing is consumed.
                    if (buff.readableBytes() < len) {
                        buff.readerIndex(readerIndex);
                        break;
                    }

                    byte[] dst = new byte[len];
                    buff.readBytes(dst);
                    pkg = UMSCloudProto.UMSProtoPackage.parseFrom(dst);
                    if (UMSLogger.isDebugEnabled()) {
                        UMSLogger.debugWithTag(kTag, "decode package " + pkg.getType() + ",remote:" + ctx.channel().remoteAddress().toString() + ",len:" + len);
                    }
                } catch (Exception e) {
                    throw e;
                }

            } else {
                if (UMSLogger.isDebugEnabled())
                    UMSLogger.debug("unsupported version: " + version);
                break;
            }

        } while (false);

        if (pkg != null) {
            listOut.add(pkg);
        }
    }
}

/*
 * Writes each outbound UMSCloudProto.UMSProtoPackage as one frame: version byte 1, a zero byte,
 * the body length as a 4-byte int, then the serialized body, matching what ProtoPackageDecoder
 * reads.
 */
package app.codec;

import com.bean.proto.UMSCloudProto;

import app.log.UMSLogger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

@ChannelHandler.Sharable public class ProtoPackageEncoder extends MessageToByteEncoder {
    private static final String kTag = "UMSProtoPackageEncoder";

    public ProtoPackageEncoder() {
        // Passing the class limits this encoder to UMSProtoPackage messages; others pass on
        // untouched.
        super(UMSCloudProto.UMSProtoPackage.class);
    }

    @Override public void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        UMSCloudProto.UMSProtoPackage pkg = (UMSCloudProto.UMSProtoPackage)msg;
        try {
            byte[] data = pkg.toByteArray();
            out.writeByte(1);
            out.writeByte(0);
            out.writeInt(data.length);
            out.writeBytes(data);
            // The logged length includes the 6-byte header, so a 100-byte body logs 106.
            if (UMSLogger.isDebugEnabled()) {
                UMSLogger.debugWithTag(kTag, "encode package " + pkg.getType() + ",remote:" + ctx.channel().remoteAddress().toString() + ",len:" + out.readableBytes());
            }
        } catch (Exception e) {
            UMSLogger.error(kTag, e);
            throw e;
        }
    }
}

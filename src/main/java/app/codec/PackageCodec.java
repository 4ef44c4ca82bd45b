/*
 * Converts between the UMSCloudProto.UMSProtoPackage wire message and the ProtocolPackage model in
 * a Netty pipeline. decode takes a proto, the type ProtoPackageDecoder emits, and builds a
 * ProtocolPackage with initWithProto. encode turns a ProtocolPackage back into a proto with
 * toProto, the type ProtoPackageEncoder accepts. Neither direction keeps per-instance state, so
 * one instance can be Sharable across channels.
 */
package app.codec;

import com.bean.core.codec.ProtocolException;
import com.bean.proto.UMSCloudProto;

import app.model.ProtocolPackage;
import app.log.UMSLogger;

import app.common.StringUtil;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageCodec;

import java.util.List;

@ChannelHandler.Sharable public class PackageCodec extends MessageToMessageCodec {
    private static final String kTag = "UMSPackageCodec";

    public PackageCodec() {

    }

    @Override public void decode(ChannelHandlerContext ctx, Object msg, List listOut) throws Exception {
        UMSCloudProto.UMSProtoPackage proto = (UMSCloudProto.UMSProtoPackage)msg;
        if (UMSLogger.isDebugEnabled()) {
            UMSLogger.debugWithTag(kTag, StringUtil.newBuilder("decode package:").append(proto.getType()).append(",remote:").append(ctx.channel().remoteAddress().toString()).toString());
        }

        try {
            ProtocolPackage pkg = new ProtocolPackage();
            pkg.initWithProto(proto);
            // A package that builds but fails valid() becomes a ProtocolException, so invalid
            // input never reaches later handlers.
            if (!pkg.valid()) {
                throw new ProtocolException("invalid package");
            }
            listOut.add(pkg);
        } catch (Exception e) {
            UMSLogger.errorWithTag(kTag, StringUtil.newBuilder("decode ").append(proto.getType()).append(" package initWithProto error").toString(), e);
            throw e;
        }
    }

    @Override public void encode(ChannelHandlerContext ctx, Object msg, List listOut) throws Exception {
        ProtocolPackage pkg = (ProtocolPackage)msg;
        if (UMSLogger.isDebugEnabled()) {
            UMSLogger.debugWithTag(kTag, StringUtil.newBuilder("encode package:").append(pkg.type).append(",remote:").append(ctx.channel().remoteAddress().toString()).toString());
        }

        try {
            listOut.add(pkg.toProto());
        } catch (Exception e) {
            UMSLogger.errorWithTag(kTag, StringUtil.newBuilder("encode ").append(pkg.type).append(" package toProto error").toString(), e);
            throw e;
        }
    }
}

package app.proto;

import com.google.protobuf.ProtocolMessageEnum;

/**
 * 支持转换为protobuffer类等标识
 *
 * @param <T> protobuffer 生成的枚举值类
 */
public interface ProtoEnumSupport<T extends ProtocolMessageEnum> {

    int getNumber();

    ProtocolMessageEnum toProto();
}

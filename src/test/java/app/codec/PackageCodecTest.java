/*
 * Round-trips protocol packages through one embedded Netty channel that holds the frame decoder,
 * the frame encoder and the package codec. roundTrip writes a package outbound, checks the header
 * of the encoded frame, then feeds that same frame back inbound and returns what comes out, so
 * each assertion compares a sent package with its decoded copy. The second test sends a header
 * whose declared length is oversized, followed by its body and then a valid frame. It checks that
 * the decoder discards the oversized frame and still decodes the frame that follows.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bean.core.packages.UMSPackageType;

import app.ContentType;
import app.model.FileChunk;
import app.model.Notice;
import app.model.ProtocolPackage;
import app.model.RequestMessage;
import app.model.ResponseMessage;
import app.sync.SyncChangeSet;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import org.junit.Test;

public class PackageCodecTest {

  private static EmbeddedChannel channel() {
    // Netty runs inbound data through the decoder and then the codec, and outbound data through
    // the codec and then the encoder, so one channel both encodes and decodes.
    return new EmbeddedChannel(new ProtoPackageDecoder(false), new ProtoPackageEncoder(), new PackageCodec());
  }

  /** Sends the package out as a frame and reads that frame back in. */
  private static ProtocolPackage roundTrip(ProtocolPackage sent) {
    EmbeddedChannel ch = channel();
    ch.writeOutbound(sent);
    ByteBuf frame = ch.readOutbound();
    // The frame is a 6-byte header, two single bytes and then a 4-byte length at offset 2,
    // followed by the body that length counts. Byte 0 must be 1. For a 100-byte body the frame is
    // 106 bytes long and the int reads 100.
    assertEquals(1, frame.getByte(0));
    assertEquals(frame.readableBytes() - 6, frame.getInt(2));
    ch.writeInbound(frame);
    return ch.readInbound();
  }

  @Test
  public void requestResponseAndNoticeRoundTrip() {
    ProtocolPackage request = new ProtocolPackage(new RequestMessage().fillSample());
    assertEquals(request, roundTrip(request));

    // The response is built from its type and then given a mock body, rather than wrapping a
    // message as the request does, so both constructors are covered.
    ProtocolPackage response = new ProtocolPackage(UMSPackageType.RESPONSE);
    response.body = new ResponseMessage().mock();
    assertEquals(response, roundTrip(response));

    Notice notice = new Notice().mockSyncChange();
    ProtocolPackage received = roundTrip(new ProtocolPackage(notice));
    Notice got = (Notice) received.body;
    assertEquals(UMSPackageType.NOTICE, received.type);
    assertTrue(got.body instanceof SyncChangeSet);
    // the received change set wraps its objects, so it is compared against the sent one
    assertTrue(got.equals(notice));

    RequestMessage upload = new RequestMessage().fillSample();
    // Setting the content type to BINARY and adding two file chunks sends the body down the binary
    // path. Only the number of FileChunk values that come back is checked, not whether they equal
    // the sent ones.
    upload.contentType = ContentType.BINARY;
    upload.body.put("a", new FileChunk().mockFile());
    upload.body.put("b", new FileChunk().mockFile());
    RequestMessage read = (RequestMessage) roundTrip(new ProtocolPackage(upload)).body;
    assertEquals(2, read.body.values().stream().filter(FileChunk.class::isInstance).count());
  }

  @Test
  public void oversizedFrameIsSkipped() {
    EmbeddedChannel ch = channel();
    ch.writeOutbound(new ProtocolPackage(new RequestMessage().fillSample()));
    ByteBuf good = ch.readOutbound();
    // 2 * 1024 * 1024 + 10 = 2,097,162 bytes, declared in a header with the same 1, 0 leading
    // bytes as a real frame and followed by only the first 100 body bytes.
    int len = 2 * 1024 * 1024 + 10;
    ByteBuf head = Unpooled.buffer().writeByte(1).writeByte(0).writeInt(len).writeZero(100);
    ch.writeInbound(head);
    assertNull(ch.readInbound());
    // The remaining len - 100 bytes complete the oversized body, and the good frame follows in the
    // same buffer. The decoder must skip exactly the declared length to land on the good frame's
    // header, which yields one REQUEST package and nothing more.
    ch.writeInbound(Unpooled.wrappedBuffer(Unpooled.buffer().writeZero(len - 100), good));
    ProtocolPackage pkg = ch.readInbound();
    assertEquals(UMSPackageType.REQUEST, pkg.type);
    assertNull(ch.readInbound());
  }
}

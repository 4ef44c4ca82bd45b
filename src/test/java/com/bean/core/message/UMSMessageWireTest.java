/*
 * Checks that a mock message with attachments goes from JSON to an object, then to protobuf bytes,
 * then back to an object, keeping each attachment body's concrete type and ending equal both as an
 * object and as JSON. A second check covers a file chunk whose size is above the int range
 * surviving a JSON round trip.
 */
package com.bean.core.message;

import static org.junit.Assert.assertEquals;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoMessage;

import app.attachment.Attachment;
import app.attachment.AudioBody;
import app.attachment.FileBody;
import app.attachment.LocationBody;
import app.model.FileChunk;
import org.junit.Test;

public class UMSMessageWireTest {

  @Test
  public void messageWithAttachmentsGoesJsonToProtoUnchanged() throws Exception {
    String json = new UMSMessage().mock().toJSONString();

    UMSMessage fromJson = new UMSMessage();
    fromJson.initWithJSON(UMSJSONObject.fromString(json));
    // The mock message carries five attachments. The first three are checked by position to come
    // back as file, audio and location bodies.
    assertEquals(5, fromJson.getAttachments().size());
    assertEquals(FileBody.class, ((Attachment) fromJson.getAttachments().get(0)).body.getClass());
    assertEquals(AudioBody.class, ((Attachment) fromJson.getAttachments().get(1)).body.getClass());
    assertEquals(LocationBody.class, ((Attachment) fromJson.getAttachments().get(2)).body.getClass());

    UMSMessage fromProto = new UMSMessage();
    // Serializing to bytes and parsing them back exercises the real protobuf wire format, not just
    // the proto object.
    fromProto.initWithProto(UMSProtoMessage.parseFrom(fromJson.toProto().toByteArray()));
    assertEquals(fromJson, fromProto);
    assertEquals(UMSJSONObject.fromString(json), fromProto.toJSONObject());
  }

  @Test
  public void fileChunkKeepsASizeOverTwoGigabytesThroughJson() {
    FileChunk chunk = new FileChunk().mockFile();
    // 3,000,000,000 is larger than Integer.MAX_VALUE (2,147,483,647), so the value only survives
    // if the size is written and read as a long.
    chunk.fileSize = 3_000_000_000L;
    FileChunk read = new FileChunk();
    read.initWithJSON(UMSJSONObject.fromString(chunk.toJSONString()));
    assertEquals(3_000_000_000L, read.fileSize);
  }
}

/*
 * Tests that a mock message survives the trip from JSON to object to protobuf bytes and back with
 * nothing lost. The object built from JSON is turned into proto bytes and parsed into a second
 * message. The two must be equal, and the second one's JSON must match the original text parsed as
 * JSON.
 */
package com.bean.core.message;

import static org.junit.Assert.assertEquals;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto.UMSProtoMessage;

import app.attachment.Attachment;
import app.attachment.AudioBody;
import app.attachment.FileBody;
import app.attachment.LocationBody;
import org.junit.Test;

public class UMSMessageWireTest {

  @Test
  public void messageWithAttachmentsGoesJsonToProtoUnchanged() throws Exception {
    String json = new UMSMessage().mock().toJSONString();

    UMSMessage fromJson = new UMSMessage();
    fromJson.initWithJSON(UMSJSONObject.fromString(json));
    // The mock carries five attachments; the first three must decode to file, audio and location
    // bodies, in that order.
    assertEquals(5, fromJson.getAttachments().size());
    assertEquals(FileBody.class, ((Attachment) fromJson.getAttachments().get(0)).body.getClass());
    assertEquals(AudioBody.class, ((Attachment) fromJson.getAttachments().get(1)).body.getClass());
    assertEquals(LocationBody.class, ((Attachment) fromJson.getAttachments().get(2)).body.getClass());

    UMSMessage fromProto = new UMSMessage();
    fromProto.initWithProto(UMSProtoMessage.parseFrom(fromJson.toProto().toByteArray()));
    assertEquals(fromJson, fromProto);
    // Comparing parsed objects rather than strings ignores key order and spacing.
    assertEquals(UMSJSONObject.fromString(json), fromProto.toJSONObject());
  }
}

/*
 * Tests that SyncObjectKey strings parse back to equal keys.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bean.core.message.UMSConvType;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;

import app.attachment.ConversationLabel;
import org.junit.Test;

public class SyncObjectKeyTest {

  @Test
  public void keyParsesBack() {
    SyncObjectKey key = SyncObjectKey.ofConversation(new ConversationLabel(UMSConvType.GROUP, "u1", SyncObjectType.GROUP.newObjectID()));
    assertEquals(key, SyncObjectKey.parse(key.toString()));
    // A leading slash is accepted and ignored.
    assertEquals(key, SyncObjectKey.parse("/" + key));
    // A conversation-list key parses as a Folder object in the CONV_LIST folder.
    SyncObjectKey list = SyncObjectKey.parse(SyncObjectKey.ofConvList("u1").toString());
    assertEquals(SyncFolderType.CONV_LIST, list.folderType);
    assertEquals(SyncObjectType.Folder, list.objectType);
    // A string of this shape is rejected with null rather than an exception.
    assertNull(SyncObjectKey.parse("1/a/b/1"));
  }
}

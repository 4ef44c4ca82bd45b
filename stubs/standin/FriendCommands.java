/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the friend
 * lists. An account's friends are the items of its CONTACT folder ("<CONTACT>/<uid>/<USER>"): one per friend, the
 * friend's user as object, attributes "state" (FriendStateEnums number) and "remark". A change there reaches the
 * client as a SYNC_CHANGE of that folder, upon which it reads the list again with pegasus_friend.list. */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.bean.core.sync.SyncOperation;
import com.bean.pagasus.core.FriendStateEnums;

import app.friend.model.FriendInfo;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;

public class FriendCommands {
    public static void register(CommandRegistry registry) {
        registry.add("pegasus_friend.list", FriendCommands::list);
    }

    /** The CONTACT folder of the account: its friends. */
    public static SyncObjectKey contacts(String uid) {
        return new SyncObjectKey(SyncFolderType.CONTACT, uid, SyncObjectType.USER);
    }

    /** Makes the two accounts friends of each other (state NORMAL, no remark); nothing changes for a friend already. */
    public static void makeFriends(StandInServer server, Account a, Account b) {
        addFriend(server, a, b);
        addFriend(server, b, a);
    }

    private static void addFriend(StandInServer server, Account owner, Account friend) {
        Folder folder = server.sync.folder(contacts(owner.id));
        SyncItem item = folder.item(friend.id);
        UMSJSONObject attributes = new UMSJSONObject("state", FriendStateEnums.NORMAL.getState());
        if (item == null) {
            folder.add(friend.id, attributes, server.sync.object(friend.id));
        } else if (item.isDelete()) {
            folder.change(SyncOperation.UN_DELETE_ITEM, friend.id, null, null);
            folder.updateItem(friend.id, attributes);
        }
    }

    /** {} -> FriendInfo[] {uid, nickName, avatar, account, state, remark} of the caller's friends. */
    static Object list(CommandRequest request) {
        Folder folder = request.server.sync.find(contacts(request.account.id));
        UMSJSONArray result = new UMSJSONArray();
        if (folder == null) {
            return result;
        }
        synchronized (request.server.sync) {
            for (SyncItem item : folder.tail(-1, false)) {
                Account friend = request.server.accounts.byId(item.objectId);
                if (item.isDelete() || friend == null) {
                    continue;
                }
                FriendInfo info = new FriendInfo();
                info.uid = friend.id;
                info.nickName = friend.profile.nickName;
                info.avatar = friend.profile.avatar;
                info.account = friend.profile.account;
                info.state = item.attributes.getValueAsInt("state", FriendStateEnums.NORMAL.getState());
                info.remark = item.attributes.getValueAsString("remark");
                result.add(info.toJSONObject());
            }
        }
        return result;
    }
}

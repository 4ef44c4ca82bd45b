package com.mirotix.android.wahoo.conversation;

import androidx.annotation.NonNull;

import app.attachment.ConversationLabel;
import app.sync.SyncFolderObject;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.sync.SyncOperation;
import com.mirotix.android.wahoo.ui.adapter.Sortable;

import app.common.CommonUtils;

import java.util.Objects;

public class Conversation implements Sortable<Conversation> {
    public int readIndex = -1;
    public int latestIndex = -1;
    public boolean isStick;
    public ConversationLabel convId;
    public String avatar;
    public boolean isPrivate;
    public String title;
    ///消息免打扰
    public boolean mute;

    public SyncOperation syncOperation;
    public MessageDesc messageDesc;
    public long updateTime;
    public UMSJSONObject attributes;

    public Conversation() {
    }

    public Conversation(ConversationLabel convId) {
        this();
        this.convId = convId;
    }

    public Conversation(Conversation other) {
        this.readIndex = other.getReadIndex();
        this.latestIndex = other.latestIndex;
        this.isStick = other.isStick;
        this.convId = other.convId;
        this.avatar = other.avatar;
        this.isPrivate = other.isPrivate;
        this.title = other.title;
        this.mute = other.mute;
        this.updateTime = other.updateTime;
        this.syncOperation = other.syncOperation;
        this.messageDesc = other.messageDesc;
    }

    public Conversation(SyncItem li) {
        if (li != null) {
            this.setAttributes(li.attributes);
            this.update(li.attributes);
            SyncObjectKey key = SyncObjectKey.parse(li.objectId);
            if (key != null) {
                this.convId = CommonUtils.toConversationLabel(key.itemKey);
            }
            SyncFolderObject fItem = (SyncFolderObject) li.object;
            if (fItem != null) {
                this.updateTime = fItem.timestamp;
            }
        }
    }

    public Conversation(UMSJSONObject object, SyncObjectKey key, SyncFolderObject folder) {
        update(object);
        if (key != null) {
            this.convId = CommonUtils.toConversationLabel(key.itemKey);
        }
        if (folder != null) {
            this.updateTime = folder.timestamp;
        }

    }

    public void update(UMSJSONObject object) {
        if (object != null) {
            if (object.has("read")) {
                this.readIndex = object.getValueAsInt("read", -1);
            }

            if (object.has("stick_on_top")) {
                this.isStick = object.getValueAsBoolean("stick_on_top");
            }

            if (object.has("push")) {
                this.setMute(!object.getValueAsBoolean("push", true));
            }

        }
    }

    public int getReadIndex() {
        return this.readIndex;
    }

    public Conversation setSyncOperation(SyncOperation operation) {
        this.syncOperation = operation;
        return this;
    }

    public Conversation setAttributes(UMSJSONObject attributes) {
        this.attributes = attributes;
        return this;
    }

    public void setMessageDesc(MessageDesc messageDesc) {
        if (messageDesc != null) {
            this.messageDesc = messageDesc;
            if (messageDesc.getItemID() > this.latestIndex) {
                this.latestIndex = messageDesc.getItemID();
            }

            if (messageDesc.updateTime > this.updateTime) {
                this.updateTime = messageDesc.updateTime;
            }

        }
    }

    public int getCount() {
        return Math.max(this.latestIndex - this.readIndex, 0);
    }

    public int getLatestIndex() {
        return this.latestIndex;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public ConversationLabel getConvID() {
        return this.convId;
    }

    public MessageDesc getMessageDesc() {
        return this.messageDesc;
    }

    public String getTitle() {
        return this.title;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public UMSJSONObject getAttributes() {
        return this.attributes == null ? UMSJSONObject.newObject() : this.attributes;
    }

    public SyncOperation getSyncOperation() {
        return this.syncOperation;
    }

    public void setLatestIndex(int latestIndex) {
        if (latestIndex > this.latestIndex) {
            this.latestIndex = latestIndex;
        }

    }

    public boolean isStick() {
        return this.isStick;
    }

    public void setStick(boolean stick) {
        this.isStick = stick;
    }

    public void setReadIndex(int readIndex) {
        if (readIndex > this.readIndex) {
            this.readIndex = readIndex;
        }

    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isPrivate() {
        return this.isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        this.isPrivate = aPrivate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isMute() {
        return this.mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Conversation)) {
            return false;
        } else {
            Conversation that = (Conversation) o;
            return Objects.equals(this.convId, that.convId);
        }
    }

    @Override
    public boolean areContentsTheSame(Conversation newItem) {
        if (!this.equals(newItem)) {
            return false;
        } else if (this.readIndex != newItem.readIndex) {
            return false;
        } else if (this.latestIndex != newItem.latestIndex) {
            return false;
        } else if (this.isStick != newItem.isStick) {
            return false;
        } else if (this.avatar != null ? !this.avatar.equals(newItem.avatar) : newItem.avatar != null) {
            return false;
        } else if (this.isPrivate != newItem.isPrivate) {
            return false;
        } else if (this.title != null ? !this.title.equals(newItem.title) : newItem.title != null) {
            return false;
        } else if (this.mute != newItem.mute) {
            return false;
        } else if (this.updateTime != newItem.updateTime) {
            return false;
        } else {
            MessageDesc messageDesc1 = this.messageDesc;
            MessageDesc messageDesc2 = newItem.messageDesc;
            return messageDesc1 != null ? messageDesc1.equals(messageDesc2) : messageDesc2 == null;
        }
    }

    @Override
    public int compareTo(@NonNull Conversation o) {
        if (this.equals(o)) {
            return 0;
        }
        int result = 0;
        if (this.isStick() != o.isStick()) {
            if (this.isStick()) {
                result = -1;
            } else {
                result = 1;
            }
        }
        if (result == 0 && o.updateTime != this.updateTime) {
            result = this.updateTime > o.updateTime ? -1 : 1;
        }
        return result;
    }

    public static class MessageDesc {
        public String msgID;
        public int itemID;
        public String desc;
        public String fromUID;
        public String fromName;
        public boolean isMention;
        public boolean isReplied;
        public UMSMessage.Status status;
        public UMSMessageType messageType;
        public boolean isDraft;
        public UMSJSONObject attributes;
        public SyncOperation syncOperation;
        public long updateTime;

        public MessageDesc(String msgID) {
            this.itemID = -1;
            this.updateTime = 0L;
            this.msgID = msgID;
        }

        public MessageDesc setSyncOperation(SyncOperation operation) {
            this.syncOperation = operation;
            return this;
        }

        public String getFromName() {
            return this.fromName;
        }

        public String getFromUID() {
            return this.fromUID;
        }

        public UMSMessageType getMessageType() {
            return this.messageType;
        }

        public boolean isMention() {
            return this.isMention;
        }

        public String getMsgID() {
            return this.msgID;
        }

        public String getDesc() {
            return this.desc;
        }

        public int getItemID() {
            return this.itemID;
        }

        public boolean isDraft() {
            return this.isDraft;
        }

        public boolean isReplied() {
            return this.isReplied;
        }

        public UMSMessage.Status getStatus() {
            return this.status;
        }

        public long getUpdateTime() {
            return this.updateTime;
        }

        public UMSJSONObject getAttributes() {
            return this.attributes == null ? UMSJSONObject.newObject() : this.attributes;
        }

        public SyncOperation getSyncOperation() {
            return this.syncOperation;
        }

        public void setMsgID(String msgID) {
            this.msgID = msgID;
        }

        public void setItemID(int itemID) {
            this.itemID = itemID;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public MessageDesc setDraft(boolean isDraft) {
            this.isDraft = isDraft;
            return this;
        }

        public MessageDesc setAttributes(UMSJSONObject attributes) {
            this.attributes = attributes;
            return this;
        }

        public void setIsReplied(boolean isReplied) {
            this.isReplied = isReplied;
        }

        public void setIsMention(boolean isMention) {
            this.isMention = isMention;
        }

        public void setStatus(UMSMessage.Status status) {
            this.status = status;
        }

        public void setMessageType(UMSMessageType messageType) {
            this.messageType = messageType;
        }

        public void setFromUID(String fromUID) {
            this.fromUID = fromUID;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (!(o instanceof MessageDesc)) {
                return false;
            } else {
                MessageDesc that = (MessageDesc) o;
                if (this.itemID != that.itemID) {
                    return false;
                } else if (this.isMention != that.isMention) {
                    return false;
                } else if (this.updateTime != that.updateTime) {
                    return false;
                } else if (this.isReplied != that.isReplied) {
                    return false;
                } else if (this.msgID != null ? !this.msgID.equals(that.msgID) : that.msgID != null) {
                    return false;
                } else if (this.status != that.status) {
                    return false;
                } else if (this.messageType != that.messageType) {
                    return false;
                } else if (this.fromUID != null ? !this.fromUID.equals(that.fromUID) : that.fromUID != null) {
                    return false;
                } else if (this.fromName != null ? !this.fromName.equals(that.fromName) : that.fromName != null) {
                    return false;
                } else {
                    return this.desc != null ? this.desc.equals(that.desc) : that.desc == null;
                }
            }
        }

        public int hashCode() {
            int result = this.msgID != null ? this.msgID.hashCode() : 0;
            result = 31 * result + this.itemID;
            result = 31 * result + (this.isMention ? 1 : 0);
            result = 31 * result + (this.status != null ? this.status.hashCode() : 0);
            result = 31 * result + (this.messageType != null ? this.messageType.hashCode() : 0);
            result = 31 * result + (this.fromUID != null ? this.fromUID.hashCode() : 0);
            result = 31 * result + (this.fromName != null ? this.fromName.hashCode() : 0);
            result = 31 * result + (this.desc != null ? this.desc.hashCode() : 0);
            result = 31 * result + (int) (this.updateTime ^ this.updateTime >>> 32);
            result = 31 * result + (this.isReplied ? 1 : 0);
            return result;
        }
    }
}

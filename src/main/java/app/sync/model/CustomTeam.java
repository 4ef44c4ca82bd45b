/*
 * Wraps a TeamObject together with a group email string. It converts the pair to and from a JSON
 * object with "team" and "groukEmail" keys, and to and from a UMSProtoCustomTeam message, passing
 * the nested team to TeamObject's own conversion methods. The sync overrides report no deletion,
 * zero timestamps and a null object type, and they take the object id from the wrapped team.
 */
package app.sync.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;
import app.sync.SyncObject;

/**
 * 自定义群组
 */
public class CustomTeam extends SyncObject {

    /**
     * May be null; getObjectID dereferences it and throws NullPointerException while it is unset.
     */
    public TeamObject team;

    /**
     * 群email
     */
    public String groukEmail;

    @Override
    public boolean isDelete() {
        return false;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public long getUpdateTime() {
        return 0;
    }

    @Override
    public String getObjectID() {
        return team.objectId;
    }

    @Override
    public SyncObjectType getObjectType() {
        return null;
    }

    @Override
    public void initWithJSON(UMSJSONObject object) {
        // A new TeamObject is built only when a nested "team" object exists; otherwise the current
        // team is left unchanged. groukEmail, by contrast, is always reassigned.
        UMSJSONObject to = object.getJSONObject("team");
        if (to != null) {
            team = new TeamObject();
            team.initWithJSON(to);
        }
        groukEmail = object.getValueAsString("groukEmail");
    }

    @Override
    public void initWithProto(GeneratedMessage message) {
        UMSCloudProto.UMSProtoCustomTeam conversation = (UMSCloudProto.UMSProtoCustomTeam) message;
        // Both fields are guarded by has-checks, so anything unset in the message keeps its
        // current value.
        if (conversation.hasTeam()) {
            UMSCloudProto.UMSProtoTeamObject to = conversation.getTeam();
            team = new TeamObject();
            team.initWithProto(to);
        }
        if (conversation.hasGroukEmail()) {
            groukEmail = conversation.getGroukEmail();
        }
    }

    @Override
    public UMSJSONObject toJSONObject() {
        UMSJSONObject fileObject = UMSJSONObject.newObject();
        if (team != null) {
            fileObject.append("team", team.toJSONObject());
        }
        fileObject.append("groukEmail", groukEmail);
        return fileObject;
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoCustomTeam.Builder uBuilder = UMSCloudProto.UMSProtoCustomTeam.newBuilder();
        if (team != null) {
            uBuilder.setTeam(team.toProto());
        }
        if (groukEmail != null) {
            uBuilder.setGroukEmail(groukEmail);
        }
        return uBuilder.build();
    }

    @Override
    public BaseModel mock() {
        return this.mockObject();
    }

    @Override
    public SyncObject mockObject() {
        TeamObject teamObject = new TeamObject();
        teamObject.fillMock();
        // Returns a new instance holding a mock team and a null email, and leaves this instance
        // untouched.
        return new CustomTeam(teamObject, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomTeam)) return false;

        CustomTeam that = (CustomTeam) o;

        if (team != null ? !team.equals(that.team) : that.team != null) return false;
        return !(groukEmail != null ? !groukEmail.equals(that.groukEmail) : that.groukEmail != null);

    }

    @Override
    public int hashCode() {
        // Combines the two fields with the multiplier 31, with null contributing 0; these are the
        // same two fields that equals compares.
        int result = team != null ? team.hashCode() : 0;
        result = 31 * result + (groukEmail != null ? groukEmail.hashCode() : 0);
        return result;
    }

    public CustomTeam() {
    }

    public CustomTeam(TeamObject team, String groukEmail) {
        this.team = team;
        this.groukEmail = groukEmail;
    }
}

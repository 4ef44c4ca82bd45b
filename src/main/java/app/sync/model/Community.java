/*
 * Holds one community record as public fields and converts it between three forms: a UMSJSONObject
 * keyed mostly in snake_case, a UMSProtoCommunityObject protobuf message, and a mock instance
 * filled with sample values. initWithJSON and toJSONObject use the same key names, so data written
 * by one can be read back by the other. initWithProto and toProto copy most fields only when they
 * are present or non-null, so absent fields stay null or keep earlier values. The SyncObject
 * overrides give the sync layer its identity, timestamps and deletion flag, and the object type is
 * always COMMUNITY.
 */
package app.sync.model;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;
import com.bean.proto.UMSCloudProto;
import com.google.protobuf.GeneratedMessage;

import app.model.BaseModel;
import app.sync.SyncObject;
import app.util.ObjectIdGenerator;

public class Community extends SyncObject {

    /**
     * Sync identifier, read from and written to the "objectID" key and returned by getObjectID.
     */
    public String objectId;            /**社区id*/
    public Integer type ;                /**类型*/
    public Integer category;            /**分类*/
    public String img;         /**社区头像*/
    public String blogo;         /**社区商标*/
    public String slogo;            /**社区小商标*/
    public String qrcode;            /**社区二维码*/
    public String name;         /**社区名称*/
    public String regionId;         /**所属地区*/
    public String idCard;        /**身份证号码*/
    public String personName;         /**个人姓名*/
    public String description;         /**社区描述*/
    /**
     * Boxed so that it can be null after parsing, but getCreateTime and toProto unbox it and throw
     * NullPointerException when it is null.
     */
    public Long createTime;                 /**社区创建时间*/
    /**
     * Follows the same null rule as createTime: getUpdateTime and toProto unbox it.
     */
    public Long updateTime;                 /**社区更新时间*/
    public Long followed;                /**粉丝数*/
    public String tags;         /**社区标签*/
    /**
     * isDelete treats null as not deleted, and toProto leaves it out when null.
     */
    public Boolean delete;                 /**是否被删除*/
    public Integer verify;            /**认证状态*/
    public String userid;         /**用户 ID*/
    public Boolean ban;                 /**是否禁用*/
    public String phone;        /**电话号码*/
    public String email;        /**电子邮件*/
    public String inviteCode;        /**邀请码*/
    public String businessLicense;         /**营业执照*/
    public String longitude;         /**经度*/
    public String latitude;         /**纬度*/
    /**
     * Starts as an empty object, so a proto without attributes still leaves a non-null value here;
     * initWithJSON replaces it with whatever getJSONObject returns for the key.
     */
    public UMSJSONObject attributes = UMSJSONObject.newObject();         /**社区属性*/
    /**
     * A shared zero-length array; it holds no elements, so it can be handed out without copying.
     */
    public static Community [] emptyArray= new Community[0];

    @Override
    public boolean isDelete() {
        // Boolean.TRUE.equals makes a null delete flag count as false instead of throwing.
        return Boolean.TRUE.equals(delete);
    }

    @Override
    public long getCreateTime() {
        // Auto-unboxes the Long field, so a Community whose createTime was never set throws
        // NullPointerException here.
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        // Unboxes updateTime under the same null rule as getCreateTime.
        return updateTime;
    }

    @Override
    public String getObjectID() {
        return objectId;
    }

    @Override
    public SyncObjectType getObjectType() {
        // A constant that does not depend on any field.
        return SyncObjectType.COMMUNITY;
    }


    @Override
    public void initWithJSON(UMSJSONObject object) {
        // Every field is assigned from its key, so no earlier value survives this call, even when
        // its key is missing from the input; keys are snake_case except "objectID".
        objectId      = object.getString("objectID");
        type          = object.getInt("type");
        category = object.getInt("category");
        img  = object.getString("img");
        blogo  = object.getValueAsString("blogo");
        slogo  = object.getString("slogo");
        qrcode  = object.getString("qrcode");
        name  = object.getValueAsString("name");
        regionId = object.getValueAsString("region_id");
        personName = object.getValueAsString("person_name");
        description  = object.getValueAsString("description");
        idCard  = object.getValueAsString("id_card");
        createTime = object.getLong("create_time");
        updateTime= object.getLong("update_time");
        followed = object.getLong("followed");
        tags = object.getValueAsString("tags");
        delete = object.getBoolean("delete");
        verify= object.getInt("verify");
        userid = object.getValueAsString("userid");
        ban = object.getBoolean("ban");
        phone =object.getValueAsString("phone");
        email= object.getValueAsString("email");
        inviteCode=object.getValueAsString("invite_code");
        businessLicense=object.getValueAsString("business_license");
        longitude=object.getValueAsString("longitude");
        latitude=object.getValueAsString("latitude");
        // Replaces the default empty attributes object with the nested object found under the key.
        attributes   = object.getJSONObject("attributes");
    }

    @Override
    public void initWithProto(GeneratedMessage message) {
        // The cast throws ClassCastException for any other message type.
        UMSCloudProto.UMSProtoCommunityObject coum = (UMSCloudProto.UMSProtoCommunityObject) message;
        // objectID, createTime and updateTime are copied unconditionally. Every other field is
        // copied only when its has-method reports it set, so unset fields keep their current
        // values, for example null on a fresh instance or the default empty attributes.
        objectId=coum .getObjectID();
        if(coum .hasType())
            type=coum .getType();
        if(coum .hasCategory())
            category=coum .getCategory();
        if(coum .hasImg())
            img=coum .getImg();
        if(coum .hasBlogo())
            blogo=coum .getBlogo();
        if(coum .hasSlogo())
            slogo=coum .getSlogo();
        if(coum .hasQrcode())
            qrcode=coum .getQrcode();
        if(coum .hasName())
            name=coum .getName();
        if(coum .hasRegionId())
            regionId=coum .getRegionId();
        if(coum .hasPersonName())
            personName=coum .getPersonName();
        if(coum .hasDescription())
            description=coum .getDescription();
        if(coum .hasIdCard())
            idCard=coum .getIdCard();
        createTime=coum .getCreateTime();
        updateTime=coum .getUpdateTime();
        if(coum .hasFollowed())
            followed=coum .getFollowed();
        if(coum .hasTags())
            tags=coum .getTags();
        if(coum .hasDelete())
            delete=coum .getDelete();
        if(coum .hasVerify())
            verify=coum .getVerify();
        if(coum.hasUserid())
            userid=coum .getUserid();
        if(coum .hasBan())
            ban=coum .getBan();
        if(coum .hasPhone())
            phone=coum .getPhone();
        if(coum .hasEmail())
            email=coum .getEmail();
        if(coum .hasInviteCode())
            inviteCode=coum .getInviteCode();
        if(coum .hasBusinessLicense())
            businessLicense=coum .getBusinessLicense();
        if(coum .hasLongitude())
            longitude=coum .getLongitude();
        if(coum .hasLatitude())
            latitude=coum .getLatitude();
        if(coum .hasAttributes())
        {
            // Attributes travel in the proto as a JSON string and are parsed back into an object
            // here.
            attributes   = new UMSJSONObject(coum .getAttributes());
        }
    }

    @Override
    public UMSJSONObject toJSONObject() {
        // Passes every field, null or not, to append under the same keys that initWithJSON reads,
        // so the result can be fed back into initWithJSON.
        return UMSJSONObject.newObject()
                .append("objectID", objectId)
                .append("type", type)
                .append("category", category)
                .append("img",img)
                .append("blogo",blogo)
                .append("slogo",slogo)
                .append("qrcode",qrcode)
                .append("name",name)
                .append("region_id", regionId)
                .append("person_name", personName)
                .append("description",description)
                .append("id_card", idCard)
                .append("create_time",createTime)
                .append("update_time",updateTime)
                .append("followed",followed)
                .append("tags",tags)
                .append("delete", delete)
                .append("verify", verify)
                .append("userid",userid)
                .append("ban", ban)
                .append("phone", phone)
                .append("email", email)
                .append("invite_code", inviteCode)
                .append("business_license", businessLicense)
                .append("longitude", longitude)
                .append("latitude", latitude)
                .append("attributes", attributes);
    }

    @Override
    public GeneratedMessage toProto() {
        UMSCloudProto.UMSProtoCommunityObject.Builder uBuilder = UMSCloudProto.UMSProtoCommunityObject.newBuilder();
        // objectId, createTime and updateTime are set without a null check. Protobuf setters
        // reject null and unboxing a null Long throws, so these three must be set before toProto
        // is called.
        uBuilder .setObjectID(objectId);
        if(type!=null)
            uBuilder .setType(type);
        if(category!=null)
            uBuilder .setCategory(category);
        if(img!=null)
            uBuilder .setImg(img);
        if(blogo!=null)
            uBuilder .setBlogo(blogo);
        if(slogo!=null)
            uBuilder .setSlogo(slogo);
        if(qrcode!=null)
            uBuilder .setQrcode(qrcode);
        if(name!=null)
            uBuilder .setName(name);
        if(regionId!=null)
            uBuilder .setRegionId(regionId);
        if(personName!=null)
            uBuilder .setPersonName(personName);
        if(description!=null)
            uBuilder .setDescription(description);
        if(idCard!=null)
            uBuilder .setIdCard(idCard);
        uBuilder .setCreateTime(createTime);
        uBuilder .setUpdateTime(updateTime);
        if(followed!=null)
            uBuilder .setFollowed(followed);
        if(tags!=null)
            uBuilder .setTags(tags);
        if(delete!=null)
            uBuilder .setDelete(delete);
        if(verify!=null)
            uBuilder .setVerify(verify);
        if(userid!=null)
            uBuilder .setUserid(userid);
        if(ban!=null)
            uBuilder .setBan(ban);
        if(phone!=null)
            uBuilder .setPhone(phone);
        if(email!=null)
            uBuilder .setEmail(email);
        if(inviteCode!=null)
            uBuilder .setInviteCode(inviteCode);
        if(businessLicense!=null)
            uBuilder .setBusinessLicense(businessLicense);
        if(longitude!=null)
            uBuilder .setLongitude(longitude);
        if(latitude!=null)
            uBuilder .setLatitude(latitude);
        // An empty attributes object is left out just like a null one; initWithProto on the
        // receiving side then keeps that instance's own attributes value.
        if(attributes!=null&&!attributes.isEmpty())
            uBuilder .setAttributes(attributes.toJSONString());
        return  uBuilder .build();
    }

    @Override
    public BaseModel mock() {
        // Fills this instance in place and returns it, instead of creating a new one.
        this.fillMockData();
        return this;
    }

    @Override
    public SyncObject mockObject() {
        // Same in-place fill as mock, returned as a SyncObject.
        this.fillMockData();
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes only objectId, giving 0 when it is null, so instances with the same objectId
        // share a hash.
        return objectId != null ? objectId.hashCode() : 0;

    }

    @Override
    public String toString() {
        // Labels the output UMSCommunity and uses the snake_case JSON key names for multi-word
        // fields.
        return "UMSCommunity{" +
                "objectID='" + objectId + '\'' +
                ", img='" + img + '\'' +
                ", type=" + type +
                ", category=" + category +
                ", blogo='" + blogo + '\'' +
                ", slogo='" + slogo + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", name='" + name + '\'' +
                ", region_id='" + regionId + '\'' +
                ", id_card='" + idCard + '\'' +
                ", person_name='" + personName + '\'' +
                ", description='" + description + '\'' +
                ", create_time=" + createTime +
                ", update_time=" + updateTime +
                ", followed=" + followed +
                ", tags='" + tags + '\'' +
                ", delete=" + delete +
                ", verify=" + verify +
                ", userid='" + userid + '\'' +
                ", ban=" + ban +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", invite_code='" + inviteCode + '\'' +
                ", business_license='" + businessLicense + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", attributes=" + attributes +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares field by field, where a null field matches only a null field; the first
        // mismatch returns false.
        if (this == o) return true;
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof Community)) return false;

        Community uObject = (Community) o;

        if (type != null ? !type.equals(uObject.type) : uObject.type != null) return false;
        if (category != null ? !category.equals(uObject.category) : uObject.category != null) return false;

        if (img != null ? !img.equals(uObject.img) : uObject.img != null) return false;
        if (blogo != null ? !blogo.equals(uObject.blogo) : uObject.blogo != null) return false;
        if (slogo != null ? !slogo.equals(uObject.slogo) : uObject.slogo != null) return false;
        if (qrcode != null ? !qrcode.equals(uObject.qrcode) : uObject.qrcode != null) return false;
        if (name != null ? !name.equals(uObject.name) : uObject.name != null) return false;
        if (regionId != null ? !regionId.equals(uObject.regionId) : uObject.regionId != null) return false;
        if (idCard != null ? !idCard.equals(uObject.idCard) : uObject.idCard != null) return false;
        if (personName != null ? !personName.equals(uObject.personName) : uObject.personName != null) return false;
        if (description != null ? !description.equals(uObject.description) : uObject.description != null) return false;
        if (createTime != null ? !createTime.equals(uObject.createTime) : uObject.createTime != null) return false;
        if (updateTime != null ? !updateTime.equals(uObject.updateTime) : uObject.updateTime != null) return false;
        if (followed != null ? !followed.equals(uObject.followed) : uObject.followed != null) return false;
        if (tags != null ? !tags.equals(uObject.tags) : uObject.tags != null) return false;
        if (delete != null ? !delete.equals(uObject.delete) : uObject.delete != null) return false;
        if (verify != null ? !verify.equals(uObject.verify) : uObject.verify != null) return false;
        if (userid != null ? !userid.equals(uObject.userid) : uObject.userid != null) return false;
        if (ban != null ? !ban.equals(uObject.ban) : uObject.ban != null) return false;
        if (phone != null ? !phone.equals(uObject.phone) : uObject.phone != null) return false;
        if (email != null ? !email.equals(uObject.email) : uObject.email != null) return false;
        if (inviteCode != null ? !inviteCode.equals(uObject.inviteCode) : uObject.inviteCode != null) return false;
        if (businessLicense != null ? !businessLicense.equals(uObject.businessLicense) : uObject.businessLicense != null) return false;
        if (longitude != null ? !longitude.equals(uObject.longitude) : uObject.longitude != null) return false;
        if (latitude != null ? !latitude.equals(uObject.latitude) : uObject.latitude != null) return false;
        // The double negation returns true only when attributes match, under the same null rule as
        // the fields above, using UMSJSONObject.equals.
        return !(attributes != null ? !attributes.equals(uObject.attributes) : uObject.attributes != null);

    }

    public Community fillMockData() {
        // Overwrites every field with fixed sample data. The three image paths are built from the
        // fresh id, so each call gives distinct paths: id X gives "/avatar/u/X".
        objectId = ObjectIdGenerator.newCommunityId();
        type     = 1;
        category = 1;
        img      = "/avatar/u/"+objectId;
        blogo    ="/avatar/u/"+objectId;
        slogo    ="/avatar/u/"+objectId;
        qrcode   = "http://qr.com";
        name     = "张明";
        regionId = "1";
        idCard   = "192882299039819102";
        personName    = "李华";
        description   ="张明北京社区";
        // Two separate clock reads, so createTime and updateTime can differ by a millisecond.
        createTime    = System.currentTimeMillis();
        updateTime    = System.currentTimeMillis();
        followed      =44L;
        tags          ="官方";
        delete        = false;
        verify        =1;
        userid        ="h32";
        ban           =false;
        phone         ="12000000001";
        email         ="h32@mail.example";
        inviteCode    ="sdujADaru";
        businessLicense="asdf";
        longitude     ="12.11";
        latitude      ="12.11";
        // Attributes come from UMSJSONObject.mock rather than the empty default.
        attributes = UMSJSONObject.mock();
        return this;
    }
}

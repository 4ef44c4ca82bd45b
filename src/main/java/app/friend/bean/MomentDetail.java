/*
 * Combines a moment, its author's profile and the like, review and tag arrays into one message.
 * initWithJSON hands the nested "pegasusMoment" and "pegasusUserVo" objects to Moment and
 * UserProfile to parse, and toJSONObject has them serialise themselves under the same keys.
 * initWithJSON never fills the visible-like and visible-review arrays; when these are null, their
 * getters return an empty array instead.
 */
package app.friend.bean;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;

import java.util.Collections;

import app.model.JsonMessage;
import app.model2.Moment;

public class MomentDetail implements JsonMessage {

    public Moment moment;

    public UserProfile user;

    public UMSJSONArray likeList;

    public UMSJSONArray reviewList;

    public UMSJSONArray tags;

    public UMSJSONArray visibleLikes;

    public UMSJSONArray visibleReviews;
    public UMSJSONArray getVisibleLikes() {
        // When the field is null, a new empty array is made on each call and is not stored, so
        // items added to it are lost.
        return visibleLikes==null? UMSJSONArray.newArray():visibleLikes;
    }

    public Moment getMoment() {
        return moment;
    }
    public UMSJSONArray getVisibleReviews() {
        return visibleReviews==null? UMSJSONArray.newArray():visibleReviews;
    }
    @Override
    public void initWithJSON(UMSJSONObject layerItem) {
        // Both nested objects are parsed into locals before any field is assigned, so an exception
        // from either parse leaves this instance unchanged.
        Moment moment= new Moment();
        moment.initWithJSON(layerItem.getJSONObject("pegasusMoment"));
        UserProfile userProfile = new UserProfile();
        userProfile.initWithJSON(layerItem.getJSONObject("pegasusUserVo"));

        this.reviewList = layerItem.getJSONArray("reviewVoList");
        this.likeList = layerItem.getJSONArray("likeVoList");
        this.user = userProfile;
        this.moment = moment;
        this.tags = layerItem.getJSONArray("pegasusTags");
    }

    @Override
    public UMSJSONObject toJSONObject() {
        // Missing lists are written as empty lists; the visible lists are not serialised.
        return UMSJSONObject.newObject().append("pegasusMoment",moment.toJSONObject())
                .append("pegasusUserVo",user.toJSONObject())
                .append("likeVoList",likeList==null? Collections.emptyList():likeList)
                .append("reviewVoList",reviewList==null? Collections.emptyList():reviewList)
                .append("pegasusTags",tags==null? Collections.emptyList():tags);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }
}

/*
 * Gathers everything needed to publish a moment: text content, photo paths or a video path, tags
 * as a UMSJSONArray, a view type, a location and a moment type. No constructor is declared, so
 * every field starts null and is filled through setters. All setters except setTgas return this.
 */
package com.mirotix.android.wahoo.event;

import com.bean.core.json.UMSJSONArray;
import com.bean.pagasus.core.MomentTypeEnums;
import com.bean.pagasus.core.MomentViewTypeEnums;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;

import java.util.Arrays;
import java.util.List;

public class MomentPubEvent {

    public String videoPath;
    /**
     * Stored by reference exactly as passed to setPhotos.
     */
    public List<String> photos;
    public UMSJSONArray tags;
    public String content;
    public MomentViewTypeEnums viewType;
    public Poi mlocation;
    public MomentTypeEnums momentTypeEnums;

    public String getContent() {
        return content;
    }

    public Poi getMlocation() {
        return mlocation;
    }

    public MomentTypeEnums getMomentTypeEnums() {
        return momentTypeEnums;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public UMSJSONArray getTags() {
        return tags;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public MomentViewTypeEnums getViewType() {
        return viewType;
    }

    public MomentPubEvent setContent(String content) {
        this.content = content;
        return this;
    }

    public MomentPubEvent setMlocation(Poi mlocation) {
        this.mlocation = mlocation;
        return this;
    }

    public MomentPubEvent setMomentTypeEnums(MomentTypeEnums momentTypeEnums) {
        this.momentTypeEnums = momentTypeEnums;
        return this;
    }

    public MomentPubEvent setPhotos(List<String> photos) {
        this.photos = photos;
        return this;
    }

    public MomentPubEvent setTags(UMSJSONArray tags) {
        this.tags = tags;
        return this;
    }

    /**
     * Converts a string array into tags. A null array sets tags to null; otherwise a new
     * UMSJSONArray from newArray is filled through addAll with the strings in array order, so
     * {"a","b"} becomes a two-element array. Unlike setTags it returns void, so it cannot be
     * chained.
     */
    public void setTgas(String[] asStringArray){
        if (asStringArray == null){
            tags = null;
        }else {
            UMSJSONArray jsonArray = UMSJSONArray.newArray();
            jsonArray.addAll(Arrays.asList(asStringArray));
            tags = jsonArray;
        }
    }

    public MomentPubEvent setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public MomentPubEvent setViewType(MomentViewTypeEnums viewType) {
        this.viewType = viewType;
        return this;
    }
}

/*
 * Describes one released app build and maps it to and from a UMSJSONObject; TABLE_NAME gives a
 * table name for these records. Getters and fluent setters expose the fields. The copy constructor
 * fills a new instance through the getters. toJSONObject writes the two enums as numbers, putting
 * null for either one when it is unset.
 */
package app.model2;

import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.AppTypeEnums;
import com.bean.pagasus.core.StatusEnums;

import app.model.JsonMessage;

public class AppVersion implements JsonMessage {
    public static final String TABLE_NAME = "tb_app_version";

    public String id;

    /**
     * app平台类型
     */
    public AppTypeEnums appType;

    /**
     * 安装包下载地址
     */
    public String sdkUrl;

    /**
     * 版本摘要描述
     */
    public String outline;

    /**
     * 版本发布日志
     */
    public String releaseLog;

    /**
     * 版本号
     */
    public String version;

    /**
     * 发版内部构建版本号
     */
    public Integer buildNum;

    /**
     * 是否强制更新
     */
    public StatusEnums forced;

    public Long createTime;

    public AppTypeEnums getAppType() {
        return appType;
    }

    public Integer getBuildNum() {
        return buildNum;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public StatusEnums getForced() {
        return forced;
    }

    public String getId() {
        return id;
    }

    public String getOutline() {
        return outline;
    }

    public String getReleaseLog() {
        return releaseLog;
    }

    public String getSdkUrl() {
        return sdkUrl;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public void initWithJSON(UMSJSONObject layerItem) {
        this.id = layerItem.getString("id");
        // appType and forced fall back to 0 before valueOf maps them, buildNum falls back to 0 and
        // is boxed into the Integer field, and createTime falls back to 0L.
        appType = AppTypeEnums.valueOf(layerItem.getValueAsInt("appType",0));
        sdkUrl = layerItem.getValueAsString("sdkUrl");
        outline = layerItem.getValueAsString("outline");
        releaseLog = layerItem.getValueAsString("releaseLog");
        version = layerItem.getValueAsString("version");
        buildNum = layerItem.getValueAsInt("buildNum",0);
        forced = StatusEnums.valueOf(layerItem.getValueAsInt("forced",0));
        createTime = layerItem.getValueAsLong("createTime",0L);

    }

    /**
     * Each setter returns this, for example new
     * AppVersion().setVersion(v).setBuildNum(n).setForced(f).
     */
    public AppVersion setAppType(AppTypeEnums appType) {
        this.appType = appType;
        return this;
    }

    public AppVersion setBuildNum(Integer buildNum) {
        this.buildNum = buildNum;
        return this;
    }

    public AppVersion setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public AppVersion setForced(StatusEnums forced) {
        this.forced = forced;
        return this;
    }

    public AppVersion setId(String id) {
        this.id = id;
        return this;
    }

    public AppVersion setOutline(String outline) {
        this.outline = outline;
        return this;
    }

    public AppVersion setReleaseLog(String releaseLog) {
        this.releaseLog = releaseLog;
        return this;
    }

    public AppVersion setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
        return this;
    }

    public AppVersion setVersion(String version) {
        this.version = version;
        return this;
    }

    @Override
    public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject()
                .append("id",id)
                .append("appType",appType==null?null:appType.getType())
                .append("sdkUrl",sdkUrl)
                .append("outline",outline)
                .append("releaseLog",releaseLog)
                .append("version",version)
                .append("buildNum",buildNum)
                .append("forced",forced==null?null:forced.getNumber())
                .append("createTime",createTime);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toJSONString();
    }

    /**
     * Leaves every field null, since each one is a reference type.
     */
    public AppVersion() {
    }

    /**
     * bean must be non-null. Each copied field is a String, an enum constant or a boxed number,
     * all of them immutable, so the copy and its source share no changeable state.
     */
    public AppVersion(AppVersion bean){
        this.id = bean.getId();
        this.appType = bean.getAppType();
        this.sdkUrl = bean.getSdkUrl();
        this.outline = bean.getOutline();
        this.releaseLog = bean.getReleaseLog();
        this.version = bean.getVersion();
        this.buildNum = bean.getBuildNum();
        this.forced = bean.getForced();
        this.createTime = bean.getCreateTime();
    }
}

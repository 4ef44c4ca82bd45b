/*
 * Exposes an AppVersion through update-check getters. isForce is true only when getForced equals
 * StatusEnums.ENABLE, and build, summary and url come from getBuildNum, getReleaseLog and
 * getSdkUrl.
 */
package com.mirotix.android.wahoo.bean;

import com.bean.pagasus.core.StatusEnums;

import app.model2.AppVersion;

public class Version extends AppVersion {

    public Version(AppVersion appVersion) {
        super(appVersion);
    }

    /**
     * The getters below read none of these declared fields; each one goes to the superclass.
     */
    public String version;
    public String summary;
    public int build;
    public String url;
    public boolean force;

    // 是否强制更新
    public boolean isForce() {
        return super.getForced() == StatusEnums.ENABLE;
    }

    public int getBuild() {
        return super.getBuildNum();
    }

    public String getSummary() {
        return super.getReleaseLog();
    }

    public String getUrl() {
        return super.getSdkUrl();
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

}

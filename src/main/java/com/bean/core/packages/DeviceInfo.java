/*
 * Holds a client device's description (OS, model, versions, identifier, language, time zone) and
 * converts it to and from the protobuf device message and a JSON object. Both init paths copy the
 * string fields first and then derive deviceType from deviceOS and deviceModel through
 * DeviceType.parse. The type is therefore never read from the input, and neither toProto nor
 * toJSONObject writes it out. populateMock fills test values, and equals and hashCode cover the
 * same eight fields, deviceType included.
 */
package com.bean.core.packages;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;

import app.model.BaseModel;
import app.util.AppDefaults;
import app.util.AppStringUtils;
import app.log.UMSLogger;

import java.util.TimeZone;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

public class DeviceInfo extends BaseModel<UMSCloudProto.UMSProtoDeviceInfo>{
  public String sdkVersion;
  public String deviceOS;
  public String deviceModel;
  public String clientVersion;
  public String udid;
  /**
   * Derived rather than stored: every init recomputes it from deviceOS and deviceModel, so a value
   * set directly does not survive a proto or JSON round trip.
   */
  public DeviceType deviceType;
  public String language;
  public String timezone;

  public DeviceInfo() {
  }

  public DeviceInfo(UMSCloudProto.UMSProtoDeviceInfo deviceInfo) {
    initWithProto(deviceInfo);
  }

  public DeviceInfo(UMSJSONObject jsonObject) {
    initWithJSON(jsonObject);
  }

  @Override
  public void initWithProto(UMSCloudProto.UMSProtoDeviceInfo deviceInfo) {
    // Each absent proto field becomes null rather than the proto default, which keeps null checks
    // consistent with the JSON path.
    this.udid = deviceInfo.hasUdid() ? deviceInfo.getUdid() : null;
    this.clientVersion = deviceInfo.hasClientVersion() ? deviceInfo.getClientVersion() : null;
    this.deviceModel = deviceInfo.hasDeviceModel() ? deviceInfo.getDeviceModel() : null;
    this.deviceOS = deviceInfo.hasDeviceOS() ? deviceInfo.getDeviceOS() : null;
    this.sdkVersion = deviceInfo.hasSdkVersion() ? deviceInfo.getSdkVersion() : null;
    // Must run after deviceOS and deviceModel are assigned above; if either is still null, parse
    // logs a warning and yields unknown.
    this.deviceType = DeviceType.parse(deviceOS, deviceModel);
    this.language = deviceInfo.hasLanguage() ? deviceInfo.getLanguage() : null;
    this.timezone = deviceInfo.hasTimezone() ? deviceInfo.getTimezone() : null;
  }

  /**
   * Overwrites OS, model, type, udid, language and time zone but leaves sdkVersion and
   * clientVersion as they were; returns this so it can be chained.
   */
  public DeviceInfo populateMock() {
    this.deviceOS = "mock_os";
    this.deviceModel = "mock";
    // With "mock_os" and "mock", no model prefix matches, so parse reaches the deviceOS "mock"
    // check and returns mock.
    this.deviceType = DeviceType.parse("mock_os", "mock");
    // A random 10-character alphanumeric id keeps separate mock devices from comparing equal.
    this.udid = RandomStringUtils.randomAlphanumeric(10);
    this.language = AppDefaults.DEFAULT_LOCALE.getLanguage();
    this.timezone = TimeZone.getDefault().getID();
    return this;
  }

  @Override
  public UMSCloudProto.UMSProtoDeviceInfo toProto() {
    UMSCloudProto.UMSProtoDeviceInfo.Builder builder = UMSCloudProto.UMSProtoDeviceInfo.newBuilder();
    // Null or empty strings are skipped, so those proto fields stay unset and initWithProto reads
    // them back as null.
    if (StringUtils.isNotEmpty(udid)) {
      builder.setUdid(udid);
    }
    if (StringUtils.isNotEmpty(deviceOS)) {
      builder.setDeviceOS(deviceOS);
    }
    if (StringUtils.isNotEmpty(deviceModel)) {
      builder.setDeviceModel(deviceModel);
    }
    if (StringUtils.isNotEmpty(sdkVersion)) {
      builder.setSdkVersion(sdkVersion);
    }
    if (StringUtils.isNotEmpty(clientVersion)) {
      builder.setClientVersion(clientVersion);
    }
    // Language and time zone go through AppStringUtils.isNotBlank instead of the empty check used
    // for the fields above.
    if (AppStringUtils.isNotBlank(language)) {
      builder.setLanguage(language);
    }
    if (AppStringUtils.isNotBlank(timezone)) {
      builder.setTimezone(timezone);
    }
    return builder.build();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DeviceInfo)) {
      return false;
    }

    DeviceInfo that = (DeviceInfo) o;

    if (sdkVersion != null ? !sdkVersion.equals(that.sdkVersion) : that.sdkVersion != null) {
      return false;
    }
    if (deviceOS != null ? !deviceOS.equals(that.deviceOS) : that.deviceOS != null) {
      return false;
    }
    if (deviceModel != null ? !deviceModel.equals(that.deviceModel) : that.deviceModel != null) {
      return false;
    }
    if (clientVersion != null ? !clientVersion.equals(that.clientVersion)
        : that.clientVersion != null) {
      return false;
    }
    if (udid != null ? !udid.equals(that.udid) : that.udid != null) {
      return false;
    }
    // Enum identity comparison; because deviceType is derived from OS and model, it normally
    // agrees whenever those two fields are equal.
    if (deviceType != that.deviceType) {
      return false;
    }
    if (language != null ? !language.equals(that.language) : that.language != null) {
      return false;
    }
    return timezone != null ? timezone.equals(that.timezone) : that.timezone == null;
  }

  @Override
  public int hashCode() {
    // Folds the same fields that equals compares, using the 31 multiplier and counting null as 0,
    // so equal objects hash alike.
    int result = sdkVersion != null ? sdkVersion.hashCode() : 0;
    result = 31 * result + (deviceOS != null ? deviceOS.hashCode() : 0);
    result = 31 * result + (deviceModel != null ? deviceModel.hashCode() : 0);
    result = 31 * result + (clientVersion != null ? clientVersion.hashCode() : 0);
    result = 31 * result + (udid != null ? udid.hashCode() : 0);
    result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
    result = 31 * result + (language != null ? language.hashCode() : 0);
    result = 31 * result + (timezone != null ? timezone.hashCode() : 0);
    return result;
  }

  @Override
  public void initWithJSON(UMSJSONObject jsonObject) {
    udid = jsonObject.getValueAsString("udid");
    clientVersion = jsonObject.getValueAsString("clientVersion");
    deviceModel = jsonObject.getValueAsString("deviceModel");
    deviceOS = jsonObject.getValueAsString("deviceOS");
    // Placed after deviceOS and deviceModel are read so that parse sees the new values rather than
    // stale ones.
    deviceType = DeviceType.parse(deviceOS, deviceModel);
    sdkVersion = jsonObject.getValueAsString("sdkVersion");
    language = jsonObject.getValueAsString("language");
    timezone = jsonObject.getValueAsString("timezone");
  }

  @Override public BaseModel mock() {
    return populateMock();
  }

  /**
   * Uses the same keys that initWithJSON reads; deviceType is left out because it is rebuilt on
   * read.
   */
  @Override
  public UMSJSONObject toJSONObject() {
    UMSJSONObject jsonObject = new UMSJSONObject();
    jsonObject.append("udid", udid);
    jsonObject.append("clientVersion", clientVersion);
    jsonObject.append("deviceModel", deviceModel);
    jsonObject.append("deviceOS", deviceOS);
    jsonObject.append("sdkVersion", sdkVersion);
    jsonObject.append("language", language);
    jsonObject.append("timezone", timezone);
    return jsonObject;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("DeviceInfo{");
    sb.append("sdkVersion='").append(sdkVersion).append('\'');
    sb.append(", deviceOS='").append(deviceOS).append('\'');
    sb.append(", deviceModel='").append(deviceModel).append('\'');
    sb.append(", clientVersion='").append(clientVersion).append('\'');
    sb.append(", udid='").append(udid).append('\'');
    sb.append(", deviceType=").append(deviceType);
    sb.append(", language='").append(language).append('\'');
    sb.append(", timezone='").append(timezone).append('\'');
    sb.append('}');
    return sb.toString();
  }

  /**
   * value is the code matched by parse(int); every constant passes true for multi.
   */
  public static enum DeviceType {
    unknown(0, true), phone(1, true), pad(2, true), web(3, true), desktop(4, true), smart(5, true), email(6, true), webhook(7, true), mock(98, true), server(99, true);

    public int value;
    public boolean multi;

    DeviceType(int v, boolean m) {
      this.value = v;
      this.multi = m;
    }

    /**
     * Prefix checks run in this order, and the first match wins. A deviceOS of "ios_" or
     * "android_" gives phone before the model is examined, so OS "ios_17" with model "web_x" is
     * phone. Next come the model prefixes webhook, email, web_ and desktop_, then the OS prefixes
     * server and mock. Anything else logs a warning and returns unknown.
     */
    public static DeviceType parse(String deviceOS, String deviceModel) {
      // Only null is caught here; empty strings match no prefix and reach the final warning and
      // unknown.
      if (deviceOS == null || deviceModel == null) {
        UMSLogger
            .warnWithTag(DeviceInfo.class.getSimpleName(), "unknown device type, deviceOS and deviceModel is empty.");
        return unknown;
      }

      if (deviceOS.startsWith("ios_")) {
        return phone;
      }
      if (deviceOS.startsWith("android_")) {
        return phone;
      }
      if (deviceModel.startsWith("webhook")) {
        return webhook;
      }
      if (deviceModel.startsWith("email")) {
        return email;
      }
      if (deviceModel.startsWith("web_")) {
        return web;
      }
      if (deviceModel.startsWith("desktop_")) {
        return desktop;
      }
      if (deviceOS.startsWith("server")) {
        return server;
      }
      if (deviceOS.startsWith("mock")) {
        return mock;
      }

      UMSLogger
          .warnWithTag(DeviceInfo.class.getSimpleName(), "unknown device type: " + deviceOS + " " + deviceModel);
      return unknown;
    }

    public int getValue() {
      return value;
    }

    public boolean isSupportedMulti() {
      return multi;
    }

    /**
     * A linear scan over the codes; unlike the other parse overloads, it returns null rather than
     * unknown for an unmatched code such as 50.
     */
    public static DeviceType parse(int value) {
      for (DeviceType type : DeviceType.values()) {
        if (type.value == value) {
          return type;
        }
      }
      return null;
    }

    /**
     * Lowercases before matching constant names, so "PHONE" gives phone; a null or unmatched name
     * makes valueOf throw, and that exception is mapped to unknown.
     */
    public static DeviceType parse(String name) {
      try {
        return valueOf(name.toLowerCase());
      }
      catch (Exception e) {
        return unknown;
      }
    }
  }
}

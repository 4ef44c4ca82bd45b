/*
 * Holds an OAuth token and converts it to and from UMSCloudProto.UMSProtoOAuthToken and a JSON
 * object with snake_case keys. Both init methods copy only fields present in their input, so
 * absent fields keep their current values, which are Java defaults when reached from a
 * constructor. toProto omits null strings and a non-positive expiry. equals and hashCode cover all
 * four fields.
 */
package app.oauth;

import com.bean.core.json.UMSJSONObject;
import com.bean.proto.UMSCloudProto;

import app.model.BaseModel;

import java.util.Date;

import org.apache.commons.lang.RandomStringUtils;

public class OAuthToken extends BaseModel<UMSCloudProto.UMSProtoOAuthToken> {
    public String accessToken;
    public String refreshToken;
    /**
     * mock sets this to the current time in milliseconds; toProto treats 0 as unset.
     */
    public long expiresAt;
    public String tokenType;

    @Override public void initWithProto(UMSCloudProto.UMSProtoOAuthToken proto) {
        if (proto != null) {
            if (proto.hasAccessToken()) {
                this.accessToken = proto.getAccessToken();
            }
            if (proto.hasRefreshToken()) {
                this.refreshToken = proto.getRefreshToken();
            }
            if (proto.hasExpiresAt()) {
                this.expiresAt = proto.getExpiresAt();
            }
            if (proto.hasTokenType()) {
                this.tokenType = proto.getTokenType();
            }
        }
    }

    @Override public UMSCloudProto.UMSProtoOAuthToken toProto() {
        UMSCloudProto.UMSProtoOAuthToken.Builder builder = UMSCloudProto.UMSProtoOAuthToken.newBuilder();
        if (this.accessToken != null) {
            builder.setAccessToken(this.accessToken);
        }
        if (this.refreshToken != null) {
            builder.setRefreshToken(this.refreshToken);
        }
        // A value of 0 or less leaves the proto field unset, so reading that proto back leaves
        // expiresAt untouched.
        if (this.expiresAt > 0) {
            builder.setExpiresAt(this.expiresAt);
        }
        if (this.tokenType != null) {
            builder.setTokenType(this.tokenType);
        }

        return builder.build();
    }

    @Override public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof OAuthToken)) return false;

        OAuthToken that = (OAuthToken)o;

        if (expiresAt != that.expiresAt) return false;
        if (accessToken != null ? !accessToken.equals(that.accessToken) : that.accessToken != null) return false;
        if (refreshToken != null ? !refreshToken.equals(that.refreshToken) : that.refreshToken != null) return false;
        // True when both tokenType values are null or both are equal.
        return !(tokenType != null ? !tokenType.equals(that.tokenType) : that.tokenType != null);

    }

    @Override public int hashCode() {
        int result = accessToken != null ? accessToken.hashCode() : 0;
        result = 31 * result + (refreshToken != null ? refreshToken.hashCode() : 0);
        // Folds the 64-bit expiry into an int by XOR of its high and low halves, the same mix
        // Long.hashCode uses.
        result = 31 * result + (int)(expiresAt ^ (expiresAt >>> 32));
        result = 31 * result + (tokenType != null ? tokenType.hashCode() : 0);
        return result;
    }

    @Override public void initWithJSON(UMSJSONObject json) {
        if (json != null) {
            if (json.has("access_token")) {
                this.accessToken = json.getValueAsString("access_token");
            }
            if (json.has("refresh_token")) {
                this.refreshToken = json.getValueAsString("refresh_token");
            }
            if (json.has("expires_at")) {
                this.expiresAt = json.getValueAsLong("expires_at", 0L);
            }
            if (json.has("token_type")) {
                this.tokenType = json.getValueAsString("token_type");
            }
        }
    }

    /**
     * Fills every field with test data: two random 10-letter tokens, the current time and type
     * Bearer. It returns this same instance.
     */
    @Override public BaseModel mock() {
        this.accessToken = RandomStringUtils.randomAlphabetic(10);
        this.refreshToken = RandomStringUtils.randomAlphabetic(10);
        this.expiresAt = new Date().getTime();
        this.tokenType = "Bearer";
        return this;
    }

    @Override public UMSJSONObject toJSONObject() {
        return UMSJSONObject.newObject()
            .append("access_token", this.accessToken)
            .append("refresh_token", this.refreshToken)
            .append("expires_at", this.expiresAt)
            .append("token_type", this.tokenType);
    }

    /**
     * A null proto is accepted and leaves every field at its default.
     */
    public OAuthToken(UMSCloudProto.UMSProtoOAuthToken proto) {
        initWithProto(proto);
    }

    public OAuthToken(UMSJSONObject json) {
        initWithJSON(json);
    }

    public OAuthToken() {

    }
}

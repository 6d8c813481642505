/*
 * Carries the login request as twelve string fields. Each field has a getter and setter that store
 * and return the value unchanged, with no checks or defaults. A caller fills the whole object
 * before it is serialized as the request body.
 */
package com.syvero.user.login.bean;

import java.io.Serializable;

/**
 * Body of hefei/login. password is the RSA-encrypted, Base64-encoded password; keyPairToken names
 * the server key pair whose public key encrypted it.
 */
public class LoginRequestBean implements Serializable {

    /**
     * username is sent as given. Nothing in this class transforms any value, so every field must
     * arrive already in its final form.
     */
    private String username;
    private String password;
    /**
     * keyPairToken must come from the same key pair whose public key produced password. A token
     * from another pair leaves the server unable to decrypt it.
     */
    private String keyPairToken;
    /**
     * The device and app identity fields from here on are copied verbatim into the body. Any field
     * left unset stays null.
     */
    private String uuid;
    private String deviceId;
    private String macAddress;
    private String deviceName;
    private String toonType;
    private String platform;
    private String channel;
    private String platformVersion;
    private String appVersion;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the text as given, so pass the Base64 ciphertext, never the plain password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getKeyPairToken() {
        return keyPairToken;
    }

    public void setKeyPairToken(String keyPairToken) {
        this.keyPairToken = keyPairToken;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getToonType() {
        return toonType;
    }

    public void setToonType(String toonType) {
        this.toonType = toonType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}

/*
 * Carries one feedback entry together with details of the device that sent it, all stored as
 * strings. There are no setters, so a record built with the full constructor does not change
 * afterwards. The getters name the properties the database client maps.
 */
package com.ralvotor.whitelabel.entity;

/**
 * One feedback record as stored under the "feedbacks" node of the realtime database.
 */
public class UserFeedback {

    private String appVersion;
    private String deviceId;
    private String mobileName;
    private String feedbackType;
    private String manufacturer;
    private String phone;
    private String mobileOs;
    private String platform;
    private String resolution;
    private String message;
    private String email;

    /** For the database reader. */
    public UserFeedback() {
    }

    /**
     * Arguments are taken in this exact order. All of them are strings, so swapping two, such as
     * phone and email, still compiles and goes unnoticed.
     */
    public UserFeedback(String appVersion, String deviceId, String mobileName, String feedbackType, String manufacturer,
                        String phone, String mobileOs, String platform, String resolution, String message, String email) {
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.mobileName = mobileName;
        this.feedbackType = feedbackType;
        this.manufacturer = manufacturer;
        this.phone = phone;
        this.mobileOs = mobileOs;
        this.platform = platform;
        this.resolution = resolution;
        this.message = message;
        this.email = email;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMobileName() {
        return mobileName;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobileOs() {
        return mobileOs;
    }

    public String getPlatform() {
        return platform;
    }

    public String getResolution() {
        return resolution;
    }

    public String getMessage() {
        return message;
    }

    public String getEmail() {
        return email;
    }
}

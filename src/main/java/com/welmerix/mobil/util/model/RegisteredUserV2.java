/*
 * Holds one registered user's profile and notification settings as a Serializable value object.
 * Every setter returns this, so a user can be built and updated in one chained expression.
 * toString prints all fourteen fields, email and phone included.
 */
package com.welmerix.mobil.util.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized earlier then fail to deserialize. UserType,
 * UserLevel and Frequency must be Serializable too, or writing a user with those fields set throws
 * NotSerializableException.
 */
public class RegisteredUserV2 implements Serializable {

    private String id;
    private String databaseVersion, dbVersionAZ;
    private UserType usertype;
    private UserLevel userLevel;
    private Frequency frequency;
    /**
     * On a new instance these three switches start as false, firstClock and lastClock as 0, and
     * every reference field as null.
     */
    private boolean isAudioNotificationOpen, isMobileNotificationOpen, isEmailNotificationOpen;
    private String requestPhone;
    private String language;


    public String getDbVersionAZ() {
        return dbVersionAZ;
    }

    public RegisteredUserV2 setDbVersionAZ(String dbVersionAZ) {
        this.dbVersionAZ = dbVersionAZ;
        return this;
    }

    private String email;
    /**
     * Plain ints with no range check. NotifyUtil's schedulers take ints of these names and set
     * them as Calendar.HOUR_OF_DAY, so 9 and 21 there mean 09:00 to 21:00.
     */
    private int firstClock;
    private int lastClock;

    @Override
    public String toString() {
        return "RegisteredUserV2{" +
                "id='" + id + '\'' +
                ", databaseVersion='" + databaseVersion + '\'' +
                ", dbVersionAZ='" + dbVersionAZ + '\'' +
                ", usertype=" + usertype +
                ", userLevel=" + userLevel +
                ", frequency=" + frequency +
                ", isAudioNotificationOpen=" + isAudioNotificationOpen +
                ", requestPhone='" + requestPhone + '\'' +
                ", isMobileNotificationOpen=" + isMobileNotificationOpen +
                ", isEmailNotificationOpen=" + isEmailNotificationOpen +
                ", language='" + language + '\'' +
                ", email='" + email + '\'' +
                ", firstClock=" + firstClock +
                ", lastClock=" + lastClock +
                '}';
    }

    public int getFirstClock() {
        return firstClock;
    }

    public RegisteredUserV2 setFirstClock(int firstClock) {
        this.firstClock = firstClock;
        return this;
    }

    public int getLastClock() {
        return lastClock;
    }

    public RegisteredUserV2 setLastClock(int lastClock) {
        this.lastClock = lastClock;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public RegisteredUserV2 setEmail(String email) {
        this.email = email;
        return this;
    }

    public boolean isEmailNotificationOpen() {
        return isEmailNotificationOpen;
    }

    public RegisteredUserV2 setEmailNotificationOpen(boolean emailNotificationOpen) {
        isEmailNotificationOpen = emailNotificationOpen;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public RegisteredUserV2 setLanguage(String language) {
        this.language = language;
        return this;
    }

    public UserType getUsertype() {
        return usertype;
    }

    public RegisteredUserV2 setUsertype(UserType usertype) {
        this.usertype = usertype;
        return this;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public RegisteredUserV2 setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
        return this;
    }

    public boolean isMobileNotificationOpen() {
        return isMobileNotificationOpen;
    }

    public RegisteredUserV2 setMobileNotificationOpen(boolean mobileNotificationOpen) {
        isMobileNotificationOpen = mobileNotificationOpen;
        return this;
    }

    public String getRequestPhone() {
        return requestPhone;
    }

    public RegisteredUserV2 setRequestPhone(String requestPhone) {
        this.requestPhone = requestPhone;
        return this;
    }

    public boolean isAudioNotificationOpen() {
        return isAudioNotificationOpen;
    }

    public RegisteredUserV2 setAudioNotificationOpen(boolean audioNotificationOpen) {
        isAudioNotificationOpen = audioNotificationOpen;
        return this;
    }

    public Frequency getFrequency() {
        return frequency;
    }

    public RegisteredUserV2 setFrequency(Frequency frequency) {
        this.frequency = frequency;
        return this;
    }

    public UserLevel getUserLevel() {
        return userLevel;
    }

    public RegisteredUserV2 setUserLevel(UserLevel userLevel) {
        this.userLevel = userLevel;
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * The id is neither generated nor validated here; it stays null until set.
     */
    public RegisteredUserV2 setId(String id) {
        this.id = id;
        return this;
    }
}

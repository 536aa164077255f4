/*
 * Gson model of the bind server's answer. The JSON keys come from @SerializedName on the outer
 * fields and from the field names themselves in the two nested classes, so renaming a nested field
 * breaks parsing. Statuses stay strings, and a nested object missing from the JSON is left null.
 */
package com.jalnoren.plugin.wxbusiness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The bind server's answer to syn_babyinfo_timetable: device_status 0 unbound, 1 bound; a
 * baby or timetable status of 2 carries the server's newer data.
 */
public class BabyinfoBean {

    @SerializedName("device_status")
    private String deviceStatus;
    @SerializedName("baby_status")
    private String babyStatus;
    @SerializedName("baby_data")
    private BabyData babyData;
    @SerializedName("timetable_status")
    private String timetableStatus;
    @SerializedName("timetable_data")
    private TimetableData timetableData;

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getBabyStatus() {
        return babyStatus;
    }

    public BabyData getBabyData() {
        return babyData;
    }

    public String getTimetableStatus() {
        return timetableStatus;
    }

    public TimetableData getTimetableData() {
        return timetableData;
    }

    /**
     * Written field by field into the keychain by BabyInfoManager.setLocalInfo.
     */
    public static class BabyData {
        public String sex;
        public String birthday;
        public String nickname;
        public String updatetime;
    }

    /**
     * Written field by field into the keychain by TimeInfoManager.setLocalInfo.
     */
    public static class TimetableData {
        public String isopen;
        public String sleeptime;
        public String waketime;
        public String resttime;
        public String updatetime;
    }
}

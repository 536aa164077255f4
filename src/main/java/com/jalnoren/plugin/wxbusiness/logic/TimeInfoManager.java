/*
 * Writes the timetable from the server's answer into the keychain through one shared instance, one
 * fixed key per field.
 */
package com.jalnoren.plugin.wxbusiness.logic;

import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.plugin.wxbusiness.bean.BabyinfoBean;

/**
 * Keeps the timetable in the keychain.
 */
public class TimeInfoManager {

    private static final TimeInfoManager INSTANCE = new TimeInfoManager();

    public static TimeInfoManager get() {
        return INSTANCE;
    }

    /**
     * data must not be null; the rest time goes under "restTime_new" and updatetime under
     * "timetable_updatetime".
     */
    public void setLocalInfo(BabyinfoBean.TimetableData data) {
        BBKeyChainUtil.setKeyChain("isOpen", data.isopen);
        BBKeyChainUtil.setKeyChain("sleepTime", data.sleeptime);
        BBKeyChainUtil.setKeyChain("wakeTime", data.waketime);
        BBKeyChainUtil.setKeyChain("restTime_new", data.resttime);
        BBKeyChainUtil.setKeyChain("timetable_updatetime", data.updatetime);
    }
}

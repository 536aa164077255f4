/*
 * Writes the baby data from the server's answer into the keychain through one shared instance, one
 * fixed key per field.
 */
package com.jalnoren.plugin.wxbusiness.logic;

import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.plugin.wxbusiness.bean.BabyinfoBean;

/**
 * Keeps the baby's info in the keychain.
 */
public class BabyInfoManager {

    private static final BabyInfoManager INSTANCE = new BabyInfoManager();

    public static BabyInfoManager get() {
        return INSTANCE;
    }

    /**
     * data must not be null; its updatetime is stored too, under "baby_updatetime".
     */
    public void setLocalInfo(BabyinfoBean.BabyData data) {
        BBKeyChainUtil.setKeyChain("PCData_Sex", data.sex);
        BBKeyChainUtil.setKeyChain("PCData_Birthday", data.birthday);
        BBKeyChainUtil.setKeyChain("nickname", data.nickname);
        BBKeyChainUtil.setKeyChain("baby_updatetime", data.updatetime);
    }
}

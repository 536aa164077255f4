package com.jalnoren.bbmodule.plugin.box.po;

import java.util.HashMap;

/**
 * The key-value pairs of the keychain file.
 */
public class BBKeyChainPo {

    private HashMap<String, String> infos;

    public HashMap<String, String> getInfos() {
        return infos;
    }

    public void setInfos(HashMap<String, String> infos) {
        this.infos = infos;
    }
}

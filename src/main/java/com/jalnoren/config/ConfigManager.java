package com.jalnoren.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalnoren.bean.CommonConfig;
import com.jalnoren.utils.SpUtil;
import com.standin.configcenter.ConfigCenter;

/**
 * 配置中台：每个 key 的配置以 JSON 保存，读取时用 Gson 解析
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final String PREFIX = "config_center_";

    private final Gson gson = new Gson();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** 启动时向配置中台获取 app 读取的配置，逐个保存 */
    public void init(Context context) {
        ConfigCenter.getConfigs(context, new String[]{ConfigConstants.REMOVE_AD_ENTRY, CommonConfig.KEY},
                this::saveConfig);
    }

    /** 保存配置中台下发的 key 的 JSON */
    public void saveConfig(String key, String json) {
        SpUtil.putString(PREFIX + key, json);
    }

    /** The stored config of the key, or def when none is stored or it cannot be read. */
    public <T> T getConfig(String key, T def, Class<T> clazz) {
        String json = SpUtil.getString(PREFIX + key, null);
        if (json == null) {
            return def;
        }
        try {
            T config = gson.fromJson(json, clazz);
            return config == null ? def : config;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return def;
        }
    }
}

/*
 * Forwards the update-provider calls to PluginAppUpdate. selfUpdate passes its flag straight
 * through. getUpdateInfo first writes a trace log and a stat record tagged with the source, then
 * hands over the listener unchanged.
 */
package com.jalnoren.plugin.baiduupdatefor3d;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.core.interfaces.AppUpdateProvider;
import com.jalnoren.core.helpers.StatLogUtils;
import com.jalnoren.utils.Logger;
import com.jalnoren.listeners.AppUpdateListener;
import com.ralbetec.jalnoren.plugins.PluginAppUpdate;

public class PluginBaiduUpdateFor3D extends BasePlugin implements AppUpdateProvider {

    @Override
    public void selfUpdate(boolean isUse) {
        PluginAppUpdate.selfUpdate(isUse);
    }

    @Override
    public void getUpdateInfo(String source, int type, final AppUpdateListener listener) {
        Logger.trace("BaiduUpdate->getUpdateInfo", source);
        StatLogUtils.record(source, "BaiduUpdate->getUpdateInfo", 1);
        PluginAppUpdate.getUpdateInfo(source, type, listener);
    }

}

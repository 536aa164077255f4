/*
 * Forwards recommendation calls to a core implementation supplied by WMRCoreHelper, through one
 * shared instance. Before forwarding, most calls check isError, which needs that implementation to
 * exist and init to have run, and they return quietly if the check fails. init must therefore come
 * first, and it only counts in the main process. getData is the one guarded call that tells its
 * caller about the failure, through the callback. loadResourceInfoFromAssets is not guarded and
 * fills a static cache of asset info for each place.
 */
package com.ralbetec.jalnoren.wmrecommend.core.proxy;

import android.content.Context;

import com.ralbetec.jalnoren.wmrecommend.base.WMRLog;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRFileUtil;
import com.ralbetec.jalnoren.wmrecommend.base.utils.WMRProcessUtil;
import com.ralbetec.jalnoren.wmrecommend.core.WMRCoreHelper;
import com.ralbetec.jalnoren.wmrecommend.core.bean.PlaceConfig;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsBean;
import com.ralbetec.jalnoren.wmrecommend.core.bean.RecommendsData;
import com.ralbetec.jalnoren.wmrecommend.core.bean.WMRConfig;
import com.ralbetec.jalnoren.wmrecommend.core.business.AppContextProvider;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.DefaultDataImpl;
import com.ralbetec.jalnoren.wmrecommend.core.defaultdata.util.DefaultDataCache;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IClickActionCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IGetDataCallback;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRCore;
import com.ralbetec.jalnoren.wmrecommend.core.interfaces.IWMRExitListener;
import com.ralbetec.jalnoren.wmrecommend.core.util.WeMediaUtil;

import java.util.HashMap;
import java.util.List;

public class WMRCoreManager implements IWMRCore {

    /**
     * Set to true only after the implementation's init returns, and nothing here resets it, so it
     * stays true after exit.
     */
    public boolean isInit = false;
    /**
     * Created when the class loads; getInstance hands back whatever this public, non-final field
     * holds.
     */
    public static WMRCoreManager instance = new WMRCoreManager();

    public static IWMRCore getInstance() {
        return instance;
    }

    public static boolean isShowWeMedia(Context context) {
        return WeMediaUtil.isShow(context);
    }

    @Override
    public void init(WMRConfig wmrConfig) {
        // If no implementation exists, isInit stays false and every later guarded call logs and
        // returns.
        if (getImpl() == null) {
            WMRLog.e("WMR_CORE", "Core SDK不存在");
            return;
        }
        // In any process other than the main one, init returns early, so guarded calls made there
        // never reach the implementation.
        if (!WMRProcessUtil.isMainProcess(wmrConfig.getContext())) {
            WMRLog.t("WMR_CORE", "非主进程不初始化");
            return;
        }
        getImpl().init(wmrConfig);
        isInit = true;
    }

    @Override
    public String getSDKVersion() {
        // A fixed value, returned even before init.
        return "1.8.3";
    }

    @Override
    public WMRConfig getConfig() {
        // Returns null before init instead of throwing, so callers must handle null.
        return isError() ? null : getImpl().getConfig();
    }

    @Override
    public void setRequestPlacesInfo(List<Integer> placeIdsList) {
        if (isError()) {
            return;
        }
        getImpl().setRequestPlacesInfo(placeIdsList);
    }

    /**
     * Looked up through WMRCoreHelper on every call rather than cached, so the result reflects the
     * helper's current state.
     */
    public IWMRCore getImpl() {
        return WMRCoreHelper.getWeMediaRecommendImpl();
    }

    @Override
    public void prepareCacheData(List<Integer> placeIdsList) {
        if (isError()) {
            return;
        }
        getImpl().prepareCacheData(placeIdsList);
    }

    @Override
    public void getData(PlaceConfig placeConfig, IGetDataCallback iGetDataCallback) {
        if (isError()) {
            // Failure is reported with code 10000; with a null callback it is only logged.
            if (null != iGetDataCallback)
                iGetDataCallback.fail(10000, "SDK未初始化");
            else
                WMRLog.e("WMR_CORE", "iGetDataCallback == null");
            return;
        }
        getImpl().getData(placeConfig,iGetDataCallback);
    }

    @Override
    public void clickApp(RecommendsData itemBean, IClickActionCallback iClickActionCallback) {
        if (isError()) {
            return;
        }
        getImpl().clickApp(itemBean, iClickActionCallback);
    }

    @Override
    public void exposureApp(String str) {
        if (isError()) {
            return;
        }
        getImpl().exposureApp(str);
    }

    @Override
    public void updateBlackList(RecommendsBean recommendsBackBean) {
        if (isError()) {
            return;
        }
        getImpl().updateBlackList(recommendsBackBean);
    }

    @Override
    public void fromBackground() {
        if (isError()) {
            return;
        }
        getImpl().fromBackground();
    }

    @Override
    public void intoBackground() {
        if (isError()) {
            return;
        }
        getImpl().intoBackground();
    }

    @Override
    public void loadResourceInfoFromAssets(PlaceConfig placeConfig) {

        // Created lazily on first use, so the map can start out null.
        if (DefaultDataCache.assetsInfoMap == null) {
            DefaultDataCache.assetsInfoMap = new HashMap<>();
        }

        // Loads only once per place id: a second call for the same place leaves the first result
        // in place, even if its default data path has changed. The file path is the assets path,
        // then a slash, then the default data path, for example "a" and "b.json" give "a/b.json".
        if (!DefaultDataCache.assetsInfoMap.containsKey(placeConfig.getPlaceId())) {
            DefaultDataCache.assetsInfoMap.put(placeConfig.getPlaceId(), WMRFileUtil.assetsFileInfo(AppContextProvider.getContext(), DefaultDataImpl.getInstance().getAssetsPath() + "/" + placeConfig.getDefaultDataPath()));
            WMRLog.t("WMR_默认图", "addAssetsResource:" + placeConfig.getPlaceId());
            // Set after any first load, whichever place it was for.
            DefaultDataCache.assetsLoaded = true;
        }
    }

    @Override
    public void exit(IWMRExitListener iWMRExitListener) {
        if (isError()) {
            return;
        }
        getImpl().exit(iWMRExitListener);
    }

    // True when the core implementation is missing or not yet initialized
    public boolean isError() {
        // A missing implementation is checked before init state, and each failed check writes a
        // log line on every call.
        if (getImpl() == null) {
            WMRLog.e("WMR_CORE", "Core SDK不存在");
            return true;
        } else {
            if (!isInit) {
                WMRLog.e("WMR_CORE", "Core SDK未初始化");
                return true;
            }
        }
        return false;
    }
}

/*
 * Loads the welfare banner ad configuration and turns cached ad JSON into the list the host
 * displays. The constructor sets the log tag and cache folder before calling super.init(18).
 * parseJsonBean splits the server JSON into a default list and a third-party list. loadAds then
 * copies each entry whose start/end window contains the current time into the shared validAds
 * list, tagged "ad" or "thirdad". getData later rereads both lists from preferences, filters them
 * again, lets default ads claim their positions first, and serializes the result with Gson.
 */
package com.jalnoren.plugin.babybusad.welfare;

import android.text.TextUtils;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.utils.AdUtils;
import com.jalnoren.utils.AppInstallUtils;
import com.jalnoren.utils.Logger;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.plugin.babybusad.bean.ADDateBean;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 福利banner相关业务处理
 */
public class WelfareBannerAd extends BaseAdLoader {

    public WelfareBannerAd() {

        // tag and folderName are assigned before super.init, so they already hold these values
        // when the base initialisation runs.
        tag = "福利banner";
        folderName = "welfarebanner/";
        super.init(18);
    }

    @Override
    protected void parseJsonBean(ADJsonBean adJsonBean) {
        // Both fields are reassigned, not merged, each time a JSON bean is parsed.
        defaultAds = toAdList(adJsonBean.getAd());
        thirdPartyAds = toThirdPartyList(adJsonBean.getThirdparty());
    }

    /**
     * Default ads are added before third-party ones, so within one call every default entry lands
     * in validAds ahead of the third-party entries.
     */
    @Override
    protected void loadAds() {
        //默认广告
        addNormalAds();
        //第三方广告
        addThirdPartyAds();
    }

    @Override
    protected void applyDateBean(ADDateBean adDateBean) {
        // The fields are set first, so they already hold this bean's ads and third-party queue
        // when processDateAds is called.
        dateBean = adDateBean;
        dateAds = dateBean.getAd();
        thirdPartyQueue = dateBean.getThirtyPartyAd();
        processDateAds();
    }

    @Override
    protected void onDetailReady(ADDetailBean adDetailBean) {

    }

    @Override
    protected void onDetailLoaded(ADDetailBean adDetailBean) {

    }

    @Override
    protected void addNormalAds() {
        //添加默认广告
        if (hasItems(defaultAds)) {
            // The adType string marks the origin of each ad, and toMediaBean later copies it into
            // ADMediaBean.
            addValidAds(defaultAds, "ad");
        }
    }

    @Override
    public void addThirdPartyAds() {
        //添加第三方广告
        if (hasItems(thirdPartyAds)) {
            addValidAds(thirdPartyAds, "thirdad");
        }
    }

    /**
     * 添加有效的广告.
     * 把startTime&&endTime在当前时间范围之内的广告设置adType后加入
     */
    private void addValidAds(List<ADDetailBean> adList, String adType) {
        // setAdType changes the same bean object held in adList; it is not a copy.
        for (ADDetailBean bean : adList) {
            if (AdUtils.isInTimeRange(bean.getStartTime(), bean.getEndTime())) {
                bean.setAdType(adType);
                validAds.add(bean);
            }
        }
    }

    @Override
    protected void showNextThirdPartyAd() {
        // Drains thirdPartyQueue with one ad per recursive call: whatever curThirdAd holds after
        // pickThirdPartyAd is removed from the queue and appended to curThirdAdList. The recursion
        // ends only when the queue is empty, so each pass must remove an element. With 3 queued
        // ads the logged sizes are 1, 2, 3, then onThirdPartyAdsDone runs. A null or empty queue
        // goes straight to onThirdPartyAdsDone.
        if (thirdPartyQueue != null && thirdPartyQueue.size() > 0) {
            // The list is created lazily and then kept, so ads collected by earlier calls stay in
            // it.
            if (curThirdAdList == null) {
                curThirdAdList = new ArrayList<>();
            }
            pickThirdPartyAd();
            thirdPartyQueue.remove(curThirdAd);
            curThirdAdList.add(curThirdAd);
            Logger.log(tag, "mCurThirdAdList size = " + curThirdAdList.size());
            showNextThirdPartyAd();
        } else {
            onThirdPartyAdsDone();
        }
    }

    @Override
    public String getData() {
        // An empty string, not null, is returned when ads are disallowed or when nothing passes
        // the filters.
        String data = "";
        if (AdUtils.canShowAd()) {
            List<ADMediaBean> adMediaBeanList = new ArrayList<>();
            List<String> adMediaPosition = new ArrayList<>();
            //默认广告
            String adJson = SpUtils.getString(adCacheKey, "");
            if (!TextUtils.isEmpty(adJson)) {
                List<ADDetailBean> adList = new Gson().fromJson(adJson, new TypeToken<List<ADDetailBean>>() {
                }.getType());
                if (adList != null && adList.size() > 0) {
                    for (ADDetailBean adDetailBean : adList) {
                        // 再次校验广告是否在有效期内
                        if (!AdUtils.isInTimeRange(adDetailBean.getStartTime(), adDetailBean.getEndTime())
                                || !isAdAvailable(adDetailBean)) {
                            continue;
                        }
                        // canShowAd is checked again for each ad. App-type ads are offered only
                        // when their appKey is not installed; other open types are added directly.
                        if (AdUtils.canShowAd()) {
                            if (AdUtils.isAppOpenType(adDetailBean.getOpenType())) {
                                // 是否已经安装过该应用
                                if (!AppInstallUtils.isInstalled(adDetailBean.getAppKey())) {
                                    adMediaBeanList.add(toMediaBean(adDetailBean));
                                    // Only default ads record their position, so that third-party
                                    // ads can be kept out of the slots they hold.
                                    adMediaPosition.add(adDetailBean.getPosition());
                                }
                            } else {
                                adMediaBeanList.add(toMediaBean(adDetailBean));
                                adMediaPosition.add(adDetailBean.getPosition());
                            }
                        }
                    }
                }
            }

            //第三方广告
            String thirdJson = SpUtils.getString(thirdAdCacheKey, "");
            // Third-party ads are rechecked only for their time window, not with isAdAvailable,
            // and all of them are dropped when no network is available.
            if (!TextUtils.isEmpty(thirdJson)) {
                List<ADDetailBean> thirdList = new Gson().fromJson(thirdJson, new TypeToken<List<ADDetailBean>>() {
                }.getType());
                if (thirdList != null && thirdList.size() > 0) {
                    for (ADDetailBean adDetailBean : thirdList) {
                        // 再次校验广告是否在有效期内
                        if (!AdUtils.isInTimeRange(adDetailBean.getStartTime(), adDetailBean.getEndTime())) {
                            continue;
                        }
                        // 是否有网络
                        if (NetworkUtils.isNetworkAvailable()) {
                            // Example: if default ads hold positions "1" and "3", a third-party ad
                            // at "3" is dropped and one at "2" is kept. Two third-party ads at the
                            // same free position are both kept, because their positions are never
                            // added to the list.
                            boolean isPositionFree = isPositionFree(adMediaPosition, adDetailBean.getPosition());
                            if (isPositionFree) {
                                adMediaBeanList.add(toMediaBean(adDetailBean));
                            }
                        }
                    }
                }
            }

            if (adMediaBeanList.size() > 0) {
                // In the JSON array the default ads come first, followed by the surviving
                // third-party ads, each group in its cached order.
                data = new Gson().toJson(adMediaBeanList);
                Logger.log(tag, "getData = " + data);
            } else {
                Logger.log(tag, "getData = null");
            }
        }
        return data;
    }

    /**
     * 该广告位是否空闲，如果被默认广告占据则返回false，如果被第三方占据仍旧返回true
     */
    private boolean isPositionFree(List<String> positions, String position) {
        // A null or empty list means no default ad holds any slot, so every position counts as
        // free.
        if (positions == null || positions.size() <= 0) {
            return true;
        }
        for (String pos : positions) {
            if (pos.equals(position)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 数据转换
     */
    private ADMediaBean toMediaBean(ADDetailBean adDetailBean) {
        // Returns null for a null bean. Image and video paths come from getImagePath and
        // getVideoPath; openUrl becomes appLink and bannerTitle becomes title.
        ADMediaBean adMediaBean = null;
        if (adDetailBean != null) {
            adMediaBean = new ADMediaBean();
            adMediaBean.setAdType(adDetailBean.getAdType());
            adMediaBean.setVertiserId(adDetailBean.getVertiserId());
            adMediaBean.setAppKey(adDetailBean.getAppKey());
            adMediaBean.setAppName(adDetailBean.getAppName());
            adMediaBean.setAppLink(adDetailBean.getOpenUrl());
            adMediaBean.setAppImagePath(getImagePath(adDetailBean));
            adMediaBean.setOpenType(adDetailBean.getOpenType());
            adMediaBean.setAdID(adDetailBean.getId());
            adMediaBean.setMediatype(adDetailBean.getMediaType());
            adMediaBean.setVideoType(adDetailBean.getVideoType());
            adMediaBean.setVideoTime(adDetailBean.getVideoTime());
            adMediaBean.setIqyId(adDetailBean.getIqyId());
            adMediaBean.setVideo(getVideoPath(adDetailBean));
            adMediaBean.setTitle(adDetailBean.getBannerTitle());
            adMediaBean.setAppSize(adDetailBean.getAppSize());
            adMediaBean.setClick_url(adDetailBean.getClickUrl());
            adMediaBean.setExposure_url(adDetailBean.getExposureUrl());
            adMediaBean.setPosition(adDetailBean.getPosition());
            adMediaBean.setIsSystemBrowser(adDetailBean.getIsSystemBrowser());

            adMediaBean.setUpdateTime(adDetailBean.getUpdateTime());
        }
        return adMediaBean;
    }
}

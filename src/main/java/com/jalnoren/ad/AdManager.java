/*
 * Turns download and install lifecycle events into statistics reports. Downloads start through
 * DownloadManager with one shared DownloadCallbackImpl. When a download succeeds, that callback
 * queues a DownloadRequest on DownloadQueue with one shared DownloadEventHandler, so the install
 * start and install finish events for the same url and data are reported too. Each of the four
 * report methods handles payloads that begin with "{" as a JSON media bean. Any other payload gets
 * an ad type from AdUtils and goes to StatsReporter when AdUtils.isSend is true, and to
 * AdUtils.recordEvent otherwise. A type with no matching case sends nothing.
 */
package com.jalnoren.ad;

import android.text.TextUtils;

import com.jalnoren.analytics.StatsReporter;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.utils.AdPosition;
import com.jalnoren.utils.AdUtils;
import com.jalnoren.utils.Logger;
import com.jalnoren.utils.download.DownloadCallback;
import com.jalnoren.utils.download.DownloadListener;
import com.jalnoren.utils.download.DownloadManager;
import com.jalnoren.utils.download.DownloadQueue;
import com.jalnoren.utils.download.DownloadRequest;
import com.jalnoren.utils.download.DownloadTask;
import com.google.gson.Gson;

/**
 * Single process-wide instance, so every task and request started here shares the same callback
 * and listener fields.
 */
public class AdManager {
    /**
     * Private so the only instance is the one built in SingletonHolder.
     */
    private AdManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs only once, so INSTANCE is built exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Created on first use by getCallback; after that every task started by this manager reports
     * through this one object.
     */
    private DownloadCallbackImpl callback;

    /**
     * Created on first use by getListener; it is attached to requests queued by enqueueDownload,
     * removeDownload and the success callback.
     */
    private DownloadEventHandler listener;

    /**
     * Lazy creation: the first call builds the object and later calls return the same one.
     */
    private DownloadCallbackImpl getCallback() {
        if (callback == null) {
            callback = new DownloadCallbackImpl();
        }
        return callback;
    }

    private DownloadEventHandler getListener() {
        if (listener == null) {
            listener = new DownloadEventHandler();
        }
        return listener;
    }

    /**
     * 开始下载
     */
    public void startDownload(String url, String data) {
        // The data string is passed twice, in the positions where startDownloadTask passes data
        // and fileName, and no request URL is given.
        DownloadManager.getInstance().start(new DownloadTask(url, data, data,
                getCallback()));
    }

    /**
     * 开始下载
     */
    public void startDownloadTask(String url, String data, String fileName, String requestUrl) {
        Logger.debug("download url = " + url);
        // Uses the same shared callback as startDownload, so start, retry and success events from
        // both entry points reach the same report methods.
        DownloadManager.getInstance().start(new DownloadTask(url, data, fileName,
                requestUrl, getCallback()));
    }

    /**
     * 加入队列
     */
    public void enqueueDownload(String url, String data) {
        // The shared listener is attached so that install start and finish for this url and data
        // are reported by reportInstallStart and reportInstallFinish.
        DownloadRequest downloadRequest = new DownloadRequest(url, data);
        downloadRequest.setListener(getListener());
        DownloadQueue.getInstance().add(downloadRequest);
    }

    /**
     * 移出队列
     */
    public void removeDownload(String url, String data) {
        // A new request is built from url and data instead of reusing the queued one, so callers
        // pass the same pair they gave enqueueDownload.
        DownloadRequest downloadRequest = new DownloadRequest(url, data);
        downloadRequest.setListener(getListener());
        DownloadQueue.getInstance().remove(downloadRequest);
    }

    /**
     * 下载开始统计上报
     *
     * @param data
     */
    private void reportDownloadStart(String data) {
        Logger.debug("apk\u7edf\u8ba1 \u4e0b\u8f7dapk" + data);
        // Stays 0 if getAdType throws; 0 has no case in either switch, so the send path hits
        // default with an empty key and the record path finds no key, and nothing is reported.
        int adType = 0;
        // A payload starting with "{" is parsed as JSON and no ad type lookup is done; a null
        // payload throws NullPointerException here.
        if (data.startsWith("{")) {
            reportMediaDownload(data);
        } else {
            try {
                adType = AdUtils.getAdType(data);
            } catch (Exception e) {
                Logger.error("adType\u5f02\u5e38");
            }
            // The flag picks the destination, StatsReporter.sendAdEvent or AdUtils.recordEvent,
            // and each destination has its own type-to-key table.
            boolean isSend = AdUtils.isSend(data);
            if (isSend) {
                sendDownloadStats(adType, data);
            } else {
                recordDownloadEvent(adType, data);
            }
        }
    }

    /**
     * 构建下载统计事件
     *
     * @param adType
     * @param data
     */
    private void sendDownloadStats(int adType, String data) {
        // Value taken from the payload and sent along with whichever event key the switch picks.
        String key = AdUtils.getStatsKey(data);
        String eventKey = "";
        boolean isSend = true;
        // Types 1, 3, 4, 10, 17 and 18 each map to one fixed key and type 16 picks one of two
        // keys; any other type leaves eventKey empty.
        switch (adType) {
            case 3:
                eventKey = "CD5F7EAA694DDD5067695067E9C890D9";
                break;
            case 4:
                eventKey = "506fc43f480f4041b7de0f70f3474a45";
                break;
            case 1:
                eventKey = "D5DF1AE929D342BF75BA5DE593AE1624";
                break;
            case 10:
                eventKey = "979A6A675068616AE03021DB81CE7D85";
                break;
            case 16:
                eventKey = resolveDownloadCode(data);
                break;
            case 18:
                eventKey = "FA2686923259F77CBB7778B377F506E5";
                break;
            case 17:
                eventKey = "215A7D179D99EE45F48FE930B6CD308D";
                break;
            default:
                isSend = false;
                break;
        }
        // An empty key means the type was not listed, so nothing is sent.
        if (!TextUtils.isEmpty(eventKey)) {
            StatsReporter.getInstance().sendAdEvent(eventKey, key, isSend);
        }
    }

    private String resolveDownloadCode(String data) {
        String[] info = AdUtils.getInfo(data);
        // Second field from AdUtils.getInfo equal to "1" picks the first key; any other value,
        // null included, picks the second. An array with fewer than two elements throws
        // ArrayIndexOutOfBoundsException.
        return "1".equals(info[1]) ? "7212A43813D42ADA2C0E5FC24C74A4EF"
                : "1027661357BD67EE539DE41B3D95A0B9";
    }

    /**
     * 统计
     *
     * @param adType
     * @param data
     */
    private void recordDownloadEvent(int adType, String data) {
        String key = "";
        // Covers a different set of types from sendDownloadStats: 2, 6, 7, 8 and 13 appear only
        // here, while 10, 16, 17 and 18 appear only there.
        switch (adType) {
            case 4:
                key = "197E95300C8A815ED700341882333136";
                break;
            case 1:
                key = "d716026a67684c4895e7ff0db8917512";
                break;
            case 2:
                key = "aeb35d2b061641c58cd7ae90d5d09b85";
                break;
            case 3:
                key = "47bc5f5a68794230b2951bc2becb7da4";
                break;
            case 6:
                key = "9F262CFBF94781AEE6DB8963E1D8AEF8";
                break;
            case 7:
                key = "E610E0B2805E88ABA67D874D28D7D7B3";
                break;
            case 13:
                key = "0B102EEA3541B13D399A79ACED0E5B2C";
                break;
            case 8:
                key = "104A9E4066991C403CE0B181EC70792E";
                break;
        }
        // Types with no case leave the key empty and are skipped.
        if (!TextUtils.isEmpty(key)) {
            AdUtils.recordEvent(key, data);
        }
    }

    /**
     * 下载结束统计上报
     *
     * @param data
     */
    private void reportDownloadFinish(String data) {
        Logger.debug("apk\u7edf\u8ba1 \u4e0b\u8f7d\u5b8c\u6210" + data);
        int adType = 0;
        // Same routing as reportDownloadStart, using the completion keys; media payloads go to
        // reportMediaFinish.
        if (data.startsWith("{")) {
            reportMediaFinish(data);
        } else {
            try {
                adType = AdUtils.getAdType(data);
            } catch (Exception e) {
                Logger.error("adType\u5f02\u5e38");
            }
            boolean isSend = AdUtils.isSend(data);
            if (isSend) {
                sendFinishStats(adType, data);
            } else {
                recordFinishEvent(adType, data);
            }
        }
    }

    private void sendFinishStats(int adType, String data) {
        String key = AdUtils.getStatsKey(data);
        String eventKey = "";
        boolean isSend = true;
        // Same type set as sendDownloadStats, with completion event keys.
        switch (adType) {
            case 3:
                eventKey = "C74D1139D51F0BDD27A3EDCC11A36529";
                break;
            case 4:
                eventKey = "0a0fc36e654d4a3da017da3f8cd85abf";
                break;
            case 1:
                eventKey = "CEBB467BBF3665B9C0884C96883893B8";
                break;
            case 10:
                eventKey = "91837DBFB8AA9764A5BECDDC4D419A73";
                break;
            case 16:
                eventKey = resolveFinishCode(data);
                break;
            case 17:
                eventKey = "7BC0C0B33BEC5CA62DDF1B512353623B";
                break;
            case 18:
                eventKey = "5098F7C0280058B4DD9689C9B221A55E";
                break;
            default:
                isSend = false;
                break;
        }
        if (!TextUtils.isEmpty(eventKey)) {
            StatsReporter.getInstance().sendAdEvent(eventKey, key, isSend);
        }
    }

    private String resolveFinishCode(String data) {
        String[] info = AdUtils.getInfo(data);
        // Same second-field rule as resolveDownloadCode, with completion keys.
        return "1".equals(info[1]) ? "83EF66D866A4CD449DF49E66A2CD20CA"
                : "016C9FD9A2ECCC3E4031804D8FD0EBD4";
    }

    private void recordFinishEvent(int adType, String data) {
        String key = "";
        // Matches the download-start table, plus type 14.
        switch (adType) {
            case 1:
                key = "418e3b49b3ba493dae094fa0d55e434c";
                break;
            case 2:
                key = "ce0cb2ba893141279cfd1b2037759d8f";
                break;
            case 3:
                key = "ae74ab1a57ff43e78195b5c93089ec61";
                break;
            case 4:
                key = "660AFD568192E1F9D8FB48222CCE589E";
                break;
            case 6:
                key = "2858F0B69DE0270340DE6804BBEDA575";
                break;
            case 7:
                key = "F3511999C7AD97C7895AF27048FAB1F4";
                break;
            case 8:
                key = "BB98D092DCECE1B43D8EF4D8A7008511";
                break;
            case 14:
                key = "66bbf29f0322412bbfe52fcc0bc96e6c";
                break;
            case 13:
                key = "247CF3DC7F1324D130F2E48DE3EFAC86";
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            AdUtils.recordEvent(key, data);
        }
    }

    /**
     * 安装开始统计上报
     *
     * @param data
     */
    private void reportInstallStart(String data) {
        Logger.debug("apk\u7edf\u8ba1 \u5b89\u88c5apk" + data);
        int adType = 0;
        // Same routing as reportDownloadStart for the install-start stage; media payloads go to
        // reportMediaInstall.
        if(data.startsWith("{")) {
            reportMediaInstall(data);
        } else {
            try {
                adType = AdUtils.getAdType(data);
            } catch (Exception e) {
                Logger.error("adType\u5f02\u5e38");
            }
            boolean isSend = AdUtils.isSend(data);
            if (isSend) {
                sendInstallStats(adType, data);
            } else {
                recordInstallEvent(adType, data);
            }
        }
    }

    private void sendInstallStats(int adType, String data) {
        String key = AdUtils.getStatsKey(data);
        String eventKey = "";
        boolean isSend = true;
        // Same type set as sendDownloadStats, with install-start event keys.
        switch (adType) {
            case 3:
                eventKey = "A8D5B9855138B4FA329A3596CE14FDB1";
                break;
            case 4:
                eventKey = "90d37c348db042468964b36dbc1c30d7";
                break;
            case 1:
                eventKey = "22862B4BB7CB9A61EA7E4CAFA57E849A";
                break;
            case 10:
                eventKey = "DEBC6243D778CEB3EDA7E70E5933E40A";
                break;
            case 16:
                eventKey = resolveInstallCode(data);
                break;
            case 17:
                eventKey = "87E5619D38B9101A08D423DEC7E1E261";
                break;
            case 18:
                eventKey = "FE3B30EC5EF1D2734FAA73FD2D622871";
                break;
            default:
                isSend = false;
                break;
        }
        if (!TextUtils.isEmpty(eventKey)) {
            StatsReporter.getInstance().sendAdEvent(eventKey, key, isSend);
        }
    }

    private String resolveInstallCode(String data) {
        String[] info = AdUtils.getInfo(data);
        // Same second-field rule as resolveDownloadCode, with install-start keys.
        return "1".equals(info[1]) ? "333A15A044209678BE5ACE259CB5372A"
                : "90940EBA7065DFE530427F4E5285676D";
    }

    private void recordInstallEvent(int adType, String data) {
        String key = "";
        // Types 1, 2, 3, 4, 6, 7, 8 and 13 are recorded; type 8 is further split by category.
        switch (adType) {
            case 1:
                key = "0a61410f0f0e482192367048c552944d";
                break;
            case 2:
                key = "6d892f1805c24e87b1c2874fe9e11812";
                break;
            case 4:
                key = "78114F2CD1490EC2C242639999597EE4";
                break;
            case 3:
                key = "14064e42231447ea9bb53c75c4d309e4";
                break;
            case 6:
                key = "7870B4D23B731C877E401DD24CA7E051";
                break;
            case 7:
                key = "066738AB89E76BCFF35ACBAB56E1E058";
                break;
            case 8:
                // The category is compared with a fixed string; a match picks the first key, and
                // any other value, null included, picks the second.
                if("\u5927\u5168".equals(AdUtils.getCategory(data))){
                    key = "9AFE9AC02CE4C5F06EE80AFDFA8E075A";
                } else {
                    key = "ddd74ab3f4554463a73b1b0a204871d7";
                }
                break;
            case 13:
                key = "F1BFD70F071797A2AF98AC3FF00DD6A5";
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            AdUtils.recordEvent(key, data);
        }
    }

    /**
     * 安装结束统计上报
     *
     * @param data
     */
    private void reportInstallFinish(String data) {
        Logger.debug("apk\u7edf\u8ba1 \u5b89\u88c5\u5b8c\u6210" + data);
        int adType = 0;
        // Same routing as reportDownloadStart for the install-finish stage; media payloads go to
        // reportMediaInstallFinish.
        if(data.startsWith("{")){
            reportMediaInstallFinish(data);
        } else {
            try {
                adType = AdUtils.getAdType(data);
            } catch (Exception e) {
                Logger.error("adType\u5f02\u5e38");
            }
            boolean isSend = AdUtils.isSend(data);
            if (isSend) {
                sendInstallFinishStats(adType, data);
            } else {
                recordInstallFinishEvent(adType, data);
            }
        }
    }

    private void sendInstallFinishStats(int adType, String data) {
        String key = AdUtils.getStatsKey(data);
        String eventKey = "";
        boolean isSend = true;
        // Same type set as sendDownloadStats, with install-finish event keys.
        switch (adType) {
            case 3:
                eventKey = "EE15E6B95E5E8B62BD124CE208FFD38E";
                break;
            case 4:
                eventKey = "72714c0024874531b47474af4525d33c";
                break;
            case 1:
                eventKey = "1AB17F2743BC86FA7DD09E56A7D1590B";
                break;
            case 10:
                eventKey = "FE5D411A52D1EEB82AF0C0770501CC97";
                break;
            case 16:
                eventKey = resolveInstallFinishCode(data);
                break;
            case 17:
                eventKey = "36FF2C069475C9EA884B610DB6B2A0ED";
                break;
            case 18:
                eventKey = "3A4023936E2F459B18A5952565877583";
                break;
            default:
                isSend = false;
                break;
        }
        if (!TextUtils.isEmpty(eventKey)) {
            StatsReporter.getInstance().sendAdEvent(eventKey, key, isSend);
        }
    }

    private String resolveInstallFinishCode(String data) {
        String[] info = AdUtils.getInfo(data);
        // Same second-field rule as resolveDownloadCode, with install-finish keys.
        return "1".equals(info[1]) ? "706429DFBD24CD73A97B1F05B3632D11"
                : "AD0F956C5F2C5735B1F0940440C5B194";
    }

    private void recordInstallFinishEvent(int adType, String data) {
        String key = "";
        // The widest table: it adds 14, 20, 21 and 30 to the install-start types, and type 8 is
        // split by category as in recordInstallEvent.
        switch (adType) {
            case 1:
                key = "b166bb0133864069b0e59fced80d472b";
                break;
            case 2:
                key = "0ac06b84f9db40af997102c13e6d0902";
                break;
            case 4:
                key = "644828FAEA3E62B2ECCF974B998076B2";
                break;
            case 3:
                key = "d216e70441ed4889b127cba5a53abeee";
                break;
            case 6:
                key = "094F6C2B22CECF64B0AE3E60362292F3";
                break;
            case 7:
                key = "918B242C6C63C776936B3C5EB149F675";
                break;
            case 8:
                if("\u5927\u5168".equals(AdUtils.getCategory(data))){
                    key = "9EA7A9BE9973E439E7E9EE7993A53229";
                } else {
                    key = "6a46a24d45134409adf8154859f27bbd";
                }
                break;
            case 13:
                key = "F65A8043B674C752E4D40F86854CE80C";
                break;
            case 14:
                key = "d4e9e80e14b249fa9870168d8d6fceaa";
                break;
            case 20:
                key = "64668AD6E127937DEA9305F103011857";
                break;
            case 21:
                key = "CA8684377176AF03EC9ECAC957E3F723";
                break;
            case 30:
                key = "89E51301C2677AD17387DCDFFCE7B621";
                break;
            case 31:
                // Type 31 hands the payload to AdUtils.handleInstallFinish and sets no key, so the
                // recordEvent call below is skipped.
                AdUtils.handleInstallFinish(data);
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            AdUtils.recordEvent(key, data);
        }
    }

    /**
     * 媒体广告统计
     *
     * @param data
     */
    private void reportMediaDownload(String data) {
        // All three keys start empty; only ad type 7 fills them, so for any other position
        // sendMediaEvents reports nothing.
        String posEventKey = "";
        String adIdEventKey = "";
        String specialEvent = "";
        Gson gson = new Gson();
        // A new Gson is built on each call; malformed JSON makes Gson throw JsonSyntaxException,
        // which is not caught here.
        ADMediaBean mediaInfo = gson.fromJson(data, ADMediaBean.class);
        // The type comes from the bean's ad position through AdPosition, not from AdUtils as on
        // the non-JSON path.
        int adType = AdPosition.getAdType(mediaInfo.getAdPos());
        switch (adType) {
            case 7:
                posEventKey = "c95192fa815b4fb99d6107ded3dbf451";
                // Same key that recordDownloadEvent uses for type 7, so both payload forms count
                // toward that event.
                adIdEventKey = "E610E0B2805E88ABA67D874D28D7D7B3";
                specialEvent = "1E7AC8DD-0062-7957-463B-E7EAC520977A";
                break;
            default:
                break;
        }

        sendMediaEvents(posEventKey, adIdEventKey, specialEvent, mediaInfo);
    }

    private void reportMediaFinish(String data) {
        String posEventKey = "";
        String adIdEventKey = "";
        String specialEvent = "";
        Gson gson = new Gson();
        ADMediaBean mediaInfo = gson.fromJson(data, ADMediaBean.class);
        int adType = AdPosition.getAdType(mediaInfo.getAdPos());
        switch (adType) {
            case 7:
                posEventKey = "dc0a381f997f44079be4af424e9195f0";
                // Same key that recordFinishEvent uses for type 7.
                adIdEventKey = "F3511999C7AD97C7895AF27048FAB1F4";
                specialEvent = "780082B0-5AE8-9B92-C19F-092AF0B508C2";
                break;
            default:
                break;
        }

        sendMediaEvents(posEventKey, adIdEventKey, specialEvent, mediaInfo);
    }

    private void reportMediaInstall(String data) {
        String posEventKey = "";
        String adIdEventKey = "";
        String specialEvent = "";
        Gson gson = new Gson();
        ADMediaBean mediaInfo = gson.fromJson(data, ADMediaBean.class);
        int adType = AdPosition.getAdType(mediaInfo.getAdPos());
        switch (adType) {
            case 7:
                posEventKey = "7348a86a8dcf461f95bfda43e2e46c09";
                // Same key that recordInstallEvent uses for type 7.
                adIdEventKey = "066738AB89E76BCFF35ACBAB56E1E058";
                specialEvent = "20E2E4CE-B590-8CB5-D873-4615EDD01C41";
                break;
            default:
                break;
        }

        sendMediaEvents(posEventKey, adIdEventKey, specialEvent, mediaInfo);
    }

    private void reportMediaInstallFinish(String data) {
        String posEventKey = "";
        String adIdEventKey = "";
        String specialEvent = "";
        Gson gson = new Gson();
        ADMediaBean mediaInfo = gson.fromJson(data, ADMediaBean.class);
        int adType = AdPosition.getAdType(mediaInfo.getAdPos());
        switch (adType) {
            case 7:
                posEventKey = "d95ecf79eebf4e07981e7ba1153658bb";
                // Same key that recordInstallFinishEvent uses for type 7.
                adIdEventKey = "918B242C6C63C776936B3C5EB149F675";
                specialEvent = "20952F4C-B769-F5C8-3C0F-2D1FA37DA1E1";
                break;
            default:
                break;
        }

        sendMediaEvents(posEventKey, adIdEventKey, specialEvent, mediaInfo);
    }

    /**
     * Sends up to three events, each skipped when its key is empty: the ad-id key with block info
     * and app id, the position key with block info and position, and the special event with a
     * combined block name and the app key.
     */
    private void sendMediaEvents(String posEventKey, String adIdEventKey, String specialEvent, ADMediaBean mediaInfo) {
        if (!TextUtils.isEmpty(adIdEventKey)) {
            StatsReporter.getInstance().recordMediaEvent(adIdEventKey,
                    mediaInfo.getBlockInfo(),
                    mediaInfo.getAppId());
        }
        if (!TextUtils.isEmpty(posEventKey)) {
            StatsReporter.getInstance().recordMediaEvent(posEventKey,
                    mediaInfo.getBlockInfo(),
                    mediaInfo.getPosition());
        }
        if (!TextUtils.isEmpty(specialEvent)) {
            // Block info and position joined by an underscore, for example block "home" and
            // position "2" give "home_2".
            String blockName = mediaInfo.getBlockInfo() + "_" + mediaInfo.getPosition();
            StatsReporter.getInstance().recordSpecialEvent(specialEvent,
                    blockName,
                    mediaInfo.getAppKey());
        }
    }

    /**
     * Start and retry both call reportDownloadStart, so every retry is reported again as a
     * download start.
     */
    private class DownloadCallbackImpl implements DownloadCallback {

        @Override
        public void onDownloadStarted(DownloadTask task) {
            // 下载开始统计上报
            reportDownloadStart(task.getData());
        }

        @Override
        public void onDownloadSuccess(DownloadTask task) {
            reportDownloadFinish(task.getData());
            // After the finish report, the task's url and data are queued with the shared listener
            // so that install stages can be reported for the same payload.
            DownloadRequest downloadRequest = new DownloadRequest(
                    task.getUrl(), task.getData());
            downloadRequest.setListener(getListener());
            DownloadQueue.getInstance().add(downloadRequest);
        }

        @Override
        public void onDownloadRetry(DownloadTask task) {
            // 重试下载统计上报
            reportDownloadStart(task.getData());
        }

    }

    /**
     * Routes install events from queued requests to the install report methods, using each
     * request's data as the payload.
     */
    private class DownloadEventHandler implements DownloadListener {

        @Override
        public void onInstallFinish(DownloadRequest task) {
            // App安装上报结束
            reportInstallFinish(task.getData());
        }

        @Override
        public void onInstallStart(DownloadRequest task) {
            // App安装上报开始
            reportInstallStart(task.getData());
        }

    }
}

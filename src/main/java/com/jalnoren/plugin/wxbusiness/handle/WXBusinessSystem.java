/*
 * Shows a web page for binding the device over the main activity, or an error image when there is
 * no network, and syncs locally stored profile and timetable values with a server. showView must
 * run first: it stores the page rectangle and the screen size that later steps read. All view work
 * is posted to the UI thread, into one full-screen container that is created lazily and shared by
 * the page and the error image. While the page loads, the WebView client shows a spinner, and on a
 * load error it swaps the page for the error image. update4WX works apart from the views and
 * writes its results to the key chain.
 */
package com.jalnoren.plugin.wxbusiness.handle;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.plugin.wxbusiness.R;
import com.jalnoren.plugin.wxbusiness.bean.BabyinfoBean;
import com.jalnoren.plugin.wxbusiness.dl.WXManager;
import com.jalnoren.plugin.wxbusiness.logic.BabyInfoManager;
import com.jalnoren.plugin.wxbusiness.logic.TimeInfoManager;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.jalnoren.widgets.ParentCenterWebView;

import retrofit2.Call;
import retrofit2.Response;

public class WXBusinessSystem {
    private WXBusinessSystem() {

    }

    /**
     * The holder class is not loaded until get() first touches it, so the single instance is
     * created lazily and only once, as the JVM class-loading rules guarantee.
     */
    private static class WXBusinessSystemHolder {
        private static final WXBusinessSystem INSTANCE = new WXBusinessSystem();
    }

    public static WXBusinessSystem get() {
        return WXBusinessSystemHolder.INSTANCE;
    }

    /**
     * getUrl appends path segments straight after the trailing slash.
     */
    private String url4WebView = "http://api.example/index/Bind/index/";
    private String url4Update = "http://api.example/index/ApiV2/syn_babyinfo_timetable";
    private ParentCenterWebView mWebView;
    private RelativeLayout progressLayout;
    private RelativeLayout imageLayout;
    private RelativeLayout webViewLayout;
    private RelativeLayout.LayoutParams layoutParams;//绑定提示页面layout参数
    private RelativeLayout.LayoutParams webViewParams;//绑定页面layout参数
    private ImageView mImageView;
    /**
     * Both sizes are set only by getWXWebViewParams and are read when sizing the error image and
     * the spinner.
     */
    private int screenHight;
    private int screenWidth;

    /**
     * 绑定显示的入口
     * @param x 页面左边距
     * @param y 页面上边距
     * @param w 页面宽
     * @param h 页面高
     */
    public void showView(int x, int y, int w, int h) {
        // The rectangle is computed before the branch so that both the page and the error image
        // are placed at the same spot.
        webViewParams = getWXWebViewParams(x, y, w, h);
        // Network state is checked only here; failures during the load are handled later in
        // onReceivedError.
        if (NetUtil.isNetActive()) {//有网络显示绑定页面
            showWXWebView();
        } else {
            showErrorView();
        }
    }

    /**
     * Builds the page address from three path segments. For example, on a tablet with the checked
     * package installed and a device serial "abc", the result is the base URL followed by
     * "type/1/hasweixin/1/deviceid/abc".
     */
    public String getUrl() {
        int type;
        if (UIUtil.isTablet()) {//如果是平板，则传入对应参数
            type = 1;
        } else {
            type = 2;
        }
        String deviceid = UIUtil.getDsn();
        int hasWeixin;
        if (ApkUtil.isAppInstalled("com.tencent.mm")) {//判断用户是否安装了微信
            hasWeixin = 1;
        } else {
            hasWeixin = 0;
        }
        return url4WebView + "type/" + type + "/hasweixin/" + hasWeixin + "/deviceid/" + deviceid;
    }

    /**
     * 显示绑定页面
     */
    public void showWXWebView() {
        String url = getUrl();

        // The outer check avoids posting needless work. The inner check repeats it because an
        // earlier posted task may have built the page first. While a page exists, calls here do
        // nothing and do not reload the URL.
        if (mWebView == null) {
            App.get().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        return;
                    }
                    // The container is shared with showErrorView, is created by whichever runs
                    // first, is added to the activity full-screen, and is never removed.
                    if (webViewLayout == null) {
                        webViewLayout = new RelativeLayout(App.get().mainActivity);
                        layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        App.get().mainActivity.addContentView(webViewLayout, layoutParams);
                    }
                    mWebView = new ParentCenterWebView(App.get().mainActivity);
                    WebSettings settings = mWebView.getSettings();
                    settings.setJavaScriptEnabled(true);//设置支持Js
                    settings.setUseWideViewPort(true);//设置自适应屏幕大小
                    settings.setLoadWithOverviewMode(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//页面自适应手机屏幕
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // Page scripts reach JsOperation under the global name "activity".
                    mWebView.addJavascriptInterface(new JsOperation(),"activity");//添加供Js调用的方法
                    // A blank document is loaded and the cache cleared before the real URL is
                    // loaded in the same UI-thread task.
                    mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    // 清除缓存
                    mWebView.clearCache(true);
                    mWebView.destroyDrawingCache();
                    mWebView.setHorizontalScrollBarEnabled(false);
                    mWebView.setVerticalScrollBarEnabled(false);
                    mWebView.loadUrl(url);//加载需要显示的网页
                    mWebView.setWebViewClient(new WXWebViewClient());//重写WebViewClient
                    // The page takes the rectangle that showView computed, not the full-screen
                    // container size.
                    webViewLayout.addView(mWebView, webViewParams);
                }
            });
        }
    }

    /**
     * 移除绑定页面
     */
    private void removeWebViewFromGame() {
        // The same double null check as in showWXWebView applies. Setting the field to null lets
        // the next showWXWebView build a fresh page.
        if (mWebView != null) {
            App.get().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView == null) {
                        return;
                    }
                    webViewLayout.removeView(mWebView);
                    mWebView.clearHistory();
                    mWebView.clearCache(true);
                    mWebView.destroy();
                    mWebView = null;
                }
            });
        }
    }

    /**
     * 显示提示网络问题的页面
     */
    private void showErrorView() {
        // Both removal and creation are posted to the UI thread in this order, so the page is gone
        // before the image is added.
        removeWebViewFromGame();
        if (imageLayout == null) {
            App.get().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageLayout != null) {
                        return;
                    }
                    if (webViewLayout == null){
                        webViewLayout = new RelativeLayout(App.get().mainActivity);
                        layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        App.get().mainActivity.addContentView(webViewLayout, layoutParams);
                    }
                    imageLayout = new RelativeLayout(App.get().mainActivity);
                    webViewLayout.addView(imageLayout, webViewParams);
                    // The image is half the rectangle width, with its height kept in proportion.
                    // For a width of 800, w = 400 and h = 400*527/550 = 383 in integer math.
                    // Multiplying before dividing keeps the fraction from being lost early.
                    int w = screenWidth /2;
                    int h = w * 527/550;
                    RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(w,h);
                    imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mImageView = new ImageView(App.get().mainActivity);
                    mImageView.setImageResource(R.mipmap.jalnoren_web_net_error);
                    imageLayout.addView(mImageView,imageViewParams);
                }
            });
        }
    }

    /**
     * 移除提示网络问题的页面
     */
    private void removeErrorView() {
        // Only the image and its holder are removed; the shared container stays on screen for
        // reuse.
        if (imageLayout != null) {
            App.get().mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageLayout == null) {
                        return;
                    }
                    webViewLayout.removeView(imageLayout);
                    imageLayout.removeView(mImageView);
                    imageLayout = null;
                    mImageView = null;
                }
            });
        }
    }

    /**
     * Safe to call when nothing is shown, since each removal checks its field first.
     */
    public void removeViewFromWX() {
        removeWebViewFromGame();
        removeErrorView();
    }

    /**
     * 重写WebViewClient，监听页面加载状态
     */
    class WXWebViewClient extends WebViewClient {

        /**
         * Returning true after loading the URL here keeps every navigation, redirects included,
         * inside this same WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);//重定向页面在本页面打开
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // The spinner was added as a child of the WebView in onPageStarted, so it is removed
            // from the WebView here. If the page still exists, showErrorView then removes the
            // whole page as well.
            view.removeView(progressLayout);
            progressLayout = null;
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebView != null) {
                showErrorView();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only one spinner exists at a time, so a second page start, such as after a redirect,
            // adds nothing new.
            if (progressLayout == null) {
                progressLayout = new RelativeLayout(App.get().mainActivity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ProgressBar progress = new ProgressBar(App.get().mainActivity);
                // Scales 300 game units into pixels. For example, a rectangle 1000 wide on a game
                // width of 2000 gives a spinner 150 pixels wide.
                float proWidth = screenWidth*300/App.get().gameWidth;
                float proHeight = screenHight*300/App.get().gameHight;
                RelativeLayout.LayoutParams proParams = new RelativeLayout.LayoutParams((int)proWidth,(int)proHeight);
                proParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                progress.setIndeterminateDrawable(App.get().getResources().getDrawable(R.drawable.bb_progress_bus_anim));
                progressLayout.addView(progress, proParams);
                view.addView(progressLayout, layoutParams);
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressLayout != null) {
                view.removeView(progressLayout);
                progressLayout = null;
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled when the error reports any of these six kinds. Any other SSL
            // error lets it continue.
            if (error.hasError(SslError.SSL_UNTRUSTED)||error.hasError(SslError.SSL_EXPIRED)||
                    error.hasError(SslError.SSL_IDMISMATCH)||error.hasError(SslError.SSL_NOTYETVALID)||
                    error.hasError(SslError.SSL_DATE_INVALID)||error.hasError(SslError.SSL_INVALID)){
                handler.cancel();
            }else{
                handler.proceed();
            }
        }
    }

    /**
     * 供Js调用的方法
     */
    class JsOperation {
        /**
         * WebView calls these methods on its own background thread, not on the UI thread.
         */
        @JavascriptInterface
        public void bindSuccess() {

            // update4WX may later set this flag back to "0" when the server reports the device
            // status "0".
            BBKeyChainUtil.setKeyChain("bind_success", "1");
        }
        @JavascriptInterface
        public void noNetError(){
            // The page calls this on its own failure; the toast appears only if the device really
            // is offline.
            if (!NetUtil.isNetActive()) {
                ToastUtil.toastShort("无法连接网络");
            }
        }
    }

    public void update4WX() {
        // Missing timestamps, read back as empty strings, are sent as "0".
        String baby_updatetime = BBKeyChainUtil.getKeyChain("baby_updatetime");
        if ("".equals(baby_updatetime)){
            baby_updatetime = "0";
        }
        String timetable_updatetime = BBKeyChainUtil.getKeyChain("timetable_updatetime");
        if ("".equals(timetable_updatetime)){
            timetable_updatetime = "0";
        }
        // The request runs asynchronously through enqueue. All other values are sent as read from
        // the key chain, even if empty.
        WXManager.get().postBabyinfo(url4Update, App.dsn, baby_updatetime,
                BBKeyChainUtil.getKeyChain("PCData_Sex"),
                BBKeyChainUtil.getKeyChain("PCData_Birthday"),
                BBKeyChainUtil.getKeyChain("nickname"),timetable_updatetime,
                BBKeyChainUtil.getKeyChain("isOpen"),
                BBKeyChainUtil.getKeyChain("sleepTime"),
                BBKeyChainUtil.getKeyChain("wakeTime"),
                BBKeyChainUtil.getKeyChain("restTime_new")).enqueue(new BBCallback<BabyinfoBean>() {
            @Override
            public void onSuccess(Call<BabyinfoBean> call, Response<BabyinfoBean> response) {
                // A device status of "0" clears the bind flag. A status of "1" updates the baby
                // data and the timetable separately, each only when its own status is "2". Any
                // other value changes nothing.
                String device_status = response.body().getDeviceStatus();
                if ("0".equals(device_status)) {
                    BBKeyChainUtil.setKeyChain("bind_success","0");
                } else if ("1".equals(device_status)) {
                    String baby_status = response.body().getBabyStatus();
                    if ("2".equals(baby_status)) {
                        BabyinfoBean.BabyData data = response.body().getBabyData();
                        BabyInfoManager.get().setLocalInfo(data);
                    }
                    String time_status = response.body().getTimetableStatus();
                    if ("2".equals(time_status)) {
                        BabyinfoBean.TimetableData timetableData = response.body().getTimetableData();
                        TimeInfoManager.get().setLocalInfo(timetableData);
                    }
                }
            }

            // On failure nothing is written, so the stored values stay as they were.
            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Both branches record w and h as the screen size and size the page to w×h. They differ only
     * in margins: the Unity path uses x and y as given, while the other path shifts them by the
     * game's offsets. For example, gameLeft 40 and x 10 give a left margin of 50.
     */
    private RelativeLayout.LayoutParams getWXWebViewParams(int x, int y, int w, int h){
        RelativeLayout.LayoutParams params;
        if (App.get().isUnity) {//3D渲染
            this.screenHight = h;
            this.screenWidth = w;
            params = new RelativeLayout.LayoutParams(
                    w,h);
            params.leftMargin = x;
            params.topMargin = y;
        } else {//2D渲染
            this.screenHight = h;
            this.screenWidth = w;
            params = new RelativeLayout
                    .LayoutParams(screenWidth,
                    screenHight);
            params.leftMargin = (int) (App.get().gameLeft + x);
            params.topMargin = (int) (App.get().gameTop + y);
        }
        return params;
    }
}

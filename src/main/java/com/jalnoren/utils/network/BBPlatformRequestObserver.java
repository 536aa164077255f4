/*
 * Forwards the result of a request back to the game side through GameCallbackManager. Callers set
 * platform, callbackMethod and callbackKey before the request finishes. onSuccess passes the body
 * through as is, while onFail turns the error into a Gson-serialised BBResponse with status "-1"
 * and the exception message; both go through sendToPlatform.
 */
package com.jalnoren.utils.network;

import android.text.TextUtils;

import com.jalnoren.utils.GameCallbackManager;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.bbnetwork.BBResponse;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 请求Observer
 * <p>
 * 将请求后的回调结果传回给平台对接项目
 */
public class BBPlatformRequestObserver extends BBResponseObserver<String> {

    private static final String TAG = "BBPlatformRequestObserver";

    private String platform;
    private String callbackMethod;
    private String callbackKey;

    /**
     * Sends and logs nothing when platform or callbackMethod is empty. Platform "1" with a
     * non-empty key passes the raw result to gameCallback. Any other platform value only gets the
     * log line, which also runs after a JSON failure. Example for "2": key data and result {"a":1}
     * send {"data":{"a":1}}.
     */
    private void sendToPlatform(String result,
                                String platform,
                                String callbackMethod,
                                String callbackKey) {
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(callbackMethod)) {
            return;
        }
        // Platform "2" with a callback key gets the result parsed as JSON and nested under
        // callbackKey. If the result is not valid JSON, the failure path sends a status "-1" body
        // instead.
        if (TextUtils.equals(platform, "2") && callbackKey != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(callbackKey, new JSONObject(result));
                GameCallbackManager.u3dCallback(null, callbackMethod, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                //如果出现JSON异常，则走请求失败的流程
                onFail(null, e);
            }

        } else if (TextUtils.equals(platform, "1") && !TextUtils.isEmpty(callbackKey)) {
            //正常调用回调
            GameCallbackManager.gameCallback(callbackMethod, callbackKey, result);
        }
        // 打印请求结果
        LogUtil.e(TAG, "Request Result = " + result);
    }


    /**
     * 获取回调数据的键名
     *
     * @return 回调数据的键名
     */
    public String getCallbackKey() {
        // These getters give "" instead of null for fields never set.
        return callbackKey == null ? "" : callbackKey;
    }

    /**
     * 获取回调方法名
     *
     * @return 回调方法名.
     */
    public String getCallbackMethod() {
        return callbackMethod == null ? "" : callbackMethod;
    }

    /**
     * 获取接入平台
     *
     * @return 接入平台
     */
    public String getPlatform() {
        return platform == null ? "" : platform;
    }


    @Override
    public void onFail(Response<String> response, Throwable e) {
        super.onFail(response, e);
        //请求失败时返回的数据
        BBResponse<String> finalResponse = new BBResponse<>();
        finalResponse.setStatus("-1");
        // getMessage() can be null, leaving info null. The Gson body is a JSON object, so on
        // platform "2" it parses even where the original result did not.
        finalResponse.setInfo(e.getMessage());
        sendToPlatform(new Gson().toJson(finalResponse), platform, callbackMethod, callbackKey);
    }

    public void setCallbackKey(String callbackKey) {
        this.callbackKey = callbackKey;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        sendToPlatform(t, platform, callbackMethod, callbackKey);
    }
}

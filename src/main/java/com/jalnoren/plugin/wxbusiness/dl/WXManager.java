/*
 * Sends the baby info and timetable to the bind server as one form-encoded POST and gets back the
 * answer parsed by Gson into BabyinfoBean. One shared instance builds the Retrofit client once.
 * The public postBabyinfo forwards its eleven arguments in the same order to the Retrofit
 * interface.
 */
package com.jalnoren.plugin.wxbusiness.dl;

import com.jalnoren.plugin.wxbusiness.bean.BabyinfoBean;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Requests to the bind server.
 */
public class WXManager {

    private static final WXManager INSTANCE = new WXManager();

    /**
     * An absolute url passed to postBabyinfo replaces this base, while a relative one is resolved
     * against it.
     */
    private final Api api = new Retrofit.Builder()
            .baseUrl("http://api.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api.class);

    interface Api {
        @FormUrlEncoded
        @POST
        Call<BabyinfoBean> postBabyinfo(@Url String url, @Field("deviceid") String deviceId,
                                        @Field("baby_updatetime") String babyUpdateTime, @Field("sex") String sex,
                                        @Field("birthday") String birthday, @Field("nickname") String nickname,
                                        @Field("timetable_updatetime") String timetableUpdateTime,
                                        @Field("isopen") String isOpen, @Field("sleeptime") String sleepTime,
                                        @Field("waketime") String wakeTime, @Field("resttime") String restTime);
    }

    public static WXManager get() {
        return INSTANCE;
    }

    /** 同步宝宝信息和作息时间 */
    public Call<BabyinfoBean> postBabyinfo(String url, String deviceId, String babyUpdateTime, String sex,
                                           String birthday, String nickname, String timetableUpdateTime,
                                           String isOpen, String sleepTime, String wakeTime, String restTime) {
        // Returns the Call without running it; the caller runs it with execute or enqueue, for
        // example with a BBCallback.
        return api.postBabyinfo(url, deviceId, babyUpdateTime, sex, birthday, nickname, timetableUpdateTime,
                isOpen, sleepTime, wakeTime, restTime);
    }
}

/*
 * Retrofit service declaring the app's HTTP calls. Every method takes its target address at call
 * time through @Url instead of a fixed path. Methods marked @FormUrlEncoded send their named
 * @Field values as a form body, and the others send none. Each returns an unexecuted Call that the
 * caller runs with execute or enqueue.
 */
package com.jalnoren.api;

import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.RequestKeyBean;
import com.jalnoren.bean.ResourceUrlBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.bean.TokenBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Response types other than String are converted into the bean classes by whatever converters the
 * Retrofit instance is given.
 */
public interface ApiService {

    /**
     * 获取原始字符串响应
     */
    @GET
    Call<String> fetchRawResponse(@Url String url);

    /**
     * 查询pub_key
     */
    @POST
    Call<PubKeyBean> fetchPubKey(@Url String url);

    /**
     * 查询请求key
     */
    @FormUrlEncoded
    @POST
    Call<RequestKeyBean> fetchRequestKey(@Url String url, @Field("platform")
            String platform, @Field("app_key") String appKey);

    /**
     * 查询token
     */
    @FormUrlEncoded
    @POST
    Call<TokenBean> fetchToken(@Url String url, @Field("dsn") String dsn, @Field(
            "aeskey") String aesKey, @Field("pubkey") String pubKey);

    /**
     * 查询开关
     */
    @FormUrlEncoded
    @POST
    Call<OpenTypeBean> fetchOpenType(@Url String url, @Field("platform") String platform, @Field(
            "channel") String channel, @Field("app_key") String appKey, @Field(
            "lang") String lang, @Field("manufacturer") String manufacturer, @Field(
            "versioncode") String versionCode);

    /**
     * 第三方广告
     */
    @GET
    Call<ThirdPartyADBean> fetchThirdPartyAd(@Url String url);

    /**
     * 查询域名
     */
    @POST
    Call<ResourceUrlBean> fetchResourceUrl(@Url String url);
}

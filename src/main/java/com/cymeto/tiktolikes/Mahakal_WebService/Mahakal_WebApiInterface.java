package com.cymeto.tiktolikes.Mahakal_WebService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Mahakal_WebApiInterface {

    @FormUrlEncoded
    @POST("/getLoginInfo")
    Call<ResponseBody> getLoginInfo(@Field("send_data") String send_data);

    @FormUrlEncoded
    @POST("/addPreFLCampaign")
    Call<ResponseBody> addPreFLCampaign(@Field("send_data") String send_data);


    @FormUrlEncoded
    @POST("/addMediaCampaign")
    Call<ResponseBody> addMediaCampaign(@Field("send_data") String send_data);


    @FormUrlEncoded
    @POST("/getCurrentUserCoins")
    Call<ResponseBody> getCurrentUserCoins(@Field("send_data") String send_data);

    @FormUrlEncoded
    @POST("/saveBuyCoins")
    Call<ResponseBody> saveBuyCoins(@Field("send_data") String send_data);

    @FormUrlEncoded
    @POST("/getCampaignMedia")
    Call<ResponseBody> getCampaignMedia(@Field("send_data") String send_data);

    @FormUrlEncoded
    @POST("/getMediaInfo")
    Call<ResponseBody> getMediaInfo(@Field("send_data") String send_data);

    @FormUrlEncoded
    @POST("/afterAction")
    Call<ResponseBody> afterAction(@Field("send_data") String send_data);

    @FormUrlEncoded
    @POST("/WatchAdEarnCoins")
    Call<ResponseBody> WatchAdEarnCoins(@Field("send_data") String send_data);

    @FormUrlEncoded
    @POST("/getCoinsPrice")
    Call<ResponseBody> getCoinsPrice(@Field("send_data") String send_data);
}

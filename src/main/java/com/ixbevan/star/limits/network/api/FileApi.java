/*
 * Declares Retrofit calls to list stored files and to download or upload one, with the latter two
 * selecting the file by a position query parameter.
 */
package com.ixbevan.star.limits.network.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.ixbevan.star.limits.model.BaseResponse;
import com.ixbevan.star.limits.model.DataResponse;
import com.ixbevan.star.limits.model.ModifyTimeList;

public interface FileApi
{

    @GET("v3/files/list")
    Call<ModifyTimeList> fetchFileList();


    @POST("v3/files/download")
    Call<DataResponse> downloadFile(@Query("position") int position);

    /**
     * Position goes in the URL query, while the content travels as the form field data.
     */
    @FormUrlEncoded
    @POST("v3/files/upload")
    Call<BaseResponse> uploadFile(@Query("position") int position, @Field("data") String data);
}

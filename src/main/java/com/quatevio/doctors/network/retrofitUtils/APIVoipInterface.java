/*
 * Declares the Retrofit endpoints for voice and video calls: starting, stopping and recording a
 * call, notifying the patient of an incoming or cancelled call, reporting call quality and logs,
 * and fetching how a consultation is to be communicated. Each method returns an unexecuted Call,
 * so the caller decides whether to enqueue or execute it. Every POST except the cancel one pins a
 * JSON content type on its request.
 */
package com.quatevio.doctors.network.retrofitUtils;

import com.quatevio.doctors.videovoip.model.CommunicationTypeModel;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIVoipInterface {

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("call/startRecording")
    Call<ResponseBody> postCallRecording(@Body RequestBody jsonObj);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("call/stop")
    Call<ResponseBody> postCallStop(@Body RequestBody jsonObj);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("call/start")
    Call<ResponseBody> getSidFromLocalServer(@Body RequestBody postBody);

    /**
     * Headers in the map are added to this one request, alongside the fixed content type.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("agora/callIncomingNotification")
    Call<ResponseBody> sendNotificationToPatient(@HeaderMap Map<String, String> headers, @Body RequestBody postBody);

    /**
     * With no Headers annotation, this request takes its content type from the RequestBody the
     * caller builds.
     */
    @POST("agora/callCancelledNotifyToPatient")
    Call<ResponseBody> postCallCancelRequest(@Body RequestBody postBody);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("call/callQuality")
    Call<ResponseBody> postCallQuality(@Body RequestBody postBody);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("call/callLog")
    Call<ResponseBody> postCallLogs(@Body RequestBody postBody);

    /**
     * The consultation id is substituted into the path, and the reply is converted to
     * CommunicationTypeModel by the instance's converter.
     */
    @GET("call/fetchCallRequest/{consultationId}")
    Call<CommunicationTypeModel> getCommunicationType(@Path("consultationId") String consultationId);

}

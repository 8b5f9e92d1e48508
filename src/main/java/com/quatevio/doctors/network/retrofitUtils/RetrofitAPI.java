/*
 * Declares consultation call endpoints that return RxJava Observables of BaseResponse, so callers
 * subscribe instead of executing a Call.
 */
package com.quatevio.doctors.network.retrofitUtils;

import com.quatevio.doctors.chat.model.BaseResponse;
import com.quatevio.doctors.chat.model.request.InsertCallData;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitAPI {

  @GET("consult/prescription/validations")
  io.reactivex.Observable<BaseResponse> getCallStatus(@Query("consultationId") String consultId);

  /**
   * All three values are sent as query parameters.
   */
  @GET("consult/schedule/valid")
  io.reactivex.Observable<BaseResponse> checkCall(@Query("domain") String domain, @Query("consultationId") String consultId, @Query("doctorId") String doctorId);

  @POST("consult/issue")
  io.reactivex.Observable<BaseResponse> reportCallIssue(@Body HashMap<String, String> data);

  /**
   * An absolute URL here overrides the Retrofit base URL, so this call goes to the calls host
   * whichever instance creates it.
   */
  @POST("https://calls.clinic.example/exotel/callAttempt")
  io.reactivex.Observable<BaseResponse> insertCallData(@Body InsertCallData insertCallData);

}

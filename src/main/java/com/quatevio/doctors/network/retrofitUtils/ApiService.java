/*
 * Generic POST interface whose target URL is given on each call; the second form sends a map as
 * url-encoded form fields.
 */
package com.quatevio.doctors.network.retrofitUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @POST
    Call<String> genericPost(@Url String url);

    @FormUrlEncoded
    @POST
    Call<String> genericPost(@Url String url, @FieldMap Map<String, String> fields);


}

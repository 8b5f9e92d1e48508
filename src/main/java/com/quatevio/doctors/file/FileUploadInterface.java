/*
 * Retrofit declaration of one PUT call: the caller supplies the full target url, the Content-Type
 * header value and the raw request body.
 */
package com.quatevio.doctors.file;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface FileUploadInterface {

    @PUT
    Call<ResponseBody> uploadFile(
            @Url String url,
            @Header("Content-Type") String content_type,
            @Body RequestBody file);
}

/*
 * Retrofit callback that turns a string response into calls on an ApiCallback listener, passing
 * along the request's url and params so the listener can tell which request finished. Transport
 * failures, non-2xx statuses, empty bodies and any exception raised while handling a body all end
 * in onComplete. A non-empty body from a successful status is parsed as JSON and handed to onError
 * with its "success" value as an Integer.
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.text.TextUtils;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.RestAPIUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ApiResponseCallback implements Callback<String> {

    private final ApiCallback listener;
    private String url;
    private HashMap<String, String> params;

    public enum SyncMode { NORMAL, SYNCEVENT, NOW }

    ApiResponseCallback(ApiCallback listener, String url, HashMap<String, String> params) {
        this.listener = listener;
        this.url = url;
        this.params = params;
        SyncMode syncMode = SyncMode.NORMAL;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        if (listener != null)
            listener.onComplete(url, params);
        t.printStackTrace();
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        HashMap<String, String> params = this.params;
        String url = this.url;

        try {
            if (response.isSuccessful()) {

                String body = response.body();

                if (listener != null) {
                    if (!TextUtils.isEmpty(body)) {
                        // Integer.valueOf throws NumberFormatException if "success" is missing
                        // (optString then gives an empty string) or is not a whole number, and a
                        // body that is not JSON throws JSONException; both land in the catch
                        // below.
                        listener.onError(Integer.valueOf(new JSONObject(body).optString("success")),
                                body, url, params);
                    } else {
                        listener.onComplete(url, params);
                        RestAPIUtils.logApiFailure(url, 200, params);

                    }
                }

            } else {
                // onFailure already calls onComplete, so a non-2xx status reaches the listener
                // once and is then logged with its real status code.
                onFailure(call, new Throwable());
                RestAPIUtils.logApiFailure(url, response.code(), params);

            }
        } catch (Exception e) {
            if (listener != null)
                listener.onComplete(url, params);
            String body = response.body();
            try {
                AppAnalyticsEvents.reportHttpResponseFailure(new JSONObject(body), "ApiResponseCallBack", url);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            RestAPIUtils.logApiFailure(url, response.code(), params);

            AppAnalyticsEvents.logException(e);
        }

    }
}

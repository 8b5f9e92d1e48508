/*
 * Sends a queued API request as a form POST and handles the reply according to the request's mode.
 * Normal requests run in the background and report to the given callback. Sync-event and immediate
 * requests block the calling thread. Only sync-event requests look at the reply, deleting or
 * storing again the SyncEvent that produced them.
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.text.TextUtils;

import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.RestAPIUtils;

import java.io.EOFException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public final class ApiRequestExecutor<T> {

  public final ApiService apiService;

  public ApiRequestExecutor(ApiService service) {
    this.apiService = service;
  }

  public final void execute(ApiRequest request, ApiCallback callback) {
    String syncUrl = request.url;
    HashMap<String, String> params = request.getParams();
    Call<String> responseCall = apiService.genericPost(syncUrl, params);

    // A request with no mode is treated as NORMAL, and that default is written back onto the
    // request.
    if (request.mode == null) {
      request.mode = ApiRequest.SyncMode.NORMAL;
    }

    if (responseCall != null && request.mode == ApiRequest.SyncMode.NORMAL) {
      // Runs asynchronously; the wrapper gets the URL and parameters so the callback can report
      // them.
      responseCall.enqueue(new ApiResponseCallback(callback, syncUrl, request.getParams()));
    } else if (responseCall != null && request.mode == ApiRequest.SyncMode.SYNCEVENT) {
      try {
        // This is a blocking call, so this mode must not run on the Android main thread.
        Response<String> response = responseCall.execute();
        SyncEvent syncEvent = request.getSyncEvent();
        String responseString = response.toString();

        String message = null;
        if (response.isSuccessful()) {
          message = response.body();

          try {
            // The event is deleted only when the body's success field parses to 1. Any other value
            // leaves it stored untouched, and a body that is not JSON counts as a failed attempt.
            if (!TextUtils.isEmpty(new JSONObject(message).optString("success"))
                && Integer.valueOf(new JSONObject(message).optString("success")) == 1) {
              SyncEventDatabaseManager.getInstance().deleteSyncEvent(syncEvent);
            }
          } catch (JSONException e) {
            e.printStackTrace();

            syncEvent.setAttemptNumber(syncEvent.getAttemptNumber() + 1);
            SyncEventDatabaseManager.getInstance().addSyncEvent(syncEvent);
          }
        } else {
          RestAPIUtils.handleApiError(syncUrl,response.code(),request.getParams());
          // A non-2xx reply is passed to the shared error handler, raises the attempt count and
          // stores the event again.
          syncEvent.setAttemptNumber(syncEvent.getAttemptNumber() + 1);
          SyncEventDatabaseManager.getInstance().addSyncEvent(syncEvent);
        }

      } catch (SSLHandshakeException e) {
      } catch (UnknownHostException e) {
      } catch (SocketTimeoutException e) {
      } catch (SocketException e) {
      } catch (EOFException e) {
      } catch (Exception e) {
        // Only errors other than the network failures caught above are logged; those failures are
        // dropped silently and leave the event as it was.
        AppAnalyticsEvents.logException(e);
      }
    } else if (responseCall != null && request.mode == ApiRequest.SyncMode.NOW) {
      try {
        // The reply is awaited but never inspected.
        Response<String> response = responseCall.execute();
      } catch (Exception e) {
       AppAnalyticsEvents.logException(e);
      }
    }
  }
}

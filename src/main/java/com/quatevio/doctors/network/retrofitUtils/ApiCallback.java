/*
 * Receives a request's outcome together with the URL and parameters that were sent.
 */
package com.quatevio.doctors.network.retrofitUtils;

import java.util.HashMap;

public interface ApiCallback {
    void onComplete(String url, HashMap<String, String> params);

    void onError(int code, String message, String url, HashMap params);
}

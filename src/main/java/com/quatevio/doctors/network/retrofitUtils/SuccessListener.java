/*
 * Generic callback reporting either a typed success result or an error.
 */
package com.quatevio.doctors.network.retrofitUtils;

public interface SuccessListener<T> {
    void onSuccess(T response);
    void onError();
}

/*
 * Callback interface that receives progress updates as an int value.
 */
package com.quatevio.doctors.network.retrofitUtils;

public interface ProgressListener {
    public void onProgress(int progress);
}

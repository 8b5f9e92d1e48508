package com.quatevio.doctors.network.retrofitUtils;

import app.ui.AppToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A successful HTTP status shows the success message; an error status or a transport failure shows
 * the error.
 */
final class ConsultClosureCallback implements Callback<String> {
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        AppToast.showCenteredAsync("Some error occurred! Please try again after some time.");
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        AppToast.showCenteredAsync(response.isSuccessful() ? "Request Successful! Please go to home screen."
                : "Some error occurred! Please try again after some time.");
    }
}

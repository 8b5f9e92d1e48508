package com.quatevio.doctors.network.retrofitUtils;

import app.ui.AppToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Any HTTP response, even an error status, shows the success message; only transport failures show
 * the error.
 */
final class ConsultClosureCallback implements Callback<String> {
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        AppToast.showCenteredAsync("Some error occurred! Please try again after some time.");
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        AppToast.showCenteredAsync("Request Successful! Please go to home screen.");
    }
}

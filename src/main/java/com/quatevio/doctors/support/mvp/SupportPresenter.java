/*
 * Sends a call-issue report for a consultation to the server and hands the reply to a SupportView.
 * The factory builds the presenter, and the members injector must then set retrofitAPI before
 * reportCallIssue runs. Replies go through the static handleResponse, which writes to the view
 * field inherited from BasePresenter.
 */
package com.quatevio.doctors.support.mvp;

import android.content.Context;
import android.widget.Toast;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.chat.model.BaseResponse;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.retrofitUtils.RetrofitAPI;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import javax.inject.Inject;

import com.quatevio.doctors.app.params.LayoutMapPutter;

public final class SupportPresenter extends BasePresenter<SupportView> {

    /**
     * Collects the subscription of every report request; each call to reportCallIssue adds one.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    RetrofitAPI retrofitAPI;

    @Inject
    SupportPresenter(Context context) {
        super(context);
    }

    /**
     * Without a network this only shows a toast and returns, so no request is made and the view is
     * never called.
     */
    public void reportCallIssue(String issue, String consultationId) {

        if (!DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
            Context context = ApplicationValues.appContext;
            Toast.makeText(context, context.getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            return;
        }

        HashMap<String, String> map = new HashMap<>();

        map.put("domain", "Doctor");

        // LayoutMapPutter is handed the current doctor, the map, the key names "user" and "type",
        // and the issue, and adds its entries before consultationId is put.
        LayoutMapPutter.put(ApplicationValues.currentDoctor, map, "user", "type", issue);

        map.put("consultationId", consultationId);

        // The request runs on Schedulers.newThread() and the reply arrives on the main thread, where the
        // view is touched. On failure a generic error message is shown in a toast.
        Disposable disposable = retrofitAPI.reportCallIssue(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    SupportPresenter.handleResponse(this, baseResponse);
                }, throwable -> {
                    Context context = ApplicationValues.appContext;
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                });
        disposables.add(disposable);
    }

    public static void handleResponse(SupportPresenter presenter, BaseResponse baseResponse) {
        // Status -1 is dropped without telling the view; any other value, for example 0 or 1, goes
        // to showReportResult together with the error text.
        if (baseResponse.getStatus() != -1) {
            presenter.view.showReportResult(baseResponse.getStatus(), baseResponse.getError());
        }
    }
}

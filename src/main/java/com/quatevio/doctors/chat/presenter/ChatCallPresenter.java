/*
 * Sends call-related requests through the injected RetrofitAPI, runs each on a new thread and
 * observes it on the Android main thread, then routes results and errors to static handlers that
 * update the attached ChatCallView. The api field is set by member injection after construction
 * and must be in place before any request method runs. Each handler checks for a null view, since
 * a response can arrive while no view is attached.
 */
package com.quatevio.doctors.chat.presenter;

import android.content.Context;
import android.widget.Toast;

import io.reactivex.internal.functions.Functions;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.chat.model.BaseResponse;
import com.quatevio.doctors.chat.model.request.InsertCallData;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.retrofitUtils.RetrofitAPI;

import java.net.UnknownHostException;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ChatCallPresenter extends BasePresenter<ChatCallView> {

    @Inject
    RetrofitAPI api;

    public static final int INITIAL_STATUS = 0;
    /**
     * Collects the subscription from each request method so all of them can be disposed together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    ChatCallPresenter(Context context) {
        super(context);
    }

    /**
     * Success path of checkCall, reached through CredentialMergeHandler: passes the server status
     * and the call key to the view, or drops them when no view is attached.
     */
    public static void dispatchCallStatus(ChatCallPresenter presenter, String callKey, BaseResponse response) {
        MvpView view = presenter.view;
        if (view != null) {
            ((ChatCallView) view).showCallStatus(response.getStatus(), callKey);
        }
    }

    /**
     * A status of 1 notifies the view; any other status with a non-empty error message shows that
     * message as a long toast through the application context, so it appears even without a view.
     */
    public static void handleInsertResponse(ChatCallPresenter presenter, BaseResponse response) {
        if (response.getStatus() == 1) {
            if (presenter.view != null) {
                ((ChatCallView) presenter.view).onCallInserted(response.getStatus());
            }
        } else if (response.getError() != null && response.getError().length() > 0){
            Toast.makeText(ApplicationValues.appContext, response.getError(),Toast.LENGTH_LONG).show();
        }
        response.toString();
    }

    /**
     * Error path of checkCall, reached through BoundCallbackHandler: logs the throwable, then
     * reports status 10 after a no-internet toast for an UnknownHostException, or status 1 for any
     * other error.
     */
    public static void handleCallError(ChatCallPresenter presenter, String callKey, Throwable e) {
        AppAnalyticsEvents.logException(e);
        if (e instanceof UnknownHostException) {
            Context context = ApplicationValues.appContext;
            Toast.makeText(context, context.getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            if (presenter.view != null) {
                ((ChatCallView) presenter.view).showCallStatus(10, callKey);
            }
        } else if (presenter.view != null) {
            ((ChatCallView) presenter.view).showCallStatus(1, callKey);
        }
    }

    public final void pollCallStatus(String callId) {
        Disposable subscription = api.getCallStatus(callId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InsertResponseConsumer(this), new ErrorConsumer(0));
        disposables.add(subscription);
    }

    public final void insertCallData(InsertCallData callData) {
        Disposable subscription = api.insertCallData(callData)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), new ChatTaskHandler(0));
        disposables.add(subscription);
    }

    /**
     * The role string is fixed to Doctor; callKey is not sent to the API but is carried into both
     * handlers and handed back to the view with the status.
     */
    public final void checkCall(String callId, String qid, String callKey){
        Disposable subscription = api.checkCall("Doctor", callId, qid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CredentialMergeHandler(this, callKey),
                           new BoundCallbackHandler(this, callKey));
        disposables.add(subscription);
    }

}

/*
 * Observer that pushes each non-null suggestion list into the activity's suggestionAdapter. Errors
 * are only logged, so the adapter keeps its previous items, and completion does nothing.
 */
package com.quatevio.doctors.summary.activities;

import com.quatevio.doctors.common.AppAnalyticsEvents;

import java.util.ArrayList;

import io.reactivex.observers.DisposableObserver;

final class SuggestionSubscriber extends DisposableObserver {
    final AutoSuggestionActivity activity;

    SuggestionSubscriber(AutoSuggestionActivity autoSuggestionActivity) {
        this.activity = autoSuggestionActivity;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable th) {
        Throwable th2 = th;
        AppAnalyticsEvents.logException(th2);
        th2.getMessage();
    }

    @Override
    public final void onNext(Object obj) {
        // Items must be an ArrayList; any other non-null type throws ClassCastException here.
        ArrayList arrayList = (ArrayList) obj;
        if (arrayList != null) {
            this.activity.suggestionAdapter.setItems(arrayList);
        }
    }
}

/*
 * Single that loads diagnosis suggestions for a query from the activity's diagnosisDb, keeps those
 * that contain the query ignoring case, and emits the filtered list. Any exception, including one
 * from a null query or a null result list, is delivered to onError.
 */
package com.quatevio.doctors.summary.activities;


import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.ArrayList;

final class SuggestionLoader extends Single<ArrayList<String>> {
    final AutoSuggestionActivity activity;
    final String query;

    SuggestionLoader(AutoSuggestionActivity autoSuggestionActivity, String str) {
        this.activity = autoSuggestionActivity;
        this.query = str;
    }

    @Override
    protected final void subscribeActual(SingleObserver<? super ArrayList<String>> observer) {
        AutoSuggestionActivity autoSuggestionActivity = this.activity;
        String str2 = this.query;
        try {
            ArrayList<String> suggestions = autoSuggestionActivity.diagnosisDb.suggestDiagnoses(str2);
            ArrayList<String> arrayList = new ArrayList<>();
            for (String str : suggestions) {
                if (str.toLowerCase().contains(str2.toLowerCase())) {
                    arrayList.add(str);
                }
            }
            arrayList.size();
            // Example: query "fev" with the matches Fever and Dengue fever gives two items, which
            // is below five, so Add "fev" is appended and three items are emitted. Five or more
            // matches are emitted as they are.
            if (arrayList.size() < 5) {
                // Few matches: offer adding the typed text as a new entry
                arrayList.add("Add \"" + str2 + "\"");
                observer.onSuccess(arrayList);
            } else if (arrayList.size() >= 5) {
                observer.onSuccess(arrayList);
            } else {
                observer.onError(new Exception("Cant find any Template"));
            }
        } catch (Exception e) {
            observer.onError(e);
        }
    }
}

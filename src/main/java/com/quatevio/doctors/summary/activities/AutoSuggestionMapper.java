package com.quatevio.doctors.summary.activities;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Turns each typed query into its suggestion lookup for the search stream's switchMapSingle.
 */
final class AutoSuggestionMapper implements Function<String, SingleSource<ArrayList<String>>> {
    final AutoSuggestionActivity activity;

    AutoSuggestionMapper(AutoSuggestionActivity autoSuggestionActivity) {
        this.activity = autoSuggestionActivity;
    }

    @Override
    public final SingleSource<ArrayList<String>> apply(String query) {
        return new SuggestionLoader(activity, query);
    }
}

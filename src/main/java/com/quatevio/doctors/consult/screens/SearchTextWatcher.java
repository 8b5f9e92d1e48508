/*
 * Filters the consultation list shown by SearchConsultationActivity as the user types. Non-blank
 * text queries the infix suggester, reads a consultation id out of each result's payload, maps it
 * through the activity's consultationMap, and replaces the activity's filteredConsultations with
 * the hits before notifying its adapter. Blank text restores the full list given to the
 * constructor. The watcher writes into the activity's list and adapter directly, so both must
 * exist before text events arrive.
 */
package com.quatevio.doctors.consult.screens;

import android.text.Editable;
import android.text.TextWatcher;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.SearchTextUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.lucene.search.suggest.Lookup;
import org.apache.lucene.search.suggest.analyzing.AnalyzingInfixSuggester;
import org.apache.lucene.util.BytesRef;

final class SearchTextWatcher implements TextWatcher {
    final AnalyzingInfixSuggester infixSuggester;
    final SearchConsultationActivity searchActivity;
    final ArrayList consultations;

    SearchTextWatcher(SearchConsultationActivity searchActivity, AnalyzingInfixSuggester infixSuggester, ArrayList consultations1) {
        this.searchActivity = searchActivity;
        this.infixSuggester = infixSuggester;
        this.consultations = consultations1;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence query, int start, int before, int count) {
        String string = query.toString();
        if (!string.trim().isEmpty()) {
            AnalyzingInfixSuggester suggester = this.infixSuggester;
            Set<BytesRef> contexts = new HashSet<>();
            HashMap<String, Consultation> cMap = this.searchActivity.consultationMap;
            TreeSet<String> stopWords = SearchTextUtils.STOP_WORDS;
            List<Consultation> allLists = new ArrayList<>();
            try {
                contexts.add(new BytesRef("".getBytes("UTF-8")));
                // At most 10 results come back, and the flags true and false are Lucene's
                // allTermsRequired and doHighlight, so every query term must match and no
                // highlighted text is built.
                List<Lookup.LookupResult> results = suggester.lookup(string, contexts, 10, true, false);
                Iterator<Lookup.LookupResult> resIterator = results.iterator();
                while (resIterator.hasNext()) {
                    Lookup.LookupResult result = resIterator.next();

                    // The payload holds the serialized consultation id
                    String id = null;
                    try {
                        if (result.payload != null) {
                            ByteArrayInputStream bais = new ByteArrayInputStream(result.payload.bytes);
                            ObjectInputStream objIn = new ObjectInputStream(bais);
                            // A payload that is missing or fails to read leaves id null, and
                            // cMap.get(null) then finds nothing unless a null key was stored, so
                            // that result is skipped instead of ending the loop.
                            id = (String) objIn.readObject();
                        }
                    } catch (Exception error) {
                        AppAnalyticsEvents.logException(error);
                    }

                    Consultation match = cMap.get(id);
                    if (match != null) {
                        allLists.add(match);
                    }
                }
            } catch (Exception lookupError) {
                // A failing lookup is only logged, so allLists keeps whatever was gathered before
                // the failure, possibly nothing, and the list below is still updated.
                AppAnalyticsEvents.logException(lookupError);
            }

            if (!allLists.isEmpty()) {
                searchActivity.filteredConsultations.clear();
                searchActivity.filteredConsultations.addAll(allLists);
                searchActivity.adapter.notifyDataSetChanged();
            } else {
                // No hit leaves the visible list empty instead of falling back to all
                // consultations.
                searchActivity.filteredConsultations.clear();
                searchActivity.adapter.notifyDataSetChanged();
            }
        } else {

            searchActivity.filteredConsultations.clear();
            searchActivity.filteredConsultations.addAll(consultations);
            searchActivity.adapter.notifyDataSetChanged();
        }
    }
}

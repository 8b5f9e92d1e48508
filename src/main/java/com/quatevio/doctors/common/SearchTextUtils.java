/*
 * Turns free text into a search query and finds matching templates in a Lucene infix suggester.
 * normalizeQuery lowercases the text, replaces split characters with spaces and drops stop words.
 * lookupTemplates runs that query, turns each result's payload back into a Template and returns
 * the contents.
 */
package com.quatevio.doctors.common;

import com.quatevio.doctors.app.objects.Template;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.apache.lucene.search.suggest.Lookup;
import org.apache.lucene.search.suggest.analyzing.AnalyzingInfixSuggester;
import org.apache.lucene.util.BytesRef;

public final class SearchTextUtils {
    /**
     * Sorted set of stop words, used for membership checks in normalizeQuery.
     */
    public static final TreeSet<String> STOP_WORDS = new TreeSet<>(Arrays.asList(SearchWordLists.STOP_WORDS));

    public static String normalizeQuery(String str) {
        String lowerCase = str.toLowerCase();
        String[] splitCharacters = SearchWordLists.SPLIT_CHARACTERS;
        // Only the first 17 entries of the split-character list are replaced with spaces.
        for (int i = 0; i < 17; i++) {
            lowerCase = lowerCase.replace(splitCharacters[i], " ");
        }
        String[] split = lowerCase.split(" ");
        String str2 = "";
        for (String str3 : split) {
            if (!(str3 == null || str3.isEmpty() || STOP_WORDS.contains(str3))) {
                str2 = str2 + str3 + " ";
            }
        }
        // If every token is dropped, the raw input comes back in its original case, not
        // lowercased.
        return (str2 == null || str2.isEmpty()) ? str : str2.trim();
    }

    /**
     * Returns up to 5 template contents, or an empty list if the suggester is null. The caller's
     * context set is changed by the entry added here.
     */
    public static ArrayList<String> lookupTemplates(AnalyzingInfixSuggester analyzingInfixSuggester, HashSet<BytesRef> hashSet, String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (analyzingInfixSuggester != null) {
            try {
                hashSet.add(new BytesRef("".getBytes("UTF-8")));
                // The arguments are the normalized query, the context set, at most 5 results, all
                // terms required, and no highlighting.
                List<Lookup.LookupResult> lookup = analyzingInfixSuggester.lookup(normalizeQuery(str), hashSet, 5, true, false);
                lookup.size();
                for (Lookup.LookupResult lookupResult : lookup) {
                    Template template = null;
                    try {
                        BytesRef bytesRef = lookupResult.payload;
                        // A result with no payload, or one that fails to deserialize, is left out
                        // of the list, and a deserialization failure is logged to Crashlytics.
                        if (bytesRef != null) {
                            template = (Template) new ObjectInputStream(new ByteArrayInputStream(bytesRef.bytes)).readObject();
                        }
                    } catch (Exception e2) {
                        AppAnalyticsEvents.logException(e2);
                    }
                    if (template != null) {
                        arrayList.add(template.getContent());
                    }
                }
            } catch (Exception e) {
                // Errors from the outer lookup are dropped, and whatever results were collected
                // before the error are returned.
                e.getMessage();
            }
        }
        return arrayList;
    }
}

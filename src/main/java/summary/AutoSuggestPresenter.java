/*
 * Builds the shared infix suggester's index from one tab of templates and answers text lookups
 * against it. buildIndex maps an integer code to a tab and loads that tab's templates only when
 * the "Auto Suggest" preference is on, which it is by default. It sorts and de-duplicates them
 * through a TreeSet, rebuilds the singleton suggester from them, and adds tab-specific terms to a
 * set kept by this presenter. getSuggestions queries that same singleton with the accumulated
 * terms, so its results follow whichever tab was built last; buildIndex for the wanted tab must
 * run first.
 */
package summary;

import android.content.Context;

import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.common.SearchTextUtils;
import com.quatevio.doctors.common.TemplateManager;
import com.quatevio.doctors.templates.objects.TemplateIterator;

import app.preferences.SecurePrefs;
import app.state.InfixSuggesterHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.TreeSet;

import javax.inject.Inject;

import org.apache.lucene.util.BytesRef;

public final class AutoSuggestPresenter extends BasePresenter<MvpView> {

    /**
     * Terms handed to every lookup. Each buildIndex call only adds to this set and nothing here
     * clears it, so after building several tabs it holds the union of their terms. BytesRef
     * compares by byte content, so a term added twice is stored once.
     */
    private HashSet<BytesRef> suggestionTerms = new HashSet<BytesRef>();

    @Inject
    public AutoSuggestPresenter(Context context) {
        super(context);
    }


    /**
     * The suggester instance comes from InfixSuggesterHolder and is shared, so the result depends
     * on the last index built by any caller, not on this presenter alone.
     */
    public final ArrayList<String> getSuggestions(String str){
        return SearchTextUtils.lookupTemplates(InfixSuggesterHolder.getInstance().getSuggester(), suggestionTerms, str);

    }

    /**
     * arrayType selects the tab: 0 medicines, 1 diagnosis, 2 and 5 tests, 3 questions, 4 advice, 6
     * and 7 surgeries. Any other value matches no case, so neither the terms nor the index change.
     * IOException comes from the suggester build; getBytes with a named charset can also throw
     * UnsupportedEncodingException, which is a subclass.
     */
    public final void buildIndex(int arrayType) throws IOException{

        // Read once per call. When it is off, each branch builds from an empty list, so the
        // suggester gets no entries while the branch's terms are still added.
        boolean prefOn = SecurePrefs.getBooleanPref("Auto Suggest", true);
        ArrayList<Template> arrayToSuggest;
        switch (arrayType){
            case 0: //Medicine
                if (prefOn){
                    arrayToSuggest = TemplateManager.getTemplatesByTab("Medicines");
                } else {
                    arrayToSuggest = new ArrayList<Template>();
                }

                Collection<Template> collectionTemplateMedicines;

                suggestionTerms.add(new BytesRef("".getBytes("UTF-8")));
                // Medicine form abbreviations join the lookup terms for this tab only when code 0
                // is built.
                suggestionTerms.add(new BytesRef("tab".getBytes("UTF-8")));
                suggestionTerms.add(new BytesRef("cap".getBytes("UTF-8")));
                suggestionTerms.add(new BytesRef("inj".getBytes("UTF-8")));
                suggestionTerms.add(new BytesRef("syrup".getBytes("UTF-8")));
                suggestionTerms.add(new BytesRef("syrp".getBytes("UTF-8")));

                // TreeSet orders templates by their natural ordering and drops any that compare
                // equal, so the suggester sees each distinct template once, in sorted order. A
                // null list from TemplateManager leaves the set empty and the build still runs.
                TreeSet<Template> setTemplateMedicines = new TreeSet<>();

                if (arrayToSuggest != null)
                    setTemplateMedicines.addAll(arrayToSuggest);

                collectionTemplateMedicines = setTemplateMedicines;
                // TemplateIterator wraps the sorted set's iterator, and the build pulls the
                // templates through it one by one.
                InfixSuggesterHolder.getInstance().getSuggester().build(new TemplateIterator(collectionTemplateMedicines.iterator()));
                break;

            case 1: //Diagnose
                if (prefOn){
                    arrayToSuggest = TemplateManager.getTemplatesByTab("Diagnosis");
                } else {
                    arrayToSuggest = new ArrayList<Template>();
                }

                Collection<Template> collectionTemplateDiagnosis;

                suggestionTerms.add(new BytesRef("".getBytes("UTF-8")));
                TreeSet<Template> setTemplateDiagnosis = new TreeSet<>();
                if (arrayToSuggest != null){
                    setTemplateDiagnosis.addAll(arrayToSuggest);
                }
                collectionTemplateDiagnosis = setTemplateDiagnosis;
                InfixSuggesterHolder.getInstance().getSuggester().build(new TemplateIterator(collectionTemplateDiagnosis.iterator()));

                break;

            // Code 5 has no statements of its own and falls through, so it is handled exactly like
            // code 2.
            case 5:

            case 2: //Test
                if (prefOn){
                    arrayToSuggest = TemplateManager.getTemplatesByTab("Tests");
                } else {
                    arrayToSuggest = new ArrayList<Template>();
                }
                Collection<Template> collectionTemplateTests;

                suggestionTerms.add(new BytesRef("".getBytes("UTF-8")));
                suggestionTerms.add(new BytesRef("test".getBytes("UTF-8")));
                suggestionTerms.add(new BytesRef("tests".getBytes("UTF-8")));

                TreeSet<Template> setTemplateTests = new TreeSet<>();
                if (arrayToSuggest != null){
                    setTemplateTests.addAll(arrayToSuggest);
                }
                collectionTemplateTests = setTemplateTests;
                InfixSuggesterHolder.getInstance().getSuggester().build(new TemplateIterator(collectionTemplateTests.iterator()));

                break;
            case 3: //Question
                if (prefOn){
                    arrayToSuggest = TemplateManager.getTemplatesByTab("Questions");
                } else {
                    arrayToSuggest = new ArrayList<Template>();
                }

                Collection<Template> collectionTemplateQuestions;

                suggestionTerms.add(new BytesRef("".getBytes("UTF-8")));
                TreeSet<Template> setTemplateQuestions = new TreeSet<>();
                if (arrayToSuggest != null){
                    setTemplateQuestions.addAll(arrayToSuggest);
                }
                collectionTemplateQuestions = setTemplateQuestions;
                InfixSuggesterHolder.getInstance().getSuggester().build(new TemplateIterator(collectionTemplateQuestions.iterator()));

                break;

            // Codes 6 and 7 share this branch. It loads the surgeries tab but adds the same "test"
            // and "tests" terms as the tests branch.
            case 6: //Surgery
            case 7:
                if (prefOn){
                    arrayToSuggest = TemplateManager.getTemplatesByTab("Surgeries");
                } else {
                    arrayToSuggest = new ArrayList<Template>();
                }

                Collection<Template> collectionTemplateSurgeries;
                TreeSet<Template> setTemplateSurgeries;

                suggestionTerms.add(new BytesRef("".getBytes("UTF-8")));
                suggestionTerms.add(new BytesRef("test".getBytes("UTF-8")));
                suggestionTerms.add(new BytesRef("tests".getBytes("UTF-8")));

                setTemplateSurgeries = new TreeSet<>();
                if (arrayToSuggest != null){
                    setTemplateSurgeries.addAll(arrayToSuggest);
                }

                collectionTemplateSurgeries = setTemplateSurgeries;
                InfixSuggesterHolder.getInstance().getSuggester().build(new TemplateIterator(collectionTemplateSurgeries.iterator()));

                break;
            case 4: //Advice
                if (prefOn){
                    arrayToSuggest = TemplateManager.getTemplatesByTab("Advice");
                } else {
                    arrayToSuggest = new ArrayList<Template>();
                }

                Collection<Template> collectionTemplateAdvices;

                suggestionTerms.add(new BytesRef("".getBytes("UTF-8")));
                TreeSet<Template> setTemplateAdvices = new TreeSet<>();
                if (arrayToSuggest != null){
                    setTemplateAdvices.addAll(arrayToSuggest);
                }
                collectionTemplateAdvices = setTemplateAdvices;
                InfixSuggesterHolder.getInstance().getSuggester().build(new TemplateIterator(collectionTemplateAdvices.iterator()));

                break;
        }



    }

}

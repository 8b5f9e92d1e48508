/*
 * Holds one Lucene AnalyzingInfixSuggester built on an in-memory RAMDirectory with a
 * StandardAnalyzer, reached through a lazily created static instance.
 */
package app.state;

import java.io.IOException;

import javax.inject.Singleton;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.search.suggest.analyzing.AnalyzingInfixSuggester;
import org.apache.lucene.store.RAMDirectory;

@Singleton
public final class InfixSuggesterHolder {

    private AnalyzingInfixSuggester suggester;
    private static InfixSuggesterHolder instance;

    /**
     * If the suggester constructor throws IOException, the stack trace is printed and getSuggester
     * returns null.
     */
    public InfixSuggesterHolder() {
        RAMDirectory ramDirectory = new RAMDirectory();
        StandardAnalyzer analyzer = new StandardAnalyzer();
        try {
            suggester = new AnalyzingInfixSuggester(ramDirectory, analyzer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the holder on the first call and returns that same object afterwards.
     */
    public static InfixSuggesterHolder getInstance() {
        if (instance == null)
            instance = new InfixSuggesterHolder();
        return instance;
    }

    public AnalyzingInfixSuggester getSuggester() {
        return suggester;
    }
}

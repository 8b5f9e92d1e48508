package com.quatevio.doctors.common;

/**
 * Word lists of the template search: the characters that separate words in a query, and the
 * common English words a query is searched without.
 */
final class SearchWordLists {

    static final String[] SPLIT_CHARACTERS = {
            ",", ".", ";", ":", "!", "?", "(", ")", "[", "]", "{", "}", "/", "\\", "-", "\"", "'"
    };

    static final String[] STOP_WORDS = {
            "a", "an", "and", "are", "as", "at", "be", "but", "by", "for", "if", "in", "into", "is",
            "it", "no", "not", "of", "on", "or", "such", "that", "the", "their", "then", "there",
            "these", "they", "this", "to", "was", "will", "with"
    };

    private SearchWordLists() {
    }
}

/*
 * Adapts an iterator of Template objects into Lucene suggester input. Each next() call advances
 * the wrapped iterator, remembers that template in currentProduct and returns its content as UTF-8
 * bytes for the suggestion key. payload() then serializes the same remembered template, so it must
 * be called after the next() call it belongs to. Every entry reports one fixed context and weight
 * 1.
 */
package com.quatevio.doctors.templates.objects;

import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.common.AppAnalyticsEvents;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.lucene.search.suggest.InputIterator;
import org.apache.lucene.util.BytesRef;

/**
 * Class to handle iterating over the template list and feeding the
 * suggester with the template contents and serialized templates as payloads.
 */

public class TemplateIterator implements InputIterator {

    private Iterator<Template> medicineIterator;
    /**
     * Last template returned by next(), read by payload(); it keeps its old value once the wrapped
     * iterator is used up.
     */
    private Template currentProduct;

    /**
     * Constructor
     * @param medicineIterator  the whole medicine collection of iterator
     */
    public TemplateIterator(Iterator<Template> medicineIterator) {
        this.medicineIterator = medicineIterator;
    }

    public Set<BytesRef> contexts() {

        Set<BytesRef> contexts = null;
        try {
            contexts = new HashSet<>();
            contexts.add(new BytesRef("".getBytes("UTF-8")));
        } catch (Exception exception){
            AppAnalyticsEvents.logException(exception);
        }

        return contexts;
    }

    public boolean hasContexts() {
        return true;
    }

    public boolean hasPayloads() {
        return true;
    }

    public BytesRef next() throws IOException {

        // Returning null signals the end of input to the suggester.
        if (medicineIterator.hasNext()) {
            currentProduct = medicineIterator.next();
            try {
                return new BytesRef(currentProduct.getContent().getBytes("UTF-8"));
            } catch (Exception exception) {
                // An encoding failure also returns null, which ends the iteration early.
                AppAnalyticsEvents.logException(exception);
                return null;
            }
        } else {
            return null;
        }
    }

    public BytesRef payload() {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ObjectOutputStream o = null;

            // Java serialization of the whole template; close() flushes the stream before the
            // buffer's bytes are copied.
            o = new ObjectOutputStream(b);
            o.writeObject(currentProduct);
            o.close();
            return new BytesRef(b.toByteArray());
        } catch (Exception exception){
            AppAnalyticsEvents.logException(exception);
            return  null;
        }
    }

    public long weight() {
        // Every suggestion gets the same weight.
        return 1;
    }
}

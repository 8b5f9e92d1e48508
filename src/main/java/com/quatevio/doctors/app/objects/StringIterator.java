/*
 * Feeds a sequence of strings to a Lucene suggester as InputIterator entries. next() advances the
 * wrapped iterator and records the current string, and payload() serializes that same string, so
 * payload() must follow the next() call for its entry. Every entry gets weight 1 and the same
 * single context.
 */
package com.quatevio.doctors.app.objects;

import com.quatevio.doctors.common.AppAnalyticsEvents;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.lucene.search.suggest.InputIterator;
import org.apache.lucene.util.BytesRef;

public class StringIterator implements InputIterator {

  Iterator<String> iterator;
  String currentProduct;

  public StringIterator(Iterator<String> iterator) {
    this.iterator = iterator;
  }

  @Override
  public Set<BytesRef> contexts() {
    try {
      Set<BytesRef> sets = new HashSet<BytesRef>();
      sets.add(new BytesRef(("").getBytes("UTF-8")));
      return sets;
    } catch (Exception e) {
      AppAnalyticsEvents.logException(e);
    }
    return null;
  }

  @Override
  public boolean hasContexts() {
    return true;
  }

  @Override
  public boolean hasPayloads() {
    return true;
  }

  /**
   * Returns null once the wrapped iterator is exhausted, which ends the input; a failed encoding
   * is logged and also returns null.
   */
  @Override
  public BytesRef next() throws IOException {
    if (iterator.hasNext()) {
      currentProduct = iterator.next();
      try {
        return new BytesRef(currentProduct.getBytes("UTF-8"));
      } catch (Exception e) {
        AppAnalyticsEvents.logException(e);
      }
    }

    return null;
  }

  /**
   * The payload is the Java-serialized form of the current string, not its UTF-8 bytes, so readers
   * must decode it with ObjectInputStream.
   */
  @Override
  public BytesRef payload() {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(currentProduct);
      oos.close();

      return new BytesRef(bos.toByteArray());
    } catch (Exception e) {
      AppAnalyticsEvents.logException(e);
    }

    return null;
  }

  @Override
  public long weight() {

    return 1;
  }

}

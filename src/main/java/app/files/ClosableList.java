/*
 * Wraps a List so it can be iterated and used in try-with-resources, with iteration handed to the
 * held list.
 */
package app.files;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;

public final class ClosableList<T> implements AutoCloseable, Closeable, Iterable {
    List<T> items;
    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public void close() {}
}

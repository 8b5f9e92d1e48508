/*
 * Holds i_2 keys mapped to values: e and d write entries, c reads one, and b passes each entry
 * with a MessageDigest to its key's e method. equals and hashCode depend only on the stored
 * entries.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import java.security.MessageDigest;

public final class Options implements h_2 {
    private final com.bumptech.glide.util.b values = new com.bumptech.glide.util.b<>();

    @Override // com.bumptech.glide.load.h_2
    public final void b(@NonNull MessageDigest messageDigest) {
        int i = 0;
        while (true) {
            SimpleArrayMap arrayMap = this.values;
            // Entries are visited in the map's index order, from 0 to size() - 1.
            if (i < arrayMap.size()) {
                ((i_2) arrayMap.keyAt(i)).e(arrayMap.valueAt(i), messageDigest);
                i++;
            } else {
                return;
            }
        }
    }

    @Nullable
    public final <T> T c(@NonNull i_2<T> option) {
        // containsKey is checked rather than testing get for null, so a key stored with a null
        // value returns null and does not fall back to option.b().
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.b();
    }

    public final void d(@NonNull Options options) {
        // Copies every entry of the other Options; a key present in both keeps the incoming value.
        this.values.putAll((SimpleArrayMap) options.values);
    }

    @NonNull
    public final void e(@NonNull i_2 option, @NonNull Object obj) {
        // A key that is already present has its value replaced.
        this.values.put(option, obj);
    }

    @Override // com.bumptech.glide.load.h_2, java.lang.Object
    public final boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    @Override // com.bumptech.glide.load.h_2, java.lang.Object
    public final int hashCode() {
        return this.values.hashCode();
    }

    public final String toString() {
        return "Options{values=" + this.values + '}';
    }
}

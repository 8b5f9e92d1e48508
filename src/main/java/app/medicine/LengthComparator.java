/*
 * Casts both arguments to String and compares their lengths, so "ab" sorts before "abc" and equal
 * lengths give 0.
 */
package app.medicine;

import java.util.Comparator;

/**
 * Orders strings by length, shorter first.
 */
public final class LengthComparator implements Comparator {

    @Override
    public final int compare(Object left, Object right) {
        int index = AddEditMedicineFragment.DEFAULT_INDEX;
        return Integer.compare(((String) left).length(), ((String) right).length());
    }
}

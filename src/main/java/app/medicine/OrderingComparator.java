package app.medicine;

import java.util.Comparator;

/**
 * Kind 0 orders strings by length; any other kind orders Crashlytics report entries by b().
 */
public final class OrderingComparator implements Comparator {

    public final int kind;

    public OrderingComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Kind 0 needs two Strings. For example, "ab" sorts before "abc", and equal lengths
        // compare as 0. Other kinds need two CustomAttribute instances, compared by key.
        switch (this.kind) {
            case 0:
                String lhs = (String) left;
                String rhs = (String) right;
                int index = AddEditMedicineFragment2.INDEX_NONE;
                return Integer.compare(lhs.length(), rhs.length());
            default:
                return ((com.google.firebase.crashlytics.internal.model.CrashlyticsReport.CustomAttribute) left).getKey()
                        .compareTo(((com.google.firebase.crashlytics.internal.model.CrashlyticsReport.CustomAttribute) right).getKey());
        }
    }
}

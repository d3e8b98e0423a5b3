/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves:
 * which keys may be selected.
 */
package androidx.recyclerview.selection;

public final class SelectionPredicates {
    private SelectionPredicates() {
    }

    public static <K> SelectionTracker.SelectionPredicate<K> createSelectAnything() {
        return key -> true;
    }
}

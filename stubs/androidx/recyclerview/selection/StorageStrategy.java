/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves:
 * the type of the selection keys (only Long keys are used).
 */
package androidx.recyclerview.selection;

public final class StorageStrategy<K> {
    private StorageStrategy() {
    }

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<>();
    }
}

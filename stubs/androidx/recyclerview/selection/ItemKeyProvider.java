/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves:
 * maps adapter positions to selection keys and back.
 */
package androidx.recyclerview.selection;

public abstract class ItemKeyProvider<K> {
    public abstract K getKey(int position);

    public abstract int getPosition(K key);
}

/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which no registry here serves:
 * a tap on an item of the RecyclerView selects it, a second tap deselects it; the item is then
 * rebound so that its view shows the new state.
 */
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

public class SelectionTracker<K> {
    public interface SelectionPredicate<K> {
        boolean canSetStateForKey(K key);
    }

    private final Set<K> selection = new LinkedHashSet<>();
    private final RecyclerView recyclerView;

    private SelectionTracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                             ItemDetailsLookup<K> detailsLookup, SelectionPredicate<K> predicate) {
        this.recyclerView = recyclerView;
        GestureDetector taps = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                if (details == null || details.getSelectionKey() == null) return false;
                K key = details.getSelectionKey();
                if (!predicate.canSetStateForKey(key)) return false;
                // Here any single tap toggles the item. In the library, a first selection starts
                // with a long press, and a tap toggles an item only once something is selected.
                if (!selection.remove(key)) selection.add(key);
                int position = keyProvider.getPosition(key);
                if (position != RecyclerView.NO_POSITION && recyclerView.getAdapter() != null)
                    recyclerView.getAdapter().notifyItemChanged(position);
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                taps.onTouchEvent(e);
                return false;
            }
        });
    }

    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    public boolean isSelected(K key) {
        return selection.contains(key);
    }

    public boolean clearSelection() {
        if (selection.isEmpty()) return false;
        selection.clear();
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
        return true;
    }

    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> predicate = key -> true;

        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            // selectionId and storage are ignored, so this stub keeps no selection state to
            // restore after a configuration change.
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            return new SelectionTracker<>(recyclerView, keyProvider, detailsLookup, predicate);
        }
    }
}

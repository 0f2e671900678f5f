/*
 * Stand-in for the wheel library's AbstractWheel: a picker that shows its adapter's current item
 * between the items before and after it. Changing the current item tells the changing listeners.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private AbstractWheelTextAdapter adapter;
    private int currentItem;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the current item, or the last one if the new adapter has fewer. */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        if (currentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        } else {
            showItems();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept within the adapter's range) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        showItems();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    /** Adds a changing listener. */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Rows for the items before, at and after the current one; a missing neighbour leaves its row blank. */
    private void showItems() {
        removeAllViews();
        for (int index = currentItem - 1; index <= currentItem + 1; index++) {
            boolean exists = index >= 0 && index < adapter.getItemsCount();
            View row = adapter.getItem(exists ? index : currentItem, this);
            row.setVisibility(exists ? VISIBLE : INVISIBLE);
            row.setAlpha(index == currentItem ? 1f : 0.4f);
            addView(row);
        }
    }
}

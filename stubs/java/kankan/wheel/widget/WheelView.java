/*
 * Stand-in for the kankan wheel widget, which no registry serves: called members only. It shows
 * the visible items around the current one; tapping an item makes it current and tells the
 * changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

    private int mVisibleItems = 5;
    private int mCurrentItem;
    private AbstractWheelTextAdapter mAdapter;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        showItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        showItems();
    }

    /**
     * Any index is stored here, even with no adapter; the library ignores the call when the
     * adapter is missing or empty, or, unless cyclic, when the index is out of range.
     */
    public void setCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        showItems();
        if (old != index)
            for (OnWheelChangedListener listener : mChangingListeners)
                listener.onChanged(this, old, index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        if (mAdapter == null)
            return;
        int count = mAdapter.getItemsCount();
        int first = Math.max(0, Math.min(mCurrentItem - mVisibleItems / 2, count - mVisibleItems));
        for (int i = first; i < Math.min(count, first + mVisibleItems); i++) {
            final int index = i;
            View item = mAdapter.getItem(i, null, this);
            item.setSelected(i == mCurrentItem);
            item.setOnClickListener(v -> setCurrentItem(index));
            addView(item);
        }
    }
}

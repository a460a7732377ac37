/*
 * Stand-in for the dpizarro PickerUI widget, which no registry serves: called members only.
 * slide(position) shows the items with that one current, slide() hides them; tapping an item
 * calls the listener with this view's id, the position and the item's text.
 */
package com.dpizarro.uipicker.library.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerUI extends LinearLayout {

    public interface PickerUIItemClickListener {
        void onItemClickPickerUI(int which, int position, String valueResult);
    }

    private List<String> mItems = new ArrayList<String>();
    private PickerUIItemClickListener mListener;

    public PickerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setItems(Context context, List<String> items) {
        mItems = items;
    }

    public void setOnClickItemPickerUIListener(PickerUIItemClickListener listener) {
        mListener = listener;
    }

    public void slide() {
        setVisibility(GONE);
    }

    public void slide(int position) {
        removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(mItems.get(i));
            item.setPadding(24, 24, 24, 24);
            item.setBackgroundColor(i == position ? 0xFFF07800 : 0xFF3C3C3C);
            item.setTextColor(0xFFFFFFFF);
            item.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onItemClickPickerUI(getId(), index, mItems.get(index));
            });
            addView(item);
        }
        setVisibility(VISIBLE);
    }
}

/*
 * Binds CatEFActivity items to title_list_item rows: ArrayAdapter inflates or recycles the row and
 * fills R.id.title from toString(), and getView then overwrites that text with the item's title
 * field.
 */
package com.welremex.elitfitness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per CatEFActivity, showing its title.
 */
public class CatEFActivityAdapter extends ArrayAdapter<CatEFActivity> {

    public CatEFActivityAdapter(Context context, List<CatEFActivity> catefactivity_list) {
        super(context, R.layout.title_list_item, R.id.title, catefactivity_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row returned by ArrayAdapter is cast as a whole, so R.id.title has to be the
        // layout's root TextView.
        TextView title = (TextView) super.getView(position, convertView, parent);
        title.setText(getItem(position).title);
        return title;
    }
}

/*
 * Binds EFActivity items to title_list_item rows, reusing ArrayAdapter's inflating and recycling
 * and then replacing the text it sets with the item's title field.
 */
package com.welremex.elitfitness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per EFActivity, showing its title.
 */
public class EFActivityAdapter extends ArrayAdapter<EFActivity> {

    public EFActivityAdapter(Context context, List<EFActivity> efactivity_list) {
        super(context, R.layout.title_list_item, R.id.title, efactivity_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast works only while R.id.title is the root of title_list_item, since the whole row
        // view is treated as the TextView.
        TextView title = (TextView) super.getView(position, convertView, parent);
        title.setText(getItem(position).title);
        return title;
    }
}

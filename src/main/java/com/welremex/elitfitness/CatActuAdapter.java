/*
 * Adapts a list of CatActu items to list rows by letting ArrayAdapter inflate title_list_item,
 * then writing each item's title field into the row in place of the text ArrayAdapter puts there.
 */
package com.welremex.elitfitness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per CatActu, showing its title.
 */
public class CatActuAdapter extends ArrayAdapter<CatActu> {

    public CatActuAdapter(Context context, List<CatActu> catactu_list) {
        super(context, R.layout.title_list_item, R.id.title, catactu_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires R.id.title to be the root view of title_list_item, because the
        // inflated or recycled row itself is returned as the TextView.
        TextView title = (TextView) super.getView(position, convertView, parent);
        title.setText(getItem(position).title);
        return title;
    }
}

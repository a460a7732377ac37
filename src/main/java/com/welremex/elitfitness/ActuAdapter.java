/*
 * Turns Actu items into list rows that show the title and the creation date. The title colour
 * depends on is_new: orange when true, dark grey otherwise. Rows are recycled through convertView,
 * and a ViewHolder stored as the view's tag means findViewById runs only when a row is first
 * inflated.
 */
package com.welremex.elitfitness;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

@SuppressWarnings("NullableProblems")
public class ActuAdapter extends ArrayAdapter<Actu> {

    /**
     * Caches a row's two TextViews so a recycled row skips the lookups.
     */
    static class ViewHolder {
        TextView actu_title;
        TextView actu_date;
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ActuAdapter (Context context, List<Actu> actu_list) {
        super(context, 0, actu_list);

        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            v = mLayoutInflater.inflate(R.layout.actu_list_item, parent, false);
            holder = new ViewHolder();

            holder.actu_title = (TextView) v.findViewById(R.id.actu_title);
            holder.actu_date = (TextView) v.findViewById(R.id.actu_date);

            // The tag is read back on later calls that reuse this row.
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        holder.actu_title.setText(getItem(position).title);
        if (getItem(position).is_new)
            holder.actu_title.setTextColor(mContext.getResources().getColor(R.color.orange));
        else
            holder.actu_title.setTextColor(mContext.getResources().getColor(R.color.dark_grey));

        // Only the text before the first space is kept and split on '-'. For example, "a-b-c x"
        // gives [a, b, c], which the next line shows reversed as c/b/a.
        String[] date = getItem(position).created.split(" ")[0].split("-");
        holder.actu_date.setText(date[2] + "/" + date[1] + "/" + date[0]);

        return v;
    }
}

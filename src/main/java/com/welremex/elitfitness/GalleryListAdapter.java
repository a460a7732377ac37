/*
 * Builds one row per Gallery with its title and a strip of square photos. At bind time the photo
 * URLs are fetched from the shared dbHelper by the gallery's ef_id, and ImageLoader loads each URL
 * into a newly created ImageView. Rows are recycled through a ViewHolder kept in the view's tag,
 * so every bind clears the strip before filling it again.
 */
package com.welremex.elitfitness;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per gallery: its title and its photos, loaded through ImageLoader.
 */
public class GalleryListAdapter extends ArrayAdapter<Gallery> {

    /**
     * Holds the two child views of a row so that a recycled row needs no findViewById lookups.
     */
    static class ViewHolder {
        TextView title;
        LinearLayout photos;
    }

    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mOptions;
    private int mPhotoSize;

    public GalleryListAdapter(Context context, List<Gallery> gallery_list) {
        // Resource 0 is passed because getView inflates gallery_list_item itself and never calls
        // super.getView.
        super(context, 0, gallery_list);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Photos are cached on disc, and RGB_565 decoding uses two bytes per pixel instead of
        // four.
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Converts 96 dp to pixels; at a display density of 2.0 this gives 192 px, and the cast
        // drops any fraction.
        mPhotoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.gallery_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.photos = (LinearLayout) v.findViewById(R.id.photos);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        Gallery gallery = getItem(position);
        holder.title.setText(gallery.title);
        // A recycled row still holds the previous gallery's photos, so without this step they
        // would pile up ahead of the new ones.
        holder.photos.removeAllViews();
        // This query runs on every bind, on the thread that calls getView, and each URL gets its
        // own new ImageView sized mPhotoSize by mPhotoSize.
        for (String url : ElitFitnessApplication.dbHelper.getGalleryImageURL(gallery.ef_id)) {
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.photos.addView(photo, new LinearLayout.LayoutParams(mPhotoSize, mPhotoSize));
            ImageLoader.getInstance().displayImage(url, photo, mOptions);
        }
        return v;
    }
}

/*
 * Lists every CatEFActivity row from dbHelper under a fixed header. A click hands that row's title
 * and ef_id to MainActivity.setContentToEFActivityList. The list slides down 30dp into place after
 * one ANIM_DURATION delay, unless the arguments carry anim set to false. onResume marks top-bar
 * button 2 as selected.
 */
package com.welremex.elitfitness;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class CatEFActivityListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        RelativeLayout cat_list = (RelativeLayout) inflater.inflate(R.layout.simple_list, container, false);
        TextView header = (TextView) cat_list.findViewById(R.id.header);
        header.setText(getResources().getString(R.string.lesactivites));

        // Animation
        Bundle args = getArguments();
        // Null arguments, or arguments without anim, animate because the default is true. Only an
        // explicit false shows the list in place at once.
        if (args == null || (args != null && args.getBoolean("anim", true))) {
            // 30dp in pixels, for example 90px at density 3.0.
            float verticalOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics());
            // The list slides from 30dp above into place, by a view animation before Honeycomb and
            // an ObjectAnimator later, after one ANIM_DURATION.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Before Honeycomb the view animation moves only the drawing. Fill-after keeps it
                // drawn at the end position.
                TranslateAnimation anim = new TranslateAnimation(0, 0, -verticalOffset, 0);
                anim.setFillAfter(true);
                anim.setDuration(ElitFitnessApplication.ANIM_DURATION);
                anim.setStartOffset(ElitFitnessApplication.ANIM_DURATION);
                cat_list.setAnimation(anim);
            } else {
                // From Honeycomb on, translationY itself moves from minus the offset to 0 after
                // the start delay.
                ObjectAnimator anim = ObjectAnimator.ofFloat(cat_list, "translationY", -verticalOffset, 0);
                anim.setDuration(ElitFitnessApplication.ANIM_DURATION);
                anim.setStartDelay(ElitFitnessApplication.ANIM_DURATION);
                anim.start();
            }
        }

        return cat_list;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = (ListView) getView().findViewById(R.id.listview);
        // Kept final for the click listener. The adapter wraps this same list, so click positions
        // index it directly.
        final List<CatEFActivity> catEFActivity_list = ElitFitnessApplication.dbHelper.getAllCatEFActivity();
        CatEFActivityAdapter adapter = new CatEFActivityAdapter(getActivity(), catEFActivity_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Navigation is left to MainActivity. This fragment passes only the row's title and
            // ef_id.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).setContentToEFActivityList(catEFActivity_list.get(position).title, catEFActivity_list.get(position).ef_id);
            }
        });
    }

    /**
     * Button 2 is reselected each time this screen resumes.
     */
    @Override public void onResume() {
        super.onResume();
        ((TopBarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment")).setSelectedButton(2);
    }
}

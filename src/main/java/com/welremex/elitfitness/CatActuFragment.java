/*
 * Inflates the catactu layout and slides it 30dp down into place over 1000 ms with a view
 * animation. It then fills the layout's list with every CatActu row from dbHelper through
 * CatActuAdapter. It reads no arguments, sets no click handling and uses no start delay.
 */
package com.welremex.elitfitness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

public class CatActuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout catactu = (LinearLayout) inflater.inflate(R.layout.catactu, container, false);

        float verticalOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics());
        // Starts 30dp above, converted to pixels, and ends at 0.
        TranslateAnimation anim = new TranslateAnimation(0, 0, -verticalOffset, 0);
        anim.setFillAfter(true);
        anim.setDuration(1000);
        // setAnimation only attaches the animation, which starts when the view is first drawn
        // after being added.
        catactu.setAnimation(anim);

        return catactu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = (ListView) getView().findViewById(R.id.listview);
        List<CatActu> catactu_list = ElitFitnessApplication.dbHelper.getAllCatActu();
        CatActuAdapter adapter = new CatActuAdapter(getActivity(), catactu_list);
        listView.setAdapter(adapter);
    }
}

/*
 * Shows the Actu rows of one category, chosen by the ef_id and title arguments, with a header that
 * adds how many rows are new. mCatEFId and mCatTitle are set in onCreateView, which the lifecycle
 * runs before onActivityCreated reads them. Clicking a row marks it not new in dbHelper and hands
 * its title and ef_id, plus this category, to MainActivity. While resumed, the top bar's shared
 * back button is shown and swaps the content back to CatActuListFragment. onPause hides the button
 * and clears its listener.
 */
package com.welremex.elitfitness;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class ActuListFragment extends Fragment {

    /**
     * The button lives in the top bar fragment's view. onResume fetches it and onPause releases
     * it, so onPause relies on onResume having run.
     */
    private Button mbtnBack;
    /**
     * ef_id of the shown category, 0 when the argument is absent. It is used by the list query and
     * passed on with each click.
     */
    private long mCatEFId;
    private String mCatTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Arguments must be set. ef_id falls back to 0, and the title may be null.
        mCatEFId = getArguments().getLong("ef_id", 0);
        mCatTitle = getArguments().getString("title");

        RelativeLayout cat_list = (RelativeLayout) inflater.inflate(R.layout.simple_list, container, false);
        TextView header = (TextView) cat_list.findViewById(R.id.header);
        String nNewActuStr = "";
        // A count of 0 leaves the suffix empty, 1 gives " (1 nouvelle)", and 3 gives " (3
        // nouvelles)".
        int nNewActu = ElitFitnessApplication.dbHelper.getNewActuCountByCat(mCatEFId);
        if (nNewActu == 1)
            nNewActuStr = " (1 nouvelle)";
        else if (nNewActu > 1)
            nNewActuStr = " (" + Integer.toString(nNewActu) + " nouvelles)";
        // A null title blanks the whole header, count included.
        header.setText(mCatTitle != null ? mCatTitle + nNewActuStr : "");

        // Converts 30dp to pixels for the screen density, so a density of 2.0 gives 60px.
        float verticalOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics());
        // The list slides from 30dp above into place, by a view animation before Honeycomb and
        // an ObjectAnimator later. Both wait one ANIM_DURATION before starting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            TranslateAnimation anim = new TranslateAnimation(0, 0, -verticalOffset, 0);
            // Fill-after keeps the list at its end position once the view animation finishes.
            anim.setFillAfter(true);
            anim.setDuration(ElitFitnessApplication.ANIM_DURATION);
            anim.setStartOffset(ElitFitnessApplication.ANIM_DURATION);
            cat_list.setAnimation(anim);
        } else {
            ObjectAnimator anim = ObjectAnimator.ofFloat(cat_list, "translationY", -verticalOffset, 0);
            anim.setDuration(ElitFitnessApplication.ANIM_DURATION);
            anim.setStartDelay(ElitFitnessApplication.ANIM_DURATION);
            anim.start();
        }

        return cat_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ListView listView = (ListView) getView().findViewById(R.id.listview);
        // Kept final for the click listener. The adapter wraps this same list, so click positions
        // index it directly.
        final List<Actu> actu_list = ElitFitnessApplication.dbHelper.getActuByCat(mCatEFId);
        ActuAdapter adapter =  new ActuAdapter(getActivity(), actu_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row is marked not new before navigating, so it shows as read the next time this
            // list is loaded from dbHelper.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Select current item as no more new
                ElitFitnessApplication.dbHelper.setIsNew(actu_list.get(position).ef_id, false);

                // Show web content
                ((MainActivity) getActivity()).setContentToItemWeb(actu_list.get(position).title, actu_list.get(position).ef_id, mCatEFId, mCatTitle, 0);
            }
        });
    }

    /**
     * Selects top-bar button 1 and shows the back button. The top bar fragment must be registered
     * under the tag "top_bar_fragment".
     */
    @Override public void onResume() {
        super.onResume();
        ((TopBarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment")).setSelectedButton(1);

        mbtnBack = (Button) getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment").getView().findViewById(R.id.btn_back);
        mbtnBack.setVisibility(View.VISIBLE);
        mbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back replaces the content with a fresh CatActuListFragment whose anim argument
                // is true. The same slide-in-left and slide-out-right pair is used for both enter
                // and pop.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
                Fragment catActuListFragment = new CatActuListFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("anim", true);
                catActuListFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.content_container, ((MainActivity) getActivity()).addFragmentToStack(catActuListFragment), "");
                fragmentTransaction.commit();
            }
        });
    }

    @Override public void onPause() {
        // The back button is shared through the top bar, so its action is removed and the button
        // hidden before another screen takes over.
        mbtnBack.setOnClickListener(null);
        mbtnBack.setVisibility(View.GONE);
        super.onPause();
    }
}

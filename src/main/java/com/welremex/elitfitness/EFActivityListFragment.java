/*
 * Lists the activities of one category, named by the "title" and "ef_id" arguments, and slides the
 * list down into place when the view is created. Tapping a row asks MainActivity to open that
 * activity's web content, passing along the category id and title. While resumed, the fragment
 * borrows the shared top bar's back button to return to the category list, and it releases the
 * button again in onPause.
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

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EFActivityListFragment extends Fragment {

	private Button mbtnBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final RelativeLayout cat_list = (RelativeLayout) inflater.inflate(
				R.layout.simple_list, container, false);

		TextView header = (TextView) cat_list.findViewById(R.id.header);
		String title = getArguments().getString("title");
		// A missing title argument is shown as an empty header.
		if (title == null) {
			title = "";
		}
		header.setText(title);

		// This converts 30 dp to pixels for the current screen; at a density of 2.0 it gives 60
		// px.
		float verticalOffset = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics());

		// Both branches start after a delay of one ANIM_DURATION and slide from -offset to 0,
		// so the list rests in its place.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			TranslateAnimation anim = new TranslateAnimation(0, 0,
					-verticalOffset, 0);
			anim.setFillAfter(true);
			anim.setDuration(ElitFitnessApplication.ANIM_DURATION);
			anim.setStartOffset(ElitFitnessApplication.ANIM_DURATION);
			cat_list.setAnimation(anim);
		} else {
			ObjectAnimator anim = ObjectAnimator.ofFloat(cat_list,
					"translationY", -verticalOffset, 0);
			anim.setDuration(ElitFitnessApplication.ANIM_DURATION);
			anim.setStartDelay(ElitFitnessApplication.ANIM_DURATION);
			anim.start();
		}

		return cat_list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set listView and adapter
		ListView listView = (ListView) getView().findViewById(R.id.listview);

		// The same ef_id argument selects the category here and is passed on when a row is
		// clicked. A missing key falls back to 0.
		final List<EFActivity> efactivity_list = ElitFitnessApplication.dbHelper
				.getEFActivityByCat(getArguments().getLong("ef_id", 0));
		EFActivityAdapter adapter = new EFActivityAdapter(getActivity(),
				efactivity_list);
		listView.setAdapter(adapter);

		// Register onClickListener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position indexes efactivity_list directly, the same list handed to the adapter, so
			// each row matches its entry.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				((MainActivity) getActivity()).setContentToItemWeb(
						efactivity_list.get(position).title,
						efactivity_list.get(position).ef_id,
						getArguments().getLong("ef_id", 0),
						getArguments().getString("title"), 1);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		((TopBarFragment) getActivity().getSupportFragmentManager()
				.findFragmentByTag("top_bar_fragment")).setSelectedButton(2);

		// Deal with back button
		mbtnBack = (Button) getActivity().getSupportFragmentManager()
				.findFragmentByTag("top_bar_fragment").getView()
				.findViewById(R.id.btn_back);
		// The back button lives in the top bar fragment, which is shared across screens, so this
		// fragment shows the button and installs its own handler on each resume.
		mbtnBack.setVisibility(View.VISIBLE);
		mbtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Load cat fragment
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();

				// One pair serves both enter/exit and pop, so this forward replace slides in from
				// the left either way.
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right, R.anim.slide_in_left,
						R.anim.slide_out_right);

				Fragment catEFActivityListFragment = new CatEFActivityListFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("anim", true);
				catEFActivityListFragment.setArguments(bundle);
				fragmentTransaction.replace(
						R.id.content_container,
						((MainActivity) getActivity())
								.addFragmentToStack(catEFActivityListFragment),
						"");
				fragmentTransaction.commit();
			}
		});
	}

	@Override
	public void onPause() {
		// Clearing the listener and hiding the button here keeps the next screen from inheriting a
		// back action bound to this fragment.
		mbtnBack.setOnClickListener(null);
		mbtnBack.setVisibility(View.GONE);

		super.onPause();
	}
}

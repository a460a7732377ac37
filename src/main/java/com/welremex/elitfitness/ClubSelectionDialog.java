/*
 * Lets the user pick one club from a scrolling wheel in an untitled dialog and reports the chosen
 * position back to the fragment that opened it. The starting position comes from the "selected"
 * argument, and the wheel listener keeps mSelectedClubInd in step with scrolling. The confirm
 * button hands that index to the target fragment's onActivityResult before dismissing. The caller
 * must therefore set both the arguments and a target fragment with a request code.
 */
package com.welremex.elitfitness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ClubSelectionDialog extends DialogFragment {

	private int mSelectedClubInd = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.EFDialog);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() must be non-null here. A missing "selected" key starts the wheel at index
		// 0, the first club returned by getAllClub.
		mSelectedClubInd = getArguments().getInt("selected", 0);

		final View view = inflater.inflate(R.layout.club_selection_dialog,
				container);

		// Set the wheel view
		final WheelView wheelview = (WheelView) view
				.findViewById(R.id.wheelview);
		wheelview.setVisibleItems(3);
		wheelview.setViewAdapter(new ClubWheelAdapter(getActivity(),
				ElitFitnessApplication.dbHelper.getAllClub()));
		wheelview.setCurrentItem(mSelectedClubInd);
		wheelview.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The stored value is a position in the getAllClub list, not a club id.
				mSelectedClubInd = newValue;
			}
		});

		ImageButton btn_mini_close = (ImageButton) view
				.findViewById(R.id.btn_mini_close);
		btn_mini_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClubSelectionDialog.this.dismiss();
			}
		});

		ImageButton btn_valid = (ImageButton) view.findViewById(R.id.btn_valid);
		btn_valid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result rides on the host activity's own Intent, so the "select" extra stays
				// on that Intent after the dialog closes. onActivityResult is invoked directly,
				// not routed through the framework.
				Intent i = getActivity().getIntent();
				i.putExtra("select", mSelectedClubInd);

				getTargetFragment().onActivityResult(
						getTargetRequestCode(), Activity.RESULT_OK, i);

				ClubSelectionDialog.this.dismiss();
			}
		});

		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	/**
	 * Adapter for clubs
	 */
	private class ClubWheelAdapter extends AbstractWheelTextAdapter {

		private List<Club> club_list;

		protected ClubWheelAdapter(Context context, List<Club> club_list) {
			super(context, R.layout.wheel_item);
			this.club_list = club_list;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			TextView view = (TextView) super.getItem(index, cachedView, parent);
			// The label is set from the club list after the base class has built or reused the row
			// view.
			view.setText(club_list.get(index).name);

			return view;
		}

		@Override
		public int getItemsCount() {
			return club_list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
	}
}

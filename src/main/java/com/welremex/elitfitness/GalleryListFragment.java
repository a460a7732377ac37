/*
 * Shows every gallery from the database in a list through GalleryListAdapter, and halts the shared
 * ImageLoader when the screen is paused.
 */
package com.welremex.elitfitness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gallery_list, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This read happens in each onActivityCreated, so a recreated view reloads the list from
		// the database.
		List<Gallery> gallery_list = ElitFitnessApplication.dbHelper
				.getAllGallery();

		final ListView listView = (ListView) getView().findViewById(
				R.id.listview);
		final GalleryListAdapter adapter = new GalleryListAdapter(
				getActivity(), gallery_list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		// stop() acts on the application-wide singleton, not only on this list's image requests.
		ImageLoader.getInstance().stop();
		super.onPause();
	}
}

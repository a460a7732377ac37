/*
 * Hosts a two-tab gallery screen whose lower area holds either a photo list or a web page for
 * videos. The "type" argument picks the starting tab. The two buttons switch mType and their
 * selected states, and setGalleryContent swaps the matching child fragment into
 * gallery_sub_container. Any type other than "photos" is treated as videos.
 */
package com.welremex.elitfitness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Field;

public class GalleryContainerFragment extends Fragment {

	private Button menu_photos, menu_videos;
	private String mType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.gallery_container,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The "type" argument is required: a null value fails at the equals call just below.
		mType = getArguments().getString("type");

		menu_photos = (Button) getView().findViewById(R.id.menu_photos);
		menu_videos = (Button) getView().findViewById(R.id.menu_videos);

		if (mType.equals("photos")) {
			menu_photos.setSelected(true);
			menu_videos.setSelected(false);
		} else {
			menu_videos.setSelected(true);
			menu_photos.setSelected(false);
		}

		setGalleryContent();

		menu_photos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the already active photos tab does nothing, so the list is not rebuilt.
				if (!mType.equals("photos")) {
					mType = "photos";
					menu_photos.setSelected(true);
					menu_videos.setSelected(false);
					setGalleryContent();
				}
			}
		});

		menu_videos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mType = "videos";
				menu_photos.setSelected(false);
				menu_videos.setSelected(true);
				setGalleryContent();
			}
		});
	}

	private void setGalleryContent() {

		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();

		if (mType.equals("photos")) {

			final Fragment galleryListFragment = new GalleryListFragment();
			fragmentTransaction.replace(R.id.gallery_sub_container, galleryListFragment, "");

		} else {

			final Fragment webContentFragment = new WebContentFragment();
			Bundle bundle = new Bundle();
			// The video tab loads the url stored under the youtube_channel preference; if none was
			// saved, an empty string is passed.
			bundle.putString("url", Utils.getPrefsString(getActivity(),
					"youtube_channel", ""));
			webContentFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.gallery_sub_container, webContentFragment, "");
		}

		// Each call replaces whatever child was showing, so switching tabs discards the previous
		// child fragment.
		fragmentTransaction.commit();
	}

	@Override
	public void onResume() {
		// Highlights top bar button 4 each time this screen resumes.
		super.onResume();

		((TopBarFragment) getActivity().getSupportFragmentManager()
				.findFragmentByTag("top_bar_fragment")).setSelectedButton(4);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Clear the child fragment manager so it is not reused after detach
		try {
			// If the support library's Fragment lacks this private field, or access is refused,
			// detaching crashes with a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

}

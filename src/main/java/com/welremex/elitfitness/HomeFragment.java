/*
 * Builds the home screen: a swipeable banner gallery and two auto-flipping actu tickers, one for
 * titles and one for content. onActivityCreated parses the banner list saved in preferences into
 * GalleryItem entries. It hands them to GalleryPagerAdapter, which loads each image asynchronously
 * and opens the linked article on tap. It then fills both flippers from the database, one child
 * per actu at the same index. The handler-driven runnable advances both flippers together every
 * FLIP_DELAY ms; onResume starts it and onPause cancels it. The out animations are sized from the
 * screen width.
 */
package com.welremex.elitfitness;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the getSize call in onActivityCreated pass lint; that call is also guarded by a runtime SDK
 * check, with getWidth used on older devices.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) 
public class HomeFragment extends Fragment	{

	/**
	 * Milliseconds between ticker flips, and also the wait before the first flip after each
	 * resume.
	 */
	private static final int FLIP_DELAY = 5000;

	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Prefix that each banner image's file name is appended to when the home string is parsed.
	 */
	private static final String URL_BASE = "http://www.club-site.example/mobile/";

	/**
	 * Both flippers hold one child per actu in the same order, so flipping them together keeps
	 * each title matched with its content.
	 */
	ViewFlipper	mActuContentFlipper;
	ViewFlipper	mActuTitleFlipper;

	CirclePageIndicator mCirclePageIndicator;
	ViewPager  mGalleryPager; 
	DisplayImageOptions options;
	List<GalleryItem> gallery_item_list = new ArrayList<GalleryItem>();
	List<Actu> mActuItemList = new ArrayList<Actu>();

	private Handler	mHandler = new Handler();

	// Timer to flip actu item
	private Runnable mScrollActu = new Runnable() {

		@Override
		public void run() {

			mActuTitleFlipper.showNext();
			mActuContentFlipper.showNext();

			// Reposting itself makes the flip repeat every FLIP_DELAY ms; the chain stops only
			// when onPause removes the pending callback.
			mHandler.postDelayed(mScrollActu, FLIP_DELAY);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_content, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The lists are fields and this method can run again on the same instance when
		// MainActivity's back handling reattaches it from the stack, so they are emptied first to
		// avoid duplicates.
		gallery_item_list.clear();
		mActuItemList.clear();
		if (mGalleryPager != null) mGalleryPager.removeAllViews();

		/* Splits home string saved to build the gallery item list */
		String home = Utils.getPrefsString(getActivity(), "home", null);
		// An absent or empty preference leaves the gallery with no pages.
		if (home != null && !home.isEmpty())	{
			for (String item : home.split("\\|\\|")) {

				// Items are separated by || and fields by []; the -1 limit keeps trailing empty
				// fields, so a[]b[]c[]d[] yields 5 fields and passes the check below, while items
				// with 4 or fewer fields are dropped.
				String[] gi_data = item.split("\\[\\]", -1);
				GalleryItem gi = new GalleryItem();
				if (gi_data.length > 4)	{ // has at least 5 fields, with image and link

					// Field 2 holds the image path and field 3 the article number; other fields
					// are ignored.
					String url = gi_data[2];
					String num = gi_data[3];
					if (url != null && !url.isEmpty())	{
						// Only the last path segment is kept, e.g. a path ending in
						// /img/banner.jpg becomes URL_BASE + banner.jpg; an empty field leaves url
						// null.
						String[] tmp = url.split("\\/");
						String url_basename = tmp[tmp.length - 1];
						gi.url = URL_BASE + url_basename;
					}
					// num stays null unless it is an integer, which makes the banner's tap do
					// nothing in the adapter.
					if (num != null && !num.isEmpty() && Utils.isInteger(num))
						gi.num = num;

					// The item is added even when url or num stayed null.
					gallery_item_list.add(gi);
				}
			}
		}

		int pagerPosition = 0;
		// getInt returns 0 when the key is missing.
		if (savedInstanceState != null)
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);

		/* DisplayOptions for display image in UniversalImageLoader */
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		/* Setups gallery with an adapter to create the items (home_gallery_item) */
		mGalleryPager = (ViewPager)getView().findViewById(R.id.gallery_pager);
		// The adapter holds this same list object, so it sees the items parsed above.
		GalleryPagerAdapter adapter = new GalleryPagerAdapter(gallery_item_list);
		mGalleryPager.setAdapter(adapter);
		mGalleryPager.setCurrentItem(pagerPosition);

		/* Displays little circle as indicator for gallery */
		mCirclePageIndicator = (CirclePageIndicator)getView().findViewById(R.id.indicator);
		mCirclePageIndicator.setViewPager(mGalleryPager);		


		/* ACTU */

		/* Gets all actu from database */
		mActuItemList = ElitFitnessApplication.dbHelper.getAllActu();		

		/* Displays actu title */
		mActuTitleFlipper = (ViewFlipper)getView().findViewById(R.id.actu_title_pager);
		// Children from a previous pass are removed so re-entry does not duplicate actu entries.
		mActuTitleFlipper.removeAllViews();
		/* Displays actu content */
		mActuContentFlipper = (ViewFlipper)getView().findViewById(R.id.actu_content_pager);
		mActuContentFlipper.removeAllViews();
		for (int i = 0; i < mActuItemList.size(); i++) {
			TextView actu_title = (TextView) getActivity().getLayoutInflater()
					.inflate(R.layout.actu_title_item, null, false);
			// created is split at the first space, then the date part at '-', and the parts are
			// printed in reverse, so a-b-c becomes c/b/a; a date part without two '-' would make
			// date[2] throw.
			String[] date = mActuItemList.get(i).created.split(" ")[0].split("-");

			actu_title.setText(date[2] + "/" + date[1] + "/" + date[0] + " - " + mActuItemList.get(i).title);
			// Adding at index i keeps title and content children aligned.
			mActuTitleFlipper.addView(actu_title, i);

			RelativeLayout actu_content = (RelativeLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.actu_content_item, null, false);
			TextView intro = (TextView) actu_content.findViewById(R.id.actu_intro);
			intro.setText(mActuItemList.get(i).intro);
			Button btn_plus = (Button) actu_content.findViewById(R.id.plusbtn);
			btn_plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	                // Marks top bar button 1, then swaps the content area for the category list;
	                // addFragmentToStack records it on the app-wide stack that back navigation
	                // pops, and returns the same fragment.
	                TopBarFragment topbar = (TopBarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment");
	                topbar.setSelectedButton(1); // Select the menu button in the top bar
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					Fragment catActuListFragment = new CatActuListFragment();

					fragmentTransaction.replace(R.id.content_container,
							((MainActivity)getActivity()).addFragmentToStack(catActuListFragment), "");
					fragmentTransaction.commit();
				}
			});
			mActuContentFlipper.addView(actu_content, i);
		}

		/* Gets width of screen */
		float width = 0;
		// width is in pixels and drives how far the out animations slide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		else	{
			width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			
		}

		/* Animation for switching actu after a fixed delay */
		float p = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, 
				getResources().getDisplayMetrics());
		// p is 5dp converted to pixels, e.g. 10 px at a density of 2.
		AnimationSet aM;
		Animation anim1;
		Animation anim2;

		// Title out animation: a nudge of p px to the left over the first 500 ms, then a slide of
		// one screen width to the right over the next 500 ms; true makes both translations share
		// one interpolator.
		aM = new AnimationSet(true);
		anim1 = new TranslateAnimation(0, -p, 0, 0);
		anim1.setDuration(500);
		aM.addAnimation(anim1);
		anim1 = new TranslateAnimation(0, width, 0, 0);
		anim1.setDuration(500);
		anim1.setStartOffset(500);
		aM.addAnimation(anim1);

		// The in animation waits 1000 ms, until the out animation has ended, then fades in over
		// 1000 ms. Its 2000 ms total fits inside FLIP_DELAY.
		anim2 = new AlphaAnimation(0.0f, 1.0f);
		anim2.setDuration(1000);
		anim2.setStartOffset(1000);

		mActuTitleFlipper.setInAnimation(anim2);
		mActuTitleFlipper.setOutAnimation(aM);

		// Content out animation mirrors the title's: a nudge of p px to the right, then a slide of
		// width + p to the left.
		aM = new AnimationSet(true);
		anim1 = new TranslateAnimation(0, p, 0, 0);
		anim1.setDuration(500);
		aM.addAnimation(anim1);
		anim1 = new TranslateAnimation(0, -width-p, 0, 0);
		anim1.setDuration(500);
		anim1.setStartOffset(500);
		aM.addAnimation(anim1);

		anim2 = new AlphaAnimation(0.0f, 1.0f);
		anim2.setDuration(1000);
		anim2.setStartOffset(1000);

		mActuContentFlipper.setInAnimation(anim2);
		mActuContentFlipper.setOutAnimation(aM);
	}

    /**
     * ViewPager Adapter to display images in the gallery (interactive banners)
     */
	private class GalleryPagerAdapter extends PagerAdapter	{

		private List<GalleryItem> gallery_item_list;

		GalleryPagerAdapter(List<GalleryItem> gallery_item_list)	{
			this.gallery_item_list = gallery_item_list;
		}
		
		@Override
		public int getCount() {
			return gallery_item_list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key object and the view are the
			// same.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Each page is inflated fresh and attached by the adapter itself; destroyItem detaches
			// it again.
			View imageLayout = getActivity().getLayoutInflater().
					inflate(R.layout.home_gallery_item, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			
			/* Listens click to open the linked article in a browser */
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured as final, so each page's tap reads the item it was
					// built for.
					if (gallery_item_list.get(position).num != null)	{
						String url = "http://www.club-site.example/" +
								"index.php?option=com_content&view=article&id=" + gallery_item_list.get(position).num;
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				}
			});

			// The spinner shows while the image loads and hides on either failure or completion.
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			/* Displays image with UniversalImageLoader for async loading */
			ImageLoader.getInstance()
			.displayImage(gallery_item_list.get(position).url, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		/**
		 * Adapter state is neither saved nor restored; the pager position is handled separately
		 * through STATE_POSITION.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Empty overrides of the View-based update hooks; page changes need no batching here.
		 */
		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	/**
	 * One parsed banner; either field may be null, as set by the parsing in onActivityCreated.
	 */
	private class GalleryItem	{
		String url; // url of image of banner
		String num; // num for call the content of the banner
	}

	@Override
	public void onPause() {
		// Cancelling the self-reposting flip here stops flips while paused and keeps onResume from
		// starting a second chain beside the first.
		mHandler.removeCallbacks(mScrollActu);

		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();

		/* Actu auto switch */
		mHandler.postDelayed(mScrollActu, FLIP_DELAY); // set to switch



		/* Reset top bar button */
        TopBarFragment topbar = (TopBarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment");
        // Returning here, for example by back from the list opened by the plus button, resets the
        // selection that button changed to 1.
        topbar.setSelectedButton(0); // Select the home button in the top bar

	}



	/**
	 * These lifecycle overrides only call super and add no behavior.
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}


}

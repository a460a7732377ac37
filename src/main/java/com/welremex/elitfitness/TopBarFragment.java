/*
 * Draws the top bar and a vertical menu of eight image buttons that slides down over a dimmed
 * background. toggleMenu is the single switch: it flips mMenuIsOpen, animates the menu and
 * background, and turns the eight buttons' clickability on or off. mMenuIsOpen starts true, so the
 * toggleMenu(0) in onActivityCreated snaps the menu shut at once. Menu entries, the tv and map
 * buttons each put a new fragment into content_container through MainActivity.addFragmentToStack.
 * setSelectedButton marks the current entry, and mButtonClickListener reads that selection to skip
 * reloading the screen already shown.
 */
package com.welremex.elitfitness;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class TopBarFragment extends Fragment { 

	private ImageButton btn_01;
	private ImageButton btn_02;
	private ImageButton btn_03;
	private ImageButton btn_04;
	private ImageButton btn_05;
	private ImageButton btn_06;
	private ImageButton btn_07;
	private ImageButton btn_08;
	
	/**
	 * The container passed to onCreateView, kept so toggleMenu can invalidate it after every state
	 * change.
	 */
	ViewGroup rootView;
	
	/**
	 * Screen height in pixels, set in onActivityCreated before the first toggleMenu call reads it.
	 */
	private float mHeight;
	/**
	 * 44dp in pixels. A closed menu is shifted up by mHeight minus this value; at density 1.5 on
	 * an 800px screen that is 66px, giving a shift of -734px.
	 */
	private float mMenuVerticalOffset;

	private LinearLayout mVerticalMenu;
	private TextView mNewActuCounter;

	private View mTopBarBg;
	/**
	 * Child index in vertical_menu of the entry currently marked selected.
	 */
	private int mSelectedMenuOption = 0;
	
	/**
	 * Starts true so the first toggleMenu call takes the closing branch.
	 */
	private Boolean mMenuIsOpen = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = container;
		// attachToRoot is false; the fragment manager adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.top_bar, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		btn_01 = (ImageButton) getView().findViewById(R.id.btn_01);
		btn_02 = (ImageButton) getView().findViewById(R.id.btn_02);
		btn_03 = (ImageButton) getView().findViewById(R.id.btn_03);
		btn_04 = (ImageButton) getView().findViewById(R.id.btn_04);
		btn_05 = (ImageButton) getView().findViewById(R.id.btn_05);
		btn_06 = (ImageButton) getView().findViewById(R.id.btn_06);
		btn_07 = (ImageButton) getView().findViewById(R.id.btn_07);
		btn_08 = (ImageButton) getView().findViewById(R.id.btn_08);
		
		
		btn_01.setOnClickListener(mButtonClickListener);
		btn_02.setOnClickListener(mButtonClickListener);
		btn_03.setOnClickListener(mButtonClickListener);
		btn_04.setOnClickListener(mButtonClickListener);
		btn_05.setOnClickListener(mButtonClickListener);
		btn_06.setOnClickListener(mButtonClickListener);
		btn_07.setOnClickListener(mButtonClickListener);
		btn_08.setOnClickListener(mButtonClickListener);
		
		// Display.getSize exists only from API 13, so older devices fall back to getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			mHeight = size.y;
		} else {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			mHeight = display.getHeight();
		}
		
		mMenuVerticalOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.0f, getResources().getDisplayMetrics());
		mVerticalMenu = (LinearLayout) getView().findViewById(R.id.vertical_menu);
		mTopBarBg = getView().findViewById(R.id.top_bar_bg);
		mTopBarBg.setOnTouchListener(mBgClickListener);
		mNewActuCounter = (TextView) getView().findViewById(R.id.new_actu_counter);
		
		// Must come after mHeight, the offset, the views and all eight buttons are assigned,
		// because toggleMenu uses every one of them; duration 0 closes without visible motion.
		toggleMenu(0);
		
		Button btn_menu = (Button) getView().findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes the menu and background visible before toggling; toggleMenu flips whatever
				// state is current.
				mVerticalMenu.setVisibility(View.VISIBLE);
				mTopBarBg.setVisibility(View.VISIBLE);
				toggleMenu(500);
			}
			
		});
		
		Button btn_tv = (Button) getView().findViewById(R.id.btn_tv);
		btn_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any open menu is closed before the content is replaced; the "videos" type is
				// what separates this screen from the photo gallery of btn_05.
				if (mMenuIsOpen) {
					toggleMenu(500);
				}
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				
				GalleryContainerFragment fragment = new GalleryContainerFragment();
				Bundle bundle = new Bundle();
				bundle.putString("type", "videos");
				fragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(fragment), "");

				fragmentTransaction.commit();
			}
		});
		
		Button btn_map = (Button) getView().findViewById(R.id.btn_map);
		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMenuIsOpen) {
					toggleMenu(500);
				}
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				CenterMapFragment fragment = new CenterMapFragment();
				
				fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(fragment), "");

				fragmentTransaction.commit();
			}
		});
	}
	
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toggleMenu(500);
			if (!v.isSelected()) {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

				switch (v.getId()) {
				case R.id.btn_01:
					HomeFragment fragment = new HomeFragment();
					fragmentTransaction.replace(R.id.content_container, ((MainActivity) getActivity()).addFragmentToStack(fragment), "");

					fragmentTransaction.commit();
					break;
				case R.id.btn_02:
					CatActuListFragment catfragment = new CatActuListFragment();
					fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(catfragment), "");

					fragmentTransaction.commit();
					break;
				case R.id.btn_03:
					CatEFActivityListFragment catEFfragment = new CatEFActivityListFragment();
					fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(catEFfragment), "");

					fragmentTransaction.commit();
					break;
				case R.id.btn_04:
					PlanningFragment planningFragment = new PlanningFragment();
					fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(planningFragment), "");

					fragmentTransaction.commit();
					break;
				case R.id.btn_05:
					GalleryContainerFragment galleryFragment = new GalleryContainerFragment();
					Bundle bundleGal = new Bundle();
					bundleGal.putString("type", "photos");
					galleryFragment.setArguments(bundleGal);
					fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(galleryFragment), "");

					fragmentTransaction.commit();
					break;
				case R.id.btn_06:
					WebContentFragment webContentFragmentIns = new WebContentFragment();
					Bundle bundleIns = new Bundle();
					bundleIns.putString("url", Utils.getPrefsString(getActivity(), "inscription_url", ""));
					bundleIns.putBoolean("has_bottom_bar", true);
					bundleIns.putInt("selected_btn", 5);
					webContentFragmentIns.setArguments(bundleIns);
					fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(webContentFragmentIns), "");

					fragmentTransaction.commit();
					break;
				case R.id.btn_07:
					WebContentFragment webContentFragmentPart = new WebContentFragment();
					Bundle bundlePart = new Bundle();
					// The preference keys must match those used when the values were stored; 0 is
					// the default when nothing was saved.
					bundlePart.putLong("article_id", Utils.getPrefsLong(getActivity(), "partners_artcile", 0));
					bundlePart.putInt("version", Utils.getPrefsInt(getActivity(), "partners_version", 0));
					bundlePart.putString("title", getResources().getString(R.string.nospartenaires));
					bundlePart.putInt("selected_btn", 6);
					webContentFragmentPart.setArguments(bundlePart);
					fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(webContentFragmentPart), "");

					fragmentTransaction.commit();
					break;
				case R.id.btn_08:
					CenterMapFragment centerMapFragment = new CenterMapFragment();
					fragmentTransaction.replace(R.id.content_container,	((MainActivity) getActivity()).addFragmentToStack(centerMapFragment), "");

					fragmentTransaction.commit();
					break;

				default:
					break;
				}
			}
		}
		
	};
	
	private View.OnTouchListener mBgClickListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mMenuIsOpen) {
				toggleMenu(500);
				return true;
			}
			return false;
		}
		
	};

	// slides the vertical menu up or down and fades the background accordingly
	private void toggleMenu(int duration) {
		if (mMenuIsOpen) {
			// Before Honeycomb a view animation with fillAfter is used, which moves only the
			// drawing and not the view's bounds; later versions animate the real translationY and
			// alpha properties.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -(mHeight-mMenuVerticalOffset));
				anim1.setFillAfter(true);
				anim1.setDuration(duration);
				mVerticalMenu.setAnimation(anim1);
				
				AlphaAnimation anim2 = new AlphaAnimation(0.7f, 0.0f);
				anim2.setFillAfter(true);
				anim2.setDuration(duration);
				mTopBarBg.setAnimation(anim2);
				
			} else {
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(mVerticalMenu, "translationY", 0.0f, -(mHeight-mMenuVerticalOffset));
				anim1.setDuration(duration);
				anim1.start();
				
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTopBarBg, "alpha", 0.7f, 0.0f);
				anim2.setDuration(duration);
				anim2.start();
			}
			
			// Hidden buttons are made unclickable so the menu, drawn off screen, takes no taps.
			btn_01.setClickable(false);
			btn_02.setClickable(false);
			btn_03.setClickable(false);
			btn_04.setClickable(false);
			btn_05.setClickable(false);
			btn_06.setClickable(false);
			btn_07.setClickable(false);
			btn_08.setClickable(false);
			
			mMenuIsOpen = false;
		} else {
			// On each opening the unread-news badge is read again from the database; a count of 0
			// removes the badge from the layout with GONE.
			int nNewActu = ElitFitnessApplication.dbHelper.getNewActuCount();
			if (nNewActu > 0) {
				mNewActuCounter.setVisibility(View.VISIBLE);
				mNewActuCounter.setText(Integer.toString(nNewActu));
			} else {
				mNewActuCounter.setVisibility(View.GONE);
			}
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				TranslateAnimation anim1 = new TranslateAnimation(0, 0, -(mHeight-mMenuVerticalOffset), 0);
				anim1.setFillAfter(true);
				anim1.setDuration(duration);
				mVerticalMenu.setAnimation(anim1);
				
				AlphaAnimation anim2 = new AlphaAnimation(0.0f, 0.7f);
				anim2.setFillAfter(true);
				anim2.setDuration(duration);
				mTopBarBg.setAnimation(anim2);
			} else {
				
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(mVerticalMenu, "translationY", -(mHeight-mMenuVerticalOffset), 0.0f);
				anim1.setDuration(duration);
				anim1.start();
				
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(mTopBarBg, "alpha", 0.0f, 0.7f);
				anim2.setDuration(duration);
				anim2.start();
            }
			
			btn_01.setClickable(true);
			btn_02.setClickable(true);
			btn_03.setClickable(true);
			btn_04.setClickable(true);
			btn_05.setClickable(true);
			btn_06.setClickable(true);
			btn_07.setClickable(true);
			btn_08.setClickable(true);
			
			mMenuIsOpen = true;
		}
		// Forces the container to redraw once the animations have been set.
		rootView.invalidate();
	}

	public void setSelectedButton(int i) {
		// Child 1 of vertical_menu is a RelativeLayout whose first child is the button, while
		// every other child is the button itself. The previous entry is cleared first and the new
		// one set after. Going from 0 to 1 clears child 0 directly and selects child 1's inner
		// button.
		LinearLayout vertical_menu = (LinearLayout) getView().findViewById(R.id.vertical_menu);
		if (mSelectedMenuOption == 1) {
			((ImageButton)((RelativeLayout)vertical_menu.getChildAt(mSelectedMenuOption)).getChildAt(0)).setSelected(false);
		} else {
			((ImageButton)vertical_menu.getChildAt(mSelectedMenuOption)).setSelected(false);
		}
		if (i == 1) {
			((ImageButton)((RelativeLayout)vertical_menu.getChildAt(i)).getChildAt(0)).setSelected(true);
		} else {
			((ImageButton)vertical_menu.getChildAt(i)).setSelected(true);
		}
		mSelectedMenuOption = i;
	}

	public void closeMenu() {
		// toggleMenu only flips state, so the check keeps this call from opening a menu that is
		// already closed.
		if (mMenuIsOpen) {
			toggleMenu(500);
		}
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
}

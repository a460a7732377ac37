package com.welremex.elitfitness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Navigation history lives in ElitFitnessApplication.fragmentStack, not in the FragmentManager
 * back stack. Every content change goes through addFragmentToStack.
 */
public class MainActivity extends FragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

        // The "set_gallery" extra makes the photo gallery, not home, the first content.
        Boolean set_gallery = false;
        /* Gets intent to know if we have to display the gallery */
        if (getIntent().getExtras() != null)
            set_gallery = getIntent().getExtras().getBoolean("set_gallery", false);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        /* Sets the top bar */
        Fragment topBarFragment = new TopBarFragment();
        // Other fragments find the top bar through this tag, so it must match their lookups.
        fragmentTransaction.replace(R.id.top_bar_container, topBarFragment, "top_bar_fragment");

        if (set_gallery)	{ // gallery
            /* Select gallery button position on top bar */
            Bundle b = new Bundle();
            // Arguments are set before commit. Index 4 selects the gallery button.
            b.putInt("select_btn", 4);
            topBarFragment.setArguments(b);

            Fragment galleryContainerFragment = new GalleryContainerFragment();
            /* Sets gallery */
            Bundle bundle = new Bundle();
            bundle.putString("type", "photos");
            galleryContainerFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.content_container,
                    addFragmentToStack(galleryContainerFragment), "");
        }
        else	{ // home
            Fragment homeFragment = new HomeFragment();
            fragmentTransaction.replace(R.id.content_container, addFragmentToStack(homeFragment), "");
        }
        // One commit applies both the top bar and the content replacement.
        fragmentTransaction.commit();
	}

    //Lancer une ActuListFragment dans content_container
    public void setContentToActuList(String title, long ef_id) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //Animation
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);

        Fragment actuListFragment = new ActuListFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("ef_id", ef_id);
        bundle.putString("title", title);
        actuListFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.content_container, addFragmentToStack(actuListFragment), "");
        fragmentTransaction.commit();
    }

    //Lancer une EFActivityListFragment dans content_container
    public void setContentToEFActivityList(String title, long ef_id) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //Animation
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);

        Fragment eFActivityListFragment = new EFActivityListFragment();

        /* Sends ef id and title in the bundle */
        Bundle bundle = new Bundle();
        bundle.putLong("ef_id", ef_id);
        bundle.putString("title", title);
        eFActivityListFragment.setArguments(bundle);


        fragmentTransaction.replace(R.id.content_container, addFragmentToStack(eFActivityListFragment), "");
        fragmentTransaction.commit();
    }

    //Lancer une WebContentFragment dans content_container
    public void setContentToItemWeb(String title, long ef_id, long cat_ef_id, String cat_title, int type) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        //Animation
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);

        Fragment webContentFragment = new WebContentFragment();

		/* Sends ef id and title in the bundle */
        Bundle bundle = new Bundle();
        // The id goes under "article_id", not "ef_id", for this fragment.
        bundle.putLong("article_id", ef_id);
        bundle.putString("title", title);
        bundle.putBoolean("delay_anim", true);
        bundle.putBoolean("has_back_btn", true);
        bundle.putInt("type", type);
        bundle.putLong("cat_ef_id", cat_ef_id);
        bundle.putString("cat_title", cat_title);
        webContentFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.content_container, addFragmentToStack(webContentFragment), "");
        fragmentTransaction.commit();
    }

    public void setContentToCenter(long ef_id) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        /* No animation */

        Fragment centerFragment = new CenterFragment();

		 /* Sends ef id in the bundle */
        Bundle bundle = new Bundle();
        bundle.putLong("ef_id", ef_id);
        centerFragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.content_container, addFragmentToStack(centerFragment), "");
        fragmentTransaction.commit();
    }

    /**
     * Once the size exceeds 20, the oldest entry is dropped before pushing, so the stack holds at
     * most 21. Returns the result of push, which callers pass straight to replace().
     */
    public Fragment addFragmentToStack(Fragment fragment) {
        /* If the fragment stack holds more than 20 elements, delete the first one */
        if (ElitFitnessApplication.fragmentStack.size() > 20)
            ElitFitnessApplication.fragmentStack.remove(0);
        return ElitFitnessApplication.fragmentStack.push(fragment);
    }

    /* Displays the last fragment of the stack when clicking back button */
    @Override
    public void onBackPressed() {
        // Back removes the current entry and shows the one below. If that was the last entry, or
        // the stack is empty, nothing else happens and super is not called.
        if (ElitFitnessApplication.fragmentStack.size() > 0)	{
            ElitFitnessApplication.fragmentStack.pop(); // delete the fragment
            if (ElitFitnessApplication.fragmentStack.size() > 0) {
                //Recuperer le topbar puis fermer son menu
                TopBarFragment topbar = (TopBarFragment) getSupportFragmentManager().findFragmentByTag("top_bar_fragment");
                topbar.closeMenu(); // close the menu of the top bar

                //retourner le fragment precedent de la stack
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The same instance is re-added, so its view and onActivityCreated run again.
                ft.replace(R.id.content_container, ElitFitnessApplication.fragmentStack.peek());
                ft.commit();
            }
        }
    }

	@Override
	public void onDestroy() {


		// The stack is static on the application, so it would outlive this activity without this
		// reset.
		super.onDestroy();

        /* Reset the stack of fragments when leaving the app*/
		ElitFitnessApplication.fragmentStack.clear();

	}
}

/*
 * Creates process-wide shared objects once, at application start, and exposes them as static
 * fields that screens read directly.
 */
package com.welremex.elitfitness;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Stack;

public class ElitFitnessApplication extends Application {

	public static Stack<Fragment> fragmentStack = new Stack<Fragment>();
	/**
	 * In milliseconds; EFActivityListFragment uses it as both the length and the start delay of
	 * its slide-in.
	 */
	public static int ANIM_DURATION = 300;
	public static DBHelper dbHelper;
	public static ImageLoader imageLoader;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Opened once here, so fragments can query dbHelper without opening it themselves.
		dbHelper = DBHelper.getInstance(getApplicationContext());
		dbHelper.open();
		
		// Two loader threads limit how many images load at once.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(2).build();
        imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
}

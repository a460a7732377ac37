/*
 * Shows web content in a WebView with a spinner until the page finishes: either a page given by
 * the "url" argument, or a site article given by "article_id" when no url is passed. Article mode
 * shows HTML from the database cache when there is some; otherwise it POSTs to the article
 * address, cleans the reply with Utils.cleanHTML, shows it and caches it under that same address.
 * Articles also slide in from 30dp above. While resumed, "type" 0 or 1 borrows the top bar's back
 * button to go back to a list fragment, and onPause gives it back.
 */
package com.welremex.elitfitness;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.android.AndroidHttpClient;

/**
 * The NewApi suppression covers ObjectAnimator, which runs only on the branch where SDK_INT is at
 * least HONEYCOMB.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebContentFragment extends Fragment {
	
	/**
	 * The article id is appended as decimal text, so id 42 gives this prefix followed by "42".
	 */
	private final String URL_BASE_ARTICLE = "http://www.club-portal.example/index.php?option=com_content&view=article&id=";
	/**
	 * Base URL for cached and fetched article HTML, so relative links and images inside it resolve
	 * against the site root.
	 */
	private final String URL_BASE = "http://www.club-portal.example";
	private ProgressBar mSpinner;
	private String mURL;
	/**
	 * True when no "url" argument was given; it picks the layout, the loading path and whether the
	 * entry animation runs.
	 */
	private Boolean mIsArticle;
	/**
	 * Top bar button borrowed by this fragment; it is assigned only in onResume, and only when
	 * "type" is 0 or 1.
	 */
	private Button mbtnBack;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Arguments are required: a null bundle throws here before any view is built.
		String url_tmp = getArguments().getString("url");
		Boolean delayAnim = getArguments().getBoolean("delay_anim",false);
		Boolean hasBottomBar = getArguments().getBoolean("has_bottom_bar", false);
		// Needs the top bar fragment to be added under the "top_bar_fragment" tag already, or the
		// cast call throws.
		if(getArguments().containsKey("selected_btn"))
			((TopBarFragment)getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment")).setSelectedButton(getArguments().getInt("selected_btn"));
		if(url_tmp != null)
		{
			mIsArticle = false;
		}
		else{
			mIsArticle = true;
		}
		
		//check fragment content and inflate from corresponding layout
		RelativeLayout item_webview;
		if(mIsArticle){
			item_webview = (RelativeLayout)inflater.inflate(R.layout.web_content_w_header,container,false);
			TextView header = (TextView)item_webview.findViewById(R.id.header);
			String title = getArguments().getString("title");
			if(title == null)
				title = "";			
			header.setText(title);
			// A missing "article_id" reads as 0, so the address then ends in "0".
			long article_id = getArguments().getLong("article_id");
			url_tmp = URL_BASE_ARTICLE + Long.toString(article_id);
		}
		else
		{
			if(hasBottomBar)
				item_webview = (RelativeLayout)inflater.inflate(R.layout.web_content_w_bottom_bar,container,false);
			else
				item_webview = (RelativeLayout)inflater.inflate(R.layout.web_content,container,false);
		}		
		// Also the cache key for reading and writing article HTML.
		mURL = url_tmp;//save the url
		
		//instantiate spinner and set visible
		mSpinner = (ProgressBar) item_webview.findViewById(R.id.spinner);
		mSpinner.setVisibility(View.VISIBLE);
		
		//instantiate the webview
		final WebView webview = (WebView) item_webview.findViewById(R.id.webview);
		final WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
        
        // Links open inside this WebView, not in an outside browser, and any finished page load
        // hides the spinner.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            	mSpinner.setVisibility(View.GONE);
            }
        });
        
        // Only the bottom-bar layout has this button; it steps back through WebView history and
        // does nothing at the first page.
        if(hasBottomBar)
        {
        	Button btn_back = (Button)item_webview.findViewById(R.id.btn_back);
        	btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(webview.canGoBack())
						webview.goBack();
				}
			});
        }
		
		// Only article mode reads this result; an empty string means there is no cached copy.
		String html_cache = ElitFitnessApplication.dbHelper.getHTMLCache(mURL);
		
		if(mIsArticle){
			if(!html_cache.isEmpty())
			{
				// Cached HTML was cleaned before it was stored, so it loads as is; onPageFinished
				// hides the spinner.
				webview.loadDataWithBaseURL(URL_BASE, html_cache, "text/html", "UTF-8", "about:blank");
			}
			else
			{
				// At most one retry; the empty path in post sends the request to mURL itself.
				AndroidHttpClient httpClient = new AndroidHttpClient(mURL);
				httpClient.setMaxRetries(1);
	
				httpClient.post("", null, new AsyncCallback() {
					@Override
		
					public void onComplete(HttpResponse httpResponse) {
						String html = httpResponse.getBodyAsString();
						// Only a non-empty body is shown and cached; otherwise no page loads, so
						// the spinner is hidden here.
						if(html != null && !html.isEmpty()){
							String clean_html = Utils.cleanHTML(html);
							webview.loadDataWithBaseURL(URL_BASE, clean_html, "text/html", "UTF-8", "about:blank");
							ElitFitnessApplication.dbHelper.setHTMLCache(mURL, clean_html);
						}
						else
							mSpinner.setVisibility(View.GONE);
					}
					
					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						mSpinner.setVisibility(View.GONE);
					}
		
				});
			}
			// 30dp in pixels, for example 60px at density 2.0; the view starts that far up and
			// slides to its place.
			float verticalOffset = TypedValue.applyDimension( 
		            TypedValue.COMPLEX_UNIT_DIP, 
		            30,  
		            getResources().getDisplayMetrics() 
		    );
			// View animations don't move the real view, so setFillAfter keeps the end frame on
			// screen.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			{
				TranslateAnimation anim = new TranslateAnimation(0,0,-verticalOffset,0);
				anim.setFillAfter(true);
				anim.setDuration(ElitFitnessApplication.ANIM_DURATION);
				// With "delay_anim", the start waits one full animation length.
				if(delayAnim)
					anim.setStartOffset(ElitFitnessApplication.ANIM_DURATION);
			    item_webview.setAnimation(anim);
			}else
			{
				ObjectAnimator anim = ObjectAnimator.ofFloat(item_webview, "translationY", -verticalOffset,0);
				anim.setDuration(ElitFitnessApplication.ANIM_DURATION);
				if(delayAnim)
					anim.setStartDelay(ElitFitnessApplication.ANIM_DURATION);
				anim.start();
			}
			
		}		
		else
			webview.loadUrl(mURL);	
		
		return item_webview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() { 
		super.onResume();
		final Bundle args = getArguments();
		// Type 0 goes back to ActuListFragment and type 1 to EFActivityListFragment; any other
		// type, or none (-1), leaves the top bar button alone.
		if(args != null && (args.getInt("type", -1) == 0 || args.getInt("type", -1) == 1))
		{
			Fragment top_bar_fragment = getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment");
			// Needs the top bar fragment's view to exist by the time this fragment resumes.
			mbtnBack = (Button) top_bar_fragment.getView().findViewById(R.id.btn_back);
			mbtnBack.setVisibility(View.VISIBLE);
			mbtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right,R.anim.slide_in_left,R.anim.slide_out_right);
					
					Fragment fragment;
					// The args captured here are read again when the button is clicked.
					if(args.getInt("type",-1) == 0)//back to the ActuListFragment
						fragment = new ActuListFragment();
					else//back to the EFActivityListFragment
						fragment = new EFActivityListFragment();
					
					Bundle bundle = new Bundle();
					// "cat_ef_id" and "cat_title" are passed as "ef_id" and "title"; missing
					// values give 0 and null.
					bundle.putLong("ef_id", args.getLong("cat_ef_id"));
					bundle.putString("title", args.getString("cat_title"));
					fragment.setArguments(bundle);
					
					// The new fragment goes through MainActivity.addFragmentToStack before it
					// replaces the content container.
					fragmentTransaction.replace(R.id.content_container, ((MainActivity)getActivity()).addFragmentToStack(fragment),"");	
					fragmentTransaction.commit();
				}						
			});
		}
	}
	
	@Override
	public void onPause() {
		final Bundle args = getArguments();
		// Cleanup depends on "has_back_btn", not on "type", and needs mbtnBack to have been
		// assigned in onResume.
		if(args != null && args.getBoolean("has_back_btn",false))
		{
			mbtnBack.setOnClickListener(null);
			mbtnBack.setVisibility(View.GONE);	
		}
		super.onPause();
	}
	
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

package com.welremex.elitfitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows the planning article of the chosen club in a WebView. Cached HTML is used before the
 * network.
 */
public class PlanningFragment extends Fragment {

	private TextView mclubName;
	private List<Club> mClubList;
	private String mURL;
	private WebView mWebview;
	private ProgressBar mSpinner; 
	private final String URL_BASE_ARTICLE = "http://www.club-site.example/index.php?option=com_content&view=article&id=";
	private final String URL_BASE = "http://www.club-site.example";
	PickerUI mPickerUI;

	private static final int DIALOG_FRAGMENT = 1; // request code handled in onActivityResult

	/**
	 * Index into mClubList. setContent reads it right away, so the list must not be empty.
	 */
	private int mSelectedClubInd = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.planning, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/* Gets list of clubs from database*/
		mClubList = ElitFitnessApplication.dbHelper.getAllClub();

		/* Sets picker to choose club from the club list */
		mPickerUI = (PickerUI) getView().findViewById(R.id.picker_ui_view);
		mPickerUI.setItems(getActivity(), getClubNames(mClubList));
        mPickerUI.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
            @Override
            public void onItemClickPickerUI(int which, int position, String valueResult) {
                // The picker position is used as a club index. This works because getClubNames
                // keeps mClubList order.
                mSelectedClubInd = position;
                mPickerUI.slide();
                setContent();
            }
        });

		/* Listens the button to open the picker */
		RelativeLayout btn_club = (RelativeLayout) getView().findViewById(R.id.btn_club);
		btn_club.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPickerUI.slide(mSelectedClubInd);
			}
		});

		mSpinner = (ProgressBar)getView().findViewById(R.id.spinner);
		mWebview = (WebView)getView().findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptEnabled(true); //javascript is enabled
		mclubName = (TextView) getView().findViewById(R.id.club_name);

		setContent();
	}
	
	//Recupérer une liste de nom de la liste de club
	private List<String> getClubNames(List<Club> list_clubs) {
		// Keeps the order of list_clubs, so name positions match club indices.
		List<String> result_list = new LinkedList<String>();
		for (Club c : list_clubs) {
			result_list.add(c.name);
		}
		return result_list;
	}
	
	//Recupérer un club à partir de son nom
	private Club getClubFromName(String name) {
		// Returns the first club with an equal name, or null when none matches.
		for (Club c : mClubList) {
			if(c.name.equals(name))
				return c;
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case DIALOG_FRAGMENT: // club selection result
			if (resultCode == Activity.RESULT_OK) {
				// Reads "select" from the activity's intent, not from data. Defaults to club 0.
				mSelectedClubInd = getActivity().getIntent().getIntExtra("select", 0);

				/* Displays new content */
				setContent();
			}
		}
	}

	private void setContent() {
		/* Displays the spinner waiting for download */
		mSpinner.setVisibility(View.VISIBLE);

		/* Sets name of the club in title bar */
		mclubName.setText(mClubList.get(mSelectedClubInd).name);
		
		/* Clear previous html displayed */
		mWebview.loadUrl("about:blank");

		/* Gets url with id selected*/
		mURL = URL_BASE_ARTICLE + Long.toString(mClubList.get(mSelectedClubInd).prog_article);

		/* Try to get html from local cache */  
		String html_cache = ElitFitnessApplication.dbHelper.getHTMLCache(mURL);

		// An empty string means no cached page. A hit skips the network entirely.
		if (!html_cache.isEmpty()) {
			/* Hide spinner */
			mSpinner.setVisibility(View.GONE);

			// The site base URL resolves relative links and images. about:blank is the history
			// entry.
			mWebview.loadDataWithBaseURL(URL_BASE, html_cache, 
					"text/html", "UTF-8", "about:blank");
		} else {
			/* Creates HTTP client to connect */
			AndroidHttpClient httpClient = new AndroidHttpClient(mURL);
			httpClient.setMaxRetries(1);
			/* Asynchronously retrieves url to get article content (with AsyncCallback callback) */
			httpClient.post("", null, new AsyncCallback() {

				@Override
				public void onComplete(HttpResponse httpResponse) {
					String html = httpResponse.getBodyAsString();
					// An empty body is neither shown nor cached, so the next visit tries again.
					if (!html.isEmpty())	{
						/* Cleans the html */
						String clean_html = Utils.cleanHTML(html);
						/* Hide spinner */
						mSpinner.setVisibility(View.GONE);

						mWebview.loadDataWithBaseURL(URL_BASE, clean_html, 
								"text/html", "UTF-8", "about:blank");
						/* Save html content */ 
						ElitFitnessApplication.dbHelper.setHTMLCache(mURL, clean_html);
					}
					else /* Hide spinner */
						mSpinner.setVisibility(View.GONE);
				}

				@Override
				public void onError(Exception e) {
					/* Hide spinner */
					e.printStackTrace();
					// The spinner is hidden on failure and the page stays blank.
					mSpinner.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        /* Reset top bar button */
        TopBarFragment topbar = (TopBarFragment) getActivity().getSupportFragmentManager().findFragmentByTag("top_bar_fragment");
        topbar.setSelectedButton(3); // Select the planning button in the top bar
	}
}

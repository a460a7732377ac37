/*
 * Builds the local database at launch, then opens MainActivity. With network available it first
 * makes sure the device has a GCM registration id, then posts to the data endpoint. On response it
 * empties the data, gallery-image and HTML-cache tables and parses the XML body into them.
 * getGalleryData then requests a photo list for every stored gallery at once and counts finished
 * responses in mGalleryCount; when the count equals the gallery total, MainActivity starts.
 * registerGCM is static and separate: it sends a registration id to the server and marks the
 * device as registered on completion.
 */
package com.welremex.elitfitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends Activity {

	private static final String TAG = "SplashActivity";
	
	// number of galleries whose photo list request has completed
	private int mGalleryCount;
	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	private static final String URL_GET_DATA = "http://www.sportcenter.example/mobile/getdata.php?encodeLineFeed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);
		
		// With no network nothing is fetched and dialog 0 is shown in place of the whole chain.
		if (Utils.isNetworkAvailable(this)) {
			// make sure device has the proper dependencies
			GCMRegistrar.checkDevice(this);
			// make sure the manifest was properly set
			GCMRegistrar.checkManifest(this);
			// get the device's registration id, and check if it's empty
			String regId = GCMRegistrar.getRegistrationId(this);
			// An empty registration id means the device has never registered, so registration is
			// requested; otherwise the stored id is kept.
			if (regId.equals(""))
				// not registered, proceed to registration
				GCMRegistrar.register(this, SENDER_ID);
			else
				// device is already registered on GCM  
				Log.v(TAG, "Already registered");

			AndroidHttpClient httpClient = new AndroidHttpClient(URL_GET_DATA);
			httpClient.setMaxRetries(1);
			
			httpClient.post("", null, new AsyncCallback() {

				@Override
				public void onComplete(HttpResponse httpResponse) {
					try {
						// remove all data from db
						ElitFitnessApplication.dbHelper.clearData();
						ElitFitnessApplication.dbHelper.clearGalleryImage();
						ElitFitnessApplication.dbHelper.clearHTMLCache();

						XMLParser.parseData(new ByteArrayInputStream(httpResponse.getBodyAsString().getBytes()),
								SplashActivity.this);
						// Called only after parseData returns, because getGalleryData reads the
						// gallery list from the database this parse has just filled.
						getGalleryData();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						DFDialogs.show(SplashActivity.this, 1);
					} catch (IOException e) {
						e.printStackTrace();
						DFDialogs.show(SplashActivity.this, 1);
					}
				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					DFDialogs.show(SplashActivity.this, 1);
				}
				
			});
		} else {
			DFDialogs.show(this, 0);
		}
		
	}
	
	private void getGalleryData() {
		final List<Gallery> gallery_list = ElitFitnessApplication.dbHelper.getAllGallery();
		final int gallery_list_size = gallery_list.size();
		// The counter is reset before any request starts, since every callback compares it with
		// this call's gallery total.
		mGalleryCount = 0;
		// with no gallery to fetch, everything's been saved already
		if (gallery_list_size == 0)
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
		// One request per gallery, all in flight together; callbacks may finish in any order, so
		// completion is tracked only by the shared counter.
		for (final Gallery gallery : gallery_list) {
			if (Utils.isNetworkAvailable(this)) {
				String url = "http://www.sportcenter.example/mobile/getphotolist.php?rep="+Uri.encode(gallery.directory)+"&main=http://www.sportcenter.example/";
				AndroidHttpClient httpClient = new AndroidHttpClient(url);
				httpClient.setMaxRetries(1);
				
				httpClient.post("", null, new AsyncCallback() {

					@Override
					public void onComplete(HttpResponse httpResponse) {
						try {
							XMLParser.parseGallery(new ByteArrayInputStream(
									httpResponse.getBodyAsString().getBytes()),
									SplashActivity.this, gallery.ef_id);
							// A failed parse is counted as well, so one bad response cannot stop
							// navigation: with 3 galleries and the second failing, the count still
							// reaches 3.
							mGalleryCount++;
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							mGalleryCount++;
						} catch (IOException e) {
							e.printStackTrace();
							mGalleryCount++;
						} finally {
							// Runs after both success and parse failure; only the callback that
							// brings the count to the total starts MainActivity.
							if (mGalleryCount == gallery_list_size) {
								// go to main, everything's been saved
								Intent intent = new Intent(SplashActivity.this, MainActivity.class);
								startActivity(intent);
							}
						}
					}

					@Override
					public void onError(Exception e) {
						e.printStackTrace();
						DFDialogs.show(SplashActivity.this, 1);
					}
					
				});
			} else {
				DFDialogs.show(this, 0);
			}
		}
	}

	/**
	 * Posts regId in the query string with up to 5 retries; only a completed response marks the
	 * device as registered on the server.
	 */
	public static void registerGCM(final Context context, String regId) {
		String url = "http://www.sportcenter.example/mobile/push/storePushIdAndroid.php?reg_id="+regId;
		AndroidHttpClient httpClient = new AndroidHttpClient(url);
		httpClient.setMaxRetries(5);
		
		httpClient.post("", null, new AsyncCallback() {

			@Override
			public void onComplete(HttpResponse httpResponse) {
				try {
					// push registered on server
					GCMRegistrar.setRegisteredOnServer(context, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
}

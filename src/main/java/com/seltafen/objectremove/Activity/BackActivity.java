/*
 * Shows an exit screen with a grid of other apps and, on back press, a dialog that asks whether to
 * leave and offers a five-face rating row. The app list is a JSON body cached in PreferenceStore
 * under "exit_json", together with the time it was fetched. onCreate calls checkExitTime, which
 * shows the cached list while it is under six hours old or while offline, and otherwise calls
 * fetchExitApps. A successful fetch caches the body and stamps the time, then runs checkExitTime
 * again. showExitApps fills three static lists that run in parallel and hands them to an
 * AppListAdapter on the UI thread.
 */
package com.seltafen.objectremove.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltafen.objectremove.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.AppListAdapter;
import config.AppConfig;
import api.HttpClient;
import prefs.PreferenceStore;

public class BackActivity extends Activity {

	/**
	 * Whole hours between the stored fetch time and now, truncated. Set only by checkExitTime, and
	 * 0 when the stored time is missing or cannot be parsed.
	 */
	private int hoursSinceExit;
	private boolean dialogShown = false;
	/**
	 * Set by either fetch callback. Once it is true, showExitApps stops starting fetches for an
	 * empty cached "data" array, which ends a fetch, show, fetch loop.
	 */
	private boolean responseReceived=false;
	private PreferenceStore storage;
	/**
	 * Three parallel lists, one entry per app at the same index, static so every instance of this
	 * activity shares and refills them. Grid item i opens appLinks at index i.
	 */
	public static ArrayList<String> imageUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> appLinks = new ArrayList<String>();

	GridView gridView;
	LinearLayout confirmExitLayout;
	
    /**
     * Runs the request off the main thread. On success the raw body is cached under "exit_json",
     * the fetch time is stamped, and checkExitTime runs again. With the new stamp the hour count
     * is 0, so the cached list is shown. A failure, or a body with no "data" array, keeps the
     * cache, and shows it if there is one.
     */
    private void fetchExitApps(){
        	 new Thread(new Runnable() {
	             @Override
	             public void run() {
	            	 // checkExitTime, and through it showExitApps, is called from inside this
	            	 // callback, so showExitApps posts the adapter to the UI thread rather than
	            	 // setting it directly.
	            	 HttpClient.request("", "exit_9/"+AppConfig.appCode, false, new HttpClient.ResponseCallback() {
	                     @Override
	                     public void onSuccess(int statusCode, String responseString) {
	                    	 try {
	                    		 // Parsed only as a check and the result is discarded. A body
	                    		 // without a "data" array goes to onFailure, so it never replaces
	                    		 // the cached body.
	                    		 new JSONObject(responseString).getJSONArray("data");
	                    	 } catch (JSONException e) {
	                    		 onFailure(statusCode, responseString);
	                    		 return;
	                    	 }
	                    	 responseReceived=true;
	                    	 System.out.println("Response-"+responseString);
	                    	 System.out.println("Code-"+statusCode);
	                    	 storage.putString("exit_json", responseString);
	                    	 saveExitTime();
	                    	 checkExitTime();
	                     }

	                     @Override
	                     public void onFailure(int statusCode, String responseString) {
	                    	 // Set so that a cached empty "data" array does not start another fetch.
	                    	 responseReceived=true;
	                    	 if(!TextUtils.isEmpty(storage.getString("exit_json"))){
	                    		 showExitApps();
	                    	 }
	                     }
	                 });
	             }
	         }).start();
    }
    
	/**
	 * Decides between the cache and a fresh fetch. Both times go through the same "dd-MM-yyyy
	 * HH:mm:ss" pattern that saveExitTime writes, so that stored string has to keep this pattern
	 * or parsing fails.
	 */
	private void checkExitTime(){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String timeOfAppLaunch = sdf.format(cal.getTime());
		
		String timeStored = storage.getString("time_of_get_app_EXIT");
		
        try {
            Date dateNow = sdf.parse(timeOfAppLaunch);
            Date storedTime = sdf.parse(timeStored);
            // Millisecond difference divided by 3,600,000 and truncated. Example: stored 10:00:00
            // and now 15:59:59 gives 5, so the cache is used. At 16:00:00 it gives 6, and a fetch
            // starts when online.
            hoursSinceExit = (int) ((dateNow.getTime() - storedTime.getTime()) / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable stamp counts as fresh, and showExitApps then fetches if
            // nothing is cached yet.
            hoursSinceExit = 0;
        }
        
        // Use the cached list for 6 hours, or whenever there is no network
        if ((hoursSinceExit >= 0 && hoursSinceExit < 6) || !isNetworkAvailable()) {
        	showExitApps();
        }else{
        	fetchExitApps();
        }
	}
	
	
	/**
	 * An empty cache starts a fetch, and the fetch returns here on success. A missing key in any
	 * entry throws JSONException, which is only printed, and no new adapter is set for that call.
	 */
	private void showExitApps(){
		
		String json = storage.getString("exit_json");
		
		if(TextUtils.isEmpty(json)){
			fetchExitApps();
		}else{
			try {
				JSONObject response=new JSONObject(json);
				JSONArray array = response.getJSONArray("data");
				if(array.length() > 0){
					
					// Cleared only when the new array has entries, so an empty array keeps
					// whatever lists an earlier call built.
					imageUrls.clear();
					appNames.clear();
					appLinks.clear();
	            
					for(int i=0;i<array.length();i++)
					{
	                	JSONObject object=array.getJSONObject(i);
	                	String name=object.getString("application_name");
	                	String link=object.getString("application_link");
	                	String icon=object.getString("icon");
	                	System.out.println("photo_name -"+name);
	                	System.out.println("photo_link -"+link);
	                	System.out.println("photo_icon -"+icon);
	                    // The "icon" value is a file name, joined here to a fixed image base
	                    // address.
	                    imageUrls.add("http://catalog.example/images/"+icon);
	                    appNames.add(name);
	                    appLinks.add(link);
	                }
					
					// The adapter is built on the calling thread. Only setAdapter, which touches
					// the view, is posted with runOnUiThread.
					final AppListAdapter adapter = new AppListAdapter(BackActivity.this,appLinks,imageUrls,appNames);
			        runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			                gridView.setAdapter(adapter);
			            }
			        });
		    		
				}else{
					if(!responseReceived){
						fetchExitApps();	
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The click listener is set on every call, whether or not a list was loaded. It reads the
		// static lists at the moment of the click.
		gridView
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Wrap positions beyond the list back into range
                if (position / appLinks.size() >= 1) {
                    position = position
                            - (appLinks.size() * (position / appLinks
                                    .size()));
                    selectedUri = Uri.parse(appLinks.get(position));
                }
        		selectedUri = Uri.parse(appLinks.get(position));
        		
        		// With no app able to open the link, the toast is shown instead of the exception
        		// escaping.
        		Intent go = new Intent(Intent.ACTION_VIEW,selectedUri);
		   		try {
		   	        startActivity(go);
		   	    } catch (ActivityNotFoundException e) {
		   	       Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
		   	    }
          	}});
        }
    
    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isNetworkAvailable() {
    	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    
    /**
     * Link of the most recently tapped grid item, overwritten on each click.
     */
    private Uri selectedUri;
	
  /**
   * Stamps the fetch time in the pattern checkExitTime parses. It is called only after a body with
   * a "data" array has been cached.
   */
  void saveExitTime()
    {
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    String time = sdf.format(cal.getTime());
   storage.putString("time_of_get_app_EXIT", time);
    
    }
	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// storage has to be assigned before checkExitTime, because every path through it reads or
		// writes preferences.
		storage = PreferenceStore.getInstance(this);

		confirmExitLayout = (LinearLayout) findViewById(R.id.llConfirmExit);

		getIntent().hasExtra("fromNotification");
		
		// gridView has to be found before checkExitTime, because showExitApps sets its adapter and
		// click listener.
		gridView = (GridView) findViewById(R.id.gvAppList);
		
		checkExitTime();
	}

	@Override
	public void onBackPressed() {
		// Back does not leave at once: each press builds a new dialog, and only its buttons finish
		// the screen.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
    	dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.backdlg1);	
		
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		Button bExitYes = (Button) dialog.findViewById(R.id.btn_yes);
		Button bExitNo = (Button) dialog.findViewById(R.id.btn_no);
        // Smiley rating row
		
		final ImageView smail1, smail2, smail3, smail4, smail5;
		smail1=(ImageView) dialog.findViewById(R.id.smile_1);
		smail2=(ImageView) dialog.findViewById(R.id.smile_2);
		smail3=(ImageView) dialog.findViewById(R.id.smile_3);
		smail4=(ImageView) dialog.findViewById(R.id.smile_4);
		smail5=(ImageView) dialog.findViewById(R.id.smile_5);
		smail1.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				smail1.setImageDrawable(getResources().getDrawable(R.drawable.smile1_press));
				smail2.setImageDrawable(getResources().getDrawable(R.drawable.st2));
				smail3.setImageDrawable(getResources().getDrawable(R.drawable.st3));
				smail4.setImageDrawable(getResources().getDrawable(R.drawable.st4));
				smail5.setImageDrawable(getResources().getDrawable(R.drawable.st5));
				
			}
		});
		smail2.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				smail2.setImageDrawable(getResources().getDrawable(R.drawable.smile2_press));
				smail1.setImageDrawable(getResources().getDrawable(R.drawable.st1));
				smail3.setImageDrawable(getResources().getDrawable(R.drawable.st3));
				smail4.setImageDrawable(getResources().getDrawable(R.drawable.st4));
				smail5.setImageDrawable(getResources().getDrawable(R.drawable.st5));
				
			}
		});
		smail3.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				smail3.setImageDrawable(getResources().getDrawable(R.drawable.smile3_press));
				smail1.setImageDrawable(getResources().getDrawable(R.drawable.st1));
				smail2.setImageDrawable(getResources().getDrawable(R.drawable.st2));
				smail4.setImageDrawable(getResources().getDrawable(R.drawable.st4));
				smail5.setImageDrawable(getResources().getDrawable(R.drawable.st5));
				
			}
		});
		smail4.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				smail4.setImageDrawable(getResources().getDrawable(R.drawable.smile4_press));
				smail1.setImageDrawable(getResources().getDrawable(R.drawable.st1));
				smail2.setImageDrawable(getResources().getDrawable(R.drawable.st2));
				smail3.setImageDrawable(getResources().getDrawable(R.drawable.st3));
				smail5.setImageDrawable(getResources().getDrawable(R.drawable.st5));
				Uri selectedUri = Uri.parse("market://details?id=" +  getPackageName());
		   		Intent go = new Intent(Intent.ACTION_VIEW, selectedUri);
		   		try {
		   	        startActivity(go);
		   	    } catch (ActivityNotFoundException e) {
		   	        Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
		   	    }
			}
		});
		smail5.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				smail5.setImageDrawable(getResources().getDrawable(R.drawable.smile5_press));
				smail1.setImageDrawable(getResources().getDrawable(R.drawable.st1));
				smail2.setImageDrawable(getResources().getDrawable(R.drawable.st2));
				smail4.setImageDrawable(getResources().getDrawable(R.drawable.st4));
				smail3.setImageDrawable(getResources().getDrawable(R.drawable.st3));
				Uri selectedUri = Uri.parse("market://details?id=" +  getPackageName());
		   		Intent go = new Intent(Intent.ACTION_VIEW, selectedUri);
		   		try {
		   	        startActivity(go);
		   	    } catch (ActivityNotFoundException e) {
		   	        Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
		   	    }
			}
		});
		bExitNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "No" opens MainActivity1 and finishes this screen, so this screen is not left in
				// the back stack.
				dialog.cancel();
                Intent intent = new Intent(BackActivity.this, MainActivity1.class);
                startActivity(intent);
                finish();     
			}
		});
		bExitYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// "Yes" closes this activity and those below it in the task that share its
				// affinity.
				finishAffinity();
				
			}
		});
		dialog.show();
	}
}

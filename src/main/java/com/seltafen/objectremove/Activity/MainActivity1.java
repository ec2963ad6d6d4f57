/*
 * Start screen that, on each launch, sends the app name once per install and loads a promotional
 * JSON. The JSON is read from the preference cache, or fetched again when the cache is six hours
 * old or more. Parsing it fills four static lists and a grid of other apps and sets ad and link
 * values in AppConfig. The start button checks read-storage permission on Android 6 and later,
 * then opens the next screen. Back opens BackActivity when there is a network or a cached
 * "exit_json"; otherwise a second press within two seconds exits.
 */
package com.seltafen.objectremove.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import adapter.AppListAdapter;
import utils.AppNameSubmitTask;
import prefs.PreferenceStore;
import config.AppConfig;
import api.HttpClient;

import com.seltafen.objectremove.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity1 extends android.support.v7.app.AppCompatActivity implements
        android.view.View.OnClickListener {
    GridView moreAppsGrid;

    /**
     * Static: shared by every instance and reassigned in each trackFirstLaunch call.
     */
    static SharedPreferences prefs;
    private Uri targetUri;
    String gmFlag;
    static SharedPreferences.Editor prefsEditor;

    /**
     * imageUrls, appNames, appLinks and bannerUrls are parallel: index i describes the same app in
     * all four, and they are cleared and refilled together in parseSplashData.
     */
    public static ArrayList<String> imageUrls = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();

    private PreferenceStore preferenceStore;
    public static ArrayList<String> appLinks = new ArrayList<String>();
    public static ArrayList<String> bannerUrls = new ArrayList<String>();
    /**
     * Only read in trackFirstLaunch, where 0 allows the "gm" flag to be seeded.
     */
    int retryCount = 0;
    int launchCount = 0;
    private long timeDiffMillis = 0;
    private int hoursElapsed = 0;
    /**
     * Set before the one refetch that an empty "data" array triggers, so a second empty array does
     * not trigger another.
     */
    private boolean fetchFailed = false;
    private boolean dataLoaded = false;

    /**
     * Drives the "gm" flag: "" becomes "0" on first run. With a network, "0" starts
     * AppNameSubmitTask with the app name and sets the flag to "1", so the name is sent at most
     * once per install. Without a network the flag stays "0" and the next launch tries again. The
     * flag becomes "1" right after the task is started.
     */
    private void trackFirstLaunch() {


        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");
        if (retryCount == 0) {
            if (gmFlag.equals("")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gm", "0");
                // commit writes synchronously, so the read on the next line sees "0".
                editor.commit();
                gmFlag = prefs.getString("gm", "");
            }


        }
        if (isNetworkAvailable()) {
            try {
                if (gmFlag.equals("0")) {

                    String name = getString(R.string.app_name);
                    new AppNameSubmitTask(getApplicationContext()).execute(new String[]{name});
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }

            } catch (Exception ignored) {
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        // The order matters: preferenceStore must be assigned before checkSplashTime reads it.
        // setupStartButton looks up moreAppsGrid, which parseSplashData then uses.
        trackFirstLaunch();
        preferenceStore = PreferenceStore.getInstance(MainActivity1.this);
        setupStartButton();
        checkSplashTime();

    }

    private void setupStartButton() {
        moreAppsGrid = (GridView) findViewById(R.id.grid_More_Apps);



        ImageView startButton = (ImageView) findViewById(R.id.tap_to_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6, storage permission is granted at install, so no runtime check
                // is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openNextScreen();
                    } else {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 1 is the case handled in onRequestPermissionsResult.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }

                    }
                } else {
                    openNextScreen();
                }

            }
        });

    }

    /**
     * Set by the first offline back press and reset by a delayed runnable after 2000 ms.
     */
    private boolean backPressedOnce = false;

    /**
     * Fetches the JSON for path "main_9/" plus the app code on a new thread, so the network call
     * stays off the UI thread.
     */
    private void fetchSplashJson() {
        Thread fetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. On success it stores the response and its time, then
                // checks again. Because the saved time is now fresh, that check parses the stored
                // JSON. A failure, or a body with no "data" array, keeps the cache and shows it.
                HttpClient.request("", "main_9/" + AppConfig.appCode, false, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        System.out.println("Response-" + responseString);
                        System.out.println("Code-" + statusCode);
                        try {
                            // The parsed array is discarded; the line only checks that the body
                            // holds a "data" array.
                            new JSONObject(responseString).getJSONArray("data");
                        } catch (JSONException e) {
                            // A body without that array is treated as a failure, so the cached
                            // JSON is not overwritten.
                            onFailure(statusCode, responseString);
                            return;
                        }
                        preferenceStore.putString("splash1_json", responseString);
                        saveSplashTime();
                        checkSplashTime();
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        if (!TextUtils.isEmpty(preferenceStore.getString("splash1_json"))) {
                            parseSplashData();
                        }
                    }
                });
            }
        });
        fetchThread.start();
    }
    /**
     * Formats the current time and parses it back with the same pattern, so both dates have
     * one-second precision. A saved time 7 h 30 min ago gives 27,000,000 ms, which is 7 whole
     * hours, so a fetch starts; 5 h 59 min gives 5, so the cache is used. A saved time in the
     * future gives negative hours and also fetches. If the saved time cannot be parsed,
     * hoursElapsed falls back to 0 and the cache branch runs. That branch fetches anyway when
     * nothing is cached.
     */
    private void checkSplashTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTimeStr = sdf.format(cal.getTime());
        String savedTime = preferenceStore.getString("time_of_get_app_splash");
        try {
            Date currentTime = sdf.parse(currentTimeStr);
            Date savedTimeDate = sdf.parse(savedTime);
            timeDiffMillis = currentTime.getTime() - savedTimeDate.getTime();
            hoursElapsed = (int) (timeDiffMillis / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            hoursElapsed = 0; // Fallback value
        }
        if ((hoursElapsed >= 0 && hoursElapsed < 6) || !isNetworkAvailable()) {
            parseSplashData();
        } else {
            fetchSplashJson();
        }
    }
    /**
     * Top-level string fields replace their AppConfig values only when non-empty. Ad image names
     * get the image host prefix. A missing "data" array, or an item without any one of its four
     * keys, throws JSONException, which is printed. The lists then keep whatever was added before
     * the throw. This may run on the fetch thread.
     */
    private void parseSplashData() {
        String jsonData = preferenceStore.getString("splash1_json");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject response = new JSONObject(jsonData);
                if (response.optString("ac_link") != null && !TextUtils.isEmpty(response.optString("ac_link"))) {
                    AppConfig.acLink = response.optString("ac_link");
                }
                if (response.optString("privacy_link") != null && !TextUtils.isEmpty(response.optString("privacy_link"))) {
                    AppConfig.privacyPolicyUrl = response.optString("privacy_link");
                }
                //banner config
                if (response.optString("banner_ad") != null && !TextUtils.isEmpty(response.optString("banner_ad"))) {
                    AppConfig.bannerAdUrl = "http://cdn.example/images/" + response.optString("banner_ad");
                }
                if (response.optString("banner_link") != null && !TextUtils.isEmpty(response.optString("banner_link"))) {
                    AppConfig.bannerLink = response.optString("banner_link");
                }
                //fullscreen config
                if (response.optString("fullscr_ad") != null && !TextUtils.isEmpty(response.optString("fullscr_ad"))) {
                    AppConfig.fullscreenAdUrl = "http://cdn.example/images/" + response.optString("fullscr_ad");
                }
                if (response.optString("fullscr_link") != null && !TextUtils.isEmpty(response.optString("fullscr_link"))) {
                    AppConfig.fullscreenLink = response.optString("fullscr_link");
                }
                JSONArray array = response.getJSONArray("data");
                if (array.length() != 0) {
                    dataLoaded = true;
                    imageUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    bannerUrls.clear();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String name = object.getString("application_name");
                        String link = object.getString("application_link");
                        String icon = object.getString("icon");
                        String banner = object.getString("banner");
                        System.out.println("photo_name -" + name);
                        System.out.println("photo_link -" + link);
                        System.out.println("photo_icon -" + icon);
                        imageUrls.add("http://cdn.example/images/" + icon);
                        appNames.add(name);
                        appLinks.add(link);
                        bannerUrls.add("http://cdn.example/images/" + banner);
                    }

                    // Built on the calling thread, but attached through runOnUiThread, because
                    // views may only be changed on the UI thread.
                    AppListAdapter adapter = new AppListAdapter(MainActivity1.this, appLinks, imageUrls, appNames);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });
                } else {
                    // An empty "data" array leads to one refetch: fetchFailed is set before it, so
                    // a second empty array ends there.
                    if (!fetchFailed) {
                        fetchFailed = true;
                        fetchSplashJson();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // No cached JSON yet, so one is fetched; its success path calls back into this method.
            fetchSplashJson();
        }

        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Wraps a position past the end of the list: with 5 links, position 12 gives 12/5
                // = 2, then 12 - 10 = 2, the same as 12 % 5.
                if ((position / appLinks.size() >= 1)) {
                    position = position - (appLinks.size() * (position / appLinks.size()));
                    targetUri = Uri.parse(appLinks.get(position));
                }
                targetUri = Uri.parse(appLinks.get(position));

                Intent intent = new Intent(Intent.ACTION_VIEW, targetUri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast toast = Toast.makeText(MainActivity1.this, "You don't have Google Play installed", Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        });
    }

    /**
     * finish removes this screen, so back from MainsplshActivity does not return here.
     */
    private void openNextScreen() {

        Intent intent = new Intent(this, MainsplshActivity.class);
        startActivity(intent);
        finish();

    }
    /**
     * Must use the same pattern as checkSplashTime, or the saved string cannot be parsed and the
     * age check always falls back to 0 hours.
     */
    void saveSplashTime(){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String timeStr = sdf.format(cal.getTime());
        preferenceStore.putString("time_of_get_app_splash", timeStr);
    }

    /**
     * A network that is still connecting also counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        String jsonData = preferenceStore.getString("exit_json");
        // With a network or a cached exit JSON, back hands over to BackActivity and closes this
        // screen instead of exiting.
        if (isNetworkAvailable() || !TextUtils.isEmpty(jsonData)) {
            Intent i=new Intent(MainActivity1.this,BackActivity.class);
            startActivity(i);
            finish();
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added gives an empty options menu.
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty results array happens when the request is interrupted; it takes the
                // denial branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openNextScreen();
                } else {
                    // On denial it asks again while the system still shows its dialog. After
                    // "don't ask again" a request is denied at once, so the user is told instead.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else {
                        Toast.makeText(this, "Allow storage in the app's settings to continue", Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
        }
    }

}

/*
 * Serves as the home screen, with start, rate, privacy, more and share buttons. On create it
 * stores the display size in public static fields and fills a promotional card from lists held
 * statically by MainActivity1 when a network is up. On Android 6 and later it also asks for
 * storage and audio permissions. The start button checks read-storage access and either opens
 * DEV_ST_MainActivity or requests access with code 1, and onRequestPermissionsResult handles that
 * answer. Back goes to BackActivity when a stored exit entry exists or a network is up; otherwise
 * two presses within two seconds are needed to leave.
 */
package com.seltafen.objectremove.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import prefs.PreferenceStore;

import config.AppConfig;

import com.bumptech.glide.Glide;

import com.seltafen.objectremove.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainsplshActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * screenHeight and screenWidth are public and static so other classes can read them; the 500
     * values hold only until onCreate overwrites them with the real display size.
     */
    public static String tag = "t";
    public static int screenHeight = 500;
    public static int screenWidth = 500;
    ImageView rateButton;
    ImageView privacyButton;
    ImageView startButton;
    ImageView moreButton;
    private LinearLayout adLayout, bannerLayout;
    private ImageView adAppIcon;
    private RatingBar adRating;
    private TextView adAppName;
    private ImageView adBanner;
    private TextView adInstallButton;
    private PreferenceStore configStore;
    /**
     * Index into the MainActivity1 ad lists. setupAd picks it in the range 0 to 9, and the install
     * button's click handler reads it again when tapped.
     */
    private int adIndex;
    private ImageView shareButton;

    /**
     * Armed by the first back press when there is no exit entry and no network; a posted runnable
     * clears it two seconds later.
     */
    boolean backPressedOnce = false;
    /**
     * Adds the permission to the list only when it is not yet granted, then returns whether the
     * system would show a rationale for it. A granted permission, or any call below Android 6,
     * returns true. Example: read storage that was never asked before is added and returns false,
     * because the system shows no rationale before a first request.
     */
    private boolean collectMissingPermission(List<String> permissionsToRequest, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }


    /**
     * Checks read storage, write storage and record audio in turn and asks for every missing one
     * in a single dialog with code 111. rationalMessages gets a label for each check that returned
     * false.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsToRequest = new ArrayList<String>();
            List<String> rationalMessages = new ArrayList<String>();
            boolean allRationaleFinished = collectMissingPermission(permissionsToRequest,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!allRationaleFinished) {
                rationalMessages.add("Read Storage");
            }
            allRationaleFinished = collectMissingPermission(permissionsToRequest,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!allRationaleFinished) {
                rationalMessages.add("Write Storage");
            }
            allRationaleFinished = collectMissingPermission(permissionsToRequest,
                    Manifest.permission.RECORD_AUDIO);
            if (!allRationaleFinished) {
                rationalMessages.add("Record Audio");
            }

            // When all three are already granted the list is empty and no dialog appears.
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        111);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        configStore = PreferenceStore.getInstance(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Filled here so any screen opened later sees the real size instead of the default 500.
        screenWidth = size.x;
        screenHeight = size.y;
        adLayout = (LinearLayout) findViewById(R.id.llAd);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        // Must run after adLayout and bannerLayout are found, because setupAd sets the visibility
        // of both.
        setupAd();
        rateButton = (ImageView) findViewById(R.id.rate1);
        privacyButton = (ImageView) findViewById(R.id.pravicy);
        startButton = (ImageView) findViewById(R.id.Start);
        moreButton = (ImageView) findViewById(R.id.More);
        shareButton = (ImageView) findViewById(R.id.share);

        rateButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            requestAppPermissions();
        }
    }

    /**
     * Decodes the banner drawable and inserts it into the MediaStore images collection. It then
     * sends the returned content URI, with the developer name as text, through a chooser. Each
     * call inserts one more copy of the picture into the gallery.
     */
    private void shareImage() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(android.content.Intent.EXTRA_TEXT, AppConfig.developerName);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.banner);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
        // insertImage gives null when the picture cannot be stored, e.g. without storage access.
        if (path == null) {
            Toast.makeText(this, "Allow storage to share the app", Toast.LENGTH_SHORT).show();
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * Reached from the start button when access is already there, and from a grant for request
     * code 1.
     */
    private void openDevActivity() {
        Intent devIntent = new Intent(MainsplshActivity.this, DEV_ST_MainActivity.class);
        startActivity(devIntent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only codes 124 and 1 are handled here. Any other code, including 111 sent from this
        // class, goes to the superclass.
        switch (requestCode) {
            // Both storage entries start as granted, so a result that leaves one of them out
            // counts as granted; only an explicit denial closes the activity. Example: permissions
            // holds only read storage, denied, so the read entry becomes denied, the toast shows
            // and finish runs.
            case 124: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\n" +
                                "Relaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            break;
            case 1:
                // A grant opens the editor. A denial asks again for read storage while the system
                // still shows its dialog; after "don't ask again" the user is told instead.
                if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    openDevActivity();
                }else{
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
                    } else {
                        Toast.makeText(this, "Allow storage in the app's settings to continue", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    private void setupAd() {
        // The banner layout is hidden in both branches; only the card in adLayout can become
        // visible, and only with a network.
        if (!isNetworkAvailable()) {
            bannerLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);

        } else {
            bannerLayout.setVisibility(View.GONE);
            adLayout.setVisibility(View.VISIBLE);
            adAppIcon = (ImageView) findViewById(R.id.ad_app_icon);
            adRating = (RatingBar) findViewById(R.id.ad_stars);
            adBanner = (ImageView) findViewById(R.id.ad_banner);
            adInstallButton = (TextView) findViewById(R.id.ad_call_to_install);
            adAppName = (TextView) findViewById(R.id.ad_appname);
            // Each line draws a number below 100000 and keeps its remainder by 10, so adIndex lies
            // in 0 to 9 and only the last draw's value remains. Example: a draw of 48213 gives 3.
            adIndex = new Random().nextInt(100000)%10;
            adIndex = new Random().nextInt(100000)%10;
            adIndex = new Random().nextInt(100000)%10;
            adIndex = new Random().nextInt(100000)%10;
            // The card is filled when any one of the four lists has entries. Entry adIndex is then
            // read from imageUrls, bannerUrls and appNames here, and from appLinks on click, so
            // each list must hold at least adIndex + 1 items.
            if (!MainActivity1.bannerUrls.isEmpty()||!MainActivity1.appLinks.isEmpty()||!MainActivity1.imageUrls.isEmpty()||!MainActivity1.appNames.isEmpty()) {
                Glide.with(this).load(MainActivity1.imageUrls.get(adIndex)).into(adAppIcon);
                Glide.with(this).load(MainActivity1.bannerUrls.get(adIndex)).into(adBanner);
                adAppName.setText(MainActivity1.appNames.get(adIndex));
                // Every ad shows the same fixed rating of 4 stars.
                adRating.setRating(4);
                adInstallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // adIndex is read when the button is tapped, so the link matches the card
                        // filled by the latest setupAd call.
                        Uri myUri = Uri.parse(MainActivity1.appLinks.get(adIndex));
                        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainsplshActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                adLayout.setVisibility(View.GONE);
                this.bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a market-scheme link to this app's own store page from the package name. When no
     * installed app handles that scheme, the toast is shown instead.
     */
    public void openPlayStore() {
        Uri myUri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A connection that is still being set up already counts as available. No active network
     * yields false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. Request code 3 passes OK on to this
        // activity's caller and closes it; other codes do nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 3:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() { //handel backbutton event
        // A non-empty stored exit_json, or any network, sends the user to BackActivity and closes
        // this screen without the double-press check.
        if (!TextUtils.isEmpty(configStore.getString("exit_json")) || isNetworkAvailable()) {
            startActivity(new Intent(MainsplshActivity.this, BackActivity.class));
            finish();
        } else {
            // Offline with no exit entry, the first press only arms the flag and shows a toast. A
            // second press within 2000 ms runs the default back handling.
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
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
    }

    @Override
    public void onClick(View v) {
        // The share button has its own listener, so it has no case in this switch.
        switch (v.getId()) {
            //handel click event of button
            case R.id.Start: {
                //Start button click event
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When read storage is missing it is requested with code 1, and the editor
                    // opens later from onRequestPermissionsResult. When access is granted, or
                    // below Android 6, the editor opens at once.
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    } else {
                        openDevActivity();
                    }
                } else {
                    openDevActivity();
                }
                break;
            }
            case R.id.pravicy: {
                //Privacy button click event
                startActivity(new Intent(getApplicationContext(), WebActivity.class));
                break;
            }
            case R.id.More: {
                //More button event
                Uri myUri = Uri.parse(AppConfig.moreAppsUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.rate1: {
                // The store page is offered only while a network is available; offline only a
                // toast is shown.
                if (isNetworkAvailable()) {
                    openPlayStore();
                } else {
                    Toast.makeText(MainsplshActivity.this, "Chek Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}

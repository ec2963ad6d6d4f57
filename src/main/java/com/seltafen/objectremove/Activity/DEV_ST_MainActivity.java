/*
 * Home screen that lets the user pick a gallery image for one of two removal modes, or open saved
 * creations. A removal button sets ImageModeHolder.mode and opens a content chooser under request
 * 301. A picked URI goes to DEV_ST_TouchRetouchActivity under request 302. Results of request 303
 * go to a PickerPresenter, which has this activity as its listener and leads on to
 * openEditorWithPath. An interstitial ad is loaded at creation, shown after each pick starts, and
 * reloaded when closed. The temp cache folder is emptied when the screen is destroyed.
 */
package com.seltafen.objectremove.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltafen.objectremove.R;
import com.seltafen.objectremove.Subfile.AppLogger;
import com.seltafen.objectremove.Subfile.ImageModeHolder;
import com.seltafen.objectremove.Subfile.ImageSelectionListener;
import com.seltafen.objectremove.Subfile.PickerPresenter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class DEV_ST_MainActivity extends Activity implements View.OnClickListener, ImageSelectionListener {
	/**
	 * Set when a pick or an editor launch starts, and cleared when a pick or edit is cancelled, an
	 * error is shown, or a selection arrives.
	 */
	private boolean                 pickerOpen = false;

	ImageButton objRemoveButton;
	ImageButton quickRemoveButton;
	ImageButton creationButton;
	private PickerPresenter presenter;
	private boolean restored = false;
	private InterstitialAd interstitialAd;

	private void bindViews() {
		((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		objRemoveButton = (ImageButton) findViewById(R.id.obj_remove);
		objRemoveButton.setOnClickListener(this);
		quickRemoveButton = (ImageButton) findViewById(R.id.quick_remove);
		quickRemoveButton.setOnClickListener(this);
		creationButton = (ImageButton) findViewById(R.id.creation);
		creationButton.setOnClickListener(this);
		presenter = new PickerPresenter();
		presenter.setListener(this);
	}

	private void startPicking(){
		markPickerOpen();
		openImagePicker();
	}

	private void markPickerClosed(){
		pickerOpen = false;
	}

	private void markPickerOpen(){
		pickerOpen = true;
	}

	/**
	 * Modes 1, 2 and 3 each build the same content picker for any image type. Any other mode
	 * returns before launching anything. The chosen image comes back under request 301.
	 */
	private void openImagePicker(){
		Intent intent;
		if (ImageModeHolder.mode == 1){
			intent = new Intent(Intent.ACTION_GET_CONTENT);
		}else if (ImageModeHolder.mode == 2){
			intent = new Intent(Intent.ACTION_GET_CONTENT);
		}else if (ImageModeHolder.mode == 3){
			intent = new Intent(Intent.ACTION_GET_CONTENT);
		} else {
			return;
		}
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getString(R.string.select_open_source_title)), 301);
	}

	/**
	 * Builds external storage root / APP_FOLDER / .temp / .cache. Returns null when that folder
	 * does not exist, so callers skip the cleanup.
	 */
	public static File getTempCacheDir(){
		String cache = Environment.getExternalStorageDirectory().toString() + File.separator +
				DEV_ST_TouchRetouchActivity.APP_FOLDER + File.separator + ".temp" + File.separator + ".cache";
		File cacheDir = new File(cache);
		return cacheDir.exists() ? cacheDir : null;
	}

	/**
	 * Deletes only the files directly inside the cache folder. A failed delete is logged and the
	 * loop moves on to the next file.
	 */
	private void clearTempCache(){
		File cacheDir = getTempCacheDir();
		if (cacheDir == null){
			return;
		}

		File[] tempFiles = cacheDir.listFiles();
		AppLogger.log(DEV_ST_TouchRetouchActivity.APP_FOLDER, "List of files to delete " + tempFiles.length);
		for (int i=0;i<tempFiles.length;++i){
			AppLogger.log(DEV_ST_TouchRetouchActivity.APP_FOLDER, "File " + i + " " + tempFiles[i].getPath());
			if (!tempFiles[i].delete()){
				AppLogger.log(DEV_ST_TouchRetouchActivity.APP_FOLDER, "File wasn't deleted : " + tempFiles[i].getPath());
			}
		}
	}

	/**
	 * The ad unit id comes from a string resource. Load failures are only logged. The next load is
	 * triggered only by onAdClosed, when the shown ad is closed.
	 */
	private InterstitialAd createInterstitialAd() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitialAd.setAdListener(new AdListener() {
			// Load the next ad once this one is done
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("", "onAdFailedToLoad2: " + errorCode);
			}

			@Override
			public void onAdLeftApplication() { }

			@Override
			public void onAdOpened() { }
		});
		return interstitialAd;
	}

	/**
	 * Needs interstitialAd to be assigned first, which onCreate does before the first call.
	 */
	private void loadInterstitialAd() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the ad only once it is fully loaded. Otherwise the tap goes ahead without an ad.
	 */
	private void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}


	/**
	 * Passes the picked content URI as intent data. The editor's result returns under request 302.
	 */
	public void openEditor(Uri imageUri){
		Intent intent2launch = new Intent();
		intent2launch.setClass(this, DEV_ST_TouchRetouchActivity.class);
		intent2launch.setData(imageUri);
		startActivityForResult(intent2launch, 302);
	}

	@Override
	public void showError(String message) {
		markPickerClosed();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onImageSelected(String path, String orientation, int source) {
		markPickerClosed();
		openEditorWithPath(path, orientation, source);
	}

	/**
	 * Sends the image as path, orientation and source extras rather than as intent data, unlike
	 * openEditor. Both routes use request 302.
	 */
	public void openEditorWithPath(String path, String orientation, int source){
		markPickerOpen();
		Intent intent2launch = new Intent();
		intent2launch.setClass(this, DEV_ST_TouchRetouchActivity.class);
		intent2launch.putExtra("picsource", source);
		intent2launch.putExtra("picpath", path);
		intent2launch.putExtra("picorient", orientation);
		startActivityForResult(intent2launch, 302);
	}


	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		AppLogger.log(DEV_ST_TouchRetouchActivity.APP_FOLDER, "OnactivityResult firstPage");
		// 301 is the gallery chooser, 302 the editor and 303 the presenter's flow.
		switch (requestCode) {
			case 301: {
				AppLogger.log(DEV_ST_TouchRetouchActivity.APP_FOLDER, "PICK_IMAGE_REQUEST");

				if (resultCode == RESULT_OK){
					openEditor(data.getData());
				}else{
					markPickerClosed();
				}
				break;
			}
			case 302: {
				// Result 1 from the editor also closes this screen and passes 1 up. RESULT_CANCELED
				// only marks the picker closed.
				if (resultCode == 1) {
					AppLogger.log(DEV_ST_TouchRetouchActivity.APP_FOLDER, "Finish Activity");
					setResult(1);
					finish();
				}
				// Any other editor code, such as RESULT_OK, leaves both the screen and the flag as
				// they are.
				if (resultCode == RESULT_CANCELED) {
					AppLogger.log(DEV_ST_TouchRetouchActivity.APP_FOLDER, "resultCode canceled");
					markPickerClosed();
				}
				break;
			}
			case 303:
				if (resultCode == RESULT_OK){
					// The returned intent is handed to the presenter, which was given this
					// activity as its listener in bindViews.
					presenter.handleResult(data);
				} else if (resultCode == RESULT_CANCELED){
					markPickerClosed();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this screen stays in the back stack under MainsplshActivity.
		Intent i = new Intent(this, MainsplshActivity.class);
		startActivity(i);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.creation) {
			startActivity(new Intent(this, MyCreation.class));
		} else if (id == R.id.obj_remove){
			// The mode has to be set before startPicking, because openImagePicker reads it. The ad
			// is shown after the chooser starts.
			ImageModeHolder.mode = 1;
			startPicking();
			showInterstitialAd();
		} else if (id == R.id.quick_remove){
			ImageModeHolder.mode = 2;
			startPicking();
			showInterstitialAd();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dev_st_activity_main);

		// The ad object has to exist before loadInterstitialAd. The first load starts here so that
		// an ad can be ready by the first button tap.
		interstitialAd = createInterstitialAd();
		loadInterstitialAd();

		bindViews();

		SharedPreferences preferences = getSharedPreferences("WIPE_OUT", MODE_PRIVATE);
		preferences.getBoolean("GET_STARTED", false);

	}
	
	@Override
	protected void onDestroy() {
		clearTempCache();
		System.gc();
		super.onDestroy();
	}


}

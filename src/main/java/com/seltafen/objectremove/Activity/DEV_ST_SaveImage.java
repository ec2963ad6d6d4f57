/*
 * Shows a saved image whose file path arrives in the "ImagePath" extra, and lets the user share or
 * delete it. Share sends the file through an ACTION_SEND chooser. Delete first asks in a dialog
 * and, on success, opens DEV_ST_MainActivity. The on-screen back button and the system back key
 * both go through onBackPressed, which finishes this screen and opens DEV_ST_MainActivity.
 */
package com.seltafen.objectremove.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltafen.objectremove.R;

import java.io.File;

public class DEV_ST_SaveImage extends Activity {

	ImageView mainImage;
	ImageButton shareButton,deleteButton;
	ImageView backButton;
	Bitmap bitmap;
	/**
	 * File path taken from the intent, used for display, sharing and deletion alike.
	 */
	String imagePath;
	
	@Override
	public void onBackPressed() {
		// super finishes this screen before DEV_ST_MainActivity is started, so a new main screen
		// replaces this one.
		super.onBackPressed();		
		startActivity(new Intent(this, DEV_ST_MainActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_st_save_image);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mainImage = (ImageView) findViewById(R.id.iv_main_image);
		backButton = (ImageView) findViewById(R.id.iv_back);
		shareButton = (ImageButton) findViewById(R.id.iv_share);
		deleteButton = (ImageButton)findViewById(R.id.iv_delete);
		imagePath=getIntent().getStringExtra("ImagePath");
		bitmap = BitmapFactory.decodeFile(imagePath);
		// The decoded image is replaced by a mutable ARGB_8888 copy, and that copy is what the
		// ImageView shows.
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		mainImage.setImageBitmap(bitmap);
		
		backButton.setOnClickListener(new BackClickListener());
		shareButton.setOnClickListener(new ShareImageListener());
		deleteButton.setOnClickListener(new DeleteClickListener());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action. Any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	class DeleteClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// Asks before deleting. YES runs ConfirmDeleteListener, and NO only cancels the
			// dialog.
			AlertDialog.Builder alert_box = new AlertDialog.Builder(DEV_ST_SaveImage.this);
        	alert_box.setTitle("Confirm Delete...");
                alert_box.setMessage("Are you sure you want delete this file?");
                alert_box.setIcon(R.drawable.ic_launcher);
                alert_box.setPositiveButton("YES", new ConfirmDeleteListener());
                alert_box.setNegativeButton("NO", new CancelDeleteListener());
                alert_box.show();           
		}
		class ConfirmDeleteListener implements DialogInterface.OnClickListener{

			@Override
			public void onClick(DialogInterface dialog, int which) {

			// Deletes the file at imagePath, then opens DEV_ST_MainActivity. This screen is not
			// finished. A file that cannot be deleted keeps this screen open.
			if (new File(imagePath).delete()) {
				Toast.makeText(getApplicationContext(), "Delete Successfully..", Toast.LENGTH_SHORT).show();	
				startActivity(new Intent(DEV_ST_SaveImage.this,DEV_ST_MainActivity.class));					
			} else {
				Toast.makeText(getApplicationContext(), "The file could not be deleted", Toast.LENGTH_SHORT).show();
			}
			}
			
		}
		class CancelDeleteListener implements DialogInterface.OnClickListener{

			@Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();				
			}
			
		}
		
	}
	
	class ShareImageListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
					String subject = getResources().getString(R.string.app_name);
			
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// The file is shared as a file URI with type image/jpg, whatever its actual format.
			Uri uri = Uri.fromFile(new File(imagePath));
			intent.setType("image/jpg");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, "Share Image"));
		}
		
	}

	class BackClickListener implements View.OnClickListener{
	
		@Override
		public void onClick(View v) 
		{
			onBackPressed();			
		}
		
	}
	
	
}

/*
 * Shows edit and share buttons. Each button finishes the screen with RESULT_OK, so the caller
 * tells them apart by the static lastResult: 0 for edit and 1 for share.
 */
package com.seltafen.objectremove.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.seltafen.objectremove.R;

public class DEV_ST_DialogSaveSendActivity extends Activity 
{
	/**
	 * -1 until a button is pressed. It is static, so the value outlives the finished activity and
	 * stays set for later reads.
	 */
	public static  int lastResult = -1;
	ImageButton    editButton;
	ImageButton    shareButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_st_dialog_save_send);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		shareButton = (ImageButton)findViewById(R.id.share);
		editButton = (ImageButton)findViewById(R.id.edit);
		editButton.setOnClickListener(new EditClickListener());
		shareButton.setOnClickListener(new ShareClickListener());
			
	}
	
	class EditClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) 
		{
			setResult(RESULT_OK);
			lastResult = 0;
			
			finish();		
		}
		
	}
	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	class ShareClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) 
		{
			setResult(RESULT_OK);
			lastResult = 1;
			
			finish();
		}
		
	}
}

/*
 * Shows the images saved in the app's folder on external storage as a grid, and a tapped one full
 * screen in a dialog. onCreate empties the static savedImagePaths list and refills it from the
 * folder, in reverse of the order listFiles returns. ImageAdapter gets that same list, and the
 * click listener reads from it by the tapped position, which it also keeps in the static
 * selectedIndex. Back goes to DEV_ST_MainActivity, and the back icon restarts MainsplshActivity in
 * a cleared task.
 */
package com.seltafen.objectremove.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import config.AppConfig;

import adapter.ImageAdapter;

import com.seltafen.objectremove.R;

import java.io.File;
import java.util.ArrayList;

public class MyCreation extends AppCompatActivity {
    /**
     * Position of the last tapped grid cell; being static, it outlives this activity instance.
     */
    public static int selectedIndex;
    GridView gridView;
    ImageView previewImage;

    ImageAdapter imageAdapter;
    ImageView backButton;
    /**
     * ImageAdapter receives this same list, so the clear and refill in onCreate decide what the
     * grid shows.
     */
    public static ArrayList<String> savedImagePaths = new ArrayList<String>();
    // Load images saved at custom directory.
    private void loadImages(File file){
        // listFiles gives null when the folder is missing or is not a directory; then nothing is
        // added.
        File[] images = file.listFiles();
        if (images != null){
            String path = null;
            for(int i = images.length - 1; i >= 0; i--){
                path = images[i].toString();
                File file1 = new File(path);
                Log.d(file1.length() + "", file1.length() + "");
                // Files of 1024 bytes or fewer are only logged and skipped. Larger files are kept
                // when the path contains .jpg, .png or .jpeg anywhere in it.
                if(file1.length() <= 1024) //condtion to vaidate image
                {
                    Log.e("Invalid Image","Delete Image");
                }else if (file1.toString().contains(".jpg") ||file1.toString().contains(".png") ||file1.toString().contains(".jpeg")) {
                    savedImagePaths.add(path);
                }
                System.out.println(path);
            }
        } else{
            System.out.println("Empty Folder");
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        Intent intentMainLandingPage = new Intent(getApplicationContext(),DEV_ST_MainActivity.class);
        startActivity(intentMainLandingPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        gridView = findViewById(R.id.lv_my_creation);
        previewImage = findViewById(R.id.iv_image);
        imageAdapter = new ImageAdapter(this, savedImagePaths);
        // Cleared before loading so that a repeated onCreate does not add the same files a second
        // time.
        savedImagePaths.clear();
        String dpath = Environment.getExternalStorageDirectory().getPath()
                + "/"+ AppConfig.folderName +"/";
        loadImages(new File(dpath));
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new ItemClickListener());
        backButton = findViewById(R.id.Iv_back_creation);
        backButton.setOnClickListener(new BackButtonListener());
    }

    class BackButtonListener implements View.OnClickListener{
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            Intent intentMainLandingPage = new Intent(getApplicationContext(),MainsplshActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the home
            // screen is left alone on it.
            intentMainLandingPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentMainLandingPage);
            finish();
        }
    }
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            imageAdapter.getItemId(position);
            selectedIndex = position;
            final Dialog dialog = new Dialog(MyCreation.this);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            double y = metrics.heightPixels;
            double x = metrics.widthPixels;

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_full_screen);
            // Multiplying by 1.0 keeps the full pixel width and height, so the dialog covers the
            // whole display.
            dialog.getWindow().setLayout((int) (x * 1.0), (int) (y * 1.0));
            dialog.setCanceledOnTouchOutside(true);

            ImageView ivPreview = (ImageView) dialog.findViewById(R.id.iv_image);
            // The stored plain file path becomes a Uri with no scheme, which ImageView loads as a
            // file path.
            ivPreview.setImageURI(Uri.parse(savedImagePaths.get(selectedIndex)));
            dialog.show();
        }
    }
}
